/*
 * Hides a window when it is being closed. add registers one shared listener instance on each
 * window it is given, and hide ignores a null window.
 */
package pritevel.javastar.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Window listener that hides a window when it is being closed.
public class DialogCloser extends WindowAdapter {
    private static DialogCloser s_dialogCloser = new DialogCloser();

    public static void add(Window window) {
        window.addWindowListener(s_dialogCloser);
    }

    public static void hide(Window window) {
        if (window != null) {
            window.setVisible(false);
        }                
    }

   public void windowClosing(WindowEvent e) {
        hide(e.getWindow());
    }
    
}
