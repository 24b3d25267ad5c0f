package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;

public class EqualsFilter implements ObjectFilter {
	protected Object value;
	protected boolean include;

	/**
	 * @param  value    - value to use with #equals(Object)
	 * @param  include  - result to return when value.equals(object) is true.
	 */
	public EqualsFilter(Object value, boolean include) {
		this.value = value;
		this.include = include;
	}

	public boolean accept(Object o) {
		// value must be non-null; o may be null and is simply passed to value.equals.
		if (value.equals(o)) {
			return include;
		} else {
			return !include;
		}
	}
}
