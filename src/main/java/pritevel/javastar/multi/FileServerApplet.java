/*
 * Connects this applet to a file server and then starts script playback in the same JVM. On init
 * it takes the page's host, or the local host name when the page has none, and installs an
 * InProcessExecutor for that host on DEFAULT_PORT. It then marks the shared AppletPager, RunMode
 * and Flags state and calls PlaybackMain.main with arguments built from the applet parameters. If
 * setup throws, it shows a message and a Try Again button that is handed this applet as its
 * Notifier; notify then reruns init on a new thread.
 */
package pritevel.javastar.multi;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.net.InetAddress;
import java.net.URL;
import java.util.Vector;

import pritevel.javastar.gui.ColoredButton;
import pritevel.javastar.gui.Recorder;
import pritevel.javastar.gui.ValidatingTextArea;
import pritevel.javastar.internal.Flags;
import pritevel.utils.base.Notifier;
import pritevel.utils.file.InProcessExecutor;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.StringUtils;

public class FileServerApplet
    extends Applet
    implements AppletParams, Notifier
{
    /** The default port to use for the file server. */
    public static final int DEFAULT_PORT = 38803;

    /**
     * Keeps the failure panel from being built again on a failed retry; the panel is cleared by
     * removeAll once a later init connects.
     */
    private boolean errorShown = false;

    public void init() {
        // Only one applet drives playback per JVM. Once AppletPager.applet is set, a later init
        // just brings the recorder window to front, if there is one.
        if (AppletPager.applet != null) {
            if (Recorder.sf != null) {
                Recorder.sf.toFront();
            }
            return;
        }

        try {
            // A page loaded from a local file has an empty host, hence the fallback below.
            String target = getDocumentBase().getHost();

            if (target == null || target.length() < 1) {
                target = InetAddress.getLocalHost().getHostName();
            }

            AppletPager.host = target;

            // Any failure in the host lookup, executor install or path refresh lands in the catch
            // below, before the applet is registered, so a retry repeats the whole setup.
            SystemApiHolder.setInstance(
                new InProcessExecutor(target, DEFAULT_PORT));

            JavaToolPaths.refresh();
        } catch (Throwable t) {
            if (!errorShown) {
                removeAll();
                setLayout(new BorderLayout());
                add(
                    BorderLayout.CENTER,
                    new ValidatingTextArea(
                        "Unable to connect to\nFile server. You must\nexit the browser and\nrestart it after starting\na File server."));
                add(
                    BorderLayout.SOUTH,
                    new ColoredButton("Try Again", this));
                setSize(300, 300);
                errorShown = true;
            }
            return;
        }

        // Clears the failure panel left by an earlier attempt.
        removeAll();
        AppletPager.appletMode = true;
        RunMode.embedded = RunMode.redirectFiles = true;
        // Set only after a successful connection, so the check at the top of init skips a second
        // start.
        AppletPager.applet = this;

        // Invoke main

        String [] mainArgs = new String [] { "-nostart", "garbage arg" };

        // Without a TARGET parameter, main gets the default arguments above.
        String target = getParameter(TARGET);

        if (target != null) {
            String log = getParameter(LOG_PARAM);
            String proj = getParameter(PROJ_PARAM);
            String argctText = getParameter(ARGCT_PARAM);

            String [] args = new String [0];
            // With ARGCT=2, ARG0 and ARG1 are read, and a missing one becomes a null entry. A
            // non-numeric or negative count throws inside the try, which leaves args empty.
            if (argctText != null) {
                try {
                    int argc = Integer.parseInt(argctText);
                    args = new String [argc];

                    for (int i = 0; i < argc; i++) {
                        args [i] = getParameter(ARG_PARAM + i);
                    }
                } catch (Exception e) { }
            }

            String mode = "-play";
            if (target.endsWith(".jst")) {
                mode = "-jst";
            }

            // For TARGET=a.jst, LOG=x.log, ARGCT=1 and ARG0=-v this builds {"-jst", "a.jst",
            // "-log", "x.log", "-nogui", "-v"}. The capacity of 7 covers the fixed entries.
            Vector argv = new Vector(7 + args.length);
            argv.addElement(mode);
            argv.addElement(target);
            if (log != null) {
                argv.addElement("-log");
                argv.addElement(log);
            }
            if (proj != null) {
                argv.addElement("-proj");
                argv.addElement(proj);
            }
            argv.addElement("-nogui");
            for (int i = 0; i < args.length; i++) {
                argv.addElement(args[i]);
            }

            mainArgs = StringUtils.vectorToArray(argv);
        }

        // Mark as started before calling main
        Flags.started = true;

        // Errors from playback are only printed, so init still returns normally to the browser.
        try {
            PlaybackMain.main(mainArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void notify(Object notifier) {
        // Off the event thread, which the playback that init starts waits on.
        new Thread() { public void run() { init(); } }.start();
    }

    /**
     * Asks the browser, through the applet context, to show the URL.
     */
    public void show(URL url) {
        getAppletContext().showDocument(url);
    }
}
