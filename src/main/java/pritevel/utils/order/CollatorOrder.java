package pritevel.utils.order;

import java.text.Collator;

/**
 * Sorts Strings with locale rules (<code>java.text.Collator</code>)
 */
public class CollatorOrder implements OrderComparator {
	protected Collator collator;
	protected int sign;


	public CollatorOrder() {
		this(Collator.getInstance(), false);
	}

	public CollatorOrder(Collator col, boolean reversed) {
		collator = col;
		// Multiplying the collator result by -1 reverses the order without a separate comparator.
		sign = (reversed ? -1 : 1);
	}


	/**
	 * @return <ul><li><i>negative</i> if a &lt; b</li><li><i>zero</i> if a==b</li><li><i>positive</i> if a &gt; b</li></ul>
	 */
	public int order(Object a, Object b) throws IllegalArgumentException {
		// Both arguments must be Strings, with null counting as a non-String, or an
		// IllegalArgumentException is thrown.
		if (a instanceof String && b instanceof String) {
			return sign*collator.compare((String) a, (String) b);
		} else {
			throw new IllegalArgumentException("CollatorOrder.order only handles String objects");
		}
	}

	/**
	 * Sorts with the default-locale collator, in ascending order.
	 */
	public static String[] sort(String[] s) {
		CollatorOrder sa = new CollatorOrder();
		return (String[]) new MergeSorter(sa).sort(s);
	}
}
