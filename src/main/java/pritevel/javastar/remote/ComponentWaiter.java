package pritevel.javastar.remote;

import pritevel.javastar.lib.SyncException;
import pritevel.javastar.lib.Waiting;

/**
 * Waits for a condition to come true.
 */
public class ComponentWaiter {
    static final long POLL_INTERVAL = 250L;

    /**
     * Polls w.getState() every 250 ms up to the wait timeout. The state is checked at once and
     * once more at the deadline; if it never comes true, SyncException carries msg.
     */
    public static void wait(Waiting w, String msg) {
        long end = System.currentTimeMillis() + JSRuntime.getWaitTimeout();
        while (! w.getState()) {
            if (System.currentTimeMillis() >= end) {
                throw new SyncException(msg);
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException ex) {
            }
        }
    }
}
