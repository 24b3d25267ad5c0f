/*
 * Static runtime that script playback calls into. It turns command-line options into static
 * settings, finds GUI objects (frames, dialogs, applets, components by path, menus) and records
 * check results. At the end of a run it writes summary logs and then either exits with a bit-coded
 * status or stops the runner. The shared `runner` receives sleeps, pauses, failed comparisons and
 * stop requests, while `timeout`, `minWait` and `exitAfterRun` govern waiting and how a run ends.
 * A typical order is `parseArgs`, then `initialize`, `setPlayer` or `startWithRunner`, then
 * `startPlayback`, then script calls into the lookup and check methods, and finally
 * `finishPlayback` or `finishPlaybackError`.
 */
package pritevel.javastar.remote;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.listener.TargetFinder;
import pritevel.javastar.internal.EventQueueFlusher;
import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.internal.MenuEventHandler;
import pritevel.javastar.internal.PlaybackQueue;
import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.lib.Script;
import pritevel.javastar.lib.Waiting;
import pritevel.javastar.multi.AppletPager;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.JssPlayer;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.multi.MainClassChecker;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.multi.ScriptRunner;
import pritevel.javastar.multi.ScriptRunner2;
import pritevel.javastar.multi.WatchdogThread;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.reflect.MemberIntrospector;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.VectorUtils;

public class JSRuntime {
  private JSRuntime() {
    // prevent creation of instances since this is a static utility class
  }

  /**
   * Regular output writes to standard error until `initialize` replaces it; `logTime` also falls
   * back to it when the time log cannot be opened.
   */
  public static TextPrinter log = new FilterOutput(System.err);
  /**
   * User key/value store shared by `getProperty`, `setProperty`, `loadProperties` and
   * `saveProperties`; loading merges into it rather than replacing it.
   */
  public static Properties userProps = new Properties();

  /**
   * True until the first `startPlayback`, so the standalone log setup there happens once per
   * process.
   */
  private static boolean firstScript = true;

  /**
   * Script started by `startScript`; the `finishPlayback*` methods write its result log when it is
   * non-null.
   */
  static Script currentScript = null;

  // runnable that flushes JavaScope data
  public static final String flushHookClass =
    "COM.sun.pritevel.javascope.database.FlushJavaScopeRunnable";

  /**
   * While false, every `ensureInit` call logs a timestamp and hands a zero-length sleep to the
   * runner.
   */
  public static boolean inited = false;
  private static TextPrinter traceLog = null;
  /**
   * Floor for the wait timeout, raised by `delay` with a nonzero argument; `getWaitTimeout`
   * returns the larger of this and `timeout`.
   */
  static long minWait = 0;
  static boolean abortFlag = false;

  /**
   * Outcome of the last finished playback, set by `finishPlayback` or `finishPlaybackError`;
   * `exitWithStatus` passes `playbackError` on to `exit`.
   */
  static boolean playbackOk = true;
  static Throwable playbackError = null;

  static boolean outputEnabled = true;

  static TargetFinder scriptFactory = null;

  /**
   * Wait timeout in milliseconds; the default is 30 seconds, and `-timeout`, `setTimeout` and
   * `setTimeoutSeconds` change it.
   */
  static long timeout = 30000L;

  /**
   * Inverse of interactive mode: when true, finishing a playback ends the process instead of
   * stopping the runner, and `pausePlayback` does nothing.
   */
  static boolean exitAfterRun = false;

  static boolean verbose = false;
  static boolean debugMode = false;

  public static String Name = null;

  /**
   * Gold directory from `-gold`, always ending in a separator; when set it takes precedence over
   * any class-based lookup in `resolveGoldPath`.
   */
  static String goldDir = null;
  public static String goldPathOverride = null;

  static boolean scaleSet = false;
  static double sf = 1.0;
  
  static boolean started = false;

  static int defaultWidth = 800;
  static int defaultHeight = 600;

  /**
   * Current playback listener; the sleep, pause, stop, enable and comparison calls are forwarded
   * to it only when it is non-null.
   */
  static ScriptCommand runner = null;

  /** Get the scale factor if one was set, else 1.0. */
  public static double getScale() {
    return scaleSet ? sf : 1.0;
  }

  /**
   * Status flag is true unless `JssPlayer` saw an exception, so a script-level exception adds 4 to
   * the exit code.
   */
  public static void exitWithStatus() {
    exit(!JssPlayer.hadException(), playbackError);
  }

