package pritevel.javastar.remote;

import java.awt.Component;
import java.util.Vector;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.utils.VectorUtils;

/**
 * Applies a chain of filters to the component trees below some roots.
 */
public class ComponentFilter3 {
    /**
     * The trees are collected in the order of ComponentFinder2.collectTree, and stateful filters
     * such as CountFilter are reset first, so a CountFilter placed last counts the components
     * that passed the others.
     */
    public static Component[] applyFilters(Component[] roots, ObjectFilter[] filters) {
        Vector v = new Vector();
        for (int i = 0; i < roots.length; i++) {
            ComponentFinder2.collectTree(roots[i], v);
        }
        return ComponentFinder2.toComponents(VectorUtils.filter(v, filters, true));
    }
}
