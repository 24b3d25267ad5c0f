package pritevel.javastar.remote;

/**
 * When typing characters, the press and release delays for the key will be pressDelay
 * and releaseDelay, respectively.
 */

public class KeyDelays
{
	/**
	 * Milliseconds slept after KEY_TYPED and after KEY_RELEASED for each character. Changing these
	 * affects all later typing.
	 */
	public static int pressDelay = 100;
	public static int releaseDelay = 100;
	
	public static final int defaultDelay = 200;
}