  /**
   * Reads the member through a getter call when `retValue` is true, and as a field otherwise. A
   * null result matches only a null expected value, and any `Throwable` (for example, a missing
   * member) counts as a mismatch.
   */
  private static boolean valueMatches(Object target,
                                      String accessor,
                                      Object expectedValue,
                                      boolean retValue) {
    try {
      Object result =
        retValue ?
        MemberIntrospector.invokeGetter(target, accessor) :
        MemberIntrospector.getFieldValue(target, accessor);
      return result == null ? expectedValue == null :
        result.equals(expectedValue);
    } catch (Throwable exc) {
      return false;
     }
    }

  public static long getWaitTimeout() {
    return Math.max(minWait, timeout);
  }

  public static void setInteractive(boolean interactive) {
    exitAfterRun = !interactive;
  }

  /**
   * Same as `flushEventQueue` but without the `ensureInit` call, so it has no watchdog ping or
   * init logging.
   */
  public static void flushEvents(){
    PlaybackQueue.post(null);
    // empty remaining events from Queue
      EventQueueFlusher.flushEventQueue();
    }

  /**
   * Keeps the top-level windows whose class matches, then filters them by title with the given
   * match mode. An empty result throws with a message such as `JS.dialogRE(MyDialog , Save)`.
   */
  static GuiComponent findDialog(String className, String title, int matchMode) {
    Component[] dialogs =
      ComponentFilter2.filter(
          ComponentFinder2.toComponents(
            VectorUtils.filter(WindowFinder.getTopWindows(), new ComponentFilter(className,
                true))), title, matchMode);
    if (dialogs.length == 0) {
      throw new GUINotFoundException("JS.dialog" + getCallPrefix(matchMode)
                                     + className + " , " + title + ")" );  }
    return GuiComponent.from(dialogs);
                                                     }

  /**
   * Called at the start of most public entry points, so each of them pings the watchdog.
   */
  private static void ensureInit() {
    WatchdogThread.ping();
    if(!inited) {
      logTime(null);
      sleepFor(0L);
                       }           }

  /**
   * The first path segment locates a root and each later segment is resolved from the previous
   * result. A missing root does not throw here, because `findRoot` then returns a placeholder.
   * `findRoot` attaches a `LookupStep` on both of its branches, which the cast below relies on.
   */
  public static JSComponent findComponent(String path) {
    ensureInit();
    if (path == null) {
      throw new NullPointerException();   }
    String[] nameStrs = NamePath.divide(path);
    GuiComponent result = findRoot(nameStrs[0]);
    ((LookupStep) result.evaluator)
      .setOverrideName(path);
    for (int i = 1; i < nameStrs.length; i++) {
      result = result.resolveStep(
        nameStrs[i], true);
    }
    return result;
  }

  /**
   * Same sequence as `finishPlayback`, but it stores the throwable and logs its filtered stack
   * trace. When `exitAfterRun` is set, `exit` ends the process, so `runner.stop` is reached only
   * in interactive mode.
   */
  public static void finishPlaybackError(String logname, Throwable t) {
    PlaybackQueue.post(null);

    playbackOk = false;
    playbackError = t;
    if (currentScript != null) {
      ScriptRunner2.writeResultLog(currentScript, false);
    }
    // Falls back to the error log when the summary log cannot be opened, so the report is still
    // printed.
    TextPrinter resultLog = PrintStreamAdapter.wrap(JS.log);
    try {
      resultLog = LogStreams.getSummaryLog(logname + ".log");
    }catch(Exception exc) { }
    resultLog.println(TestResults.getReport());
    EventSpy.setPlaybackMode(false, null);
    JS.log.println(filterStackTrace(StringUtils.getStackTrace(t)));
    resultLog.println(logname + " playback completed abnormally.");
    if (exitAfterRun) {
      exit(false, t);
    }
    if (runner != null) {
      runner.stop();
    }
  }

  /**
   * Records the outcome, writes the script's result log, prints the totals report and the
   * completion line, and turns playback mode off. For example, `ok == false` prints "completed
   * abnormally."
   */
  public static void finishPlayback(String logname, boolean ok) {
    PlaybackQueue.post(null);

    playbackOk = ok;
    playbackError = null;
    if (currentScript != null) {
      ScriptRunner2.writeResultLog(currentScript, ok);
    }
    TextPrinter resultLog = PrintStreamAdapter.wrap(JS.log);
    try {
      resultLog = LogStreams.getSummaryLog(logname + ".log");
    }catch(Exception exc) { }
    resultLog.println(TestResults.getReport());
    EventSpy.setPlaybackMode(false, null);
    resultLog.println(logname + " playback completed " +
                      (ok ? "" : "ab") + "normally.");
    if (exitAfterRun) {
      exit(ok, null);
    }
    if (runner != null) {
      runner.stop();
    }
  }

