package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 *  This layout manager sizes each component to its preferred size
 *  and leaves its location unchanged.
 */
public
class PreferredSizeLayout implements LayoutManager {

    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     *    Puts all the components at their preferred sizes.
     */
    public void layoutContainer(Container parent) {
        // Only the sizes change; each child keeps the location already set on it.
        int nchilds = parent.getComponentCount();

        for (int i =0 ; i < nchilds; i++) {
            Component c = parent.getComponent(i);

            Dimension dim = c.getPreferredSize();

            c.setSize(dim.width, dim.height);

        }
    }

    /**
     * Go through all the children on compute the maximum
     * extent from their location and their preferred size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Extent is the largest location plus preferred size. A child at (10,20) sized 100x50
        // gives 110x70, plus insets. An empty container yields just the insets.
        Insets i = parent.insets();
        int nchilds = parent.getComponentCount();
        int minx = 0;
        int miny = 0;

        for (int n = 0; n < nchilds; n ++) {
            Component c = parent.getComponent(n);

            Dimension d = c.getPreferredSize();

            Point p = c.getLocation();

            if (p.x + d.width > minx) {
                minx = p.x + d.width;
            }

            if (p.y + d.height > miny) {
                miny = p.y + d.height;
            }
        }
        return new Dimension(i.left + i.right + minx,
                i.top + i.bottom + miny);
    }

    /**
     * Go through all the children on compute the maximum
     * extent from their location and their preferred size. Return the maximum
     * of all of them.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Same computation as minimumLayoutSize, so minimum and preferred sizes are always equal.
        Insets i = parent.getInsets();
        int nchilds = parent.getComponentCount();
        int minx = 0;
        int miny = 0;

        for (int n = 0; n < nchilds; n ++) {
            Component c = parent.getComponent(n);

            Dimension d = c.getPreferredSize();

            Point p = c.getLocation();

            if (p.x + d.width > minx) {
                minx = p.x + d.width;
            }

            if (p.y + d.height > miny) {
                miny = p.y + d.height;
            }
        }
        return new Dimension(i.left + i.right + minx,
                i.top + i.bottom + miny);
    }

    public void removeLayoutComponent(Component comp) {
    }

}
