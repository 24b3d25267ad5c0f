/*
 * Callback that receives the AWT component a piece of work has finished with.
 */
package pritevel.javastar.gui;

import java.awt.Component;

public interface DoneListener {
  void done(Component source);
}
