package pritevel.utils.order;

import pritevel.utils.utils.StringUtils;

/** Sort Strings by compareTo order, optionally ignoring case */
public class StringOrder implements OrderComparator {
	protected boolean ignoreCase;

	public StringOrder() {
		this(false);
	}

	/**
	 * @param  ignoreCase  - compare case insensitively.
	 */
	public StringOrder(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	/**
	 * @return <ul><li><i>negative</i> if a &lt; b</li><li><i>zero</i> if a==b</li><li><i>positive</i> if a &gt; b</li></ul>
	 */
	public int order(Object a, Object b) throws IllegalArgumentException {
		// Non-String or null arguments throw IllegalArgumentException.
		if (a instanceof String && b instanceof String) {
			if (!ignoreCase) {
				// Case-sensitive compareTo orders by UTF-16 char values, so "B" sorts before "a".
				return ((String) a).compareTo((String) b);
			} else {
				return StringUtils.compareIgnoreCase((String) a, (String) b);
			}
		} else {
			throw new IllegalArgumentException("StringAscending.order only handles String objects");
		}
	}

	public static String[] sort(String[] s) {
		StringOrder sa = new StringOrder();
		return (String[]) new MergeSorter(sa).sort(s);
	}

	/**
	 * ignoreCase selects compareIgnoreCase in place of compareTo for this sort.
	 */
	public static String[] sort(String[] s, boolean ignoreCase) {
		StringOrder sa = new StringOrder(ignoreCase);
		return (String[]) new MergeSorter(sa).sort(s);
	}
}
