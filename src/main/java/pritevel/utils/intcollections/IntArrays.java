package pritevel.utils.intcollections;

import java.util.BitSet;
import java.util.Vector;

import pritevel.utils.collections.Set;
import pritevel.utils.utils.BitSets;

/** Static methods for int[] arrays */
public class IntArrays {
	
	/** true if arrays are equivalent */
	public static boolean equivalent(int[] a1, int[] a2) {
		// Two nulls, or the same array, count as equivalent; one null alone does not.
		if (a1 == a2) return true;
		if (a1 == null || a2 == null) return false;
		if (a1.length != a2.length) return false;
		for (int i = 0; i < a1.length; i++) {
			if (a1[i] != a2[i]) return false;
		}
		return true;
	}

	/**
	 * find index of first occurrence of element in source
	 * @param i element to match
	 * @param source array
	 * @return index, or -1 if no match is found
	 */
	public static int find(int[] source, int i) {
		for (int j = 0; j < source.length; j++) {
			if (source[j] == i) return j;
		}
		return -1;
	}
	
	/** find the index of the first element in source that equals i  (starting from index start) */
	public static int find(int[] source, int i, int start) {
		for (int j = start; j < source.length; j++) {
			if (source[j] == i) return j;
		}
		return -1;
	}

	/** 
	 * Flatten a two-dimensional array into an integer array. If keepDuplicates is true, use an IntVector to build 
	 * the flat array.  Otherwise, the final array will have only distinct elements
	 */
	public static int[] flatten(int[][] components, boolean keepDuplicates) {
		// Only this branch keeps the source order and repeated values.
		if (keepDuplicates) {
			IntVector v = new IntVector();
			for (int i = 0; i < components.length; i++) {
				for (int j = 0; j < components[i].length; j++) {
					v.addElement(components[i][j]);
				}
			}
			return v.toArray();
		} else {
			Set s = new Set();
			for (int i = 0; i < components.length; i++) {
				for (int j = 0; j < components[i].length; j++) {
					s.add(new Integer(components[i][j]));
				}
			}
			return toIntArray(s.members());
		}
	}

	/** special unwrapper for IntArrayKey objects */
	public static int[] unwrap(Object o) {
		return((IntArrayKey) o).array;
	}

	/** special unwrapper for IntArrayKey arrays */
	public static int[][] unwrapAll(Object[] o) {
		int[][] result = new int[o.length][];
		for (int i = 0; i < o.length; i++) {
			result[i] = unwrap(o[i]);
		}
		return result;
	}

	/** convert int array to bitset */
	public static BitSet toBitSet(int[] source) {
		BitSet result = new BitSet();
		BitSets.setBits(result, source, true);
		return result;
	}
	
	/** return cumulative arrays */
	public static int[][] split(int[] source, int[] lengths) {
		// Every row is a prefix of source, not a consecutive slice: source [5,6,7] with lengths
		// [1,3] gives [[5],[5,6,7]]. Each length must lie between 0 and source.length.
		int[][] result = new int[lengths.length][];
		for (int i = 0; i < lengths.length; i++) {
			result[i] = copyRange(source, 0, lengths[i]);
		}
		return result;
	}
	/** 
	 * compute a hash code for an integer array.  A number of factors are combined to ensure that 
	 * hash codes tend to be distributed widely
	 */
	public static int hash(int[] a) {
		// Only the length and the low bytes of the first, middle and last elements count, so
		// arrays differing elsewhere collide. [1,2,3] gives 3 | 1<<8 | 2<<16 | 3<<24. A length
		// over 255 overlaps the first element's byte.
		int result = a.length;
		if (result == 0) return 0;
		result = result | ((a[0] & 0xFF) << 8);
		result = result | ((a[a.length - 1] & 0xFF) << 24);
		result = result | ((a[(a.length - 1) / 2] & 0xFF) << 16);
		return result;
	}

	public static IntHashtable hash(int[] keys, Object[] values) {
		// Capacity is twice the key count, at least 3. values must be at least as long as keys.
		int sz = keys.length * 2;
		if (sz < 3) sz = 3;
		IntHashtable result = new IntHashtable(sz);
		for (int i = 0; i < keys.length; i++) {
			result.put(keys[i], values[i]);
		}
		return result;
	}

	/** create a string of the form [x,y,z] */
	public static String print(int[] a) {
		if (a == null) return null;
		if (a.length < 1) return "[]";
		String result = "[" + a[0];
		for (int i = 1; i < a.length; i++) {
			result += "," + a[i];
		}
		return result + "]";
	}

	/** convert int array to array of integer */
	public static Integer[] toIntegers(int[] target) {
		int len = target.length;
		Integer[] result = new Integer[len];
		for (int i = len - 1; i >= 0; i--) {
			result[i] = new Integer(target[i]);
		}
		return result;
	}

	/** 
	 * find the cross product of t1[0] with t2[0], t1[0] with t2[1], ..., t1[n] with t2[m-1] 
	 * result array is of length t1.length * t2.length
	 * @return two dimensional array
	 */
	public static int[][] crossProduct(int[][] t1, int[][] t2) {
		// Row-major layout: pair (i, j) sits at i * t2.length + j, so with t2.length 3, t1[1] with
		// t2[2] lands at index 5.
		int[][] result = new int[t1.length * t2.length][];
		for (int i = 0; i < t1.length; i++) {
			int base = i * t2.length;
			for (int j = 0; j < t2.length; j++) {
				result[base + j] = concat(t1[i], t2[j]);
			}
		}
		return result;
	}

