/*
 * Filter that accepts every non-null object and rejects null.
 */
package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;

public class NotNullFilter implements ObjectFilter {
	public boolean accept(Object o) {
		return (o != null);
	}
}