  /**
   * Silently ignored when no runner is registered.
   */
  public static void reportFailedComparison(GuiComponent command, Component target,
                                 Script script, String id, Properties a, Properties b) {
    if(runner == null) {
      return;
    }
    runner.comparisonFailed(command, target, script, id, a, b);
  }

  public static String getProperty(String key) {
    return userProps.getProperty(key);
  }
  
  /**
   * On success the found component carries a `DialogStep` describing the query. On any lookup
   * failure a derived component with no target but the same step is returned instead of throwing.
   */
  public static GuiComponent getDialog(String className, String title, int matchMode) {
    ensureInit();
    try {
      GuiComponent result = findDialog(className, title, matchMode);
      result.setEvaluator(new DialogStep(className, title, matchMode));
      return result;
    } catch (Exception exc) {
      return GuiComponent.createDerived(null,
          new DialogStep(className, title, matchMode));
    }
  }

  /**
   * Same success-or-placeholder pattern as `getDialog`, with an `AppletStep`.
   */
  public static GuiComponent getApplet(String className, int appletIndex) {
    ensureInit();
    try {
      GuiComponent result = findApplet(className, appletIndex);
      result.setEvaluator(new AppletStep(className, appletIndex));
      return result;
    } catch (Exception exc) {
      return GuiComponent.createDerived(null,
          new AppletStep(className, appletIndex));
    }
  }

  public static Window[] getWindows() {
    return WindowFinder.getWindows();
  }

  /**
   * Same success-or-placeholder pattern as `getDialog`, with a `FrameRefStep`.
   */
  public static GuiComponent getFrame(String title, int matchMode) {
    ensureInit();
    try {
      GuiComponent result = findFrame(title, matchMode);
      result.setEvaluator(new FrameRefStep(title, matchMode));
      return result;
    } catch (Exception exc) {
      return GuiComponent.createDerived(null,
          new FrameRefStep(title, matchMode));
    }
  }

  /**
   * Multiplies in long arithmetic so large second counts cannot overflow an int; for example, 90
   * becomes 90000 ms. A negative input is ignored, and unlike `setTimeout` nothing is logged or
   * forwarded to `PlaybackMain`.
   */
  public static void setTimeoutSeconds(int i) {
    long l = ((long) i) * 1000L;
    if (l >= 0) {
      timeout = l;
    }
  }

  static void indentLog() {
    TestResults.printLine("+");
  }

  static GuiComponent findApplet(String className, int appletIndex) {
    Vector awtApplets = VectorUtils.filter(WindowFinder.getApplets(),
                                new ComponentFilter(className, true));
    Component[] applets = ComponentFinder2.toComponents(awtApplets);
    // appletIndex is used as an index into the matching applets. With 3 matches, appletIndex 3 fails
    // with "only 3 matches found".
    if(applets.length > appletIndex) {
      Component[] result = new Component[1];
      result[0] = applets[appletIndex];
      return GuiComponent.from(result);
    } else {
      String desc = "no";
      if(applets.length > 0) desc = "only " + applets.length;
      throw new GUINotFoundException("JS.applet(" + className + " , " +
                                     appletIndex + ") - " + desc +
                                     " matches found.");
    }
  }

  /**
   * Used for both error logs and `formatError`.
   */
  public static String filterStackTrace(String input) {
    if (Debug.flag) {
      return input;
    }
    // The first line is always kept. The lines after it are dropped if they contain " pritevel." or
    // " java.". The pieces are joined with no separator added. Debug.flag keeps the whole trace.
    String[] lines = StringUtils.splitOnKeep(input, '\n', true);
    String result = lines[0];
    for (int i = 1; i < lines.length; i++) {
      String line = lines[i];
      if (line.indexOf(" pritevel.") == -1 && line.indexOf(" java.") == -1) {
        result += line;
      }
    }
    return result;
  }

  /**
   * Only in interactive mode with a runner. The watchdog is suspended for the pause and re-marked
   * active only if `deactivate` reported that it had been active.
   */
  public static void pausePlayback() {
    if (!exitAfterRun) {
      if (runner != null) {
        boolean tempDisabled = WatchdogThread.deactivate();
        runner.pause();
        if (tempDisabled) {
          WatchdogThread.markActive();
        }
      }
    }
  }

  /**
   * A null value removes the key, since `Properties` as a `Hashtable` rejects null values.
   */
  public static void setProperty(String key, String value) {
    if(value == null) {
      userProps.remove(key);
      return;
    }
    userProps.put(key, value);
  }

