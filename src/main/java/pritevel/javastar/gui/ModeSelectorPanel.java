/*
 * Shows a vertical column of node symbols, one per row, and lets a mouse press choose one. The
 * pressed row number becomes NodeSymbolCanvas.kind and changes the owner frame's cursor; a release
 * records the row and resets kind to NODE. Row size and margin are static and are set from the UI
 * size level in the constructor. Both paint and mousePressed map rows as y = off + row *
 * rowHeight, so a drawn symbol and its clicked row line up.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * This class is the GUI component that lists all the types of nodes and
 * provides a "handy" UI.
 */
public class ModeSelectorPanel extends BlankCanvas implements MouseListener {
    /**
     * -1 means no press is in progress; mouseReleased puts it back.
     */
    public int pressedRow = -1;

    public int releasedRow;

    /**
     * Static, so every instance shares the metrics chosen by the most recently constructed panel.
     */
    private static int rowHeight = 50;

    private static int rowWidth = 50;

    private static int off = 5;

    private AppSettings uiStyle = new AppSettings();

    /**
     * Field initializers run before the constructor body, so sizeLevel is already set when the
     * constructor tests it.
     */
    private int sizeLevel = uiStyle.getDefaultFontSize();

    Frame owner;

    public ModeSelectorPanel(Frame owner) {
        // Row metrics depend on the UI size style
        if (sizeLevel == 0) {
            rowHeight = 40;
            rowWidth = 40;
            off = 3;
        }
        else if (sizeLevel == 2) {
            rowHeight = 60;
            rowWidth = 68;
            off = 7;
        }
        this.owner = owner;
        addMouseListener(this);
    }

    public void mouseClicked(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
        if (ev.getY() > 4) {
            // Inverts the paint mapping: with the defaults, y = 120 gives (120 - 5) / 50 = 2.
            // Integer division truncates toward zero, so a y just below off still yields row 0.
            pressedRow = (ev.getY() - off) / rowHeight;
            NodeSymbolCanvas.kind = pressedRow;
            if (pressedRow == NodeSymbolCanvas.NODE) {
                owner.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }
            else {
                owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
    }

    public void mouseReleased(MouseEvent ev) {
        releasedRow = pressedRow;
        pressedRow = -1;
        NodeSymbolCanvas.kind = NodeSymbolCanvas.NODE;
    }

    public void paint(Graphics g) {
        int x = off;
        // Each symbol sits at the row given by its kind constant, so the row order follows those
        // constants rather than the order of these blocks.
        int y = off + NodeSymbolCanvas.NODE * rowHeight;
        drawBevel(g, 2, y - 1, rowWidth + 3, rowHeight - off, true);
        NodeSymbolCanvas.drawRightNode(g, x + 3, y + 3);


        x = off;
        y = off + NodeSymbolCanvas.NORMAL * rowHeight;
        drawBevel(g, x, y, rowWidth - 2, rowHeight - 3, false);
        NodeSymbolCanvas.drawRightNormal(g, x + 3, y + 3);
        g.drawString("Modifier", 2, y - 8);

        x = off;
        y = off + NodeSymbolCanvas.EXCEPT * rowHeight;
        drawBevel(g, x, y, rowWidth - 2, rowHeight - 3, false);
        NodeSymbolCanvas.drawRightExcept(g, x + 3, y + 3);

        x = off;
        y = off + NodeSymbolCanvas.RESTART * rowHeight;
        drawBevel(g, x, y, rowWidth - 2, rowHeight - 3, false);
        NodeSymbolCanvas.drawRightRestart(g, x + 3, y + 3);

        x = off;
        y = off + NodeSymbolCanvas.ROOT * rowHeight;
        drawBevel(g, x, y, rowWidth - 2, rowHeight - 3, false);
        NodeSymbolCanvas.drawRightRoot(g, x + 3, y + 3);
    }

    private void drawBevel(Graphics g, int x, int y, int w, int h,
            boolean on) {
        // Draws two outlines one pixel apart, the outer with white top and left and the inner with
        // black top and left, each with the opposite colour on its right and bottom, to form a
        // grooved frame; the caller's colour is restored at the end.
        int x0 = x - 1;
        int w0 = w - 1;
        int y0 = y - 1;
        int h0 = h - 1;

        Color c = g.getColor();
        g.setColor(Color.black);
        g.drawLine(x, y, x + w, y); //top
        g.drawLine(x, y + h, x, y); //left

        g.drawLine(x0 + w0, y0, x0 + w0, y0 + h0);
        g.drawLine(x0 + w0, y0 + h0, x0, y0 + h0);

        g.setColor(Color.white);
        g.drawLine(x0, y0, x0 + w0, y0); //top
        g.drawLine(x0, y0 + h0, x0, y0); //left

        g.drawLine(x + w, y, x + w, y + h);
        g.drawLine(x + w, y + h, x, y + h);

        g.setColor(c);
    }

}
