package pritevel.javastar.remote;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.internal.StarToolImpl;
import pritevel.javastar.lib.Script;
import pritevel.javastar.multi.LogStreams;

/**
 * Sets this VM up the way the player does before it plays a script (PlaybackMain), and plays
 * Script subclasses whose run() builds the program under test and whose play() holds the
 * recorded JS calls.
 */
class Playback {
    static File log = null;

    static synchronized void init(int timeoutSeconds) throws Exception {
        if (log == null) {
            log = File.createTempFile("remote-test", ".log");
            log.deleteOnExit();
            // every log of this VM (machine, time, result lines) goes to one temporary file
            LogStreams.openLog(log.getPath());
            StarToolImpl.init();
            EventSpy.setPlaybackMode(true, null);
        }
        JSRuntime.setTimeoutSeconds(timeoutSeconds);
    }

    /** Starts the program on the event thread, then plays the script on this thread. */
    static void play(final Script script) throws Throwable {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    script.run();
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            }
        });
        script.play(new String[0]);
    }

    static void dispose(final Window w) throws Exception {
        if (w != null) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    w.dispose();
                }
            });
        }
    }

    /** A script whose program under test is built by run(). */
    static abstract class AppScript extends Script {
        public String[] getAppArgs() {
            return new String[0];
        }

        public String getAppClass() {
            return getClass().getName();
        }
    }
}
