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
import pritevel.javastar.remote.JSRuntime;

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
        startPlay(f);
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


    /** Playback options: the delay factor and timeout typed into SettingsPanel apply at Apply. */
    static void options() throws Exception {
        RecorderFrame f = Recorder.sf;
        startPlay(f);
        waitFor("playback", () -> f.state == RecorderFrame.PLAYBACK);
        press(f.runOptionsButton);
        waitFor("settings panel", () -> f.settingsPanel.isShowing());
        PlaybackPreferencesPanel p = f.settingsPanel.playbackPanel;
        EventQueue.invokeAndWait(() -> {
            p.delayField.setText("2.5");
            p.timeoutField.setText("45");
        });
        press(f.settingsPanel.applyButton);
        waitFor("options applied", () -> f.scale == 2.5 && JSRuntime.getScale() == 2.5
                && JSRuntime.getTimeoutSeconds() == 45);
        press(f.settingsPanel.doneButton);
        waitFor("settings closed", () -> !f.settingsPanel.isShowing());
        press(f.pauseRecordButton);
        waitFor("played to the end", () -> RecTarget.opens == 1 && f.state == RecorderFrame.STOPPED);
    }

    /** Interact, then Inspect: a click picks the program's button, and its members are listed. */
    static void inspect() throws Exception {
        RecorderFrame f = Recorder.sf;
        press(f.interactButton);
        waitFor("interact", () -> f.state == RecorderFrame.INTERACT);
        press(f.inspectRunButton);
        waitFor("inspect panel", () -> f.ip != null && f.ip.isShowing());
        InspectPanel ip = f.ip;
        click(RecTarget.button);
        waitFor("the button picked", () -> ip.commandField.getText().contains("button(\"Press\")"));
        press(ip.whatNextButton);
        waitFor("its members listed", () -> ip.memberList.countItems() > 0);
        log.println("member: " + ip.allMembers[0].getSecond2());
        check("getLabel listed", java.util.Arrays.stream(ip.allMembers).anyMatch(m -> m.getSecond2().equals("getLabel()")));
        press(ip.close);
        waitFor("inspect closed", () -> !ip.isShowing() && f.mainPanel.isShowing());
    }

    /** The Verify wizard on the program's window: a verify step in the script and its gold file. */
    static void verify() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec2", "");
        press(f.verifyButton);
        waitFor("verify wizard", () -> f.verificationPanel != null && f.verificationPanel.isShowing());
        VerificationPanel v = f.verificationPanel;
        clickAt(RecTarget.frame, RecTarget.frame.getWidth() / 2, RecTarget.frame.getHeight() / 2);
        waitFor("the window picked", () -> v.useDefaultButton.isEnabled() && v.commandField.getText().contains("Target"));
        check("attributes compare by default", v.compareAttributesCheckbox.getState());
        press(v.useDefaultButton);
        EventQueue.invokeAndWait(() -> v.purposeField.setText("the window as it was"));
        press(v.whyFinishButton);
        waitFor("gold file", () -> new File(dir, "Rec2.gold/C1").exists());
        Thread.sleep(500);
        press(f.pausePlayButton);
        waitFor("wizard closed", () -> !v.isShowing() && f.state == RecorderFrame.RECORDING);
        stopRecording(f, "Rec2");
    }

    /** The Synchronize wizard on the program's button: a wait step in the script. */
    static void synchronize() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec3", "");
        press(f.synchronizeButton);
        waitFor("synchronize wizard", () -> f.sp != null && f.sp.isShowing());
        SyncWizardPanel w = f.sp;
        click(RecTarget.button);
        waitFor("the button picked", () -> w.useDefaultButton.isEnabled());
        check("enabled state by default", w.compareEnabledCheckbox.getState());
        press(w.useDefaultButton);
        EventQueue.invokeAndWait(() -> w.purposeField.setText("button ready"));
        press(w.whyFinishButton);
        waitFor("back to picking", () -> !w.useDefaultButton.isEnabled());
        press(f.pausePlayButton);
        waitFor("wizard closed", () -> !w.isShowing() && f.state == RecorderFrame.RECORDING);
        stopRecording(f, "Rec3");
    }

    /** Timers: Start and Stop of a named timer go into the script; Continue then records again. */
    static void timers() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec4", "");
        press(f.timersButton);
        waitFor("timer panel", () -> f.timerPanel != null && f.timerPanel.isShowing());
        TimerPanel t = f.timerPanel;
        EventQueue.invokeAndWait(() -> t.nameField.setText("t1"));
        press(t.startButton);
        waitFor("timer listed", () -> t.timerList.getItemCount() == 1);
        press(t.stopButton);
        waitFor("timer stopped", () -> t.timerList.getItemCount() == 0);
        press(f.pausePlayButton);
        waitFor("timer panel closed, recording again", () -> !t.isShowing() && f.state == RecorderFrame.RECORDING);
        click(RecTarget.button);
        waitFor("click seen", () -> RecTarget.clicks == 1);
        stopRecording(f, "Rec4");
    }

    /** Typing "Bob" with Shift held for the capital. */
    static void shift() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec7", "");
        click(RecTarget.field);
        robot.keyPress(KeyEvent.VK_SHIFT);
        type("b");
        robot.keyRelease(KeyEvent.VK_SHIFT);
        type("ob");
        waitFor("typed", () -> RecTarget.field.getText().equals("Bob"));
        stopRecording(f, "Rec7");
    }

    /** Edit: Insert reference picks the program's button and writes a variable for it. */
    static void edit() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec5", "");
        click(RecTarget.button);
        waitFor("click seen", () -> RecTarget.clicks == 1);
        press(f.editButton);
        waitFor("editor", () -> f.editPanel.isShowing());
        EditorPanel e = f.editPanel;
        press(e.insertReferenceButton);
        SelectionDialog d = (SelectionDialog) waitForWindow(SelectionDialog.class);
        click(RecTarget.button);
        waitFor("the button picked", () -> d.applyButton.isEnabled());
        EventQueue.invokeAndWait(() -> d.nameField.setText("pressButton"));
        press(d.applyButton);
        waitFor("reference inserted", () -> e.editor.getText().contains("pressButton = (java.awt.Button)"));
        press(d.closeButton);
        press(e.save);
        press(f.pausePlayButton);
        waitFor("editor closed", () -> !e.isShowing() && f.state == RecorderFrame.RECORDING);
        stopRecording(f, "Rec5");
    }

    /**
     * Declarations: Ctrl+Shift+F10 over the program's window writes a declarations class; it
     * compiles, and a recording that loads it names the button through it.
     */
    static void declarations() throws Exception {
        RecorderFrame f = Recorder.sf;
        press(f.declarationsButton);
        waitFor("generate mode", () -> f.state == RecorderFrame.GENERATE && f.md != null && f.md.isShowing());
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(RecTarget.button, KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F10,
                KeyEvent.CHAR_UNDEFINED));
        GenerateDeclarationsDialog g = (GenerateDeclarationsDialog) waitForWindow(GenerateDeclarationsDialog.class);
        EventQueue.invokeAndWait(() -> g.classField.setText("TargetDecl"));
        press(g.okButton);
        File decl = new File(dir, "TargetDecl.java");
        waitFor("declarations written", () -> decl.exists() && !g.isShowing());
        check("its path remembered", decl.getCanonicalPath().equals(GenerateDeclarationsDialog.lastGeneratedPath));
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, log, log,
                "-cp", System.getProperty("java.class.path"), decl.getPath());
        check("declarations compile", rc == 0);
        press(f.stopButton);
        waitFor("stopped", () -> f.state == RecorderFrame.STOPPED);
        startRecording(f, "Rec6", "TargetDecl");
        click(RecTarget.button);
        waitFor("click seen", () -> RecTarget.clicks == 1);
        stopRecording(f, "Rec6");
    }

    /** Quit asks first: Do not quit keeps the tool running, Confirm quit ends it. */
    static void quit() throws Exception {
        RecorderFrame f = Recorder.sf;
        press(f.quitButton);
        QuitDialog q = (QuitDialog) waitForWindow(QuitDialog.class);
        log.println("ok: asked");
        press(q.cancelButton);
        waitFor("kept running", () -> !q.isShowing() && f.isShowing());
        press(f.quitButton);
        QuitDialog q2 = (QuitDialog) waitForWindow(QuitDialog.class);
        log.println("ok: asked again");
        press(q2.confirmQuitButton);
        Thread.sleep(20000);
        throw new AssertionError("Confirm quit did not end the tool");
    }

    /** Type a script name into the record dialog; pick the program's TextField and Button. */
    static void typeName() throws Exception {
        press(Recorder.sf.recordButton);
        RecordScriptDialog d = (RecordScriptDialog) waitForWindow(RecordScriptDialog.class);
        click(d.scriptNameField);
        type("rec.one");
        waitFor("seven characters", () -> d.scriptNameField.getText().length() == 7);
        check("typed in order: " + d.scriptNameField.getText(), d.scriptNameField.getText().equals("rec.one"));
    }

    static void pickField() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Pick1", "");
        press(f.verifyButton);
        waitFor("verify wizard", () -> f.verificationPanel != null && f.verificationPanel.isShowing());
        click(RecTarget.field);
        waitFor("the field picked", () -> f.verificationPanel.useDefaultButton.isEnabled());
        String picked = f.verificationPanel.commandField.getText();
        check(picked, picked.contains("JS.frame(\"Target\").member(\"java.awt.TextField\");"));
    }

    static void pickButton() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Pick2", "");
        press(f.synchronizeButton);
        waitFor("synchronize wizard", () -> f.sp != null && f.sp.isShowing());
        click(RecTarget.button);
        waitFor("the button picked", () -> f.sp.useDefaultButton.isEnabled());
        Thread.sleep(500);
        check("the program saw no press", RecTarget.clicks == 0);
    }

    /** Record a click and then a move of the program's window as the last step, then Stop. */
    static void moveLast() throws Exception {
        RecorderFrame f = Recorder.sf;
        startRecording(f, "Rec8", "");
        click(RecTarget.button);
        waitFor("click seen by the program", () -> RecTarget.clicks == 1);
        EventQueue.invokeAndWait(() -> RecTarget.frame.setLocation(120, 90));
        robot.waitForIdle();
        Thread.sleep(300);
        press(f.stopButton);
        waitFor("script written", () -> f.state == RecorderFrame.STOPPED && !f.stopPending
                && new File(dir, "Rec8.java").exists());
    }

    static void startPlay(RecorderFrame f) throws Exception {
        press(f.playbackButton);
        TestSettingsDialog d = (TestSettingsDialog) waitForWindow(TestSettingsDialog.class);
        EventQueue.invokeAndWait(() -> {
            d.testNameField.setText("Play1");
            d.jstPathField.setText(dir.getPath());
        });
        press(d.okButton);
    }

    /** Record, with the given script name and declaration classes. */
    static void startRecording(RecorderFrame f, String name, String declarations) throws Exception {
        press(f.recordButton);
        RecordScriptDialog d = (RecordScriptDialog) waitForWindow(RecordScriptDialog.class);
        EventQueue.invokeAndWait(() -> {
            d.scriptNameField.setText(name);
            d.declarationClassesField.setText(declarations);
        });
        press(d.okButton);
        waitFor("recording " + name, () -> f.state == RecorderFrame.RECORDING && f.testNameField.getText().equals(name));
    }

    static void stopRecording(RecorderFrame f, String name) throws Exception {
        Thread.sleep(300);
        press(f.stopButton);
        waitFor("script saved", () -> f.state == RecorderFrame.STOPPED && !f.stopPending
                && new File(dir, name + ".class").exists());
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
        clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    static void clickAt(Component c, int x, int y) throws Exception {
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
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
