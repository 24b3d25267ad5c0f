package pritevel.utils.order;

/**
 * <code>Sorter</code> will re-order a set of objects into some new order.
 */
public abstract class AbstractSorter {
	/** The object that sorts for the Sorter */
	protected OrderComparator comparator;


	/**
	 * Subclasses order elements only through this comparator, stored here as given.
	 */
	public AbstractSorter(OrderComparator comparator) {
		this.comparator = comparator;
	}


	/**
	 * @return the sorted values.
	 * @param  b  - the array to sort.
	 */
	public abstract Object[] sort(Object[] b) throws IllegalArgumentException;
}
