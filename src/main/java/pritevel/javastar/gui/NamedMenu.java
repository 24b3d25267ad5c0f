/*
 * AWT Menu subclass whose no-argument form starts with an empty label.
 */
package pritevel.javastar.gui;

import java.awt.Menu;

class NamedMenu extends Menu
{
	NamedMenu(){
		super("");
	}
	NamedMenu(String txt, boolean fl){
		super(txt,fl);
	}
}
