/*
 * Thread, started by its own constructor, that raises a window every 500 ms until it is hidden.
 * error shows an error dialog this way on a new frame and disposes the frame afterwards.
 */
package pritevel.javastar.gui;

import java.awt.Frame;
import java.awt.Window;

import pritevel.utils.utils.ThreadUtils;

public class WindowKeeper extends Thread {
    protected Window W;

    public WindowKeeper(Window win) {
        W = win;
        this.start();
    }

    public static void error(String message) {
        final Frame fr = new Frame();
        OkDialog d = new OkDialog(fr, "Error", message, true, false);
        d.setVisible(true);
        new WindowKeeper(d) {
            public void run() {
                super.run();
                fr.dispose();
            }
        };
    }

    public void run() {
        while (W.isVisible()) {
            W.toFront();
            ThreadUtils.sleep(500);
        }
    }
}
