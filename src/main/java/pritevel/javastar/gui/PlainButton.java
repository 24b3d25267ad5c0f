/*
 * A Button subclass that adds nothing of its own.
 */
package pritevel.javastar.gui;

import java.awt.Button;

class PlainButton extends Button {
}
