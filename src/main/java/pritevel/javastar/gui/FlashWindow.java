/*
 * Highlights a component on screen by laying a window over its bounds, clipped to its enclosing
 * window, and switching colours. One shared instance is kept, and it is rebuilt whenever a
 * component under a different top-level frame is flashed. flash attaches to the component, swaps
 * colours after one delay, then hides after another.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import pritevel.utils.utils.ThreadUtils;

/** Transparent window to flash component on desktop */
public class FlashWindow extends java.awt.Window {
    protected final static int FLASH_DELAY_MS = 300;
    /** Set to false to disable flashes (for debugging) */
    protected final static boolean ENABLED = true;

    /** object used to attach overlay to component */
    protected Component target;

    /** The one and only flash window */
    protected static FlashWindow it = null;

    /** frame instance was created for */
    static protected Frame last = null;

    public static FlashWindow get(Component c) {
        Frame f = frame(c);
        // The window is owned by the frame, so a new owner frame needs a new window; the old one
        // is disposed first.
        if (it == null || last != f) {  // recreate
            if (it != null) it.dispose();
            it = new FlashWindow(f);
            last = f;
        }
        return it;
    }

    public FlashWindow(Frame f) {
        super(f);
        target = null;
    }

    /**
     * Walks up the parent chain from c itself to the first Frame, returning null when none of them
     * is a Frame.
     */
    static Frame frame(Component c) {
        Component me = c;
        while (true) {
            if (me instanceof Frame) {
                return (Frame)me;
            }
            me = me.getParent();
            if (me == null) break;
        }
        return null;
    }

    public void paint(Graphics g) {
    }

    public void flash(Component c){
      attachTo(c, Color.black, Color.white);
      // Black-on-white, then white-on-black, each held for FLASH_DELAY_MS (300 ms), so a flash
      // lasts about 600 ms and blocks the calling thread.
      ThreadUtils.sleep(FLASH_DELAY_MS);
      positionOver(Color.white, Color.black);
      ThreadUtils.sleep(FLASH_DELAY_MS);
      hideOverlay();
    }

    public void hideOverlay() {
        if (ENABLED) {
            setVisible(false);
        }
    }

    public void positionOver(Color fg, Color bg) {
        setBackground(bg);
        setForeground(fg);
        Component c = target;
        Rectangle r = boundsOf(c);
        // A window keeps its own bounds; any other component is clipped to its enclosing window so
        // the overlay does not spill past it.
        if (!(c instanceof Window)) {
            Window parent = window(c);
            if (parent != null) {
                r = r.intersection(boundsOf(parent));
            }
        }
        setBounds(r);
        if (r.width > 0 && r.height > 0) {
            if (ENABLED) {
                setVisible(true);
            }
        }
    }

    /** attach to a component */
    public void attachTo(Component c, Color fg, Color bg) {
        target = c;
        positionOver(fg, bg);
    }

    static Rectangle boundsOf(Component c) {
        Point p = c.getLocationOnScreen();
        Dimension size = c.getSize();
        return new Rectangle(p.x, p.y, size.width, size.height);
    }

    static Window window(Component c) {
        Component me = c;
        while (true) {
            if (me instanceof Window) {
                return (Window)me;
            }
            me = me.getParent();
            if (me == null) break;
        }
        return null;
    }
}
