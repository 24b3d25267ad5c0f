/*
 * A Menu subclass whose constructors pass straight to java.awt.Menu.
 */
package pritevel.javastar.gui;

import java.awt.Menu;

public class TearOffMenu extends Menu {
	public TearOffMenu(String name) {
		super(name);
	}
	public TearOffMenu(String name, boolean tearOff) {
		super(name, tearOff);
	}
	
}