  /**
   * The null check comes after `ensureInit`, so the init side effects still happen on null. The
   * wait uses the `ComponentWaiter` timeout message shown.
   */
  public static void waitFor(Waiting test) {
    ensureInit();
    if (test == null) {
      throw new NullPointerException();
    }
    ComponentWaiter.wait(test, "JS.waitFor(" + test + ") timed out.");
  }

  public static String getResultCounts() {
    TestResults totals = TestResults.getTotals();

    return totals.toCountString();
  }

  /**
   * The null check comes before `ensureInit`, so a null event triggers no init side effects.
   */
  public static void postEvent(AWTEvent event) {
    if (event == null) {
      throw new NullPointerException();
    }
    ensureInit();
    EventSpy.repostEvent(event);
  }

  /**
   * Two independent best-effort hooks. The first is an optional `Runnable` class named by the
   * `js.exithook` system property; the second is the coverage flush class. A failure in one does
   * not prevent the other, and every `Throwable` is swallowed.
   */
  public static void runExitHooks() {
    try {
      String className = SystemProps.get("js.exithook");
      if (className != null) {
        ((Runnable)Class.forName(className).newInstance()).run();
      }
    }catch(Throwable t) {
      // ignore failures of the exit hook
    }
    // flush JavaScope
    try {
      Class flusherClass = Class.forName(flushHookClass);
      Runnable flusher = (Runnable)flusherClass.newInstance();
      flusher.run();
    } catch (Throwable t) {
      // ignore - no JavaScope available
    }
  }

  /**
   * Searches all components by class, then by text. An empty result throws with a message such as
   * `JS.find(Button,OK) found no match`.
   */
  static GuiComponent findComponents(String className,
                                       String text, int matchMode) {
    Component[] allFrames = ComponentFilter.filterAllComponents(className, true);
    Component[] frames = ComponentFilter2.filter(allFrames, text, matchMode);
    if(frames.length < 1) {
      throw new GUINotFoundException("JS.find" + getCallPrefix(matchMode)
                                     + className + "," + text + ") found no match");
                  }
    return(GuiComponent.from(frames));
                                         }

  /**
   * Outside debug mode a single check decides. In debug mode the first result is not returned on
   * its own: the loop always sleeps 250 ms at least once, then re-reads until a match (true) or
   * until the wait timeout passes (false). With a 30 s timeout, that is roughly 120 polls.
   */
  static boolean waitForValue(boolean debug,
                           Object base, String accessor,
                           Object expectedValue, boolean retValue) {
    boolean firstIteration = true;
    boolean match = valueMatches(base, accessor, expectedValue, retValue);
    if(!debug) {
      return match;
    }
    long timeLimit = System.currentTimeMillis() + getWaitTimeout();
    do {
      if(!firstIteration &&
         (System.currentTimeMillis() >= timeLimit)) {
        return false;
      }
      try {
        Thread.sleep(250L);
      }catch(Exception exc) {
      }
      firstIteration = false;
      match = valueMatches(base, accessor, expectedValue, retValue);
    } while(!match);
    return true;
  }

  /**
   * Truncates to whole seconds; for example, 30500 ms gives 30.
   */
  public static int getTimeoutSeconds() {
    return (int)(timeout / 1000L);
  }

  /**
   * Negative inputs are ignored. Otherwise the new value is logged as a script line and forwarded
   * to `PlaybackMain`.
   */
  public static void setTimeout(int seconds) {
    long secondsAsMillis = ((long) seconds) * 1000L;
    if (secondsAsMillis < 0) {
      return;
    }
    timeout = secondsAsMillis;
    log.println("    JS.setTimeout(" + seconds + ");");
    PlaybackMain.setTimeout(seconds);
  }

  /**
   * The stream is closed even when saving fails, and the exception still propagates.
   */
  public static void saveProperties(String filePath) throws IOException {
    OutputStream os = FileAccess.openForWrite(filePath);
    try {
      userProps.save(os, "JS user props");
    } finally {
      os.close();
    }
  }

  /**
   * Stores the resolved path in `goldPathOverride` as well as returning it.
   */
  public static String getGoldPath(String className, String goldBase) {
      goldPathOverride = resolveGoldPath(className, goldBase);
      return goldPathOverride;
  }

