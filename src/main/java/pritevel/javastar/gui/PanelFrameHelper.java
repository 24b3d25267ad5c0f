/*
 * Ties pop-up frames to a panel and places each one over that panel on screen. attachFrame records
 * the frame under its panel and, the first time a panel is seen, adds a PanelHideListener to it.
 * hideFrames later hides every recorded frame and removes both map entries and the listener. The
 * two static maps are keyed by panel and must change together.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class PanelFrameHelper {
    /**
     * frameMap maps a panel to a Vector of its frames; listenerMap maps the same panel to the
     * listener added for it.
     */
    static Hashtable frameMap = new Hashtable();
    static Hashtable listenerMap = new Hashtable();
    
    /**
     * Walks up from "from" and subtracts each component's offset until it reaches parentTo, giving
     * a point in parentTo's coordinates, or null when parentTo is not reached.
     */
    static Point getTranslatedPoint(int x, int y, Component parentTo,
				    Component from) {
	Component parent = from;
	while (parent != null && parent != parentTo) {
	    Rectangle bounds = parent.getBounds();
	    x -= bounds.x;
	    y -= bounds.y;
	    parent = parent.getParent();
	}
	if (parent != null) {
	    return new Point(x, y);
	} else {
	    return null;
	}
    }
    
    /**
     * Does nothing for a panel that has no frames attached.
     */
    public static void hideFrames(Panel panel) {
	Vector v = (Vector)frameMap.get(panel);
	if (v != null) {
	    for (int i = 0; i < v.size(); i++)
		DialogCloser.hide((Frame)(v.elementAt(i)));
	    frameMap.remove(panel);
	    PanelHideListener listener = (PanelHideListener)listenerMap.remove(panel);
	    if (listener != null)
		panel.removeComponentListener(listener);
	}
    }
    
    public static void attachFrame(Frame frame, Panel panel) {
	Vector v = (Vector)frameMap.get(panel);
	// The listener is added only when the panel gets its first frame; a frame that is already
	// recorded is not added twice.
	if (v == null) {
	    v = new Vector();
	    v.addElement(frame);
	    frameMap.put(panel, v);
	    PanelHideListener listener = new PanelHideListener();
	    panel.addComponentListener(listener);
	    listenerMap.put(panel, listener);
	} else if (!v.contains(frame)) {
	    v.addElement(frame);
	}
	
	// Now figure how to locate frame;
	Component parent = panel.getParent();
	// find toplevel window
	while (parent != null && !(parent instanceof Frame)) {
	    parent = parent.getParent();
	}
	// The frame stays registered even when no enclosing Frame exists; it is just not moved.
	if (parent == null)
	    return;
	
	// Starting at (0, 0) in the panel gives the panel's offset inside the top-level frame,
	// negated; subtracting it below turns the frame's location into the panel's screen position.
	Point xlation = getTranslatedPoint(0, 0, parent, panel);
	Dimension fd = frame.getSize();
	Dimension pd = panel.getSize();
	Point pt = parent.getLocation();
	pt.x -= xlation.x;
	pt.y -= xlation.y;
	int midx = pt.x + pd.width / 2 - fd.width / 2;
	// Centres the frame over the panel, raised by 30. Example: panel at (100, 200) sized 400x300
	// and a frame of 200x100 give mid (200, 270), max (300, 370), so the result is (200, 270).
	int midy = pt.y + pd.height / 2 - fd.height / 2 - 30;
	int maxx = pt.x + pd.width - fd.width;
	int maxy = pt.y + pd.height - fd.height - 30;
	// The frame's right and bottom edges are kept inside the panel (less 30 vertically), then the
	// position is clamped to no less than 0, so a frame larger than the panel lands at the panel's
	// left or top edge or at 0.
	midx = Math.min(midx, maxx);
	midy = Math.min(midy, maxy);
	midx = Math.max(0, midx);
	midy = Math.max(0, midy);
	
	frame.setLocation(midx, midy);
	
    }
}
