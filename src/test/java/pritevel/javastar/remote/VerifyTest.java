package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;

/**
 * verify, readString and JS.check. The script is played in a child VM, since the end of
 * playback exits the VM with the results as its status.
 */
public class VerifyTest {

    static class VerifyScript extends Playback.AppScript {
        public void run() {
            Frame frame = new Frame("Verify Test");
            frame.add(new Label("Ready"));
            frame.pack();
            frame.setVisible(true);
        }

        public void play(String[] args) {
            JSComponent label = JS.frame("Verify Test").member("java.awt.Label");
            JS.check(this, "Ready".equals(label.readString()), "read");
            label.verify(this, "Ready", "the label");
            label.verify(this, "Other", null);
            JS.check(this, false, "wrong");
        }
    }

    /** The child VM: plays the script, then ends playback as the player does. */
    public static void main(String[] args) throws Throwable {
        Playback.init(1);
        JS.processPlayerArgs(new String[] {"-exit"});
        Playback.play(new VerifyScript());
        JS.playbackEnd("VerifyScript", true);
    }

    @Test(timeout = 60000)
    public void resultsReachTheExitStatus() throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(VerifyTest.class.getName());
        File outFile = File.createTempFile("verify-test", ".out");
        outFile.deleteOnExit();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(outFile).start();
        boolean ended = p.waitFor(50, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(outFile.toPath()));
        assertTrue(out, ended);
        // 1: a comparison failed, 2: a check failed
        assertEquals(out, 3, p.exitValue());
        assertTrue(out, out.contains("Check \"read\" passed."));
        assertTrue(out, out.contains(".verify(\"Ready\") passed."));
        assertTrue(out, out.contains(".verify(\"Other\") failed."));
        assertTrue(out, out.contains("Actual value: \"Ready\""));
        assertTrue(out, out.contains("Check \"wrong\" failed!"));
    }
}
