package pritevel.utils.base;

/**
 * Interface for objects which can be reset.
 */
public interface Resettable {
	/**
	 * Implemented by objects that can return to their initial state.
	 */
	public void reset();
}
