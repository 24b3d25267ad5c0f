package pritevel.javastar.internal;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.util.Vector;

import pritevel.javastar.cloning.CloneOptions;
import pritevel.javastar.cloning.OptionsRegistry;
import pritevel.javastar.gui.AppSettings;
import pritevel.javastar.gui.ApplicationGenerator;
import pritevel.javastar.gui.GuiConstants;
import pritevel.javastar.gui.GuiPaths;
import pritevel.javastar.gui.LicenseErrorDialog;
import pritevel.javastar.gui.MessageDialog;
import pritevel.javastar.internal.SplashScreen;
import pritevel.javastar.gui.TrialDialog;
import pritevel.javastar.history.HistoryArchive;
import pritevel.javastar.multi.CycleException;
import pritevel.javastar.multi.JstFile;
import pritevel.javastar.multi.MultiConstants;
import pritevel.javastar.multi.TestRunner;
import pritevel.utils.utils.ArrayUtil;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.Props;
import pritevel.utils.utils.StringUtil;

/**
 * Parses command line options, checks the license status, sets
 * properties, etc., and then plays a script, zips history or starts an
 * <code>ApplicationGenerator</code>.
 *
 */
public class JavaStarMain implements MultiConstants {

  public static Options options = null;
  public static String Error = null;

  /**
   * Dialogs need a Frame owner. Packing and showing realizes the frame before it is hidden, so the
   * dialog gets a usable parent without a visible window.
   */
  private static Frame createHiddenFrame() {
    Frame frame = new Frame();
    frame.add("Center", new Label(""));
    frame.pack();
    frame.show();
    frame.setVisible(false);
    return frame;
  }

  public static void main(String[] args) {
    try {
      options =
        new Options(args);
    }
    catch (Exception e) {
      // Defaults replace the failed options before exit, so options is never left null.
      options =
        new Options();
      Debug.printThrowable(e);
      Error = e.getMessage();
      System.err.println(Error);
      System.err.println("use \"java " + GuiConstants.mainClassName + " -usage\" for help.");
      System.exit(1);
    }

    // Single-process mode is only valid together with -play.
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
      TestRunner.debugMode = true;
    }

    // Settings are quiet only when single-process and zero-peer modes are both on.
    boolean quiet = options.oneProcess &&
                    options.zeroPeer;
    AppSettings settings =
                                              new AppSettings(!quiet);

    // The -classpath option only matters for -play. This note never overwrites an earlier error
    // message.
    if ((!
         options.play) &&
        options.
        classpath != null &&
        Error == null)
      Error = "-classpath option ignored.";

    options.configure(settings);

    if (options.play) {
      if (options.zip) {
        System.err.println("May not use -play and -zip in combination.");
        System.err.println(
            "use \"java " + GuiConstants.mainClassName + " -usage\" for help.");
        System.exit(1);
      }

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
    else if (options.zip) {
      boolean ret = HistoryArchive.zip(
          options.
          zipTarget,
          options.
          zipSources);
      // If js.donotexit is set, the JVM keeps running. Otherwise the exit code is 0 on success and
      // 1 on failure.
      if (
          Props.get(
          "js.donotexit") == null)
        System.exit(ret ? 0 : 1);
    }
    else {
      (new SplashScreen()).
          showSplash();
      ClassPathInfo cpi =
          new ClassPathInfo(options);
      checkLicense(true);
      // A copy of the current clone options is stored as the saved state before the generator
      // starts.
      OptionsRegistry.get().saved =
          OptionsRegistry.get().
          duplicate();
      new ApplicationGenerator(cpi, Error);
    }
  }

  private static void checkLicense(boolean trialMsg) {
    long check = LicenseChecker.
        check();

    // A result of 0 means nothing to report. Any negative result is fatal: -1 shows a read error,
    // and other negative values show the license error dialog. A positive result goes unchanged to
    // the trial dialog, and only when trialMsg is true.
    if (check == 0)
      return;

    if (check < 0) {
      if (check == -1) {
        (new MessageDialog(
            createHiddenFrame(), "Error", "Error reading license.")).
            show();
        System.exit(1);
      }
      new LicenseErrorDialog(
          createHiddenFrame());
      System.exit(1);
    }

    if (trialMsg) {
      new TrialDialog(createHiddenFrame(), check);
    }
  }

  private static void runProgram() throws Exception {
    // Zero-peer mode forces -nogui even when the GUI was requested.
    boolean noGui = (options.zeroPeer
        || !options.gui);
    boolean run = false;
    // visual or actual UI?
    Vector args = new Vector(40);

    if (noGui)
      args.
          addElement("-nogui");

    // A jst file takes precedence over a script. Only the script path sets run, which selects the
    // inheritance check below.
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
        log != null) {
      args.
          addElement("-log");
      args.
          addElement(options.
                     log);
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
        failDir != null) {
      args.addElement("-faildir");
      args.addElement(
          options.
          failDir);
    }

    if (options.
        dir != null) {
      args.addElement("-dir");
      args.addElement(
          options.
          dir);
    }

    String base =
        (options.
         dir != null ? options.
         dir : Props.
                              homeDir());

    // For example, with base /home/u on Unix, the classpath becomes the GUI classpath followed by
    // :/home/u:/home/u/ST.
    String stdir = base + File.separator + "ST";

    String classpath = GuiPaths.
        classPath +
                       File.pathSeparator +
                       base + File.pathSeparator +
                       stdir;

    ClassPathInfo classPathInfo = new
        ClassPathInfo(options);
    if (run) {
      // Status 0 means the class was not found, and 1 means it is not a Script. Any other value is
      // accepted.
      int inheritanceStatus = classPathInfo.checkInheritance(classpath,
          options.script);
      
      if (inheritanceStatus == 0) throw new RuntimeException(
              "Can't find class " + options.script);
      else if (inheritanceStatus == 1)
        throw new RuntimeException(options.script +
                                   " is not a Script.");
    }
    else {
      try {
        // The temp dir must be set before the jst file is loaded.
        JstFile.setTempDir(
            options.tempDir);
        JstFile.fromFile(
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
    String[] rootclasses = ClassPathInfo.findRootClasses(
        classpath);
    // Extra roots from the options are merged with the roots found on the classpath.
    rootclasses =
        ArrayUtil.merge(options.extraRoots, rootclasses);

    String[] resPath = options.resourcePath;
    // TestRunner gets an empty array rather than null.
    if (resPath == null)
      resPath = new String[0];

    CloneOptions cloneOpt = null;
    // Clone options are passed only when the registry has a current entry. Otherwise null is
    // passed.
    if (OptionsRegistry.current() !=
        null)
      cloneOpt = OptionsRegistry.get();
    TestRunner t =
        new TestRunner(cloneOpt,
                        rootclasses,
                        base + File.separator,
                        StringUtil.toArray(args),
                        resPath,
                        options.runnerArgs,
                        options.zeroPeer,
                        options.traceMode);
    // Single-process setup must happen before the runner starts.
    if (options.oneProcess)
      AppSettings.initSingleProcess();

    t.start();
    // The runner's exit code becomes the process exit code.
    int exitCode = t.waitFor();
    System.exit(exitCode);
  }
}
