/*
 * Chooses where failure output files go and gives each one a name not yet in use. getFailDir picks
 * a base directory once and caches it in failDir: the results directory, else the current
 * directory, else the user directory. failFileFor puts a subdirectory under that base, named after
 * the script's class or after the file's parent directory, and appends ".f" to the file name.
 */
package pritevel.javastar.multi;

import java.io.File;

import pritevel.javastar.lib.Script;
import pritevel.utils.utils.SystemProps;

public class FailFiles {

  public static final String failFileExt = ".f";
  public static final String failDirExt = ".fail";
  public static final String goldDirExt = ".gold";
  private static File failDir = null;

  private static void error(String M) {
    try {
      LogStreams.getErrorLog(PlaybackMain.logFile).println(M);
    } catch (Exception E) {
      System.err.println(M);
    }
  }

  public static void log(String action, File F) {
    String M = "- " + action + " " + F;
    try {
      LogStreams.getMachineLog(PlaybackMain.logFile).println(M);
    } catch (Exception E) {
    }
  }

  /**
   * Cached after the first call, so later calls skip the existence and directory checks.
   */
  private static File getFailDir() {
    if (failDir != null)
      return failDir;
    File F = new File(PlaybackMain.resultsDir);
    boolean failed = false;
    if (!FileAccess.exists(F)) {
      FileAccess.mkdirs(F);
      if (!FileAccess.exists(F)) {
        error("Fail directory " + F + " cannot be created.");
        failed = true;
      }
    }
    if (FileAccess.exists(F) && !FileAccess.isDirectory(F)) {
      error("Fail directory " + F + " is not a directory.");
      failed = true;
    }
    if (!failed)
      return failDir = F;
    F = new File(PlaybackMain.currentDir);
    failed = false;
    if (!FileAccess.exists(F)) {
      FileAccess.mkdirs(F);
      if (!FileAccess.exists(F)) {
        error("Fail directory " + F + " cannot be created.");
        failed = true;
      }
    }
    if (FileAccess.exists(F) && !FileAccess.isDirectory(F)) {
      error("Fail directory " + F + " is not a directory.");
      failed = true;
    }
    if (!failed)
      return failDir = F;
    // The last fallback is used without checking that it exists.
    failDir = new File(SystemProps.getUserDir());
    return failDir;
  }

  public static File failFileFor(String filePath, Script script) {
    File failDir = getFailDir();
    String failDirPath = null;
    if (script == null) {
      // With no script given, the one ScriptRunner2 is currently running is used.
      script = ScriptRunner2.currentScript;
    }
    File F = new File(filePath);
    String fileName = F.getName() + failFileExt;
    if (script != null) {
      // Class a.b.T gives the subdirectory a/b/T.fail.
      failDirPath = script.getClass().getName().replace('.',
          File.separatorChar) + failDirExt;
    } else {
      File parentFile = F.getAbsoluteFile().getParentFile();
      String parentDir = parentFile == null ? "" : parentFile.getName();
      // For /x/foo.gold/out.txt the subdirectory is foo.fail; a file with no parent gets just
      // ".fail".
      if (parentDir.endsWith(goldDirExt)) {
        parentDir = parentDir.substring(0, parentDir.length()
            - goldDirExt.length());
      }
      failDirPath = parentDir + failDirExt;
    }
    F = new File(failDir, failDirPath);
    if (!FileAccess.exists(F)) {
      FileAccess.mkdirs(F);
      if (!FileAccess.exists(F)) {
        error("Fail directory " + F + " cannot be created.");
        // If the subdirectory is unusable, the file goes in the base directory itself.
        F = failDir;
      }
    }
    if (!FileAccess.isDirectory(F)) {
      error("Fail directory " + F + " is not a directory.");
      F = failDir;
    }
    F = new File(F, fileName);
    if (FileAccess.exists(F)) {
      // The number goes right after ".f": out.txt.f taken, so out.txt.f1, then out.txt.f2 are
      // tried.
      int i = 1;
      while (FileAccess.exists(new File(F.toString() + i))) {
        i++;
      }
      return new File(F.toString() + i);
    } else {
      return F;
    }
  }
}
