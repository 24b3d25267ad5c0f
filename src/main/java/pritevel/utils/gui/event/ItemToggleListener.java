package pritevel.utils.gui.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import pritevel.utils.base.BooleanListener;
import pritevel.utils.utils.Assertions;

/**
 *
 * Item listener that can be attached to checkbox etc.
 * Forwards the selection state to a target BooleanListener, optionally inverted.
 *
 */
public class ItemToggleListener
	implements ItemListener
{
	protected BooleanListener target;
	protected boolean inverted;

	/**
	 * Create listener.
	 *
	 * @param target target listener for boolean event.
	 * @param inverted true if boolean value should be inverted.
	 */
	public ItemToggleListener (BooleanListener target, boolean inverted)
	{
		this.target = target;
		Assertions.requireNonNull (target);
		this.inverted = inverted;
	}

	/**
	 * Item state changed. Forwards to target the selected value, possibly inverted.
	 */
	public void itemStateChanged (ItemEvent event)
	{
		if (event == null)
			return;

		// Any state change other than SELECTED counts as false.
		boolean selected = (event.getStateChange() == ItemEvent.SELECTED);
		// Exclusive or flips the state only when inverted: SELECTED with inverted gives false,
		// DESELECTED with inverted gives true.
		boolean result = (inverted ^ selected);
		target.action (result);
	}
}
