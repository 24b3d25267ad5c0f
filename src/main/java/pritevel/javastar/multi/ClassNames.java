package pritevel.javastar.multi;

/** Names of classes that are referred to by name. */
class ClassNames {
	/** The name of the applet viewer class. */
	public static final String appletViewerClassName = 
		pritevel.javastar.applet.JSAppletViewer.class.getName();
	
	public static final String mainClassName =
		PlaybackMain.class.getName();
	public static final String scriptClassName =
		pritevel.javastar.lib.Script.class.getName();
	/**
	 * Kept as a string, so this class needs no compile-time reference to the toolkit class.
	 */
	public static final String zeroToolkitClassName =
		"pritevel.javastar.zeropeer.ZeroToolkit";
}
