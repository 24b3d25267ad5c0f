package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import pritevel.utils.utils.VectorUtils;

/**
 *
 * Component tree navigator class.
 *
 * Provides useful methods for navigating through AWT component tree.
 *
 */
public class ComponentNavigator
{
	/**
	 * Get first child.
	 */
	public static Component child (Component component)
	{
		return child (component, null);
	}

	/**
	 * Get first child.
	 */
	public static Component child (Component component, ChildResolver resolver)
	{
		// Navigation returns component itself rather than null when there is nowhere to move, so
		// callers detect "no move" by identity.
		if (component == null)
			return component;

		if (! (component instanceof Container))
			return component;

		Container container = (Container)component;
		Component[] children = (resolver == null) ? container.getComponents () : resolver.getComponents (container);
		if (children == null)
			return component;

		if (children.length == 0)
			return component;

		for (int i=0; i<children.length; i++)
			{
				// Null entries are skipped; the first non-null child wins.
				if (children [i] != null)
					return children [i];
			}
		return component;
	}

	/**
	 * Get next sibling.
	 */
	public static Component next (Component component)
	{
		return next (component, null);
	}

	/**
	 * Get next sibling.
	 */
	public static Component next (Component component, ChildResolver resolver)
	{
		if (component == null)
			return component;

		return next (component, resolver, 1);
	}

	/**
	 * Get the nearest non-null sibling in the given direction, wrapping around.
	 * If none is found, component is returned.
	 */
	private static Component next (Component component, ChildResolver resolver, int direction)
	{
		if (component == null)
			return component;

		// Windows are treated as roots and have no siblings.
		if (component instanceof Window)
			return component;

		Container parent = (resolver == null) ? component.getParent () : resolver.getParent (component);
		if (parent == null)
			return component;

		Component[] children = (resolver == null) ? parent.getComponents () : resolver.getComponents (parent);
		if (children == null)
			return component;

		// A lone child has no sibling to move to.
		if (children.length < 2)
			return component;

		int index = VectorUtils.find (children, component);
		if (index == -1)
			return component;

		int length = children.length;
		// Starts one step away and stops on returning to index, visiting every other slot once;
		// for length 4, index 3, forward gives 0, 1, 2.
		for (int i=(step (index, length, direction)); i != index; i=(step (i, length, direction)))
			{
				if (children [i] != null)
					return children [i];
			}

		return component;
	}

	/**
	 * Get a parent element.
	 */
	public static Component parent (Component component)
	{
		return parent (component, null);
	}

	/**
	 * Get a parent element.
	 */
	public static Component parent (Component component, ChildResolver resolver)
	{
		if (component == null)
			return component;

		// A window is its own parent here, matching next and window.
		if (component instanceof Window)
			return component;

		Container parent = (resolver == null) ? component.getParent () : resolver.getParent (component);
		return (parent != null) ? parent : component;
	}

	/**
	 * Get previous sibling.
	 */
	public static Component previous (Component component)
	{
		return previous (component, null);
	}

	/**
	 * Get previous sibling.
	 */
	public static Component previous (Component component, ChildResolver resolver)
	{
		if (component == null)
			return component;

		return next (component, resolver, -1);
	}

	/**
	 * Function for elegant handling of vector indices, making them circular.
	 */
	private static int step (int index, int length, int by)
	{
		// Handles only steps no larger than length; index 0, by -1, length 3 gives 2.
		index += by;
		if (index < 0)
			index += length;
		if (index >= length)
			index -= length;
		return index;
	}

	/**
	 * Get parent window.
	 * @param component component to search for window.
	 * @return parent window for the given component.
	 */
	public static Window window (Component component)
	{
		return window (component, null);
	}

	/**
	 * Get parent window.
	 * @param component component to search for window.
	 * @return parent window for the given component.
	 */
	public static Window window (Component component, ChildResolver resolver)
	{
		// component must be non-null: a null reaches child.getParent() inside the loop. Unlike
		// parent(), this walk passes through non-window containers until a Window or a null
		// parent.
		Component child = component;
		do
			{
				if (child instanceof Window)
					return (Window)child;
				child = (resolver == null) ? child.getParent () : resolver.getParent (child);
			}
			while (child != null);
		return null;
	}
}
