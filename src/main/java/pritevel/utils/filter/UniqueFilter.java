package pritevel.utils.filter;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.collections.Set;

/**
 * Only accept an object once. Will reject nulls.
 */
public class UniqueFilter implements ObjectFilter {
	protected Set s = new Set();

	public boolean accept(Object o) {
		if (o != null) {
			// Acceptance is whatever Set.add returns for this object; nulls never reach the set.
			return s.add(o);
		}

		return false;
	}

	/**
	 * @return the set holding accepted objects.
	 */
	public Set getSet() {
		return s;
	}
}
