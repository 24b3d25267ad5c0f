/*
 * Contract for tree items that report an error count and paint themselves at a point.
 */
package pritevel.javastar.gui.tree;

import java.awt.Graphics;

public interface Renderable
{
	public int getErrorCount();

	public void draw(Graphics g, int x, int y);
}
