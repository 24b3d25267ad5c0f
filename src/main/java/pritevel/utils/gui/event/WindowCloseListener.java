package pritevel.utils.gui.event;

import java.awt.Window;

/**
 *
 * Listener for window close.
 *
 */
public interface WindowCloseListener
{
	/**
	 * Called when the window is closing.
	 *
	 * @param window the window.
	 */
	public void closeWindow (Window window);
}
