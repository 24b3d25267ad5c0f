/*
 * Disposes the given window about nine seconds after construction, on a thread started by the
 * constructor.
 */
package pritevel.javastar.gui;

import java.awt.Window;

public class workaround implements Runnable {
	Window h;
	public workaround(Window h) {
		this.h = h;
		Thread t = new Thread(this);
		t.start();
	}
	public void run() {
		try {
			Thread.currentThread().sleep(9000);
		}
		catch (Exception e) {}
		h.dispose();
	}
}
