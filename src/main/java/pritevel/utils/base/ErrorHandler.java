/*
 * Declares a callback that receives a Throwable for the implementer to handle.
 */
package pritevel.utils.base;

public interface ErrorHandler {
	public void handle(Throwable t);
}
