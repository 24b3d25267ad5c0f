/*
 * An empty package-private MenuBar subclass with no added behaviour.
 */
package pritevel.javastar.gui;

import java.awt.MenuBar;

class MainMenuBar extends MenuBar {
}
