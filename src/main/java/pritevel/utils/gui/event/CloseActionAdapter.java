package pritevel.utils.gui.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pritevel.utils.base.Executable;

/**
 *
 * This window adapter executes an action when a window is closed.
 *
 */
public class CloseActionAdapter
	extends WindowAdapter
{
	protected Executable target;

	/**
	 * Create adapter.
	 *
	 * @param target action to take.
	 */
	public CloseActionAdapter (Executable target)
	{
		super();
		this.target = target;
	}

	/**
	 * Window closing. The action is executed.
	 */
	public void windowClosing (WindowEvent event)
	{
		// Fires on the closing request; target must be non-null, since the constructor does not
		// check it.
		target.execute ();
	}
}
