package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.util.Vector;

/**
 *
 * Allows to collect all the components from a given object recursively.
 *
 */
public class ComponentCollector
{
	/**
	 * Get components of a menu container
	 */
	public static MenuComponent[] getMenuComponents (MenuContainer container)
	{
		// A Frame contributes only its menu bar, or nothing when it has none.
		if (container instanceof Frame)
			{
				MenuBar menu = ((Frame)container).getMenuBar ();
				if (menu == null)
					return new MenuComponent [0];

				MenuComponent[] result = new MenuComponent [1];
				result [0] = menu;
				return result;
			}
		else if (container instanceof MenuBar)
			{
				MenuBar parent = (MenuBar)container;

				MenuComponent[] result = new MenuComponent [parent.getMenuCount ()];
				for (int j=0; j<result.length; j++)
					result [j] = parent.getMenu (j);

				return result;
			}
		else if (container instanceof Menu)
			{
				Menu parent = (Menu)container;

				MenuComponent[] result = new MenuComponent [parent.getItemCount ()];
				// Items include submenus, as Menu is a MenuItem; collect descends into them
				// because Menu is a MenuContainer.
				for (int j=0; j<result.length; j++)
					result [j] = parent.getItem (j);

				return result;
			}

		// Any other container, including non-Frame components, yields no menu children.
		return new MenuComponent [0];
	}

   /**
	* Collect all children of a component recursively into the given vector.
	* The component itself is added only if withHierarchy is true.
	*/
	public static void collect (Vector result, Component component, boolean withHierarchy)
	{
		if (component == null)
			return;

		// Only the starting node depends on withHierarchy; every descendant is added, since
		// recursion passes true.
		if (withHierarchy)
			result.addElement (component);

		if (!(component instanceof Container))
			return;

		// Only the component tree is followed; a Frame's menu bar is not collected here.
		Component[] children = ((Container)component).getComponents ();
		for (int i=0; i<children.length; i++)
			collect (result, children [i], true);
	}

   /**
	* Collect all children of a menu component recursively into the given vector.
	* The menu component itself is added only if withHierarchy is true.
	*/
	public static void collect (Vector result, MenuComponent mc, boolean withHierarchy)
	{
		if (mc == null)
			return;

		if (withHierarchy)
			result.addElement (mc);

		// Plain menu items are leaves and end the recursion.
		if (!(mc instanceof MenuContainer))
			return;

		MenuComponent[] components = getMenuComponents ((MenuContainer)mc);
		for (int i=0; i<components.length; i++)
			collect (result, components [i], true);
	}
}
