package pritevel.javastar.multi;

import pritevel.javastar.gui.ChoiceDialog;
import pritevel.javastar.lib.Script;
import pritevel.utils.reflect2.ClassRegistry;

/**
 * Main class of app-under-test (AUT) must match what script expects.
 * It allows for comparing implicitly (using the first encountered script)
 * or explicitly (setAppContext).
 */
public class MainClassChecker {
  /**
   * Order matters: warning() maps index 0 to cancel, 1 to continue once and 2 to allow every later
   * mismatch.
   */
  final private static String buttons[] =
    { "Cancel", "Continue", "Always allow" };

  static private String mainClass = null;
  static private String appArgs[] = null;

  static private boolean alwaysAllow = false;

  static public void loadScript(String scriptName) {
    // A main class already set by setAppContext or an earlier script wins. If the script can't be
    // loaded or built, mainClass stays null and verify() takes it from the next script.
    if (mainClass != null) return;
      // Implicitly: 1st script determines MainClass

    try {
      Class script = ClassRegistry.forName(scriptName);
      Script s = (Script)script.newInstance();

      mainClass = s.getAppClass();
      appArgs = s.getAppArgs();
    }
    catch (Throwable e) {}
  }

  static public void setAppContext(String mc, String[] args) {
    mainClass = mc;
    appArgs = args;
  }
/**
 * Check that the script specifies same mainClass as the set/first one.
 */
  static public boolean verify(Script s) {
    String theClass = s.getAppClass();
    // if no class, never any conflict
    if (theClass == null) return true;

    if (mainClass == null) {
      // Implicitly: 1st script determines MainClass
      mainClass = theClass;
      // but don't check application args!
    }
    else if (!mainClass.equals(theClass)) {
      // A mismatch only rejects the script if warning() says so.
      return warning(mainClass, theClass, s.getClass().getName());
    }
    return true;
  }

  static private boolean warning(String res, String built, String scrName) {
    if (alwaysAllow) return true;

    // Without a GUI the mismatch is only logged and playback goes on; a failure to log is ignored.
    if (!PlaybackMain.guiMode) {
      try {
        LogStreams.getErrorLog(PlaybackMain.logFile).println(
           "Warning: script "+scrName+" was designed for main class "+built+".");
      }
      catch (Exception e) {}
      return true;
    }

    int button = ChoiceDialog.showChoice(
      "The application-under-test was started with the main class "+res+".\n"+
      "This script "+scrName+" was designed for main class "+built+".",
      buttons);
    if (button == 0) return false;
    else if (button == 1) return true;
    else if (button == 2) { alwaysAllow = true; return true; }
    // Any other result, such as a closed dialog, counts as cancel.
    return false;
  }
}
