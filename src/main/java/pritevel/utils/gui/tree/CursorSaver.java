package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Cursor saver utility. Saves cursors for children and restores them after.
 *
 */
public class CursorSaver
{
	/**
	 * Component to cursor, captured once at construction; components added later are neither
	 * restored nor changed.
	 */
	Hashtable cursors;
	Component component;

	/**
	 * Create cursor saver for the given component.
	 * @param component component whose cursors are to be saved.
	 */
	public CursorSaver (Component component)
	{
		this.cursors = new Hashtable ();
		this.component = component;
		add (component);
	}

	/**
	 * Add a component to the map and recursively all its children.
	 */
	private void add (Component component)
	{
		// Components reporting no cursor are not recorded and so are never restored.
		if (component.getCursor () != null)
			this.cursors.put (component, component.getCursor ());

		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents ();
			for (int i=0; i<children.length; i++)
				add (children [i]);
		}
	}

	/**
	 * Restore cursors for all the components held.
	 */
	public void restoreCursors ()
	{
		for (Enumeration enumeration = this.cursors.keys (); enumeration.hasMoreElements (); )
			{
				Object object = enumeration.nextElement ();
				setCursorSafely (object, (Cursor)this.cursors.get (object));
			}
	}

	/**
	 * Set cursor for a component without raising any exception.
	 */
	private static void setCursorSafely (Object object, Cursor cursor)
	{
		// Any failure is swallowed so one component cannot stop the rest of the loop.
		try {((Component)object).setCursor (cursor);}
		catch (Exception exception) {}
	}

	/**
	 * Set the cursor identified by int type.
	 */
	public void setCursor (int type)
	{
		setCursor (Cursor.getPredefinedCursor (type));
	}

	/**
	 * Set cursor for all components in the list.
	 */
	public void setCursor (Cursor cursor)
	{
		for (Enumeration enumeration = this.cursors.keys (); enumeration.hasMoreElements (); )
			setCursorSafely (enumeration.nextElement (), cursor);
		// The root is set again after the loop, even when it had no recorded cursor.
		this.component.setCursor (cursor);
	}
}
