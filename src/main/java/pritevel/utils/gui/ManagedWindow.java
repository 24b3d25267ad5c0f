/*
 * Operations a window owner offers for showing, hiding and disposing itself and the child frames
 * and dialogs it tracks.
 */
package pritevel.utils.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public interface ManagedWindow {

  void dispose();

  Frame getFrame();

  void hideAllWindows();

  void addWindow(Frame window);

  void disposeWindows();

  void hide();

  void addDialog(Dialog window);

  void showFrame();

  void disposeFrame();

  void hideFrame();

  void remove(Window window);

  void show();
}
