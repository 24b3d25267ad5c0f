package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The recorder window's jobs. Each test starts a child JVM, as the tool does (RecorderDriver on
 * top of PlaybackMain), on the small AWT program RecTarget, and works one job through
 * RecorderFrame's buttons; the test then checks what the job left in its work directory.
 */
public class RecorderJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs one job in a child JVM and returns its work directory; fails unless the job passes. */
    File run(String job, String... extra) throws Exception {
        File dir = new File(tmp.getRoot(), job);
        dir.mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        Properties jvm = new Properties();
        try (InputStream in = Recorder.class.getResourceAsStream("/pritevel/javastar/internal/jvm.properties")) {
            jvm.load(in);
        }
        for (String flag : jvm.getProperty("jvmFlags").trim().split("\\s+"))
            cmd.add(flag);
        cmd.add("-cp");
        cmd.add(location(Recorder.class) + File.pathSeparator + location(RecorderDriver.class)
                + File.pathSeparator + dir.getPath());
        cmd.add(RecorderDriver.class.getName());
        cmd.add(job);
        cmd.add(dir.getPath());
        for (String e : extra)
            cmd.add(e);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "child.out")).start();
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String report = read(new File(dir, "driver.log")) + read(new File(dir, "child.out"));
        assertTrue(job + " did not end:\n" + report, ended);
        assertEquals(job + " failed:\n" + report, 0, p.exitValue());
        return dir;
    }

    /**
     * Writes and compiles script Play1 in the work directory of a job: as the recorder writes
     * scripts (with delays), a click and then a menu choice on RecTarget.
     */
    File playScript(String job) throws Exception {
        File dir = tmp.newFolder(job);
        File src = new File(dir, "Play1.java");
        Files.write(src.toPath(), String.join("\n",
                "import pritevel.javastar.lib.*;",
                "import java.awt.*;",
                "public class Play1 extends Script {",
                "  private static String[] Args = {};",
                "  public String[] getAppArgs(){ return Args; }",
                "  public String getAppClass(){ return \"pritevel.javastar.gui.RecTarget\"; }",
                "  public void run() throws Throwable {",
                "    pritevel.javastar.gui.RecTarget.main(Args);",
                "  }",
                "  public void play(String[] args) throws Throwable {",
                "    JS.delay(2000);",
                "    JS.frame(\"Target\").button(\"Press\").buttonPress();",
                "    JS.delay(100);",
                "    JS.frame(\"Target\").menubar().menu(\"File\").item(\"Open\").action();",
                "  }",
                "}").getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", location(Recorder.class) + File.pathSeparator + location(RecTarget.class),
                "-d", dir.getPath(), src.getPath()));
        return dir;
    }

    static String location(Class<?> c) throws Exception {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    @Test(timeout = 120000)
    public void recordsClickTypingAndMenuIntoACompiledScript() throws Exception {
        File dir = run("record");
        String script = read(new File(dir, "Rec1.java"));
        assertTrue(script, script.contains("public class Rec1 extends Script"));
        assertTrue(script, script.contains("JS.frame(\"Target\").button(\"Press\")"));
        assertTrue(script, script.contains("JS.frame(\"Target\").member(\"java.awt.TextField\").typeString(\"hi\""));
        assertTrue(script, script.contains(".menubar().menu(\"File\").item(\"Open\").action()"));
        assertTrue(new File(dir, "Rec1.class").exists());
    }

    @Test(timeout = 120000)
    public void playsWithPauseSingleStepAndContinue() throws Exception {
        playScript("play");
        run("play");
    }

    @Test(timeout = 120000)
    public void playsTheSameWayFromPlayGui() throws Exception {
        File dir = playScript("playGui");
        run("playGui", "-play", "Play1", "-dir", dir.getPath(), "-log", "run.log");
    }

    @Test(timeout = 120000)
    public void optionsApplyDelayFactorAndTimeout() throws Exception {
        playScript("options");
        run("options");
    }

    @Test(timeout = 120000)
    public void inspectsAComponentPickedWithTheMouse() throws Exception {
        run("inspect");
    }

    @Test(timeout = 120000)
    public void verifyWizardWritesAVerifyStepAndItsGoldFile() throws Exception {
        File dir = run("verify");
        String script = read(new File(dir, "Rec2.java"));
        assertTrue(script, script.contains("JS.frame(\"Target\").verifyWithFile(this, gold()+\"C1\", \"the window as it was\");"));
        assertTrue(new File(dir, "Rec2.gold/C1").isFile());
        assertTrue(new File(dir, "Rec2.class").exists());
    }

    @Test(timeout = 120000)
    public void synchronizeWizardWritesAWaitStep() throws Exception {
        String script = read(new File(run("synchronize"), "Rec3.java"));
        assertTrue(script, script.contains("JS.frame(\"Target\").button(\"Press\").waitFor(true, \"button ready\");"));
    }

    @Test(timeout = 120000)
    public void timersStartAndStopInTheScript() throws Exception {
        String script = read(new File(run("timers"), "Rec4.java"));
        assertTrue(script, script.contains("JSTimer.start(\"t1\");"));
        assertTrue(script, script.indexOf("JSTimer.stop(\"t1\");") > script.indexOf("JSTimer.start(\"t1\");"));
        assertTrue(script, script.indexOf("button(\"Press\")") > script.indexOf("JSTimer.stop(\"t1\");"));
    }

    @Test(timeout = 120000)
    public void shiftAddsNothingToTheTypedText() throws Exception {
        String script = read(new File(run("shift"), "Rec7.java"));
        assertTrue(script, script.contains(".member(\"java.awt.TextField\").typeString(\"Bob\", 0, 0)"));
    }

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

    @Test(timeout = 120000)
    public void editInsertsAReferenceIntoTheScript() throws Exception {
        File dir = run("edit");
        String script = read(new File(dir, "Rec5.java"));
        assertTrue(script, script.contains("java.awt.Button pressButton = (java.awt.Button)"
                + "(JS.frame(\"Target\").button(\"Press\").getValidUnique());"));
        assertTrue(new File(dir, "Rec5.class").exists());
    }

    @Test(timeout = 120000)
    public void declarationsCompileAndTheRegistryUsesThem() throws Exception {
        File dir = run("declarations");
        String decl = read(new File(dir, "TargetDecl.java"));
        assertTrue(decl, decl.contains("public static JSComponent Press(){"));
        assertTrue(decl, decl.contains("return frame().button(\"Press\");"));
        String script = read(new File(dir, "Rec6.java"));
        assertTrue(script, script.contains("TargetDecl.Press().buttonPress();"));
    }

    @Test(timeout = 120000)
    public void aWindowMoveRecordedLastIsInTheScript() throws Exception {
        String script = read(new File(run("moveLast"), "Rec8.java"));
        assertTrue(script, script.contains(".windowMoved(120,90,"));
    }

    @Test(timeout = 120000)
    public void quitAsksFirstThenExits() throws Exception {
        String log = read(new File(run("quit"), "driver.log"));
        assertTrue(log, log.contains("ok: kept running") && log.contains("ok: asked again"));
        assertTrue(log, !log.contains("PASS"));
    }
}
