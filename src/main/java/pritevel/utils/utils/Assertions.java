package pritevel.utils.utils;

/**
 * A facility akin to the <code>assert</code> statement.
 */
public class Assertions {
	/**
	 * If the given condition is not true then a <code>ParseError</code> is
	 * thrown.
	 */
	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new ParseError();
		}
	}

	/**
	 * If the given condition is not true then a <code>ParseError</code> is
	 * thrown.
	 */
	public static void assertTrue(boolean condition, String message) {
		if (!condition) {
			throw new ParseError(message);
		}
	}

	/**
	 * Unlike assertTrue, this reports a bad argument from the caller as IllegalArgumentException,
	 * not ParseError.
	 */
	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void fail() {
		throw new ParseError();
	}

	public static void fail(String message) {
		throw new ParseError(message);
	}

	public static void requireNonNull(Object x) {
		if (x == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Rethrows ThreadDeath.
	 */
	public static void rethrowFatal(Throwable throwable) {
		// Only ThreadDeath is rethrown. Any other throwable returns normally, and the caller must
		// still handle it.
		if (throwable instanceof ThreadDeath) {
			throw (ThreadDeath) throwable;
		}
	}

}
