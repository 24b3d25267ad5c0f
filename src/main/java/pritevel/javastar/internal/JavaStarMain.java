/*
 * Launches the tool from the command line by parsing arguments into the shared static options,
 * checking which flag combinations are allowed, and then taking one of three paths. With -play it
 * checks the license, builds an argument list for a CompilerThread, waits for that thread and
 * exits with its code. In archive mode it zips results through ResultZipper. Otherwise it shows a
 * splash window, checks the license and opens an ApplicationGenerator, passing along any warning
 * held in Error.
 */
package pritevel.javastar.internal;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.gui.AppSettings;
import pritevel.javastar.gui.ApplicationGenerator;
import pritevel.javastar.gui.GuiConstants;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.gui.EvaluationExpiredDialog;
import pritevel.javastar.gui.OkDialog;
import pritevel.javastar.gui.SplashWindow;
import pritevel.javastar.gui.TrialDialog;
import pritevel.javastar.history.ResultZipper;
import pritevel.javastar.multi.CycleException;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.multi.LauncherConstants;
import pritevel.javastar.multi.CompilerThread;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

/**
 * Parses command line options, checks the license status, sets
 * properties, etc., and then plays a script, zips history or starts an
 * <code>ApplicationGenerator</code>.
 *
 */
public class JavaStarMain implements LauncherConstants {

  /**
   * Filled by main from the arguments and read afterwards by runProgram; if parsing fails, an
   * empty configuration is put here just before the process exits.
   */
  public static AppletConfig options = null;
  /**
   * Holds a message for the user: either the parse error printed before exiting, or the ignored
   * -classpath warning that is handed to ApplicationGenerator.
   */
  public static String Error = null;

  /**
   * Each call builds a new invisible parent frame for the license dialogs; the frame is packed and
   * shown once, then hidden.
   */
  private static Frame createHiddenFrame() {
    Frame frame = new Frame();
    frame.add("Center", new Label(""));
    frame.pack();
    frame.show();
    frame.setVisible(false);
    return frame;
  }

  /**
   * The toolkit property is switched before AppSettings is built or any window is opened.
   */
  public static void main(String[] args) {
    try {
      options =
        new AppletConfig(args);
    }
    catch (Exception e) {
      options =
        new AppletConfig();
      Debug.printThrowable(e);
      Error = e.getMessage();
      System.err.println(Error);
      System.err.println("use \"java " + GuiConstants.mainClassName + " -usage\" for help.");
      System.exit(1);
    }

    // Single-process mode is valid only when playing; if zero-peer is also set, the toolkit is
    // replaced, and CompilerThread is switched to single-process mode either way.
    if (options.oneProcess) {
      if (!options.play) {
        System.err.println("-1proc flag requires -play flag.");
        System.err.println("use \"java " + GuiConstants.mainClassName + " -usage\" for help.");
        System.exit(1);
      }
      if (options.zeroPeer) {
        String toolKit = System.getProperty("awt.toolkit");
        // This must run before AWT loads its toolkit, because the awt.toolkit property is read
        // when the default toolkit is first created. Any previous toolkit name is kept under
        // pritevel.toolkit.real, but only if one was set.
        System.getProperties().put("awt.toolkit", "pritevel.javastar.zeropeer.ZeroToolkit");
        if (toolKit != null)
          System.getProperties().put("pritevel.toolkit.real", toolKit);
      }
      CompilerThread.oneProcess = true;
    }

    // AppSettings gets false only when single-process and zero-peer are both set; for example,
    // -1proc without zero-peer still passes true.
    boolean quiet = options.oneProcess &&
                    options.zeroPeer;
    AppSettings settings =
                                              new AppSettings(!quiet);

    // The -classpath flag only affects the play path, so on any other path it turns into a
    // warning, unless a message is already set.
    if ((!
         options.play) &&
        options.
        classpathFlag != null &&
        Error == null)
      Error = "-classpath option ignored.";

    options.applyDefaults(settings);

    // The check for -play together with archive mode sits in this branch because archive mode
    // alone is handled by the zipper branch below.
    if (options.play) {
      if (options.archiveMode) {
        System.err.println("May not use -play and -archive in combination.");
        System.err.println(
            "use \"java " + GuiConstants.mainClassName + " -usage\" for help.");
        System.exit(1);
      }

      // The gui flag decides whether a trial notice is shown when playing.
      checkLicense(options.gui);
      try {
        runProgram();
      }
      catch (Exception e) {
        Debug.printThrowable(e);
        System.err.println(e.getMessage());
        System.exit(1);
      }
    }
    else if (options.archiveMode) {
      boolean ret = ResultZipper.processAll(
          options.
          archiveFile,
          options.
          archiveLogs);
      // When the js.donotexit property is set, the JVM is not exited, so the zipping result does
      // not become the exit status.
      if (
          SystemProps.get(
          "js.donotexit") == null)
        System.exit(ret ? 0 : 1);
    }
    else {
      (new SplashWindow()).
          showSplash();
      ClassPathInfo cpi =
          new ClassPathInfo(options);
      // The generator path always shows the trial notice.
      checkLicense(true);
      OptionsStore.markSaved();
      new ApplicationGenerator(cpi, Error);
    }
  }

