/*
 * Plays script commands without user interaction. Events go as code to the event log and errors to
 * the error log, both in the file named at construction. Sleeps are scaled by a speed factor,
 * failed comparisons save their properties to a fail file, and child lookups are handed to the
 * TargetFinder. An optional js.pauser Runnable is loaded once per class and run before each pause
 * and sleep. The remaining commands do nothing.
 */
package pritevel.javastar.multi;

import java.awt.AWTEvent;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import pritevel.javastar.internal.DelayCodeGenerator;
import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.listener.TargetFinder;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.Script;
import pritevel.javastar.remote.GuiComponent;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.SystemProps;

public class ScriptPlayer implements ScriptCommand {
    double speed = 0;
    TextPrinter output;
    TextPrinter errorLog;
    TargetFinder factory;
    
    /**
     * Created by reflection from the js.pauser class name. Any failure leaves it null, and
     * runPauser then does nothing.
     */
    static Runnable pauser = null;
    static {
        String clazz = SystemProps.get("js.pauser");
        if (clazz != null) {
            try {
                pauser = (Runnable)Class.forName(clazz).newInstance();
            }
            catch (Throwable t) {
                // Never mind
            }
        }
    }
    
    /** Creates a player that writes to the event and error logs of the given log file */
    public ScriptPlayer(double speed, String logName, TargetFinder services)
    throws IOException {
        this.speed = speed;
        this.factory = services;
        // Both logs share the one file opened by LogStreams; an IOException from opening it
        // propagates out of the constructor.
        output = LogStreams.getEventLog(logName);
        errorLog = LogStreams.getErrorLog(logName);
    }

    public void action() { }
 
    @Override
    public void comparisonFailed(GuiComponent source, Component cause, Script script, String scriptFileSpec, Properties props, Properties saveProps) {
        try {
            // Any older fail file for this script is removed before the new properties are stored.
            File file = FailFiles.failFileFor(scriptFileSpec, script);
            if (FileAccess.exists(file)) {
                FileAccess.delete(file);
            }

            FileAccess.storeProperties(saveProps, file.getPath(), "Failed comparison of " + cause);
            JS.log.println("Fail file is " + file);
            FailFiles.log(scriptFileSpec, file);
        } 
        catch (Exception e) {
            // Failures are traced to the error log rather than thrown, so playback continues.
            ForwardingPrintStream.trace(e, errorLog);
        }
    }

    public void setEnabled(boolean flag) { }
    
    public ScriptCommand findChild(String name) { 
        return factory.lookup(name);
    }

    public void pause() {
        runPauser();
		// Writes a note instead of pausing, apart from any pauser hook.
		output.println("JS.pause();  /* Ignored in non-interactive mode */"); 
    }

    public void stop() { }

    private static void runPauser() {
        if (pauser == null) return;
        pauser.run();
    }
            
    public boolean consumeEvent(AWTEvent event) { return false; }
 
    public void sleep(int timeMillis) {
        runPauser();
 		// The delay is scaled by speed and the cast truncates: 1000 ms at speed 0.5 gives 500, 333
 		// ms gives 166, and the default speed of 0 gives 0. The scaled value is what gets logged.
 		int actual = (int)(timeMillis * speed);
        output.print(DelayCodeGenerator.delayCode(actual));
		try {
		    // An interrupted sleep is ignored and simply ends early.
		    Thread.sleep(actual);
		}
		catch (Exception e) { }
    }
}
