package pritevel.utils.base;

/**
 * Utility filter interface
 */
public interface ObjectFilter {
	/**
	 * Returns true when the object passes the filter.
	 */
	public boolean accept(Object obj);
}
