package pritevel.javastar.remote;

import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.util.Vector;

import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JSMenuComponent;

/** The remote proxy of a java.awt.Menu or PopupMenu */
public class MenuRef extends MenuComponentNode {
    public MenuRef(MenuComponent[] menus) {
        super(menus);
    }

    /**
     * Any exception from the lookup yields a node that waits for the same step instead of
     * propagating.
     */
    public JSMenuComponent item(int index, String name) {
        return itemNode(index, name, false);
    }

    public JSMenuComponent item(String name) {
        return itemNode(-1, name, false);
    }

    public JSMenuComponent nested(int index, String name) {
        return itemNode(index, name, true);
    }

    public JSMenuComponent nested(String name) {
        return itemNode(-1, name, true);
    }

    private JSMenuComponent itemNode(int index, String name, boolean nested) {
        try {
            return findItems(index, name, nested);
        } catch (Exception e) {
            return MenuComponentNode.createNode(this, new ItemRef(index, name, nested));
        }
    }

    /** Finds the items with the given label, at the given index, or at any index if the index
        is less than zero. With nested, the submenus are searched too.
    */
    public MenuComponentNode findItems(int index, String name, boolean nested) {
        Vector v = new Vector();
        for (int i = 0; i < components.length; i++) {
            addItems((Menu) components[i], index, name, nested, v);
        }
        if (v.size() < 1) {
            throw new GUINotFoundException(this + "" + new ItemRef(index, name, nested));
        }
        MenuComponent[] items = new MenuComponent[v.size()];
        v.copyInto(items);
        MenuComponentNode node = MenuComponentNode.from(items);
        node.setParent(this);
        node.setReloader(new ItemRef(index, name, nested));
        return node;
    }

    private static void addItems(Menu m, int index, String name, boolean nested, Vector out) {
        int count = m.getItemCount();
        for (int j = 0; j < count; j++) {
            MenuItem mi = m.getItem(j);
            if (((index < 0) || (index == j)) && name.equals(mi.getLabel())) {
                out.addElement(mi);
            }
            if (nested && (mi instanceof Menu)) {
                addItems((Menu) mi, index, name, nested, out);
            }
        }
    }
}
