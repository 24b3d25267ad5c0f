package pritevel.utils.math;

/**
 * utility methods to deal with longs and bytes 
 */
public class LongBytes {

	/**
	 * return modulus, a number between 0 (included) and n (excluded)
	 * <br/>Java "mod" operations return negative numbers ! -10%4 <br/> => -2 <br/> 
	 * 
	 * @param modulus_ the dividend
	 * @param n number
	 */
	public static int positiveMod(long modulus_, int n) {
		// Example: -10 % 4 is -2, and adding 4 gives 2; the cast is safe because the remainder is
		// smaller than n.
		int res = (int) (modulus_ % n);
		if (res < 0) {
			res += n;
		}
		return res;
	}

	/**
	 * little-endian
	 * @param val_ value to split into bytes
	 */
	public static byte[] toBytes(long val_) {
		byte[] b = new byte[8];
		long val = val_;
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (val & 0xFF);
			val = val >> 8;
		}
		return b;
	}

	/**
	 * little-endian
	 * @param bytes_ bytes to be converted in a number 
	 */
	public static long fromBytes(byte[] bytes_) {
		long res = 0;
		int total = Math.min(8, bytes_.length);
		for (int i = 0; i < total; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 fills only its own eight bits;
			// bytes past the eighth are ignored.
			res |= (0xFF & (long) bytes_[i]) << (i * 8);
		}
		return res;
	}

}
