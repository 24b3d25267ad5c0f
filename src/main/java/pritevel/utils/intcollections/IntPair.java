/*
 * Immutable pair of ints with value equality, whose hash is computed once in the constructor so it
 * can key hash-based sets and maps.
 */
package pritevel.utils.intcollections;

import pritevel.utils.math.RotateBits;

/** A pair of ints that is a value object */
public class IntPair {
	public final int first;
	public final int second;
	public final int hash;
	
	public IntPair(int f, int s) {
		first = f;
		second = s;
		// Mixing second in rotated rather than plain keeps (a,b) and (b,a) from always sharing a
		// hash, as a plain XOR of the two would.
		hash = first ^ RotateBits.rotate(second, 16);
	}
	
	public boolean equals(Object o) {
		if (o instanceof IntPair) {
			IntPair ip = (IntPair) o;
			return ip.first == first && ip.second == second;
		} else return false;
	}

	public int[] getArray() {
		int[] result = new int[2];
		result[0] = first;
		result[1] = second;
		return result;
	}

	public int hashCode() { return hash; }
	
	public String toString() { return "(" + first + "," + second + ")"; }
	
}
