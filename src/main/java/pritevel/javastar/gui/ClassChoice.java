/*
 * An AWT Choice subclass that adds no members of its own.
 */
package pritevel.javastar.gui;

import java.awt.Choice;

class ClassChoice extends Choice {

}
