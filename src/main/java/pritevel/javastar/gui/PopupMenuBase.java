/*
 * Package-private AWT PopupMenu whose no-argument form uses an empty label.
 */
package pritevel.javastar.gui;

import java.awt.PopupMenu;

class PopupMenuBase extends PopupMenu {

    PopupMenuBase() {
        super("");
    }

    PopupMenuBase(String label) {
        super(label);
    }
}
