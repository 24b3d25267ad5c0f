package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Only accept strings matching a '*' wildcard expression.
 */
public class WildcardFilter implements ObjectFilter {
	protected String parts[];
	protected boolean endsWithWildcard;

	public WildcardFilter(String expr) {
		parts = StringUtils.splitOnKeep(expr, '*', false);
		endsWithWildcard = expr.endsWith("*");
	}

	public boolean accept(Object o) {
		if (!(o instanceof String)) {
			return false;
		}
		String s = (String) o;

		int cursor = 0;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0) {
				// skip empty sections
				continue;
			}

			// Each part must appear at or after the end of the previous match, so parts match in
			// order without overlapping.
			int idx;
			if (i == parts.length - 1 && !endsWithWildcard) {
				// the last part must be matched against the end of the string
				idx = s.lastIndexOf(part);
				if (idx < cursor) {
					idx = -1;
				}
			} else {
				idx = s.indexOf(part, cursor);
			}
			if (idx < 0) {
				return false;

			} else if (i == 0) {
				if (idx != 0) {
					// the first entry must match at the start of the string
					return false;
				}
			}
			cursor = idx + part.length();
		}

		if (endsWithWildcard) {
			return true;

		} else {
			// Without a trailing '*' the last matched part must end exactly at the string's end.
			return (cursor == s.length());
		}
	}

	/**
	 * Filters the remaining arguments by the expression given first and prints the result.
	 */
	public static void main(String[] args) {
		WildcardFilter wf = new WildcardFilter(args[0]);
		System.err.println(VectorUtils.filter(StringUtils.tail(args), wf));
	}
}