  /**
   * The exit code is a bit set: 1 for failures, 2 for check failures, and 4 when `flag` is false.
   * For example, check failures plus a false flag give 6. Exit hooks run and the log is closed
   * first; a close failure is ignored so the process still exits.
   */
  static void exit(boolean flag, Throwable t) {
    TestResults totals = TestResults.getTotals();
    int resultCode = (totals.hasFailures() ? 1 : 0)
    + (totals.hasCheckFailures() ? 2 : 0);
    PlaybackMain.doNothing();
    resultCode += flag ? 0 : 4;
    runExitHooks();
    try {
      LogStreams.closeLog();
    }catch(Exception closeExc) {
    }
    System.exit(resultCode);
  }

  public static boolean isInteractive() {
    return !exitAfterRun;
  }

  /**
   * Drops the first two lines of the current stack trace text and takes the parenthesized part of
   * the next one, such as `(MyScript.java:42)`. Any parsing failure leaves the location empty, and
   * the note is still logged.
   */
  public static void logNote(String comment) {
    ensureInit();
    String line = "";
    try {
      // get caller line
      String caller = StringUtils.currentStackTrace();
      caller = caller.substring(1 + caller.indexOf('\n'));
      caller = caller.substring(1 + caller.indexOf('\n'));
      line = caller
        .substring(caller.indexOf('('), 1 + caller.indexOf(')'));
    } catch (Exception lineExc) {
    }
    JS.log.println("note: " + comment + " " + line);
  }

  public static long getWaitMillis() {
    return getWaitTimeout();
  }

  /**
   * Installs the runner and both outputs at once; `JS.log` receives the error printer wrapped as a
   * stream.
   */
  public static void initialize(TextPrinter out,
      TextPrinter eprint,
      ScriptCommand recorderListener) {
    runner = recorderListener;
    JS.log = ForwardingPrintStream.wrap(eprint);
    log = out;
  }

  /**
   * Unlike `setPlayer`, this also turns on playback mode with a menu handler bound to the new
   * runner.
   */
  public static void startWithRunner(ScriptCommand runner) {
    JSRuntime.runner = runner;
    EventSpy.setPlaybackMode(true,
        new MenuEventHandler(JSRuntime.runner));
  }

  /**
   * Never throws: a failed lookup yields a derived component with no target that still carries the
   * `LookupStep` for the name.
   */
  static GuiComponent findRoot(String name) {
    try {
      GuiComponent result = ComponentFinder2.findRoot(name);
      result.setEvaluator(new LookupStep(name));
      return result;
    } catch (Exception exc) {
      return GuiComponent.createDerived(null,
                    new LookupStep(name));
    }
  }

  public static void setScriptFactory(TargetFinder factory) {
    scriptFactory = factory;
  }

  /**
   * Order of precedence: the `-gold` directory, then `basePath` when no class is given, then the
   * class's code base found on the class path, then on `PlaybackMain.currentDir`. Applet mode uses
   * `resolve` instead of `find`. For example, class `a.b.C` with code base `/cb` gives
   * `/cb/a/b/C.gold/`; if no code base is found, `basePath` is returned.
   */
  public static String resolveGoldPath(String className, String basePath) {
      if(goldDir != null) {
        return goldDir;
      }
      if(className == null) {
        return basePath;
      }
      ClassPath classPath = new ClassPath();
      String codeBase = AppletPager.appletMode ?
          classPath.resolve(className) : classPath.find(className);
      if(codeBase == null) {
        classPath = new ClassPath(PlaybackMain.currentDir);
        codeBase = AppletPager.appletMode ?
            classPath.resolve(className) : classPath.find(className);
        if(codeBase == null) {
          return basePath;
        }
      }
      String packagePath = className.replace('.', File.separatorChar);
      packagePath = packagePath + ".gold" + File.separator;
      return codeBase + File.separator + packagePath;
    }   

  /**
   * Unlike `filterStackTrace`, the first line is dropped too when it matches, and `debugMode`
   * rather than `Debug.flag` keeps the whole trace. Failures are ignored.
   */
  public static void logCaller() {
    try {
      String result = StringUtils.currentStackTrace();
      if(!debugMode) {
        String[] lines = StringUtils.splitOnKeep(result, '\n', true);
        result = "";
        for(int i = 0; i < lines.length; i++) {
          String line = lines[i];
          if((line.indexOf(" pritevel.") == -1) && (line.indexOf(" java.") == -1)){
            result = result + line;
          }
        }
      }
      JS.log.println(result);
    } catch(Exception exc) {
    }
  }

  /**
   * Sets the script that the finish methods report on, then runs it on a new thread and returns at
   * once, so the caller does not wait for it to finish.
   */
  public static void startScript(Script script) {
    currentScript = script;
    ScriptRunner2.setCurrentScript(script);
    Thread thRunner = new Thread(new ScriptRunner(script));
    thRunner.start();
  }

