/*
 * Checkbox menu item created with an empty label and no other settings.
 */
package pritevel.javastar.gui;

import java.awt.CheckboxMenuItem;

class BlankMenuItem extends CheckboxMenuItem  {
  BlankMenuItem() {  	
  	super("");
  }
}