	/** 
	 * cut out the portion of sequence between op and cl (inclusive). 
	 * @return null if no start token matches, or no matching end token.
	 * The returned array includes the outer tokens.
	 */
	public static int[] sliceBetween(int[] voc, int[] boundaries) {
		// boundaries[0] opens and boundaries[1] closes. The close search starts at the opening
		// index, so equal tokens yield a one-element slice. voc [4,1,9,2,1] with [1,2] gives
		// [1,9,2].
		int op = boundaries[0];
		int fs = find(voc, op);
		if (fs < 0) return null;
		int cl = boundaries[1];
		int fc = find(voc, cl, fs);
		if (fc < 0) return null;
		return copyRange(voc, fs, fc + 1);
	}

	/** id of each element of source array that has a match in vocabulary */
	public static int[] indexesIn(int[] source, int[] vocabulary) {
		IntVector v = new IntVector();
		for (int i = 0; i < source.length; i++) {
			if (find(vocabulary, source[i]) != -1) {
				v.addElement(i);
			}
		}
		return v.toArray();
	}

	/** convert Vector to int array Expects all elements to be <code>Integer</code> */
	public static int[] toIntArray(Vector v) {
		int[] result;
		// Holding the Vector's lock keeps size() and elementAt() consistent with other
		// synchronized users of the same Vector.
		synchronized(v) {
			result = new int[v.size()];
			for (int i = 0; i < v.size(); i++) {
				result[i] = ((Integer) v.elementAt(i)).intValue();
			}
		}
		return result;
	}

	/** convert Object[] array to int array. Expects all elements to be Integer objects */
	public static int[] toIntArray(Object[] oa) {
		int len = oa.length;
		int[] result = new int[len];
		for (int i = len - 1; i >= 0; i--) {
			result[i] = ((Integer)(oa[i])).intValue();
		}
		return result;
	}

	/** copy range of values into new array */
	public static int[] copyRange(int[] source, int start, int end) {
		// end is exclusive. end below start throws NegativeArraySizeException.
		int[] region = new int[end - start];
		System.arraycopy(source, start, region, 0, region.length);
		return region;
	}

	/** array containing id of each occurrence of needle */
	public static int[] indexesOf(int[] source, int needle) {
		IntVector v = new IntVector();
		for (int i = 0; i < source.length; i++) {
			if (source[i] == needle) v.addElement(i);
		}
		return v.toArray();
	}

	/** combine array[0], array[1], ..., array[n] into new array, eliminating duplicates values */
	public static int[][] distinctArrays(int[][] array) {
		Set s = new Set();
		for (int i = 0; i < array.length; i++) {
			// Duplicates are detected by content, through IntArrayKey equals and hashCode.
			s.add(wrap(array[i]));
		}
		return unwrapAll(s.toArray());
	}

	/** return an ordered array of the distinct values in source */
	public static int[] distinctSorted(int[] source) {
		BitSet bs = new BitSet();
		BitSets.setBits(bs, source, true);
		return BitSets.toIntArray(bs);
	}

	/** shortest of the source arrays */ 
	public static int[] shortest(int[][] source) {
		// source must hold at least one array. On ties the earliest is kept.
		int[] result = source[0];
		int min = result.length;
		for (int i = 1; i < source.length; i++) {
			int[] a = source[i];
			if (a.length < min) {
				min = a.length;
				result = a;
			}
		}
		return result;
	}

	/** get each keyed value from table */
	public static Object[] valuesFor(IntHashtable data, int[] keys) {
		Object[] result = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			result[i] = data.get(keys[i]);
		}
		return result;
	}

	/** find the intersection of members of int[][] */
	public static BitSet intersection(int[][] terms) {
		// No terms gives an empty set rather than everything.
		if (terms.length < 1) return new BitSet();
		BitSet result = toBitSet(terms[0]);
		for (int i = 1; i < terms.length; i++) {
			result.and(toBitSet(terms[i]));
		}
		return result;
	}

	/** concatenate two arrays of int */
	public static int[] concat(int[] a1, int[] a2) {
		int[] result = new int[a1.length + a2.length];
		System.arraycopy(a1, 0, result, 0, a1.length);
		System.arraycopy(a2, 0, result, a1.length, a2.length);
		return result;
	}
	
	/** concatenate two arrays*/
	public static int[][] concat(int[][] a1, int[][] a2) {
		int l1 = a1.length;
		int l2 = a2.length;
		int[][] result = new int[l1 + l2][];
		System.arraycopy(a1, 0, result, 0, l1);
		System.arraycopy(a2, 0, result, l1, l2);
		return result;
	}

	
	/** reverse values in array */
	public static int[] reverse(int[] target) {
		// Works in place and returns the same array. An odd length leaves the middle element
		// unmoved.
		int lim = target.length / 2;
		for (int i = 0; i < lim; i++) {
			int swap = target[i];
			target[i] = target[target.length - i - 1];
			target[target.length - i - 1] = swap;
		}
		return target;
	}
	
	/** return single-valued array containing i */
	public static int[] singleton(int i) {
		return new int[] {i};
	}

	public static IntArrayKey wrap(int[] a) {
		// Null maps to null here because IntArrayKey rejects null.
		if (a == null) return null;
		return new IntArrayKey(a);
	}
}
