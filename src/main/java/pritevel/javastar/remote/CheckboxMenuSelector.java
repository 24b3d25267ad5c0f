package pritevel.javastar.remote;

import java.awt.CheckboxMenuItem;
import java.awt.MenuComponent;
import java.awt.event.ItemEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Fires events to select and deselect checkbox menu items.
 */

public class CheckboxMenuSelector extends MenuItemRef
{
/**
 * Creates an instance for the supplied set of menu components.
 * components[0] must be a CheckboxMenuItem.
 */
public
CheckboxMenuSelector(MenuComponent[] components)
{
	super(components);
}

public void
deselect()
{
	fireSelect(false);
}

/**
 * Fires the correct action/item event
 */
private void
fireSelect(boolean state)
{
	// Throws ClassCastException if the unique component is not a CheckboxMenuItem.
	CheckboxMenuItem cmi = (CheckboxMenuItem) getValidUnique();
	int data = state ? ItemEvent.SELECTED : ItemEvent.DESELECTED;
	// Only an event is posted. The item's own state is not set here.
	ItemEvent ie = new ItemEvent
				(cmi, ItemEvent.ITEM_STATE_CHANGED, cmi.getLabel(), data);
	// Records ".select()" or ".deselect()".
	CommandRecorder.output(this, cmi, (state ? "." : ".de") + "select()");
	EventPoster.postEvent(cmi, ie);
	JSRuntime.flushEvents();
}

public void
select()
{
	fireSelect(true);
}
}