  /**
   * A result of 0 returns silently, -1 reports a read error and exits, any other negative value
   * shows the expiry dialog and exits, and a positive value goes to TrialDialog only when trialMsg
   * is true.
   */
  private static void checkLicense(boolean trialMsg) {
    long check = LicenseChecker.
        checkLicense();

    if (check == 0)
      return;

    if (check < 0) {
      if (check == -1) {
        (new OkDialog(
            createHiddenFrame(), "Error", "Error reading license.")).
            show();
        System.exit(1);
      }
      new EvaluationExpiredDialog(
          createHiddenFrame());
      System.exit(1);
    }

    if (trialMsg) {
      new TrialDialog(createHiddenFrame(), check);
    }
  }

  private static void runProgram() throws Exception {
    // There is no GUI when zero-peer is set or the GUI is turned off; in that case -nogui leads
    // the child argument list.
    boolean noGui = (options.zeroPeer
        || !options.gui);
    // Set only on the script path, where the script class is checked instead of loading a jst
    // file.
    boolean run = false;
    // visual or actual UI?
    Vector args = new Vector(40);

    if (noGui)
      args.
          addElement("-nogui");

    // A jst file takes precedence over a script; if neither is given, the method fails before
    // building any class path.
    if (options.jstFile != null) {
      args.
          addElement("-jst");
      args.
          addElement(options.jstFile);
    }

    else if (options.
             script != null) {
      args.
          addElement("-play");
      args.
          addElement(options.
                     script);
      run = true;
    }

    else
      throw new RuntimeException(
          "-play requires either -jst or -script.");

    if (options.
        logFile != null) {
      args.
          addElement("-log");
      args.
          addElement(options.
                     logFile);
    }

    if (options.scale != null) {
      args.
          addElement("-scale");
      args.
          addElement(options.
                     scale);
    }

    if (options.
        timeout != null) {
      args.addElement("-timeout");
      args.addElement(
          options.
          timeout);
    }

    if (options.
        hangTime != null) {
      args.addElement("-hangtime");
      args.addElement(
          options.
          hangTime);
    }

    if (options.
        resDir != null) {
      args.addElement("-faildir");
      args.addElement(
          options.
          resDir);
    }

    if (options.
        workDir != null) {
      args.addElement("-dir");
      args.addElement(
          options.
          workDir);
    }

    // The base is workDir if given, otherwise the user directory; for example, base /w on Unix
    // gives a class path of JavaStarConfig.classPath:/w:/w/ST.
    String base =
        (options.
         workDir != null ? options.
         workDir : SystemProps.
                              getUserDir());

    String stdir = base + File.separator + "ST";

    String classpath = JavaStarConfig.
        classPath +
                       File.pathSeparator +
                       base + File.pathSeparator +
                       stdir;

    ClassPathInfo classPathInfo = new
        ClassPathInfo(options);
    if (run) {
      // A result of 0 means the class was not found and 1 means it is not a Script; any other
      // value lets play continue.
      int inheritanceStatus = classPathInfo.checkInheritance(classpath,
          options.script);
      
      if (inheritanceStatus == 0) throw new RuntimeException(
              "Can't find class " + options.script);
      else if (inheritanceStatus == 1)
        throw new RuntimeException(options.script +
                                   " is not a Script.");
    }
    else {
      // The root path must be set before fromFile reads the jst file; cycle errors keep only their
      // message, while other exceptions are reported through their toString.
      try {
        TestNode.setRootPath(
            options.jstPath);
        TestNode.fromFile(
            options.jstFile);
      }
      catch (CycleException cycleEx) {
        throw new RuntimeException("Error loading " +
                                   options.jstFile + ": " +
                                   cycleEx.getMessage());
      }
      catch (Exception e) {
        throw new RuntimeException("Error loading " +
                                   options.jstFile + ": " + e);
      }
    }
    String[] rootclasses = ClassPathInfo.getClassPathArgs(
        classpath);
    // The child's java executable goes in front of the JVM flags and class path found above.
    rootclasses =
        StringArrays.concat(new String[] {options.jvmPath}, rootclasses);

    String[] resPath = options.testArgs;
    // CompilerThread gets an empty array rather than null.
    if (resPath == null)
      resPath = new String[0];

    CompilerOptions cloneOpt = null;
    // The stored options are passed only when the store has current options. Otherwise null is
    // passed.
    if (OptionsStore.current() !=
        null)
      cloneOpt = OptionsStore.get();
    CompilerThread t =
        new CompilerThread(cloneOpt,
                        rootclasses,
                        base + File.separator,
                        StringUtils.vectorToArray(args),
                        resPath,
                        options.propsFile,
                        options.zeroPeer,
                        options.compilerPath);
    // In single-process mode, settings are reset after the thread is built and before it starts.
    if (options.oneProcess)
      AppSettings.reset();

    t.start();
    // This blocks until the thread finishes and then exits with its code, so this path never
    // returns to main.
    int exitCode = t.waitFor();
    System.exit(exitCode);
  }
}
