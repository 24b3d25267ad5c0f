/*
 * Hides the dialogs tied to a panel when that panel is hidden, passing the event source as a Panel
 * to DialogPlacer; other events do nothing.
 */
package pritevel.javastar.gui;

import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class HidePanelListener implements ComponentListener	{

	public void componentHidden(ComponentEvent evt)	{
		DialogPlacer.hideDialogs((Panel)evt.getSource());
	}

	public void componentMoved(ComponentEvent evt)	{
	}

	public void componentResized(ComponentEvent evt)	{
	}

	public void componentShown(ComponentEvent evt)	{
	}

}
