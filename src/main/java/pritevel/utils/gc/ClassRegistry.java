package pritevel.utils.gc;

import pritevel.utils.collections.Set;

/**
 * <code>ClassRegistry</code> provides a registry of classes.
 */
public final class ClassRegistry {
	/** Registered classes. */
	private static Set registry = new Set();

	/** Register a class with the default registry. */
	public static synchronized void register(Class c) {
		// The static set is guarded by the class lock, so register and unregister calls do not
		// interleave.
		registry.add(c);
	}

	/**
	 * Registers a class by name.
	 */
	public static void register(String cls) throws ExceptionInInitializerError {
		Class c = null;
		try {
			c = Class.forName(cls);
			register(c);

		} catch (ClassNotFoundException cnfe) {
			// A name that cannot be loaded is reported as an ExceptionInInitializerError wrapping
			// the ClassNotFoundException.
			throw new ExceptionInInitializerError(cnfe);
		}
	}

	/** Unregister a class with the default registry. */
	public static synchronized void unregister(Class c) {
		registry.remove(c);
	}
}
