/*
 * Declares one parameterless, resultless execute() method for implementers to run.
 */
package pritevel.utils.base;

public interface Executable {
	public void execute();
}
