package pritevel.javastar.lib;

/**
 * Condition used with waitFor(Waiting).
 *
 */
public interface Waiting
{
	
	/**
	 * Takes no arguments, so an implementation must hold whatever state the condition needs.
	 */
	public abstract boolean getState();
	
}
