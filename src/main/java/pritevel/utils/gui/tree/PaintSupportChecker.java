package pritevel.utils.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 *
 * Paintable class tree checker.
 * Allows to check whether the object implements paint method directly or inherits it from the parent or ancestors.
 *
 */
public class PaintSupportChecker
{
	/**
	 * Maps Class to Boolean paintability; entries are added but never removed.
	 */
	private static Hashtable cache;

	/**
	 * Component, Container and Canvas all declare paint(Graphics) but are seeded false, so the
	 * superclass walk stops at them and only subclass overrides count.
	 */
	static
		{
			cache = new Hashtable ();
			// The Class fields below have no initializers, so what is assigned here is not reset
			// later in class initialization.
			cache.put ((PaintSupportChecker.componentClass != null) ? PaintSupportChecker.componentClass : (PaintSupportChecker.componentClass = classForName ("java.awt.Component")), Boolean.FALSE);
			cache.put ((PaintSupportChecker.containerClass != null) ? PaintSupportChecker.containerClass : (PaintSupportChecker.containerClass = classForName ("java.awt.Container")), Boolean.FALSE);
			cache.put ((PaintSupportChecker.canvasClass != null) ? PaintSupportChecker.canvasClass : (PaintSupportChecker.canvasClass = classForName ("java.awt.Canvas")), Boolean.FALSE);
		}

	/**
	 * Only the exact signature paint(Graphics) counts; other paint overloads are ignored.
	 */
	private static Class[] paintArgTypes = new Class []
	{
		(PaintSupportChecker.graphicsClass != null) ? PaintSupportChecker.graphicsClass : (PaintSupportChecker.graphicsClass = classForName ("java.awt.Graphics"))
	};

	static Class graphicsClass;
	static Class componentClass;
	static Class containerClass;
	static Class canvasClass;

	static Class classForName (String name)
	{
		try
		{
			return Class.forName (name);
		}
		catch (ClassNotFoundException exception)
		{
			// Turned into an Error so that static initializers need not handle a checked
			// exception.
			throw new NoClassDefFoundError (exception.getMessage ());
		}
	}

	/**
	 * Check whether any of the components in the given array will paint itself.
	 */
	public static boolean hasPaintable (Component[] components)
	{
		return hasPaintable (components, null);
	}

   /**
	* Check whether any of the components in the given array will paint itself.
	*/
	 public static boolean hasPaintable (Component[] components, ChildResolver resolver)
	{
		// components must be non-null; null elements yield false.
		for (int i=0; i<components.length; i++)
		{
			if (hasPaintableDescendant (components [i], resolver))
				return true;
		}
		return false;
	}

   /**
	* Check whether either this component or any of its containees will paint.
	*/
	 public static boolean hasPaintableDescendant (Component component)
	{
		return hasPaintableDescendant (component, null);
	}

   /**
	* Check whether either this component or any of its containees will paint.
	*/
	public static boolean hasPaintableDescendant (Component component, ChildResolver resolver)
	{
		if (component == null)
			return false;

		// Depth first, stopping at the first paintable component found.
		if (isPaintable (component))
			return true;

		if (component instanceof Container)
			{
				Container container = (Container)component;
				Component[] children = (resolver == null) ? container.getComponents () : resolver.getComponents (container);

				for (int i=0; i<children.length; i++)
				{
					if (hasPaintableDescendant (children [i], resolver))
						return true;
				}

				return false;
			}

		return false;
	}

   /**
	* Check whether the component implements paint(gfx) method.
	*/
	public static boolean isPaintable (Component component)
	{
		return isPaintable (component.getClass ());
	}

   /**
	* Check whether the component implements paint(gfx) method.
	*/
	public static boolean isPaintable (Class c)
	{
		// Lookup the cache first.
		Object cached = cache.get (c);
		// Concurrent misses may compute and store the same value twice; both store the same
		// result.
		if (cached == null)
			{
				// Check the class' method table and cache its result.
				boolean result = declaresPaint (c);
				cache.put (c, new Boolean (result));
				return result;
			}

		return ((Boolean)cached).booleanValue ();
	}

	/**
	 * For testing purposes only.
	 *
	 * Verify whether the args are paintables.
	 * Each argument is a class name to check.
	 */
	public static void main (String[] args) throws Throwable
	{
		for (int i=0; i<args.length; i++)
			{
				System.out.println (PaintSupportChecker.isPaintable (Class.forName (args[i])));
			}
	}

	/**
	 * This function actually compares the paint signature and the class object.
	 */
	private static boolean declaresPaint (Class c)
	{
		try
		{
			// See if the class has paintArgTypes as its paint arguments
			c.getDeclaredMethod ("paint", paintArgTypes);
			return true;
		}
		catch (NoSuchMethodException exception)
		{
			// Ok, declared paint not found, lookup in the parent.
			return isPaintable (c.getSuperclass ());
		}
	}
}
