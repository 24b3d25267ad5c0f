package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static pritevel.javastar.gui.RecorderDriver.*;

import java.awt.Robot;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pritevel.javastar.multi.PlaybackMain;

/**
 * Typing into the recorder's own fields and picking the program's components, by mouse and
 * keyboard as a user does: each test starts the recorder on RecTarget in a child JVM (this class's
 * main, which starts it as RecorderDriver does and works one job with RecorderDriver's helpers).
 */
public class RecorderPickTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 120000)
    public void aNameTypedIntoTheRecordDialogArrivesAsTyped() throws Exception {
        run("typeName");
    }

    @Test(timeout = 120000)
    public void verifyPicksTheProgramsTextField() throws Exception {
        run("pickField");
    }

    @Test(timeout = 120000)
    public void pickingAButtonDoesNotPressIt() throws Exception {
        run("pickButton");
    }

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

    /** Runs one job in a child JVM; fails unless it passes. */
    void run(String job) throws Exception {
        File dir = tmp.newFolder(job);
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        Properties jvm = new Properties();
        try (InputStream in = Recorder.class.getResourceAsStream("/pritevel/javastar/internal/jvm.properties")) {
            jvm.load(in);
        }
        for (String flag : jvm.getProperty("jvmFlags").trim().split("\\s+"))
            cmd.add(flag);
        cmd.add("-cp");
        cmd.add(RecorderJobsTest.location(Recorder.class) + File.pathSeparator
                + RecorderJobsTest.location(RecorderPickTest.class) + File.pathSeparator + dir.getPath());
        cmd.add(RecorderPickTest.class.getName());
        cmd.add(job);
        cmd.add(dir.getPath());
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "child.out")).start();
        if (!p.waitFor(90, TimeUnit.SECONDS))
            p.destroyForcibly().waitFor();
        assertEquals(job + " failed:\n" + RecorderJobsTest.read(new File(dir, "driver.log"))
                + RecorderJobsTest.read(new File(dir, "child.out")), 0, p.exitValue());
    }

    public static void main(String[] args) throws Exception {
        dir = new File(args[1]);
        log = new PrintStream(new FileOutputStream(new File(dir, "driver.log")), true);
        Thread t = new Thread(() -> {
            try {
                robot = new Robot();
                robot.setAutoDelay(40);
                waitFor("recorder window", () -> Recorder.sf != null && Recorder.sf.isShowing());
                waitFor("tested program", () -> RecTarget.frame != null && RecTarget.frame.isShowing());
                Recorder.sf.setLocation(0, 0);
                RecorderPickTest.class.getDeclaredMethod(args[0]).invoke(null);
                System.exit(0);
            } catch (Throwable e) {
                (e.getCause() != null ? e.getCause() : e).printStackTrace(log);
                System.exit(1);
            }
        });
        t.setDaemon(true);
        t.start();
        PlaybackMain.main(new String[] { "-start", "-dir", args[1], "-log", "run.log", RecTarget.class.getName() });
    }
}
