package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

/**
   Panel for a single child placed at its origin;
   the panel takes the size of the added child.
*/
public class SingleComponentPanel extends Panel {
    public SingleComponentPanel() {
        // Null layout, so the child keeps the origin and size set in add().
        setLayout(null);
    }

    /* Adds specified Component to the panel */
    public Component add(Component c) {
        addImpl(c, null, 0);
        c.setLocation(0,0);
        setSize(c.getSize());
        return c;
    } // add()

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Always reports zero, even after add().
     */
    public int getComponentCount() {
        return 0;
    }

}
