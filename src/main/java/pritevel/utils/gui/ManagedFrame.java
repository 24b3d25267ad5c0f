/*
 * A frame that tracks child frames and dialogs so they are hidden or disposed along with it.
 * Passing a ManagedFrame to the constructor adds the new frame to that parent's window list, and
 * dispose later removes it again. Hiding disposes the dialogs but only hides the child frames,
 * while disposing closes both lists before the frame itself. The first show centers the frame, and
 * the preferred size never exceeds the screen.
 */
package pritevel.utils.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

public class ManagedFrame extends Frame implements ManagedWindow {

  Vector windows;
  Vector dialogs;

  ManagedFrame parentFrame = null;

  /**
   * Read once when the class loads, so later screen changes are not seen by getPreferredSize.
   */
  static Dimension screenSize;
  static {
    Toolkit tk = Toolkit.getDefaultToolkit();
    screenSize = tk.getScreenSize();
  }

  /**
   * Cleared by the first show so centering happens only once per frame.
   */
  private boolean firstShow = true;

  public ManagedFrame() {
    super();
    windows = new Vector();
    dialogs = new Vector();
    setBackground(ColorScheme.lightGrayTone);
    setForeground(ColorScheme.blackTone);
  }

  public ManagedFrame(Frame parentFrame) {
    this();
    if (parentFrame instanceof ManagedFrame) {
      this.parentFrame = (ManagedFrame) parentFrame;
      this.parentFrame.addWindow(this);
    }
  }

  public void dispose() {
    disposeWindows();
    disposeDialogs();
    super.dispose();
    if (parentFrame != null) parentFrame.remove(this);
  }

  public Frame getFrame() {
    return this;
  }

  public Dimension getPreferredSize() {
    Dimension superSize = super.getPreferredSize();
    return new Dimension(
      Math.min(superSize.width, screenSize.width),
      Math.min(superSize.height, screenSize.height));
  }

  public void hideAllWindows() {
    for (int i = windows.size() - 1; i >= 0; i--) {
      ((Window) windows.elementAt(i)).setVisible(false);
    }
  }

  public void addWindow(Frame w) {
    if (windows.contains(w)) return;
    windows.addElement(w);
  }
  public void disposeWindows() {
    // Walks backwards because each child's dispose may call remove on this frame, deleting the
    // current element; the vector is replaced afterwards anyway.
    for (int i = windows.size() - 1; i >= 0; i--) {
      ((Window) windows.elementAt(i)).dispose();
    }
    windows = new Vector();
  }

  public void disposeDialogs() {
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      ((Window) dialogs.elementAt(i)).dispose();
    }
    dialogs = new Vector();
  }

  public void hide() {
    disposeDialogs();
    hideAllWindows();
    super.hide();
  }

  public void addDialog(Dialog w) {
    if (dialogs.contains(w)) return;
    dialogs.addElement(w);
  }

  public void showFrame() {
    super.show();
  }

  public void disposeFrame() {
    super.dispose();
  }

  public void hideFrame() {
    super.hide();
  }

  public void remove(Window w) {
    if (windows.removeElement(w)) {
      return;
    }
    dialogs.removeElement(w);
  }

  public void show() {
    if (firstShow) {
      firstShow = false;
      WindowUtils.centerOnScreen(this);
    }
    super.show();
  }
}
