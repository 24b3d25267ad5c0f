package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.MenuComponent;
import java.awt.MenuContainer;

import pritevel.utils.collections.Set;

/**
 * Finds all ancestors of a component.
 */
public class AncestorFinder
{
	/**
	 * Get ancestors of a component.
	 * Ancestors include parents and parents of parents, also the component itself.
	 * Result is a set of awt.Component.
	 * @param target component for which to obtain ancestors list.
	 * @return set of ancestors.
	 */
	public static Set ancestors (Component target)
	{
		return ancestors (target, null);
	}

	/**
	 * Get ancestors of a component.
	 * Ancestors include parents and parents of parents, also the component itself.
	 * Result is a set of awt.Component.
	 * @param target component for which to obtain ancestors list.
	 * @return set of ancestors.
	 */
	public static Set ancestors (Component target, ChildResolver resolver)
	{
		// A null target gives an empty set, not null.
		Set result = new Set ();
		addAncestors (target, resolver, result);
		return result;
	}

	/**
	 * Get ancestors of a component.
	 * Ancestors include parents and parents of parents, also the component itself.
	 * Result may contain both awt.MenuComponent and awt.Component objects.
	 * @param target component for which to obtain ancestors list.
	 * @return set of ancestors.
	 */
	public static Set ancestors (MenuComponent target)
	{
		return ancestors (target, null);
	}

	/**
	 * Get ancestors of a component.
	 * Ancestors include parents and parents of parents, also the component itself.
	 * Result may contain both awt.MenuComponent and awt.Component objects.
	 * @param target component for which to obtain ancestors list.
	 * @return set of ancestors.
	 */
	public static Set ancestors (MenuComponent target, ChildResolver resolver)
	{
		Set result = new Set ();
		addAncestors (target, resolver, result);
		return result;
	}

	/**
	 * Get ancestors for a target (can be awt.Component or awt.MenuComponent).
	 */
	public static Set ancestors (Object target)
	{
		return ancestors(target, null);
	}

	/**
	 * Get ancestors for a target (can be awt.Component or awt.MenuComponent).
	 */
	public static Set ancestors (Object target, ChildResolver resolver)
	{
		if (target instanceof Component)
			return ancestors ((Component)target, resolver);
		else if (target instanceof MenuComponent)
			return ancestors ((MenuComponent)target, resolver);
		// Other types, and a null Object, give null rather than an empty set, unlike the typed
		// overloads.
		return null;
	}

	/**
	 * Add ancestors of a component to a collection (Set).
	 * Ancestors include parents and parents of parents, also the component itself.
	 *
	 * @param component component for which to collect ancestors.
	 * @param target collection for ancestors.
	 */
	private static void addAncestors (Component component, ChildResolver resolver, Set target)
	{
		if (component == null)
			return;

		// The component is added before its parent is looked up, so the result always starts from
		// the target itself.
		target.add (component);
		// Unlike ComponentNavigator.parent, there is no stop at Window: the walk continues until
		// the parent is null, and recursion depth equals nesting depth.
		addAncestors ((resolver == null) ? component.getParent () : resolver.getParent (component), resolver, target);
	}

	/**
	 * Add ancestors of a component to a collection (Set).
	 * Ancestors include parents and parents of parents, also the component itself.
	 *
	 * @param component menu component for which to collect ancestors.
	 * @param target collection for ancestors.
	 */
	private static void addAncestors (MenuComponent component, ChildResolver resolver, Set target)
	{
		if (component == null)
			return;

		target.add (component);

		// The walk can cross from the menu tree into the component tree; for example a menu item
		// goes to its Menu, then the MenuBar, then the Frame and that Frame's ancestors.
		MenuContainer parent = (resolver == null) ? component.getParent () : resolver.getParent (component);
		// A parent that is neither a Component nor a MenuComponent, or is null, silently ends the
		// walk.
		if (parent instanceof Component)
			addAncestors ((Component)parent, resolver, target);
		else if (parent instanceof MenuComponent)
			addAncestors ((MenuComponent)parent, resolver, target);
	}
}
