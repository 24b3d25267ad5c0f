package pritevel.javastar.remote;

import java.awt.Component;
import java.util.Vector;

import pritevel.javastar.internal.EventSpy;
import pritevel.utils.base.ObjectFilter;
import pritevel.utils.reflect2.ClassChecks;
import pritevel.utils.utils.VectorUtils;

/**
 * Filters for a given java.awt.Component, depending on the component's class name.
 */
public class ComponentFilter implements ObjectFilter {
    /**
     * Class name the filter matches against.
     */
    private String Name;
    // when true className is exact, otherwise className will match subclasses too.
    private boolean exactClassName;

	/**
	 * Initializes a ComponentFilter for the given class name.  If exactClassName is true,
	 * then it uses it as the class filter, otherwise if it is false it will use it as a parent class filter
	 * for the possible Components.
	 */
	public ComponentFilter(String className, boolean exactClassName) {
        this.Name = className;
        this.exactClassName = exactClassName;
	}

	/** Returns true if, and only if, the given object is not null and the filter name is a super or equal class of its class */
	public boolean accept(Object o) {
        if (o == null)
            return false;
        // Exact mode compares the runtime class's fully qualified name, so subclasses and
        // differently packaged classes with the same simple name never match.
        if (exactClassName)
		    return o.getClass().getName().equals(Name);
        else
            return ClassChecks.isInstanceNamed(o, Name);
	}

    /** Filter static method. */
    public static Component[] filter(Component[] comps, String className, boolean exactClassName) {
        return ComponentFinder2.toComponents(VectorUtils.filter(comps, new ComponentFilter(className, exactClassName)));
    }

    /** Filter method. Searches the component tree below the given root. */
    public static Component[] filterTree(Component root, String className, boolean exactClassName) {
        // The whole tree is gathered first and then filtered in one pass.
        Vector comps = new Vector();
        ComponentFinder2.collectTree(root, comps);
        return ComponentFinder2.toComponents(VectorUtils.filter(comps, new ComponentFilter(className, exactClassName)));
    }

    /** Filter static method. Searches the component trees below the given roots. */
    public static Component[] filterTree(Component[] roots, String className, boolean exactClassName) {
        Vector comps = new Vector();
        // The trees of all roots are collected into one Vector before filtering.
        for (int i = 0; i < roots.length; i++) {
            ComponentFinder2.collectTree(roots[i], comps);
        }
        return ComponentFinder2.toComponents(VectorUtils.filter(comps, new ComponentFilter(className, exactClassName)));
    }

    /**
     * Searches the components cached by EventSpy instead of walking a component tree.
     */
    public static Component[] filterAllComponents(String className, boolean exactClassName) {
        return ComponentFinder2.toComponents(VectorUtils.filter(EventSpy.getCachedComponents(), new ComponentFilter(className, exactClassName)));
    }
}
