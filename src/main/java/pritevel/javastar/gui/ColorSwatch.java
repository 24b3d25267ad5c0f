/*
 * Draws a fixed 22 by 22 square with a black border, filled with color when that field is not
 * null.
 */
package pritevel.javastar.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ColorSwatch extends Canvas {
    public Color color = null;
    /**
     * Paints at once on the component's own Graphics instead of queuing a repaint. Returns quietly
     * when getGraphics gives null, as for a component not yet displayable, and always disposes the
     * context.
     */
    public void repaintNow() {
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        try {
            paint(g);
        } finally {
            g.dispose();
        }
    }
    public Dimension minimumSize() {
        return new Dimension(22, 22);
    }
    public void paint(Graphics g) {
        
        g.setColor(Color.black);
        // The outline spans pixels 0 to 21, and the fill covers 1 to 20 inside it.
        g.drawRect(0, 0, 21, 21);
        if (color != null) {
            g.setColor(color);
            g.fillRect(1, 1, 20, 20);
        }
    }
    public Dimension preferredSize() {
        return minimumSize();
    }
    
}
