package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;
import pritevel.javastar.multi.ClassPathLoader;

/**
 * The installed JSNonComponentLocators, which find items drawn inside a component (list rows,
 * tree nodes, table cells, tabs) that have no component of their own. A located item is written
 * in scripts as .getNonComponent("locator class", "item name").
 */
public class NonComponentLocators {
    protected static JSNonComponentLocator[] locators = new JSNonComponentLocator[0];

    /**
     * Installs the locators of the given class names, in order, and returns the names that could
     * not be loaded, instantiated or are not a JSNonComponentLocator.
     */
    public static String[] setLocatorClasses(String[] classNames) {
        Vector v = new Vector(classNames.length);
        Vector bad = new Vector(classNames.length);
        for (int i = 0; i < classNames.length; i++) {
            try {
                Class clazz = ClassPathLoader.get(classNames[i]);
                v.addElement((JSNonComponentLocator) clazz.newInstance());
            } catch (Throwable t) {
                bad.addElement(classNames[i]);
            }
        }
        JSNonComponentLocator[] installed = new JSNonComponentLocator[v.size()];
        v.copyInto(installed);
        locators = installed;
        String[] result = new String[bad.size()];
        bad.copyInto(result);
        return result;
    }

    /**
     * The item under the mouse, from the first locator that finds one, or null.
     */
    public static LocatorPair findNonComponent(Component c, MouseEvent e) {
        for (int i = 0; i < locators.length; i++) {
            JSNCLData data = locators[i].findObject(c, e);
            if (data != null) {
                return new LocatorPair(data, locators[i]);
            }
        }
        return null;
    }

    /**
     * True when both are null, or both name the same item of the same locator.
     */
    public static boolean sameLocator(LocatorPair a, LocatorPair b) {
        if ((a == null) || (b == null)) {
            return a == b;
        }
        return (a.locator == b.locator) && a.data.Name.equals(b.data.Name);
    }

    public static String tail(JSNonComponentLocator locator, JSNCLData data) {
        return ".getNonComponent(" + CommandRecorder.str(locator.getClass().getName()) + ", "
            + CommandRecorder.str(data.Name) + ")";
    }

    /**
     * Empty for no item.
     */
    public static String tail(LocatorPair pair) {
        if (pair == null) {
            return "";
        }
        return tail(pair.locator, pair.data);
    }

    /**
     * Asks the installed locator of the named class for the item. Neither the locator nor the
     * item being there throws GUINotFoundException.
     */
    public static LookupResult lookup(GuiComponent owner, String type, Component c, String text) {
        for (int i = 0; i < locators.length; i++) {
            if (locators[i].getClass().getName().equals(type)) {
                JSNCLData data = locators[i].getNamedObjectData(c, text);
                if (data == null) {
                    break;
                }
                return new LookupResult(owner, locators[i], data);
            }
        }
        throw new GUINotFoundException(owner + ".getNonComponent(" + CommandRecorder.str(type) + ", "
            + CommandRecorder.str(text) + ") found no match");
    }

    /**
     * The item under the mouse when the component last recorded a mouse event, or null.
     */
    public static LocatorPair getLocatorInfo(GuiComponent g) {
        return g.lastMouse;
    }

    /**
     * The point relative to the item last found under the mouse, as "x,y".
     */
    public static String output(GuiComponent g, int x, int y) {
        Point p = g.lastMouse.data.P;
        return (x - p.x) + "," + (y - p.y);
    }
}
