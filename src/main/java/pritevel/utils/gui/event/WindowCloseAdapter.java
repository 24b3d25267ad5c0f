package pritevel.utils.gui.event;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * Adapter to be attached to the window, that forwards window closed events
 * to a target close listener.
 *
 * @see WindowCloseListener
 */
public class WindowCloseAdapter
	extends WindowAdapter
{
	protected WindowCloseListener target;

	/**
	 * Constructor.
	 * @param target target listener for window close.
	 */
	public WindowCloseAdapter (WindowCloseListener target)
		{
			this.target = target;
		}

	/**
	 * Window is closing. Report to the target listener.
	 */
	public void windowClosing(WindowEvent event)
	{
		Window window = event.getWindow ();
		// Without a target or a source window the request is dropped silently; the event itself
		// must be non-null, because it is read first.
		if ((target == null) || (window == null))
			return;

		target.closeWindow (window);
	}
}
