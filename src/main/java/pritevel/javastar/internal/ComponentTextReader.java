package pritevel.javastar.internal;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Label;
import java.util.Vector;

import pritevel.javastar.lib.JSTextMapping;
import pritevel.javastar.lib.NoAppResponseError;
import pritevel.javastar.multi.ClassPathLoader;
import pritevel.utils.utils.StringUtils;

/**
 * Computes the text of components, using the installed text mappings.
 *
 * @see pritevel.javastar.lib.JSTextMapping
 */
public class ComponentTextReader {
	
	/**
	 * Helper method.
	 */
    public static String getString(Component c) {
        return instance.getText(c);
    }
    
    /**
     * A list of mappings.  Component mappings are scanned in order
     * defined by this array.  The first text that is not null is
     * returned.
     */
    protected JSTextMapping[] mappings;

    /** 
	 * Returns the names existing mappings.
     */
    public static String[] getMappingNames() {
        return instance.getMappingClassNames();
    }

    /**
     * Static version of isTextComponent
     * @see #isTextComponent
     */
    public static boolean checkTextComponent(Component c) {
        return instance.isTextComponent(c);
    }

	/**
	 * Installs the mappings of the given class names and returns the
	 * names that could not be instantiated.
	 */
    public static String[] setMappings(String[] classNames) {
        Vector v = new Vector(classNames.length);
	Vector bad = new Vector(classNames.length);
        for (int i=0; i < classNames.length; ++i) {
            try {
                // Classes that fail to load, cannot be instantiated or are not a JSTextMapping are
                // reported in the returned names. The others keep their given order.
                Class clazz = ClassPathLoader.get(classNames[i]);
                JSTextMapping m = (JSTextMapping)clazz.newInstance();
                v.addElement(m);
            } catch (Throwable t) {
		bad.addElement(classNames[i]);
	    }
        }
        JSTextMapping[] mappings = new JSTextMapping[v.size()];
        v.copyInto(mappings);
        // A new reader replaces the old one, which also empties the cache.
        instance = new ComponentTextReader(mappings);
	return StringUtils.vectorToArray(bad);
    }

    //=======================================================================
    
    /**
	 * Returns the only instance of this class.
     */
    protected static ComponentTextReader instance 
		= new ComponentTextReader(new JSTextMapping[0]);
		
    /**
     * A single-entry cache keyed by identity. Text that changes while the same component stays
     * cached is not recomputed, and null results are cached too.
     */
    protected Component cachedComponent = null;
    /**
	 * The text last computed for cachedComponent.
     */
    protected String cachedText = null;
        
    protected ComponentTextReader(JSTextMapping[] mappings) {
        this.mappings = mappings;
    }
        
    /**
     * Returns true if this is an AWT component
     * that computeText handles.
     */
    public boolean isTextComponent(Component c) {
        if (c instanceof Button)
            return true;
        if (c instanceof Checkbox)
            return true;
        if (c instanceof Label)
            return true;
            
        // This refreshes the cache, so a following getText on the same component reuses the
        // computed text.
        return (updateCache(c) != null);
    }
        
    /**
     * Computes the text representation of this component, if possible.
     */
    public String getText(Component c) {
	    // Buttons, checkboxes and labels never reach the installed mappings.
	    if (c instanceof Button)
            return ((Button)c).getLabel();
        if (c instanceof Checkbox)
            return ((Checkbox)c).getLabel();
        if (c instanceof Label)
            return ((Label)c).getText();
	    else
            return getCachedText(c);
    }

    /**
     * Return a list of the class names of the installed mappings.
     * Helper method.
     */
    public String[] getMappingClassNames() {
        String[] names = new String[mappings.length];
        for (int i=0; i < names.length; ++i) {
            names[i] = mappings[i].getClass().getName();
        }
        return names;
    }

    /**
     * Dispatch through set of inserted mappings.  This is implemented
     * from the first mapping to the last mapping.
     * @see pritevel.javastar.lib.JSTextMapping 
     */
    protected String computeMappedText(Component c) {
        for (int i=0; i < mappings.length; ++i) {
            try {
            String name = mappings[i].computeText(c);
            if (name != null)
                return name;
            } catch (Throwable t) {
                // NoAppResponseError must reach the caller. Any other failure only skips to the
                // next mapping.
                if (t instanceof NoAppResponseError) {
                    throw (NoAppResponseError)t;
                } else {
                    continue;
                }
            }
        }
        return null;
    }
        
    protected String getCachedText(Component c) {
        if (cachedComponent == c) {
            return cachedText;
        } else {
            return updateCache(c);
        }
    }

    protected String updateCache(Component c) {
        String next = computeMappedText(c);
        cachedComponent = c;
        cachedText = next;
        return next;
    }
}
