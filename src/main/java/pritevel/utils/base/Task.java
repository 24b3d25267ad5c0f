package pritevel.utils.base;

/**
* Single parameterless action.
*/
public interface Task {
	/**
	 * No parameters and no result, so any outcome must come from side effects.
	 */
	public void action();
}
