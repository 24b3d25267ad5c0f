package pritevel.utils.order;

import pritevel.utils.collections.StringPair;

/**
 * Sort an array of two-member {@link StringPair}s.
 * One string of each pair is compared first, the other breaks ties.
 */
public class StringPairOrder implements OrderComparator {
	protected boolean firstFirst;

	/**
	 * @param isFirstOnlyFirst  - the StringPair.getFirst() gets priority
	 */
	public StringPairOrder(boolean isFirstOnlyFirst) {
		firstFirst = isFirstOnlyFirst;
	}

	/**
	 * @return <ul><li><i>negative</i> if a &lt; b</li><li><i>zero</i> if a==b</li><li><i>positive</i> if a &gt; b</li></ul>
	 */
	protected int compare(String a, String b) {
		// Null sorts before any string and two nulls are equal, so pairs with null members still
		// get an order.
		if (a == null) {
			return (b == null ? 0 : -1);
		} else if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	protected int compare(StringPair a, StringPair b) {
		// firstFirst compares getFirst, then getSecond2; otherwise getSecond2 comes first, with
		// getFirst breaking ties.
		if (firstFirst) {
			int order = compare(a.getFirst(), b.getFirst());
			if (order == 0) {
				return compare(a.getSecond2(), b.getSecond2());
			}
			return order;

		} else {
			int order = compare(a.getSecond2(), b.getSecond2());
			if (order == 0) {
				return compare(a.getFirst(), b.getFirst());
			}
			return order;
		}
	}

	/**
	 * @return <ul><li><i>negative</i> if a &lt; b</li><li><i>zero</i> if a==b</li><li><i>positive</i> if a &gt; b</li></ul>
	 */
	public int order(Object a, Object b) throws IllegalArgumentException {
		if (a instanceof StringPair && b instanceof StringPair) {
			return compare((StringPair) a, (StringPair) b);
		} else {
			throw new IllegalArgumentException("StringPairOrder.order only handles StringPair objects");
		}
	}

	/**
	 * Sorts ascending by the chosen priority; e.g. with firstFirst, (a,b) comes before (a,z)
	 * because the tie on "a" falls to the second strings.
	 */
	public static StringPair[] sort(StringPair[] s, boolean firstFirst) {
		StringPairOrder sa = new StringPairOrder(firstFirst);
		return (StringPair[]) new MergeSorter(sa).sort(s);
	}
}