  /** Get the sum of the press and release delays. */
  public static int getTypingRate() {
    return KeyDelays.pressDelay + KeyDelays.releaseDelay;
  }

  /**
   * Menu counterpart of `findRoot`: a failed lookup yields a node with no target that still
   * carries a `MemberLookup`.
   */
  static MenuComponentNode findMenuRoot(String name) {
    try {
      MenuComponentNode result = ComponentFinder2.findMenuRoot(name);
      result.setReloader(new MemberLookup(name));
      return result;
    } catch (Exception exc) {
      return MenuComponentNode.createNode(
                                                              null,  new MemberLookup(name));
    }
  }

  public static void flushEventQueue() {
    ensureInit();
    PlaybackQueue.post(null);
    // empty remaining events from Queue
    EventQueueFlusher.flushEventQueue();
  }

  /** Record a check of an object's field or method value and the result. */
  public static boolean checkValue(Script script,
      boolean playback,
      boolean debug,
      Object base, // target
      String accessor, // field or method name
      Object expectedValue, //expected value
      String expectedDescr, // string describing expected value
      boolean retValue // for method invocations
      ) {
    // Outside playback, with verification turned off, the check passes without reading the member
    // or recording anything.
    if(!playback && RemoteFlags.noVerify) {
      return true;
    }
    boolean match = waitForValue(debug,
        base, accessor, expectedValue, retValue);
    // The recorded check is a method check or a field check according to `retValue`, matching how
    // `valueMatches` read the value.
    ObjectAccessor objectAccessor = new ObjectAccessor(base);
    if (retValue) {
      MemberVerifier.verifyMethod(objectAccessor, match,
          script, playback, debug, accessor, expectedValue, expectedDescr);
    } else {
      MemberVerifier.verifyField(objectAccessor, match,
          script, playback, debug, accessor, expectedValue, expectedDescr);
                                                               }
    return match;
                            }

  /**
   * Opens the time log lazily on first use and keeps the result; if opening fails, `log` is used
   * from then on. Each line is the current epoch millis, followed by the comment when one is
   * given.
   */
  public static void logTime(String comment) {
    if (traceLog == null) {
      try {
        traceLog = LogStreams.getTimeLog("log");
      } catch (Exception exc) {
        traceLog = log;
      }
    }
    long time = System.currentTimeMillis();
    if (comment == null) {
      traceLog.println(time);
    } else {
      traceLog.println(time + " " + comment);
    }
  }

  public static void logError(Throwable t) {
    JS.log.println(formatError(t));
  }

  /**
   * The long is narrowed to an int for the runner. With a runner the sleep is always delegated,
   * even for 0. Without one it sleeps only for positive values. The watchdog is paused around the
   * wait so a long sleep is not treated as a hang.
   */
  private static void sleepFor(long millis) {
    int time = (int) millis;
    if (runner != null) {
      boolean tempDisabled = WatchdogThread.deactivate();
      runner.sleep(time);
      if (tempDisabled) {
        WatchdogThread.markActive();
      }
    } else if (millis > 0) {
      boolean tempDisabled = WatchdogThread.deactivate();
      try {
        Thread.sleep(millis);
      } catch (Exception exc) {
      }
      if (tempDisabled) {
        WatchdogThread.markActive();
      }
    }
  }

  public static void setAbortFlag(boolean flag) {
    abortFlag = flag;
  }

  /**
   * The file is deleted after loading by default.
   */
  public static void loadProperties(String filePath) throws IOException {
    loadProperties(filePath, true);
  }

  /**
   * The stream is closed even when loading fails. The delete runs only after a successful load,
   * because an exception skips it.
   */
  public static void loadProperties(String filePath,
                                    boolean deleteOnExit) throws IOException {
    InputStream is = FileAccess.openInputStream(filePath);
    try {
      userProps.load(is);
    } finally {
      is.close();
    }
    if (deleteOnExit) {
      FileAccess.delete(filePath);
    }
  }

  /**
   * A nonzero delay also becomes the wait floor; for example, `delay(45000)` with a 30 s timeout
   * makes `getWaitTimeout` return 45000. A zero delay leaves `minWait` unchanged.
   */
  public static void delay(long millis) {
    if(millis != 0) {
      minWait = millis;
    }
    logTime(null);
    sleepFor(millis);
  }

  public static String formatError(Throwable t) {
    return filterStackTrace(StringUtils.getStackTrace(t));
  }

