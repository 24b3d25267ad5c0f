/*
 * AWT panel with no children or behaviour of its own.
 */
package pritevel.javastar.gui;

import java.awt.Panel;

/** empty panel */
class EmptyPanel extends Panel {
    public EmptyPanel() {
    }
}
