/*
 * Wraps one loaded class and keeps its static no-argument methods whose return type is exactly
 * JSComponent or JSMenuComponent. Each kept method sits in a factory-method wrapper that caches
 * the result of its first successful call. The two search methods run those cached results and
 * report the first whose resolved unique object is the very component asked for, with a name of
 * the form "ClassName.method()".
 */
package pritevel.javastar.registry;

import java.awt.Component;
import java.awt.MenuComponent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.multi.ClassPathLoader;

/**
 * Essentially a wrapper for a class with known set of 
 * JavaStar factory methods. We store (cache) the results of 
 * each method, to avoid calling multiple times.  
 * 
 */
public class ComponentClassInfo {

    protected String Name;
    protected ComponentFactoryMethod[] componentMethods;
    protected MenuFactoryMethod[] menuComponentMethods;
    /**
     * True when neither kind of factory method was found; the registry treats such classes as
     * unloadable.
     */
    protected boolean empty;

    public ComponentClassInfo(Class c) {
        Name = c.getName();
        // getMethods returns public methods only, inherited ones included.
        Method[] M = c.getMethods();
        Vector v = new Vector();
        Vector v2 = new Vector();
        for (int i = 0; i < M.length; i++) {
            Method method = M[i];
            Class[] args = method.getParameterTypes();
            if (args.length != 0) continue;
            // The return type must equal JSComponent exactly, so methods declared to return a
            // subclass are not collected.
            if (method.getReturnType().equals(JSComponent.class))
                if (Modifier.isStatic(method.getModifiers())) v
                        .addElement(new ComponentFactoryMethod(method.getName(),
                                method));
            if (method.getReturnType().equals(JSMenuComponent.class))
                if (Modifier.isStatic(method.getModifiers())) v2
                        .addElement(new MenuFactoryMethod(method.getName(),
                                method)); 
        }
        componentMethods = new ComponentFactoryMethod[v.size()];
        v.copyInto(componentMethods);
        menuComponentMethods = new MenuFactoryMethod[v2.size()];
        v2.copyInto(menuComponentMethods);        
        empty = componentMethods.length + menuComponentMethods.length == 0;
    }

    public ComponentClassInfo(String className) throws ClassNotFoundException {
        this(ClassPathLoader.get(className));
    }

    public String getClassName() {
        return Name;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Factories that produced null are skipped, and any throwable from getValidUnique just moves
     * on to the next method. Matching is by reference identity; with several matches the first in
     * the array wins.
     */
    public MenuComponentMatch search(MenuComponent component) {
        for (int i = 0; i < menuComponentMethods.length; i++) {
            JSMenuComponent match = menuComponentMethods[i].getCachedComponent();
            if (match == null) continue;
            try {
                Object uniq = match.getValidUnique();
                if (uniq == component) return new MenuComponentMatch(Name
                        + "." + menuComponentMethods[i].getName(), match);
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Same lookup as the menu version, over the JSComponent factories.
     */
    public ComponentMatch search(Component component) {
        for (int i = 0; i < componentMethods.length; i++) {
            JSComponent match = componentMethods[i].getCachedComponent();
            if (match == null) continue;
            try {
                Object uniq = match.getValidUnique();
                if (uniq == component) return new ComponentMatch(Name + "."
                        + componentMethods[i].getName(), match);
            } catch (Throwable t) {
            }
        }
        return null;
    }
}
