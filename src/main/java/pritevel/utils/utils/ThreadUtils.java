package pritevel.utils.utils;

/**
 * Sleep and wait without the InterruptedException: an interrupt just ends the call early.
 */
public class ThreadUtils {

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Waits on o's monitor, which the caller must hold; callers loop on their own condition.
     */
    public static void wait(Object o) {
        try {
            o.wait();
        } catch (InterruptedException e) {
        }
    }
}
