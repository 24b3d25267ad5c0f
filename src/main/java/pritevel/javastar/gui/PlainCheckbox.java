/*
 * Checkbox subclass that adds no members of its own.
 */
package pritevel.javastar.gui;

import java.awt.Checkbox;

class PlainCheckbox extends Checkbox {
}
