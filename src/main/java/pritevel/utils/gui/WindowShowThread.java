/*
 * Shows the given window from a new thread once started.
 */
package pritevel.utils.gui;

import java.awt.Window;

public class WindowShowThread extends Thread {
  protected Window W;

  public WindowShowThread(Window window) {
    W = window;
  }

  public void run() {
    W.show();
  }
}
