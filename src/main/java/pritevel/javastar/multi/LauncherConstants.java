/*
 * String constants for launching: three class names copied from ClassNames, one more class name,
 * another dotted name, and two command-line option strings.
 */
package pritevel.javastar.multi;

public interface LauncherConstants
{
  public static final String appletViewerClass = ClassNames.appletViewerClassName;
  public static final String playbackMainClass = ClassNames.mainClassName;
  public static final String scriptClass = ClassNames.scriptClassName;

  public static final String zeroToolkitClass = "pritevel.javastar.zeropeer.ZeroToolkit";
  public static final String realToolkitName = "pritevel.toolkit.real";
  public static final String jsdbOption = "-jsdb";
  public static final String jsdbFileOption = "-jsdbf";
}
