package pritevel.javastar.multi;

/**
 * Run-wide modes, both off unless FileServerApplet starts the playback inside a browser page.
 */
public class RunMode
{
  /** The recorder runs embedded in the applet page, which ends it, so it shows no quit controls. */
  public static boolean embedded = false;

  /** FileAccess sends its file calls to the file server through PathFile. */
  public static boolean redirectFiles = false;
}
