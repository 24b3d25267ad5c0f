package pritevel.utils.order;

/**
 * Implementers of <code>OrderComparator</code> can be given to a
 * {@link AbstractSorter sorter} to determine the order of two
 * objects.
 */
public interface OrderComparator {
	/**
	 * Similar to {@link String#compareTo(String)} and
	 * {@link java.util.Comparator} except that this can only be used for
	 * specific sorting objects.
	 *
	 * @param  a  - object of type to compare for order.
	 * @param  b  - object of type to compare for order.
	 * @return less than 0 if a < b, greater than 0 if a > b, 0 if a == b.
	 * @exception IllegalArgumentException if sorting objects that
	 *            do not implement this object's sort requirements.
	 */
	public int order(Object a, Object b) throws IllegalArgumentException;
}
