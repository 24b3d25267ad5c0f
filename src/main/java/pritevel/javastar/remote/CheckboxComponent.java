/*
 * GuiComponent wrapper for a Checkbox. select and deselect both build an ItemEvent through
 * fireItemEvent and hand it to dispatch.
 */
package pritevel.javastar.remote;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ItemEvent;

public class CheckboxComponent extends GuiComponent
{
	public CheckboxComponent(Component[] all) {
		super(all);
		if (!(all[0] instanceof Checkbox)) {
			throw new IllegalArgumentException(all[0] 
				+ " is not Checkbox"
			);
		}
	}

	public void deselect() {
		fireItemEvent(false);
	}
	
	/**
	 * The event targets the component from getSource and carries its label as the item. It is
	 * SELECTED when b is true and DESELECTED otherwise.
	 */
	private void fireItemEvent(boolean b) {
		Checkbox box = (Checkbox)getSource();
		String label = box.getLabel();
		dispatch(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED,
			label, b?ItemEvent.SELECTED:ItemEvent.DESELECTED
		));
	}

	public void select() {
		fireItemEvent(true);
	}
}