  /**
   * Same success-or-placeholder pattern as `getDialog`, with a `FindSpec`.
   */
  public static GuiComponent getComponent(String className,
                                            String text, int matchMode) {
    ensureInit();
    try {
    GuiComponent result = findComponents(className, text, matchMode);
    result.setEvaluator(new FindSpec(className, text, matchMode));
    return result;
    }catch(Exception exc) {
      return GuiComponent.createDerived(null,
        new FindSpec(className, text, matchMode));
                       }
  }

  /**
   * Wraps exactly one component without any search; the argument is not checked for null.
   */
  public static GuiComponent wrapComponent(Component comp) {
    ensureInit();
    Component[] comps = new Component[1];
    comps[0] = comp;
    return GuiComponent.from(comps);
  }

  /**
   * Logs lines such as `Check "login" passed.`; a null or empty description gives `Check failed!`.
   * The result is recorded against the given script.
   */
  public static boolean checkScriptResult(Script script,
      boolean success, String what) {
    ensureInit();
    String result = success ? "passed." : "failed!";
    JS.log.println("Check "
        + ((what == null || what.equals("")) ? "" : '"' + what + "\" ")
        + result);
    logCaller();
    TestResults.recordResult(script, success);
    return success;
  }

  /**
   * Same output as `checkScriptResult`, but the result is recorded against the current script.
   */
  public static boolean checkResult(boolean success, String what) {
    ensureInit();
    String result = success ? "passed." : "failed!";
    JS.log.println("Check "
        + ((what == null || what.equals("")) ? "" : '"' + what + "\" ")
        + result);
    logCaller();
    TestResults.recordCurrentResult(success);
    return success;
  }

  public static void restoreResultCounts(String message){
     TestResults.restoreCounts(message);
  }

  /**
   * Standalone setup runs only for the first playback. It defaults the log name to the playback
   * name plus ".log", redirects the system streams, writes an `S` line to the machine log and
   * writes the run header. Failures there are printed, not thrown.
   */
  public static void startPlayback(String playbackName) throws IOException {
    if (firstScript) {
      if(PlaybackMain.standalone) {
        if(PlaybackMain.logFile == null){
          PlaybackMain.logFile = playbackName + ".log";
        }
        try{
          LogStreams.redirectSystemStreams(PlaybackMain.logFile);
          TextPrinter mlog = LogStreams.getMachineLog(PlaybackMain.logFile);
          mlog.println("S " + playbackName);
          PlaybackMain.setRunParams(playbackName, timeout, getScale());
          PlaybackMain.writeSummary(
            LogStreams.getHeaderLog(PlaybackMain.logFile), null, null);

        }catch(Exception exc) {
          exc.printStackTrace();
        }
      }
    } // if(firstScript)

    firstScript = false;
    Name = playbackName;
    MainClassChecker.loadScript(playbackName);
    // The runner comes from the factory if one is set, otherwise from a child of the current
    // runner, otherwise from the factory after `openUntitled`. Every branch turns on playback mode
    // bound to the chosen runner.
    if(scriptFactory != null) {
      runner = scriptFactory.lookup(playbackName);
      EventSpy.setPlaybackMode(true, new MenuEventHandler(runner));
    } else if(runner != null) {
      runner = runner.findChild(playbackName);
      EventSpy.setPlaybackMode(true, new MenuEventHandler(runner));
    } else {
      PlaybackMain.openUntitled(playbackName);
      runner = scriptFactory.lookup(playbackName);
      EventSpy.setPlaybackMode(true, new MenuEventHandler(runner));
    }
  }

