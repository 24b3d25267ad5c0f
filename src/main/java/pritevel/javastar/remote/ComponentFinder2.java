package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.TestTool;
import java.util.Vector;

import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.lib.GUINotFoundException;

/**
 * Walks component and menu trees and finds components by name, as JS.lookup and JS.mlookup
 * need.
 */
public class ComponentFinder2 {

    public static Component[] toComponents(Vector v) {
        Component result[] = new Component[v.size()];
        v.copyInto(result);
        return result;
    }

    public static Component[] toArray(Vector v) {
        return toComponents(v);
    }

    /**
     * Adds every component below root, depth first with each parent before its children. The
     * root itself is not added.
     */
    public static void collectTree(Component root, Vector out) {
        if (!(root instanceof Container)) {
            return;
        }
        Component children[] = TestTool.getRealComponents((Container) root);
        for (int i = 0; i < children.length; i++) {
            out.addElement(children[i]);
            collectTree(children[i], out);
        }
    }

    /**
     * Adds every menu component below root: the menus of a MenuBar and the items of a Menu,
     * recursively. The root itself is not added.
     */
    static void collectMenuTree(MenuComponent root, Vector out) {
        if (root instanceof MenuBar) {
            MenuBar mb = (MenuBar) root;
            for (int i = 0; i < mb.getMenuCount(); i++) {
                out.addElement(mb.getMenu(i));
                collectMenuTree(mb.getMenu(i), out);
            }
        } else if (root instanceof Menu) {
            Menu m = (Menu) root;
            for (int i = 0; i < m.getItemCount(); i++) {
                out.addElement(m.getItem(i));
                collectMenuTree(m.getItem(i), out);
            }
        }
    }

    /**
     * The tracked components with the name, wherever they are.
     */
    public static GuiComponent findRoot(String name) {
        Component all[] = EventSpy.getCachedComponents();
        Vector out = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (name.equals(all[i].getName())) {
                out.addElement(all[i]);
            }
        }
        if (out.size() == 0) {
            throw new GUINotFoundException("JS.lookup(" + CommandRecorder.str(name) + ") found no match");
        }
        return GuiComponent.from(toComponents(out));
    }

    /**
     * The components with the name below the given roots.
     */
    public static GuiComponent desc(Component[] roots, String name) {
        Vector tree = new Vector();
        for (int i = 0; i < roots.length; i++) {
            collectTree(roots[i], tree);
        }
        Vector out = new Vector();
        for (int i = 0; i < tree.size(); i++) {
            Component c = (Component) tree.elementAt(i);
            if (name.equals(c.getName())) {
                out.addElement(c);
            }
        }
        if (out.size() == 0) {
            throw new GUINotFoundException(".lookup(" + CommandRecorder.str(name) + ") found no match");
        }
        return GuiComponent.from(toComponents(out));
    }

    /**
     * The menu components with the name below the given roots.
     */
    public static MenuComponentNode desc(MenuComponent[] roots, String name) {
        Vector tree = new Vector();
        for (int i = 0; i < roots.length; i++) {
            collectMenuTree(roots[i], tree);
        }
        return menuNode(tree, name);
    }

    /**
     * The tracked menu components with the name, wherever they are.
     */
    public static MenuComponentNode findMenuRoot(String name) {
        MenuComponent all[] = EventSpy.getAllMenuComponents();
        Vector v = new Vector(all.length);
        for (int i = 0; i < all.length; i++) {
            v.addElement(all[i]);
        }
        return menuNode(v, name);
    }

    public static MenuComponentNode findByName(String name) {
        return findMenuRoot(name);
    }

    private static MenuComponentNode menuNode(Vector candidates, String name) {
        Vector out = new Vector();
        for (int i = 0; i < candidates.size(); i++) {
            MenuComponent m = (MenuComponent) candidates.elementAt(i);
            if (name.equals(m.getName())) {
                out.addElement(m);
            }
        }
        if (out.size() == 0) {
            throw new GUINotFoundException(".mlookup(" + CommandRecorder.str(name) + ") found no match");
        }
        MenuComponent result[] = new MenuComponent[out.size()];
        out.copyInto(result);
        return MenuComponentNode.from(result);
    }
}
