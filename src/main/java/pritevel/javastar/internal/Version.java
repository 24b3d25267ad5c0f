package pritevel.javastar.internal;

import pritevel.javastar.gui.JavaStarConfig;

public class Version {
	public static final boolean isDemoBuild = false;

	/** Major version number. */
	public static int majorVersion = 97;

	/** Minor version number. */
	public static int minorVersion = 2;

	/** Build number. */
	public static int buildNumber = 1;
	
	/** Product name followed by the build tag. */
	public static String productVersion;

	/**
	 * Read when the class initializes. Any later change to licenseOk is not reflected.
	 */
	private static String edition = LicenseChecker.licenseOk ? "" : "demo";
	/** Release date. */
	private static String releaseDate = "02/10/1999";
	
    private static String buildTag = "1.2-Patch:107282-01";
	
	/** Version string with edition and release date. */
	public static String fullVersion;

	static {
	// Static initializers run in textual order, so buildTag and edition are set before this block.
	productVersion = JavaStarConfig.productName + " " + buildTag;

	fullVersion = productVersion + " " + edition 
		+ "(" + releaseDate + ")";
	}
}
