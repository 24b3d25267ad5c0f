/*
 * When debugging is on, writes one line per cached component and per menu component from EventSpy
 * to the debug log. Each line holds the index, the parent's name in parentheses and the object
 * itself. A "*" marks an entry without a peer, and menu lines carry "M", so lines look like
 * "3*(parentName):..." or "0M(parentName):...".
 */
package pritevel.javastar.internal;

import java.awt.Component;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.TestTool;

import pritevel.utils.utils.Debug;

/**
 * Dumps the cached components and menu components to the debug log.
 */

public class ComponentDumper
{

    public static void dump()
    {
        if (Debug.flag)
        {
            Component comp[] = EventSpy.getCachedComponents();
            MenuComponent mcomp[] = EventSpy.getAllMenuComponents();

            for (int i = 0; i < comp.length; i++)
            {
                Component c = comp[i];

                Component pcomp = TestTool.getRealParent(c);

                // A value of 0 means the component has no peer, and its line then gets "*" right
                // after the index.
                int peer = (TestTool.getPeer(c) == null) ? 0 : 1;

                // The bare ":" stays when the component has no parent.
                String pname = ":";

                if (pcomp != null)
                {
                    pname = "("+pcomp.getName() + "):";
                }
                Debug.println("" + i + ((peer != 0) ? "" :"*")
                              + pname + c);
            }

            for (int i = 0; i < mcomp.length; i++)
            {
                MenuComponent menu_c = mcomp[i];
                MenuContainer menu_p = TestTool.getRealParent(menu_c);

                String menu_pname = ":";

                // A menu's parent can be a Component or another MenuComponent, and only these two
                // give a name; any other MenuContainer keeps the bare ":".
                if (menu_p instanceof Component)
                {
                    menu_pname = "("+((Component) menu_p).getName() + "):";
                }
                else if (menu_p instanceof MenuComponent)
                {
                    menu_pname = "("+((MenuComponent) menu_p).getName() + "):";
                }

                int peer = (TestTool.getPeer(menu_c) == null) ? 0 : 1;

                Debug.println(""+i+ ((peer != 0) ? "M" : "M*")
                              + menu_pname + menu_c);
            }
        }
    }

}
