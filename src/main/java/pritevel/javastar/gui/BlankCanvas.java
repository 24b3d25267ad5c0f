/*
 * An empty AWT Canvas subclass that adds no behaviour of its own.
 */
package pritevel.javastar.gui;

import java.awt.Canvas;

public class BlankCanvas extends Canvas {
}
