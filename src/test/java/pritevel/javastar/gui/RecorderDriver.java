package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import pritevel.javastar.multi.PlaybackMain;

/**
 * The child JVM of RecorderJobsTest. It starts the recorder the way the tool does (PlaybackMain
 * with -start on RecTarget) and, on a second thread, works one job through RecorderFrame's own
 * buttons. It ends with status 0 when the job's checks pass, 1 when one fails; driver.log in the
 * work directory says why.
 */
public class RecorderDriver {

    static File dir;
    static PrintStream log;
    static Robot robot;

    public static void main(String[] args) throws Exception {
        String job = args[0];
        dir = new File(args[1]);
        log = new PrintStream(new FileOutputStream(new File(dir, "driver.log")), true);
        Thread t = new Thread(() -> {
            try {
                robot = new Robot();
                robot.setAutoDelay(40);
                waitFor("recorder window", () -> Recorder.sf != null && Recorder.sf.isShowing());
                waitFor("tested program", () -> RecTarget.frame != null && RecTarget.frame.isShowing());
                Recorder.sf.setLocation(0, 0);
                RecorderDriver.class.getDeclaredMethod(job).invoke(null);
                log.println("PASS");
                System.exit(0);
            } catch (Throwable e) {
                (e.getCause() != null ? e.getCause() : e).printStackTrace(log);
                System.exit(1);
            }
        }, "driver");
        t.setDaemon(true);
        t.start();
        String[] playback = new String[] { "-start", "-dir", dir.getPath(), "-log", "run.log",
                RecTarget.class.getName() };
        if (args.length > 2) {
            playback = new String[args.length - 2];
            System.arraycopy(args, 2, playback, 0, playback.length);
        }
        try {
            PlaybackMain.main(playback);
        } catch (Throwable e) {
            e.printStackTrace(log);
            System.exit(1);
        }
    }

    // ---------------------------------------------------------------- jobs

    /** Record a click, typing and a menu choice, then Stop: the script is saved and compiled. */
    static void record() throws Exception {
        RecorderFrame f = Recorder.sf;
        press(f.recordButton);
        RecordScriptDialog d = (RecordScriptDialog) waitForWindow(RecordScriptDialog.class);
        EventQueue.invokeAndWait(() -> d.scriptNameField.setText("Rec1"));
        press(d.okButton);
        waitFor("recording", () -> f.state == RecorderFrame.RECORDING && f.testNameField.getText().equals("Rec1"));
        click(RecTarget.button);
        click(RecTarget.field);
        type("hi");
        choose(RecTarget.open);
        waitFor("click and menu choice seen by the program", () -> RecTarget.clicks == 1 && RecTarget.opens == 1);
        Thread.sleep(500);
        press(f.stopButton);
        waitFor("script saved", () -> f.state == RecorderFrame.STOPPED && !f.stopPending
                && new File(dir, "Rec1.class").exists());
    }

    /**
     * Play script Play1 from the Playback button: Pause during its first delay, Single Step over
     * the click, then Continue to the end.
     */
    static void play() throws Exception {
        RecorderFrame f = Recorder.sf;
        press(f.playbackButton);
        TestSettingsDialog d = (TestSettingsDialog) waitForWindow(TestSettingsDialog.class);
        EventQueue.invokeAndWait(() -> {
            d.testNameField.setText("Play1");
            d.jstPathField.setText(dir.getPath());
        });
        press(d.okButton);
        stepThrough(f);
    }

    /** The same steps on a script that PlaybackMain -play -gui started. */
    static void playGui() throws Exception {
        stepThrough(Recorder.sf);
    }

    static void stepThrough(RecorderFrame f) throws Exception {
        waitFor("playback", () -> f.state == RecorderFrame.PLAYBACK);
        press(f.pauseRecordButton);
        waitFor("paused", () -> f.state == RecorderFrame.PAUSED_PLAY);
        Thread.sleep(3000);
        check("no step while paused", RecTarget.clicks == 0);
        // each JS call is a pause point: the first step ends the delay, the second makes the click
        press(f.singleStepButton);
        Thread.sleep(500);
        check("first step over the delay", RecTarget.clicks == 0);
        press(f.singleStepButton);
        waitFor("second step", () -> RecTarget.clicks == 1);
        Thread.sleep(1000);
        check("still paused after the step", RecTarget.opens == 0 && f.state == RecorderFrame.PAUSED_PLAY);
        press(f.pauseRecordButton);
        waitFor("played to the end", () -> RecTarget.opens == 1 && f.state == RecorderFrame.STOPPED);
    }

    // ---------------------------------------------------------------- helpers

    static void check(String what, boolean ok) {
        if (!ok)
            throw new AssertionError(what + " (clicks " + RecTarget.clicks + ", opens " + RecTarget.opens
                    + ", state " + Recorder.sf.state + ")");
        log.println("ok: " + what);
    }


    /** Presses a button of the recorder window the way a mouse click does. */
    static void press(Component b) throws Exception {
        waitFor("enabled " + b, () -> b.isShowing() && b.isEnabled());
        EventQueue.invokeLater(() -> {
            long now = System.currentTimeMillis();
            int x = b.getWidth() / 2, y = b.getHeight() / 2;
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A real mouse click on a component of the tested program. */
    static void click(Component c) throws Exception {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    static void type(String text) {
        for (char ch : text.toCharArray()) {
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(code);
            robot.keyRelease(code);
        }
        robot.waitForIdle();
    }

    /** A menu choice, posted the way the menu peer posts it. */
    static void choose(java.awt.MenuItem item) {
        Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        robot.waitForIdle();
    }

    static Window waitForWindow(Class<?> type) throws Exception {
        Window[] found = new Window[1];
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (clicks " + RecTarget.clicks
                        + ", opens " + RecTarget.opens + ", text '" + RecTarget.field.getText() + "', state "
                        + Recorder.sf.state + ")");
            Thread.sleep(50);
        }
        log.println("ok: " + what);
    }
}
