/*
 * Rotates int and long bits; a right rotation is a left rotation by the bit width minus the count.
 */
package pritevel.utils.math;

public class RotateBits {

	public static int rotateRight(int n_, int times_) {
		final int size = 32;
		return rotate(n_, size - times_);
	}
	public static long rotateRight(long n_, int times_) {
		final int size = 64;
		return rotate(n_, size - times_);
	}
	// rotates left; the count is taken modulo the bit width
	public static int rotate(int n_, int times_) {
		times_ = times_ & 0x1F;
		int u = (n_ << times_);
		// A count of 0 makes this shift 32, which Java masks to 0, so the result is n_ unchanged.
		int l = (n_ >>> (32 - times_));
		return u | l;

	}
	public static long rotate(long n_, int times_) {
		times_ = times_ & 0x3F;
		long u = (n_ << times_);
		long l = (n_ >>> (64 - times_));
		return u | l;

	}

}
