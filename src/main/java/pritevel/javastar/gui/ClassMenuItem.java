/*
 * An AWT MenuItem subclass whose only constructor gives it an empty label.
 */
package pritevel.javastar.gui;

import java.awt.MenuItem;

class ClassMenuItem extends MenuItem {

ClassMenuItem() {
	super("");
	}
}
