/*
 * Paints the canvas as a rectangle outline crossed by both diagonals, in the foreground colour and
 * sized to the component's current bounds.
 */
package pritevel.javastar.gui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Rectangle;

//------------------------------------------------------------------------------
class BorderCanvas extends Canvas {
//----------------------------------------------------------------------------
// Draws a border with both diagonals.
@Override
public void paint(Graphics g) {
	Rectangle r = getBounds();
	g.setColor(getForeground());
	// Subtracting one keeps the far edges on the last visible pixel.
	g.drawRect(0, 0, r.width - 1, r.height - 1);
	g.drawLine(0, 0, r.width - 1, r.height - 1);
	g.drawLine(r.width - 1, 0, 0, r.height - 1);
	}
}
