package pritevel.javastar.multi;

import pritevel.javastar.lib.NoAppResponseError;

/**
 * Stops the activated thread with a NoAppResponseError when it has not
 * pinged within timeoutSeconds.
 */
public class WatchdogThread extends Thread
{
	/**
	 * When this is not positive, activate never starts the watchdog, and an already running one
	 * only clears active on expiry.
	 */
	public static int timeoutSeconds = -1;
	private static boolean active = false;
	private static WatchdogThread instance = null;
	private static long lastPingTime;
	private static Thread Target = null;
	private static Error hangError = null;

	private WatchdogThread() {
		instance = this;
		start();
	}

	/**
	 * Target and the ping time are set before active, so the watchdog never judges a stale ping
	 * against a newly activated target.
	 */
	public static void activate() {
		Target = Thread.currentThread();
		ping();
		active = true;

		if (instance == null && timeoutSeconds > 0) {
			instance = new WatchdogThread();
		}
	}

	public static synchronized boolean deactivate() {
		boolean wasActive = active;
		active = false;
		return wasActive;
	}

	public static void markActive() {
		active = true;
	}

	/**
	 * The hang error when t is the ThreadDeath with which the watchdog stopped the played thread,
	 * else t itself.
	 */
	public static Throwable reported(Throwable t) {
		Error error = hangError;
		hangError = null;
		return (t instanceof ThreadDeath && error != null) ? error : t;
	}

	public static void ping() {
		lastPingTime = System.currentTimeMillis();
	}

	public void run() {
		long delay;
		for (;;) {
			long elapsed = System.currentTimeMillis() - lastPingTime;
			// The 1000L keeps the product in long. For example, a timeout of 30 with 12 s since
			// the last ping gives a sleep of 18000 ms.
			delay = timeoutSeconds * 1000L - elapsed;

			if (delay <= 0) {
				synchronized (WatchdogThread.class) {
				if (active) {
					if (timeoutSeconds < 1) {
						// no timeout set: just deactivate
						active = false;
					} else {
						// stop the target thread with a timeout error
						NoAppResponseError error =
							new NoAppResponseError(timeoutSeconds);
						// Thread.stop(Throwable) is gone: the error waits in hangError for the
						// played thread, which reports it in place of the ThreadDeath of stop().
						hangError = error;
						Target.stop();
						// The ping starts a new full period, so the target is not stopped again on
						// the next pass unless it stays active.
						ping();
					}
				}
				}
				// wait a full timeout period
				delay = Math.max(timeoutSeconds * 1000L, 1000L);
			}

			try {
				sleep(delay);
			} catch (InterruptedException E) {}
		}
	}
}