  /** Evaluate the command-line arguments and remove those recognized. */
  public static String[] parseArgs(String[] args) {
    // Options are recognized only at the front and in this fixed order. Each pass can consume
    // several of them, and the loop repeats until a pass consumes none. Two-word options need a
    // following argument, and a malformed number is still consumed, leaving the old value. For
    // example, `-timeout 10 -v Foo` sets a 10 s timeout and verbose mode and returns `{"Foo"}`.
    exitAfterRun = true;
    boolean needLoop;
    do {
      needLoop = false;
      if (args.length > 1) {
        if (args[0].equals("-scale")) {
          try {
            double parsed = Double.valueOf(args[1]).doubleValue();
            if (parsed >= 0) {
              sf = parsed;
              scaleSet = true;
            }
          } catch (Exception exc) {
          }
          String[] oldArgs = args;
          args = new String[oldArgs.length - 2];
          System.arraycopy(oldArgs, 2, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 1) {
        if (args[0].equals("-timeout")) {
          try {
            long timeoutSecs = Integer.parseInt(args[1]);
            if (timeoutSecs >= 0) {
              timeout = timeoutSecs * 1000;
            }
          } catch (Exception exc) {
          }
          String[] oldArgs = args;
          args = new String[oldArgs.length - 2];
          System.arraycopy(oldArgs, 2, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 1) {
        if (args[0].equals("-log")) {
          PlaybackMain.logFile = args[1];
          String[] oldArgs = args;
          args = new String[oldArgs.length - 2];
          System.arraycopy(oldArgs, 2, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 1) {
        // The separator is appended if missing, so `resolveGoldPath` can return the directory
        // as-is.
        if (args[0].equals("-gold")) {
          goldDir = args[1];
          if(!goldDir.endsWith(File.separator)) {
              goldDir += File.separator;
            }
          String[] oldArgs = args;
          args = new String[oldArgs.length - 2];
          System.arraycopy(oldArgs, 2, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 0) {
        if (args[0].equals("-exit")) {
          exitAfterRun = true;
          String[] oldArgs = args;
          args = new String[oldArgs.length - 1];
          System.arraycopy(oldArgs, 1, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 0) {
        if (args[0].equals("-v")) {
          verbose = true;
          String[] oldArgs = args;
          args = new String[oldArgs.length - 1];
          System.arraycopy(oldArgs, 1, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 0) {
        // Debug mode implies verbose output and keeps whole traces in `logCaller`.
        if (args[0].equals("-debug")) {
          verbose = true;
          debugMode = true;
          String[] oldArgs = args;
          args = new String[oldArgs.length - 1];
          System.arraycopy(oldArgs, 1, args, 0, args.length);
          needLoop = true;
        }
      }
      if (args.length > 0) {
        if (args[0].equals("-out")) {
          outputEnabled = false;
          String[] oldArgs = args;
          args = new String[oldArgs.length - 1];
          System.arraycopy(oldArgs, 1, args, 0, args.length);
          needLoop = true;
        }
      }
    }while(needLoop);
    return args;
  }

  /**
   * Menu counterpart of `findComponent`: the first segment names the menu root and each later
   * segment is looked up as a label under the previous result. `findMenuRoot` attaches a
   * `MemberLookup` on both of its branches, which the cast relies on.
   */
  public static JSMenuComponent getMenu(String path) {
    ensureInit();
    if (path == null) {
      throw new NullPointerException();
    }
    String[] nameStrs = NamePath.divide(path);
    MenuComponentNode result = findMenuRoot(nameStrs[0]);
    ((MemberLookup) result.reloader)
      .setOverrideName(path);
    for (int i = 1; i < nameStrs.length; i++) {
      String label = (nameStrs[i]);
      result = result.findMenu(label, true);
                    }
    return(result);
                                        }

  public static int getTimeoutSecs() {
    return (int)(timeout / 1000L);
  }
  
  /**
   * Mode 0 gives "(", mode 1 gives "RE(", and any other value gives "RX(", forming messages such
   * as `JS.frameRX(Title) found no match`.
   */
  static String getCallPrefix(int matchMode) {
    return (matchMode == 0) ? ("(") :
     (matchMode == 1) ?  ("RE(" ) :  ("RX(");
                                                    }

  public static void setTypingRate(int pressReleaseTotal) {
    if (pressReleaseTotal < 0) {
      pressReleaseTotal = 0;
    }
    // An odd remainder goes to the release delay. For example, 7 gives press 3 and release 4, and
    // getTypingRate then returns 7 again.
    KeyDelays.pressDelay = pressReleaseTotal / 2;
    KeyDelays.releaseDelay = (pressReleaseTotal / 2)
        + (pressReleaseTotal % 2);
  }

  /**
   * Ignored when no runner is registered.
   */
  public static void setRunnerEnabled(boolean enabled) {
    if (runner == null) {
      return;
    }
    runner.setEnabled(enabled);
  }

  /**
   * Filters every frame by label. An empty result throws, and otherwise all matches are wrapped in
   * one frame component.
   */
  static FrameComponent findFrame(String label,
                                  int matchMode) {
    Component[] allFrames = WindowFinder.getFrames();
    Component[]  frames = ComponentFilter2.filter(allFrames, label, matchMode);
    if(frames.length < 1) {
      throw new GUINotFoundException("JS.frame" + getCallPrefix(matchMode)
                                     + label + ") found no match");
                  }
    return(new FrameComponent(frames));
                                        }

  public static void setPlayer(ScriptCommand listener) {
    runner = listener;
  }

  /**
   * No range check here, unlike the `-scale` option, which rejects negative values.
   */
  public static void setScale(double scale) {
    scaleSet = true;
    sf = scale;
  }
}
