package pritevel.javastar.remote;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.util.Vector;

import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.lib.JavaStarInternalError;

/** The remote proxy of a java.awt.MenuBar */
public class MenuBarRef extends MenuComponentNode {
    public MenuBarRef (MenuComponent[] mbs) {
        super(mbs);
        // The length check runs after super, so the superclass has already received the array.
        if (mbs.length < 1) throw new JavaStarInternalError("No menubar found");
    }


    /**
     * Any exception from the lookup yields an unresolved node holding the same step instead of
     * propagating.
     */
    public JSMenuComponent menu(int offset, String name) {
        try {
            return findMenus(offset,name);

        }
        catch (Exception e) {
            return MenuComponentNode.createNode(this, new MenuStep(offset, name));
        }

    }
    /**
     * Offset -1 matches the label at any position.
     */
    public JSMenuComponent menu(String label) {

        try {
            return findMenus(-1,label);

        }
        catch (Exception e) {
        }

        return MenuComponentNode.createNode(this, new MenuStep(-1, label));
    }

    /** Finds the menus with the given label, at the given offset,
        or at any position if the offset is less than zero.
    */
    public MenuRef findMenus(int offset,String label) {
        Vector v = new Vector();
        for (int i = 0; i < components.length; i++) {
            MenuBar mb = (MenuBar)components[i];
            if (offset < 0) {
                // search menubar for all menus with this label.
                int count = mb.getMenuCount();
                for (int j = 0; j < count; j++) {
                    MenuItem mi = mb.getMenu(j);
                    if (mi.getLabel().equals(label)) {
                        v.addElement(mi);
                    }
                }
            }
            else if (offset < mb.getMenuCount()) {
                // menubars with fewer menus than the offset are skipped.
                MenuItem mi = mb.getMenu(offset);
                if (mi.getLabel().equals(label)) {
                    v.addElement(mi);
                }
            }
        }
        // No match in any of the menubars raises GUINotFoundException naming this path plus the
        // step.
        if (v.size() < 1) {
            throw new GUINotFoundException(this+""+new MenuStep(offset,label));
        }
        else {
            Menu[] ms = new Menu[v.size()];
            v.copyInto(ms);
            // Matches from every menubar go into one reference, parented here with the step as
            // reloader so it can be looked up again.
            MenuRef mbs = new MenuRef(ms);
            mbs.setParent(this);
            mbs.setReloader(new MenuStep(offset,label));
            return mbs;
        }
    }
}
