package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pritevel.javastar.lib.JSTimer;
import pritevel.javastar.lib.JSTimerCallback;

/** lib.JSTimer start, stop and elapsed time, and the registered callback. */
public class TimerTest {

    @Test(timeout = 30000)
    public void timesAndReportsATimer() throws Exception {
        Playback.init(2);
        final BlockingQueue<String> calls = new ArrayBlockingQueue<String>(10);
        JSTimer.register(new JSTimerCallback() {
            public void timerStarted(String name, long start, long elapsed) {
                calls.add("start " + name);
            }
            public void timerStopped(String name, long start, long elapsed) {
                calls.add("stop " + name + " " + (elapsed >= 50));
            }
        }, true);
        assertEquals(-1, JSTimer.start("load"));
        long started = JSTimer.getStartTime("load");
        assertTrue(Math.abs(System.currentTimeMillis() - started) < 5000);
        Thread.sleep(60);
        assertTrue(JSTimer.getElapsedTime("load") >= 50);
        assertTrue(JSTimer.stop("load") >= 50);
        assertEquals(-1, JSTimer.getElapsedTime("load"));
        assertEquals("start load", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("stop load true", calls.poll(5, TimeUnit.SECONDS));
    }
}
