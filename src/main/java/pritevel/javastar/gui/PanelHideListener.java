/*
 * Listens for a component being hidden and passes it to PanelFrameHelper.hideFrames. Moved,
 * resized and shown events are ignored. The source is cast to Panel, so attach this listener only
 * to panels.
 */
package pritevel.javastar.gui;

import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class PanelHideListener implements ComponentListener {

public void componentHidden(ComponentEvent evt) {
    PanelFrameHelper.hideFrames((Panel)evt.getSource());
} 

public void componentMoved(ComponentEvent evt) {}
public void componentResized(ComponentEvent evt) {}
public void componentShown(ComponentEvent evt) {}

}
