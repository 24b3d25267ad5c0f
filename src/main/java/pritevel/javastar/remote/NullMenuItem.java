package pritevel.javastar.remote;

import java.awt.MenuComponent;

import pritevel.javastar.lib.JSMenuComponent;

/**
 * A menu component node that matches nothing.  Every lookup returns
 * this same node and every action does nothing.
 */

public class NullMenuItem extends MenuComponentNode
{
	// Acts as a stateless singleton, so no copies need be allocated.
	public static NullMenuItem it = new NullMenuItem();

	public
	NullMenuItem()
	{
		// Wraps an empty component array, so it refers to no component.
		super(new MenuComponent[]{});
	}

	public void
	action()
	{
	}
	public void
	deselect()
	{
	}
	public MenuComponent[]
	getAll()
	{
		return new MenuComponent[]{};
	}
	public MenuComponent
	getUnique()
	{
		// Consistent with isUnique returning false, there is no unique component, valid or not.
		return null;
	}
	public MenuComponent
	getValidUnique()
	{
		return null;
	}
	public boolean
	isUnique()
	{
		return false;
	}
	public boolean
	isValidUnique()
	{
		return false;
	}
	public JSMenuComponent
	item(int index, String val)
	{
		// Navigation returns this node, so a chain of lookups past a missing item keeps yielding
		// the null node instead of throwing.
		return this;
	}
	public JSMenuComponent
	item(String val)
	{
		return this;
	}
	public JSMenuComponent
	menu(int index, String val)
	{
		return this;
	}
	public JSMenuComponent
	menu(String val)
	{
		return this;
	}
	public JSMenuComponent
	mlookup(String val)
	{
		return this;
	}
	public JSMenuComponent
	nested(int index, String matchValue)
	{
		return this;
	}
	public JSMenuComponent
	nested(String name)
	{
		return this;
	}
	public void
	select()
	{
	}
}
