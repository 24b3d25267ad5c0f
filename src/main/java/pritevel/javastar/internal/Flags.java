package pritevel.javastar.internal;

public class Flags {
	/**
	 * The constants below are compile-time constants, so these fields get their final values even
	 * though declared later.
	 */
	public static boolean flagA = Flags.FIXED_OFF_A;
	public static boolean flagB = Flags.FIXED_ON;
	public static boolean flagC = Flags.FIXED_OFF_B; 
	public static boolean flagD = Flags.FIXED_ON;
	
	/** Locators name a component or menu by a unique name where it has one (recording option). */
	public static boolean componentNames = true;

	/** Locators match window titles by the regular expressions of WindowPatterns (recording option). */
	public static boolean regexTitle = false;

	/** Locators also try frame and dialog titles and button labels, and keep the one matching fewest. */
	public static boolean deepSearch = true;

	/** Applets end a locator's path, and are found by their index among applets of their class. */
	public static boolean appletSearch = false;

	/** Set when the applet viewer starts with its security checks turned off. */
	public static boolean securityDisabled = false;

	/** Set by the file server applet just before it calls the program's main. */
	public static boolean started = false;

	/** Set when the program under test is a browser main class (appClass ending in .hotjava.Main). */
	public static boolean hotJavaMain = false;

	public static final boolean FIXED_ON = true;
	public static final boolean FIXED_OFF_A = false;
	public static final boolean FIXED_OFF_B = false;
}
