/*
 * Runs the application under test on its own thread, either through a Script, loaded by name with
 * ClassPathLoader or given directly, or by calling a main class with explicit arguments.
 * announceStart logs the class and arguments and sets startComplete just before the application
 * starts, and every failure path also sets it, so waitUntilDone returns once the start is
 * announced or has failed rather than when the application finishes.
 */
package pritevel.javastar.multi;

import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.internal.Flags;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.Script;
import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.callmain.MainInvoker;
import pritevel.utils.codegen2.Literals;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.TextPrinter;

public class ScriptRunner extends Thread {

  String appClass, appArgs[];
  boolean scriptLoaded = false, hasArgs = false; ;
  Script theScript;
  String scriptName = null;
  protected volatile boolean startComplete = false;
  
  public ScriptRunner(String s) {
    super(JavaStarConfig.productName + "-Start GUT");
    try {
      // Loading through ClassPathLoader uses its current loader once init has run; on failure the
      // runner stays invalid and run returns at once.
      theScript = (Script) ClassPathLoader.get(s).newInstance();
      appClass = theScript.getAppClass();
      scriptLoaded = true;
      scriptName = s;
    } catch (Throwable t) {
      TextPrinter tp = getLog();
      tp.println(s + " is not a valid Script.");
      startComplete = true;
    }
  }

  public ScriptRunner(String appClass, String appArgs[]) {
    super(JavaStarConfig.productName + "-Start GUT");
    this.appArgs = appArgs;
    this.appClass = appClass;
    hasArgs = true;
  }

  public ScriptRunner(Script s) {
    super(JavaStarConfig.productName + "-Start GUT");
    theScript = s;
    appClass = theScript.getAppClass();
    scriptLoaded = true;
    scriptName = s.getClass().getName();
  }

  private void announceStart(String app, String args[]) {
    MainClassChecker.setAppContext(app, args);
    TextPrinter tp = getLog();
    tp.println();
    tp.println("Starting " + app + ".main with arguments: " + Literals.arrayLiteral(args));
    if (scriptName != null)
      tp.println(" (from Script class " + scriptName + ")");
    startComplete = true;
  }

  /**
   * Polls every 50 ms; startComplete is volatile so the running thread's write is seen here.
   */
  public void waitUntilDone() {
    while (!startComplete) {
      try { Thread.sleep(50); } catch (Exception e) {}
    }
  }

  public boolean isValid() {
    return scriptLoaded || hasArgs;
  }

  private TextPrinter getLog() {
    // Falls back to JS.log when the header log cannot be opened.
    TextPrinter tp = PrintStreamAdapter.wrap(JS.log);

    try {
      tp = LogStreams.getHeaderLog(PlaybackMain.logFile);
    }
    catch (Exception e) {}

    return tp;
  }

  public void run() {
    if (!isValid()) { 
      startComplete = true; 
      return; 
    }

    if (appClass != null && appClass.endsWith(".hotjava.Main"))
      Flags.hotJavaMain = true;

    try {
      if (scriptLoaded) {
        // The Script's arguments are read now, not when it was constructed.
        announceStart(appClass, theScript.getAppArgs());
        theScript.run();
      } else {
        announceStart(appClass, appArgs);
        MainInvoker.execute(appClass, appArgs);
      }
    } catch(Throwable t) {
      TextPrinter tp = getLog();
      tp.println(appClass + ".main under test threw an exception.");
      tp.println(JSRuntime.formatError(t));
      startComplete = true;
    }
  }
}
