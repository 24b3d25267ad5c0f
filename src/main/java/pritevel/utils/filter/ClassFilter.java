package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;

/**
 * <code>ClassFilter</code>s accept any object that has the exact same class
 * as the configured one (superclasses are not included).
 */
public class ClassFilter implements ObjectFilter {
	protected Class filterClass;

	public ClassFilter(Class filterClass) {
		this.filterClass = filterClass;
	}

	public boolean accept(Object o) {
		// A null object has no class to compare, so it is always rejected.
		if (o == null) {
			return false;
		}
		// identity comparison: only the exact class matches
		return filterClass == o.getClass();
	}
}
