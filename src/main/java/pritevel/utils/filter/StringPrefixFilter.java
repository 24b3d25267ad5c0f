package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;

/**
 * Accepts or rejects strings by their prefixes. Non-strings are rejected.
 */
public class StringPrefixFilter implements ObjectFilter {
	protected String[] prefixes;
	protected boolean include;

	/**
	 * @param prefixes - String prefixes to accept if {@link #include} or to
	 *      reject otherwise.
	 * @param  include  - return <code>true</code> if <code>object.startsWith
	 *      </code> any of <code>prefixes</code> when <code>true</code>.
	 */
	public StringPrefixFilter(String[] prefixes, boolean include) {
		this.prefixes = prefixes;
		this.include = include;
	}

	public boolean accept(Object o) {
		// Non-strings are rejected even when include is false.
		if (!(o instanceof String)) {
			return false;
		}
		String s = (String) o;

		// The first matching prefix decides; with no prefixes nothing matches, so the result is
		// !include.
		for (int i = 0; i < prefixes.length; i++) {
			boolean b = s.startsWith(prefixes[i]);
			if (b) {
				return include;
			}
		}

		// no matches
		return !include;
	}
}
