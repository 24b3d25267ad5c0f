package pritevel.javastar.multi;

import java.io.PrintStream;

import pritevel.javastar.internal.ComponentDumper;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.Script;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.TestResults;
import pritevel.utils.base.Abortable;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.Debug;

/**
 * Plays one script, either on the calling thread through playScript or on its own thread after
 * start.
 */
public class ScriptRunner2 implements Runnable, Abortable {
    String name;
    Script script;
    String[] args;
    protected Thread thread = null;
    protected boolean aborted = false;

    /**
     * Constructs a new script runner to playback a script with a given name and command-line arguments.
     * If the class cannot be instantiated for any reason, an appropriate exception will be thrown, after an appropriate
     * message is written to the logs.
     */
    public ScriptRunner2(String scriptName, String[] args)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, ClassCastException {
        this(scriptName, args, true);
    }

    /**
     * The one-argument constructor always passes true, so ClassPathLoader.next() runs before the
     * class lookup unless a caller asks otherwise.
     */
    public ScriptRunner2(String scriptName, String[] args, boolean advance)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, ClassCastException {

        if (advance)
            ClassPathLoader.next();

        this.name = scriptName;
        this.args = args;

        // Stays JS.log if the error log cannot be opened, since that exception is ignored.
        PrintStream log = JS.log;
        try {
            log = ForwardingPrintStream.wrap(LogStreams.getErrorLog("log"));
        } catch (Exception ex) {
        }

        try {
            // Each checked failure is logged and rethrown unchanged. Any other Throwable becomes
            // an Error that keeps only its message. showAppPage swallows its own errors, so it
            // never lands here.
            script = (Script)ClassPathLoader.get(scriptName).newInstance();
			showAppPage();
        } catch (ClassNotFoundException ex) {
            log.println("Class " + scriptName + " not found");
            throw ex;
        } catch (InstantiationException ex) {
            log.println("Class " + scriptName + " not instantiable - must have default constructor.");
            throw ex;
        } catch (IllegalAccessException ex) {
            log.println("Class " + scriptName + " not instantiable - default constructor must be public.");
            throw ex;
        } catch (ClassCastException ex) {
            log.println("Class " + scriptName + " does not implement pritevel.javastar.lib.Script");
            throw ex;
        } catch (Throwable ex) {
            log.println("An error occurred while instantiating class " + scriptName + ":");
            ex.printStackTrace(log);
            throw new Error(ex.getMessage());
        }
    }

    /**
     * aborted is set before the thread is stopped, so playScript can tell the resulting
     * ThreadDeath from a real failure.
     */
    public void abort() {
        aborted = true;
        if (thread != null)
            thread.stop();
    }
	
	/**
	 * Shared by every runner: the last script to start playing, or whatever setCurrentScript set.
	 */
	static Script currentScript = null;
	
	public static Script current(){ return currentScript; }
    
    //For applet-mode.  Load the web page given with the script.
    protected void showAppPage() {
	try {
	    // Only in applet mode, and only the first app argument is used as the page URL; any
	    // failure is ignored.
	    if (AppletPager.appletMode) {
		String[] args = script.getAppArgs();
		
		if (args != null && args.length > 0) {

		    AppletPager.page(args[0]);
		}
	    }
	} catch (Throwable th) { 
	}
    }

	public java.lang.Thread getThread(){ return thread; }

	public static void setCurrentScript(Script script){ ScriptRunner2.currentScript = script; }
    /**
     * Creates a new result entry in the machine log file
     */
    public static void writeResultLog(Script script, boolean success) {
	    String results = TestResults.resultsFor(script).toCountString();
	    results = (success? "N " : "X ") + results;
	
	    try {
		    TextPrinter out = LogStreams.getMachineLog(PlaybackMain.logFile);
		    out.println(results);
	    	out.println("T"+System.currentTimeMillis());
	
	    } catch (Exception ex) {
	    }
    }

    private void logResult(boolean success) {
    	writeResultLog(script, success);
    }

    /**
     * Sets up and plays the script.  This is pretty much the whole point of the class.
     * JSRuntime.setAbortFlag() is called before playing, in order to reset the abort flag.
     * The golden directory is set based on the script's name.
     */
    public boolean playScript() {
        // A missing or unverified script is reported as a failed end before gold, logs or the
        // watchdog are touched.
        if (script==null) {
            JS.playbackEnd(name, false);
            return false;
        }

        if (!MainClassChecker.verify(script)) {
            JS.playbackEnd(name, false);
            return false;
        }

        try {
            script.setGold(JS.goldenDirectory(name, null));
            JS.playbackInit(name);

			currentScript = script;

            try {
                TextPrinter out = LogStreams.getMachineLog(PlaybackMain.logFile);
                out.println("T"+System.currentTimeMillis());
            } catch (Exception ex) {
            }

            // The abort flag is cleared before the watchdog starts and play begins.
            JSRuntime.setAbortFlag(false);
            WatchdogThread.activate();
            script.play(args);
            WatchdogThread.deactivate();
            logResult(true);
            JS.playbackEnd(name, true);
            return true;

        } catch (Throwable e) {
            // The watchdog is turned off on both paths.
            WatchdogThread.deactivate();
            e = WatchdogThread.reported(e);
            // An abort ends quietly, with no result line and no playbackEnd call.
            if (e instanceof ThreadDeath && this.aborted)
		return false;

            logResult(false);
			// In debug mode it also dumps components and runs name+"$debug" as a Runnable if that
			// class exists; any error there is ignored.
			if (Debug.flag){
				Debug.printThrowable(e);
				pritevel.javastar.internal.ComponentDumper.dump();
			// Run the script's optional "$debug" hook class, if there is one
			try {
				final Object debugHook = Class.forName(name+"$debug").newInstance();
				((Runnable)debugHook).run();
			} catch(Throwable E){}
			}
			JS.playbackEnd(name, e);
            return false;
        }
    }

    public boolean isValid() {
        return script != null;
    }

    public void run() {
        playScript();
    }

    /**
     * Each call makes a new thread, and thread keeps only the latest.
     */
    public void start() {
        thread = new Thread(this);
        thread.start();
    }
}
