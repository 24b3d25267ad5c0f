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
	
	public static final boolean FIXED_ON = true;
	public static final boolean FIXED_OFF_A = false;
	public static final boolean FIXED_OFF_B = false;
}
