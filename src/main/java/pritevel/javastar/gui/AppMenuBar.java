/*
 * Declares a MenuBar subclass that adds no members or behavior of its own.
 */
package pritevel.javastar.gui;

import java.awt.MenuBar;

public class AppMenuBar extends MenuBar  {

}
