/*
 * Saves each component's background color in a table keyed by component and later puts those
 * colors back, walking the containment tree depth-first through TestTool.getRealComponents.
 * saveBackgrounds must run before restoreBackgrounds, and clear drops every saved entry so a fresh
 * save can start.
 */
package pritevel.javastar.internal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.TestTool;
import java.util.Hashtable;

/**
 * Save and restore background colors of a Component tree.
 */

public class BackgroundSaver
{

    /**
     * Keys are components and values are their Color at save time; a component whose background
     * was null is never stored.
     */
    Hashtable savedBackgrounds = new Hashtable();

    public void clear()
    {
        savedBackgrounds = new Hashtable();
    }

    /**
     * recursively restore backgrounds of specified component tree
     */

    public void restoreBackgrounds(Component c)
    {
        // A component with no saved entry is left as it is, but its children are still visited.
        Object color = savedBackgrounds.get(c);
        if (color != null)
            c.setBackground((Color) color);

        if (c instanceof Container)
        {
            Component[] children =
                TestTool.getRealComponents((Container) c);

            for (int i= 0; i < children.length; i++)
            {
                restoreBackgrounds(children[i]);
            }
        }
    }

    /**
     * recursively save backgrounds of specified component tree
     */

    public void saveBackgrounds(Component c)
    {
        // A component already in the table is skipped together with its whole subtree, so a second
        // save keeps the first colors instead of overwriting them.
        if (savedBackgrounds.get(c) == null)
        {

            Color background = c.getBackground();
            if (background != null)
                savedBackgrounds.put(c, background);

            if (c instanceof Container)
            {
                Component[] children =
                    TestTool.getRealComponents((Container) c);

                for (int i= 0; i < children.length; i++)
                {
                    saveBackgrounds(children[i]);
                }
            }
        }
    }
}
