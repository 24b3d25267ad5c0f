package pritevel.javastar.gui;

import java.awt.MenuItem;
import java.awt.MenuShortcut;

/**
 * Adds no behaviour; both constructors pass straight through to MenuItem.
 */
public class MenuEntry extends MenuItem {

	/** Creates a JavaStar wrapper for a MenuItem (MenuEntry)
	 *  component, with the specifed string as the label.
	**/
	public MenuEntry(String label) {
		super(label);
	}

	/** Creates a JavaStar wrapper for a MenuItem (MenuEntry)
	 *  component, with the specifed string as the label and
	 *  MenuShortcut as its shortcut.
	**/
	public MenuEntry(String label, MenuShortcut s) {
		super(label, s);
	}

}
