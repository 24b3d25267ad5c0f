package pritevel.javastar.zeropeer;

import java.awt.Window;

/**
 * Peer-side help for the invisible mode, which runs on a virtual display.
 */
public class ZeroPeer {

	/** Repaints a window, so that its contents are current before the queue is flushed. */
	public static void repaint(Window w) {
		w.repaint();
	}
}
