package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuComponent;
import java.awt.MenuContainer;

/**
 * Service interface for child resolution.
 */
public interface ChildResolver
{
	/**
	 * Get parent for a component.
	 */
	public Container getParent (Component component);

	/**
	 * Get children of a parent.
	 */
	public Component[] getComponents (Container container);

	/**
	 * Get parent for a menu component.
	 * Result must implement java.awt.Component or java.awt.MenuComponent.
	 */
	public MenuContainer getParent (MenuComponent component);
}
