package pritevel.javastar.remote;

import java.awt.Window;

import pritevel.javastar.internal.EventQueueFlusher;
import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.zeropeer.ZeroPeer;
import pritevel.utils.base.ObjectFilter;
import pritevel.utils.utils.Debug;

/**
 * Static helpers that retry a GUI action until it succeeds or a timeout passes.
 */
public class GuiRetry
{
	
	public static boolean slowMode = false;
	
	protected static void repaintAllWindows() {
		Window[] all = EventSpy.allWindows();
		for (int i = 0; i < all.length; i++ ) {
			ZeroPeer.repaint(all[i]);
		}
		EventQueueFlusher.flushEventQueue();
	}

	public static void waitFor(Action a, boolean accepting, long timeout, long interval) {
		waitFor(a, accepting, timeout, interval, null);
	}
	
	/**
	 * Calls a.perform() every interval ms until it returns and f (if any) accepts a. It always
	 * tries at least once, even when timeout is zero. On failure it throws the last
	 * pritevel.javastar.lib runtime exception seen, or else a GUINotFoundException.
	 */
	public static void waitFor(Action a, boolean accepting, long timeout, long interval, ObjectFilter f) {
		if (!accepting) {
			throw new GUINotFoundException(a + " failed.");
		}
		
		if(MappingConfig.mapping){
			throw new GUINotFoundException(a + " failed.");
		}

		RuntimeException e = null;
		long retry = interval;
		if (PlaybackMain.isInvisible()) {
			Debug.println("invisible repaint!");
			//ensure it is repainted
			repaintAllWindows();
		}
		e = new GUINotFoundException(a.toString());
		boolean first = true;
		if(slowMode)
			timeout = timeout*4;
		long end = System.currentTimeMillis() + timeout;
		boolean invisibleAgain = PlaybackMain.isInvisible();
		while (first||System.currentTimeMillis() < end) {
			try {
				Thread.sleep(retry);
			} catch (Exception e2) {}
			// Once under retry*8 ms remain (2000 ms with interval 250), windows are repainted
			// again. The deadline moves back by the time the repaint took.
			if (invisibleAgain && end-System.currentTimeMillis() < retry*8) {
				long now = System.currentTimeMillis();
				Debug.println("invisible repaint again!");
				repaintAllWindows();
				end += System.currentTimeMillis()-now;
				invisibleAgain = false;
			}
			first = false;
			try {
				a.perform();
				if(f==null || f.accept(a))
					return;
			} catch (Exception e2) {
				// Only exceptions from pritevel.javastar.lib replace the one reported; all others
				// are swallowed and retried.
				if (
						e2 instanceof RuntimeException
					 && e2.getClass().getName().startsWith("pritevel.javastar.lib.")
				) {
					e = (RuntimeException)e2;
				}
			}
		}
		throw e;
	}
}
