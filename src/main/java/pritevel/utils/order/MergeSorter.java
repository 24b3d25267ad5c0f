package pritevel.utils.order;

import pritevel.utils.utils.VectorUtils;

/**
 * A mergesorter. O(n*ln(n)). An adapted recursive mergesort.
 */
public class MergeSorter extends AbstractSorter {

	/**
	 * @param  oc  - object containing the order to apply.
	 */
	public MergeSorter(OrderComparator oc) {
		super(oc);
	}

	/**
	 * @param  oc   - object containing the order to apply.
	 * @param  obs  - the array to sort.
	 */
	public static Object[] sort(OrderComparator oc, Object[] obs) {
		MergeSorter sa = new MergeSorter(oc);
		return sa.sort(obs);
	}


	/**
	 * @return a sorted copy of the values.
	 * @param  obs  - the array to sort.
	 */
	public Object[] sort(Object[] obs) throws IllegalArgumentException {
		Object[] b = (Object[]) VectorUtils.cloneArray(obs);
		// Arrays of length 0 or 1 are already sorted; the recursive sort needs start <= stop.
		if (b.length > 1) {
			sort(b, 0, b.length-1);
		}
		return b;
	}

	/** sorts v[start..stop], both ends inclusive */
	private void sort(Object[] v, int start, int stop) throws IllegalArgumentException {
		// Base cases: a single element, or two elements swapped only when strictly out of order.
		if (start == stop) {
			return;

		} else if (start + 1 == stop) {
			// only two values
			if (comparator.order(v[start], v[stop]) <= 0) {
				return;
			}
			Object swap = v[start];
			v[start] = v[stop];
			v[stop] = swap;
			return;
		}

		// more values

		// break into sections
		int span = (start+stop) / 2;
		// Split at the midpoint; e.g. start 0 and stop 4 give the halves 0..2 and 3..4.
		sort(v, start, span);
		sort(v, span+1, stop);
		// merge the two sorted sections
		int m = start;
		int n = span+1;
		// The merge fills a scratch array, then copies it back over v[start..stop].
		Object[] local = new Object[stop-start+1];
		for (int i = 0; i < local.length; i++) {
			int order = 0;
			if (m == span+1) {
				// v[start..span] is finished
				order = 1;
			} else if (n == stop+1) {
				// v[span+1..stop] is finished
				order = -1;
			} else {
				order = comparator.order(v[m], v[n]);
			}

			// Ties take from the left half, keeping equal elements in their input order.
			if (order <= 0) { // v[m] <= v[n] || v[n] is finished
				local[i] = v[m];
				m++;
			} else { // v[n] < v[m] || v[m] is finished
				local[i] = v[n];
				n++;
			}
		}
		System.arraycopy(local, 0, v, start, local.length);
	}
}
