/*
 * Merges two ascending arrays into a new ascending array holding every element of both, copying
 * the other array whole when one is empty.
 */
package pritevel.utils.intcollections;

public class IntArrayMerge {
	/** merge two sorted arrays */
	public static int[] mergeSorted(int[] a1, int[] a2) {
		int[] result = new int[a1.length + a2.length];
		if (a2.length == 0) {
			System.arraycopy(a1,0,result,0,a1.length);
			return result;
		} else if (a1.length == 0) {
			System.arraycopy(a2,0,result,0,a2.length);
			return result;
		} else {
			int i1 = 0;
			int i2 = 0;
			while ((i1 < a1.length) && (i2 < a2.length)) {
				boolean fc = true;
				// On equal values a2's element is taken first; a1's element wins only when it is
				// strictly smaller.
				if (a1[i1] >= a2[i2]) fc = false;
				if (fc) result[i1 + i2] = a1[i1++];
				else result[i1 + i2] = a2[i2++];
			}
			if (i1 == a1.length) System.arraycopy(a2, i2, result, i1 + i2, a2.length - i2);
			else System.arraycopy(a1, i1, result, i1 + i2, a1.length - i1);
			return result;
		}
	}

}
