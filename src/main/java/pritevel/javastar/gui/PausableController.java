package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.Properties;

import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.listener.ScriptController;
import pritevel.javastar.lib.Script;
import pritevel.javastar.multi.WatchdogThread;
import pritevel.javastar.remote.GuiComponent;

/**
   Pause and step control for playback; delegates script commands
   to the recorder frame.
*/
public class PausableController implements ScriptController, SuspendableAction {  

    /** recorder frame */
    private RecorderFrame gui;

    /** whether playback is paused */
    private volatile boolean paused = false;

    /** keepRunning */
    private volatile boolean keepRunning = true;

    public PausableController(RecorderFrame g) {
        gui = g;
    }

    /** resumes playback */
    public void action() {
        paused = false;
    }

    /* Waits while paused, with the watchdog deactivated */
    void actionPerformedPause() {
        WatchdogThread.deactivate();
        // Polls every 100 ms; suspend() ends the wait by clearing keepRunning even while paused
        // stays true.
        while (paused == true && keepRunning) {
            try {
                Thread.sleep(100);
            }catch ( Exception exInterrupt ) {
                // Nothing to do
            }
        }
        // Reset so that the next pause waits again after a suspend.
        keepRunning = true; 
        WatchdogThread.activate();
    }

    public void suspend() {
        paused = true;
        keepRunning = false;
    }

    /** start playing this script */
    public void comparisonFailed(pritevel.javastar.remote.GuiComponent app, 
      Component source, 
      Script s,
      String string,
      Properties props, 
      Properties localProps) {
        gui.comparisonFailed(app, source,
            s, string, props, localProps);
    }

    /** enable the GUI */
    public void setEnabled(boolean b) {
        gui.setWaitCursor(b);
    }

    /**
     * Sleeps scale times ms in slices of at most 50 ms, returning early once paused is set.
     * Factor 1.5 and ms 100 gives 150 ms as 50+50+50; a zero or negative total returns at once.
     */
    void sleepFor(int ms) {
        int msWaited = 0;
        while (paused == false) {
            int remaining = (int)(gui.scale * ms) - msWaited;
            int slice = 50;
            if (remaining < 50) {
                slice = remaining;
            }
            if (slice < 1) {
                return;
            }
            try {
                Thread.sleep(slice);
            } catch (Exception e) {
            }
            msWaited += slice;
        }
    }

    /** get a child of this command */
    public ScriptCommand findChild(String name) {
        return gui.lookup(name);
    }

    /** pause */
    public void pause() {
        gui.pause(this);
        paused = true;
        keepRunning = true;
        this.actionPerformedPause(); 
    }

    /** stop */
    public void stop() {
        gui.scriptFinished(this);
    }

    public void setPausedFlag(boolean b) {
        paused = b;
    }

    public boolean consumeEvent(AWTEvent awtEvent) {
        if (gui != null) {
            return !gui.isProcessedEvent(awtEvent);
        } else {
            return false;
        }
    }

    /**
     * Reports the step, waits the scaled delay, then blocks if paused was set before or during
     * that wait.
     */
    public void sleep(int ms) {
        gui.delayAction(this, ms);
        if (paused == false) {
            this.sleepFor(ms);
        }
        if (paused == true) {
            actionPerformedPause();
        }
    }
}
