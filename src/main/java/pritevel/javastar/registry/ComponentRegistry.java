/*
 * Resolves live AWT components and menu components to GuiComponent or MenuComponentNode objects
 * produced by the factory methods of a set of classes. The constructor loads the classes and keeps
 * those with factory methods, recording the rest as unloadable. Each find method checks the
 * ignored set, then revalidates a cached result, then searches the classes in order, caching a hit
 * or marking the component ignored. The static field holds the registry made by loadClasses.
 */
package pritevel.javastar.registry;

import java.awt.Component;
import java.awt.MenuComponent;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.javastar.gui.LabelledDialog;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.MappingConfig;
import pritevel.javastar.remote.MenuComponentNode;
import pritevel.utils.collections.Set;
import pritevel.utils.utils.StringUtils;

/**
 * Looks up GUI components through the factory methods
 * of a group of loaded classes.
 */
public class ComponentRegistry {
    
    /**
     * Current/last loaded registry.
     */
    public static ComponentRegistry it = null;
    
    /**
     * Both maps are keyed by the live component and shared by the two find methods.
     */
    Hashtable cache = new Hashtable();
    Set ignored = new Set();    
    ComponentClassInfo[] classes;
    protected String[] unloadable;

    public ComponentRegistry(String[] classNames) {
        this(classNames, false);
    }

    /**
     * A class that throws while loading, or that has no factory methods, goes into unloadable
     * instead of classes.
     */
    public ComponentRegistry(String[] classNames, boolean doMap) {
        Vector vectorClasses = new Vector();
        Vector vectorUnloadable = new Vector();

        for (int i = 0; i < classNames.length; i++) {
            String name = classNames[i];
            try {
                ComponentClassInfo C = new ComponentClassInfo(name);
                if (C.isEmpty()) {
                    vectorUnloadable.addElement(name);
                } else {
                    vectorClasses.addElement(C);
                }
            } catch (Throwable t) {
                vectorUnloadable.addElement(name);
            }
        }
        classes = new ComponentClassInfo[vectorClasses.size()];
        vectorClasses.copyInto(classes);
        unloadable = StringUtils.vectorToArray(vectorUnloadable);
        if (doMap) {
            // The flag is set only around this single lookup of a new dialog and reset afterwards.
            MappingConfig.mapping = true;
            findComponent(new LabelledDialog("X"));
            MappingConfig.mapping = false;
        }
    }

    public String[] getUnloadable() {
        return unloadable;
    }

    public GuiComponent findComponent(Component component) {
        // A component that failed once returns null on every later call to this registry, without
        // retrying.
        if (ignored.isMember(component)) return null;
        try {
            GuiComponent item = (GuiComponent) cache.get(component);
            if (item != null) {
                // A cached node is performed again and must still resolve to this same component;
                // otherwise, or on any throwable, the full search runs.
                item.perform();
                Object uniq = item.getValidUnique();
                if (uniq == component) return item;
            }
        } catch (Throwable t) {
        }
        for (int i = 0; i < classes.length; i++) {
            ComponentMatch match = classes[i].search(component);
            if (match == null) continue;
            GuiComponent item1 = (GuiComponent) match.component;
            try {
                item1.perform();
                Object uniq = item1.getValidUnique();
                if (uniq == component) {
                    // The description records which factory produced the match before the node is
                    // cached.
                    item1.setDescription(match.name);
                    cache.put(component, item1);
                    return item1;
                }
            } catch (Throwable t) {
            }
        }
        // we reach here if failed to match.
        ignored.add(component);
        return null;
    }

    /**
     * Same lookup and caching as findComponent, for menu components.
     */
    public MenuComponentNode findMenuComponent(MenuComponent component) {
        if (ignored.isMember(component)) return null;
        try {
            MenuComponentNode item = (MenuComponentNode) cache.get(component);
            if (item != null) {
                item.perform();
                Object uniq = item.getValidUnique();
                if (uniq == component) return item;
            }
        } catch (Throwable t) {
        }
        for (int i = 0; i < classes.length; i++) {
            MenuComponentMatch match = classes[i].search(component);
            if (match == null) continue;
            MenuComponentNode item1 = (MenuComponentNode) match.menuComponent;
            try {
                item1.perform();
                Object uniq = item1.getValidUnique();
                if (uniq == component) {
                    item1.setDescription(match.name);
                    cache.put(component, item1);
                    return item1;
                }
            } catch (Throwable t) {
            }
        }
        // we reach here if failed to match.
        ignored.add(component);
        return null;
    }
    
    /**
     * Replaces the current registry and returns the names that could not be used.
     */
    public static String[] loadClasses(String[] classNames){
        it = new ComponentRegistry(classNames);
        return it.getUnloadable();
    }
    
    public String[] getClassNames(){
        String[] names = new String[classes.length];
        for (int i=0;i<names.length;i++){
            names[i]=classes[i].getClassName();
        }
        return names;
    }
    
    public static String[] getLoadedClassNames(){
        // Empty array when no registry has been loaded yet.
        if (it==null) return new String[0];
        return it.getClassNames();
    }
    
}
