package pritevel.utils.filter;

import pritevel.utils.base.Resettable;
import pritevel.utils.base.ObjectFilter;

/**
 * Filter that accepts only the element arriving after exactly N rejections
 * since the last reset; all other elements are rejected.
 */
public class CountFilter implements ObjectFilter, Resettable {
	/** Number of times we will return false before accepting. */
	protected final int N;
	/** Number of times accept has been called since reset. */
	protected int count = 0;

	public CountFilter(int N) {
		this.N = N;
	}

	public synchronized boolean accept(Object o) {
		// Only the call made when exactly N calls have passed since reset returns true; e.g. N=2
		// accepts only the third call.
		boolean ret = (count == N);
		count++;
		return ret;
	}

	public synchronized void reset() {
		count = 0;
	}
}
