package pritevel.javastar.gui;

import java.awt.Color;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsReader;
import pritevel.javastar.internal.ClassPathInfo;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;

/**
 * The frame the screens of the main window take as their owner. It holds what they share: the
 * project's data directory and log, and the runs and recordings started from them, kept in
 * parallel vectors that the status monitor lists and the results watcher prunes.
 */
public class ProjectWindow extends BaseFrame {

  public static AppSettings settings = new AppSettings();
  public static AppSettings prefs = settings;
  public static Color headerColor = settings.getBackgroundColor();
  public static Color foreground = settings.getDefaultColor();
  /** The results directory of the last test started. */
  public static String resultsDir = null;
  /** Set by ApplicationGenerator: finds script classes for the run dialogs. */
  public static ClassPathInfo scriptChecker = null;

  /** The processes started from the record dialog, then from the run dialog, by log file. */
  public Hashtable recordProcesses = new Hashtable();
  public Hashtable processes = new Hashtable();

  // One entry per run: what was started, its log, the file to read, its runner, when.
  Vector what = new Vector();
  Vector parameters = new Vector();
  Vector readFiles = new Vector();
  Vector runners = new Vector();
  Vector dates = new Vector();

  String dataDir = SystemProps.getUserDir();
  String log = null;
  String cwd = null;
  String scriptName = null;
  String testFile = null;
  String appletUrl = null, appletName = null;
  String appClass = null, appArgs = null, appCodeBase = null;
  /** The record dialog now open, until it frees itself. */
  StartScriptDialog recordDialog = null;

  public ProjectWindow(String title) {
    super(title);
  }

  /**
   * A name is a script when its class extends the Script class.
   */
  public static boolean isScriptClass(String className) {
    return scriptChecker.checkInheritance(className) == ClassPathInfo.MATCH;
  }

  /**
   * The JVM and its arguments for a child process: the java executable, the -J flags and the class
   * path of the tool, the work directory and its ST directory, then the project's class path.
   */
  public static String[] buildJavaCommand(CompilerOptions o) {
    String base = o.workingDirectory;
    if (StringUtils.isBlank(base)) base = SystemProps.getUserDir();
    String path = ClassPathManager.bootClassPath + File.pathSeparator + base +
                  File.pathSeparator + base + File.separator + "ST";
    String java = StringUtils.isBlank(o.jvmPath) ? OptionsReader.getJvmPath() : o.jvmPath;
    return StringArrays.concat(new String[] {java}, ClassPathInfo.getClassPathArgs(o, path));
  }

  public void error(String message) {
    new WindowShowThread(new OkDialog(this, "Error", message, true, false)).start();
  }

  public String getDataDir() { return dataDir; }
  public void setDataDir(String dir) { dataDir = dir; }
  public String getLog() { return log; }
  public void setLog(String log) { this.log = log; }
  public void setCwd(String cwd) { this.cwd = cwd; }
  public void setScriptName(String name) { scriptName = name; }
  public void setTestFile(String name) { testFile = name; }

  public void setApplet(String url, String name) {
    appletUrl = url;
    appletName = name;
  }

  public void setAppConfig(String className, String args, String codeBase) {
    appClass = className;
    appArgs = args;
    appCodeBase = codeBase;
  }

  public void free(StartScriptDialog dialog) {
    if (recordDialog == dialog) recordDialog = null;
  }

  /**
   * Records a started process and wakes the status monitor.
   */
  public synchronized void addRecord(String what, String log, ProcessRunner runner) {
    this.what.addElement(what);
    parameters.addElement(log);
    readFiles.addElement(log);
    runners.addElement(runner);
    dates.addElement(new Date());
    synchronized (StatusMonitor.hold) {
      StatusMonitor.hold.notifyAll();
    }
  }

  public boolean hasRecord(String log) {
    return parameters.contains(log);
  }

  public synchronized void removeRecord(int i) {
    String log = (String) parameters.elementAt(i);
    recordProcesses.remove(log);
    processes.remove(log);
    what.removeElementAt(i);
    parameters.removeElementAt(i);
    readFiles.removeElementAt(i);
    runners.removeElementAt(i);
    dates.removeElementAt(i);
  }

  public Vector getWhat() { return what; }
  public Vector getParameters() { return parameters; }
  public Vector getReadFiles() { return readFiles; }
  /** The ProcessRunner of each record. */
  public Vector getRunners() { return runners; }
  /** The Date each record was started. */
  public Vector getDates() { return dates; }

  /**
   * Ends the processes still running, then the program.
   */
  public void shutdown() {
    for (int i = 0; i < runners.size(); i++) {
      ProcessRunner runner = (ProcessRunner) runners.elementAt(i);
      if (runner.running()) runner.stop();
    }
    System.exit(0);
  }
}
