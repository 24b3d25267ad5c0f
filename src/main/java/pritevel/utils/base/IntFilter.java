package pritevel.utils.base;

/**
 * Utility filter interface on sets of integers.
 */
public interface IntFilter {
	/**
	 * Returns true when index i passes the filter.
	 */
	public boolean acceptIndex(int i);
}
