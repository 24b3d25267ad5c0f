/*
 * A lightweight AWT component that paints its own label text. It sizes itself from font metrics
 * plus a 4-pixel border on each side, but never smaller than minWidth and minHeight. paint fills
 * the background inside a small inset and draws the text at x=4; alignment values 1 to 3 first
 * draw a white copy at an offset. setText stores the new text and relays out the parent, and
 * setFont records an override font that paint applies.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A Label implementation.
 *
 * Uses font metrics to size itself.
 */
public class TextLabel
    extends Component {

    private int minWidth = 0;
    private int minHeight = 0;

    String labelText = null;

    public int alignment = 0;

    private Font baseFont = null;

    private int textWidth = -1;
    
    private int textX = 4;

    private FontMetrics fontMetrics = null;

    Font fontOverride = null;

    public TextLabel(String s) {
        labelText = s;
    }

    /**
     * With a 50-pixel text width and a 15-pixel font height, the result is 4+50+4=58 by 4+15+4=23,
     * raised to minWidth and minHeight if those are larger.
     */
    public Dimension getMinimumSize() {


        final int horizontalBorder = 2 + 2;
        final int verticalBorder = 2 + 2;

        // Determine the font metrics we'll use.
        if (fontMetrics == null) {
            // Until a font or metrics exist, only the minimum-size floor is returned.
            if (getFont() == null) {
                // Not initialized? Just return if no font currently
                // set.
                return new Dimension(minWidth, minHeight);
            } else {
                // Try to set, again.
                // Can return null if no peer or toolkit,
                fontMetrics = this.getFontMetrics(getFont());
                if (fontMetrics == null) {
                    return new Dimension(minWidth, minHeight);
                }
            }
        }

        int width = horizontalBorder +
            (labelText == null ? 0 : fontMetrics.stringWidth(labelText)) +
            horizontalBorder;

        int height = verticalBorder +
            fontMetrics.getHeight() +
            verticalBorder;

        int w = 0;
        if (minWidth > width)
            w = minWidth;
        else
            w = width;

        int h = 0;
        if (minHeight > height)
            h = minHeight;
        else
            h = height;

        return new Dimension(w, h);
    }
    /**
     * Takes the larger of the current size and the minimum size on each axis: a current size of
     * 100x10 with a minimum of 58x23 gives 100x23. The preferred size therefore never drops below
     * the current size.
     */
    public Dimension getPreferredSize()
    {
        Dimension	full = getSize();
        Dimension	depends = getMinimumSize();
        
        int w = full.width;
        int h = full.height;
        if (depends.width > full.width) {
            w = depends.width;
        }

        if (depends.height > full.height) {
            h = depends.height;
        }

        return new Dimension(w, h);

    }
    public String getText() {
        return labelText;
    }

    /**
     * Sets a width floor used by getMinimumSize.
     */
    public void minWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void paint(Graphics g) {
        if (fontOverride != null) {
            g.setFont(fontOverride);
        }
        Dimension d = getSize();
        int borderWidth = 1;
        // With a one-pixel border, borderOffset is 1 and border is 3, so the fill covers (2,2) to
        // width-4 by height-4.
        int borderOffset = (borderWidth + 1) / 2;
        int border = 2 + borderOffset;
        if (labelText != null) {
            Color saveColor = g.getColor();
            Color fg = getForeground();
            g.setColor(getBackground());
            g.fillRect(border - borderOffset, border - borderOffset,
                       d.width - 2 * (border - borderOffset),
                       d.height - 2 * (border - borderOffset));
            g.setColor(fg);
            // The first Graphics font is kept only to get metrics when setFont and getMinimumSize
            // have not already set them.
            if (baseFont == null) {
                baseFont = g.getFont();
            }
            if (fontMetrics == null) {
                fontMetrics = this.getFontMetrics(baseFont);
            }
            if (textWidth == -1)
                textWidth = fontMetrics.stringWidth(labelText);
            // The baseline is a fixed 6 pixels below the middle, not derived from the font: a
            // height of 23 gives 17.
            int textBaseline = d.height / 2 + 6;
            // Value 1 draws the white copy 2 pixels up and left, value 2 draws it 2 pixels down
            // and right, value 3 draws it 1 pixel up, and other values draw the text alone.
            if (alignment == 1) {
                g.setColor(Color.white);
                g.drawString(labelText, textX - 2, textBaseline -2);
                g.setColor(fg);
                g.drawString(labelText, textX, textBaseline);
            } else if (alignment == 2) {

                g.setColor(Color.white);
                g.drawString(labelText, textX + 2, textBaseline + 2);
                g.setColor(fg);
                g.drawString(labelText, textX, textBaseline);

            } else if (alignment == 3) {
                g.setColor(Color.white);
                g.drawString(labelText, textX, textBaseline - 1);
                g.setColor(fg);
                g.drawString(labelText, textX, textBaseline);
            } else {
                g.drawString(labelText, textX, textBaseline);
            }
            g.setColor(saveColor);
        }

    }

    public void setFont(Font newfont) {
        super.setFont(newfont);
        // Refreshing the metrics here makes the next getMinimumSize measure with the new font.
        fontMetrics = this.getFontMetrics(newfont);
        fontOverride = newfont;
    }

    public void setText(String s) {
        labelText = s;
		// Resetting textWidth makes paint measure the new text again.
		textWidth = -1;
		repaint();
		Container parent = getParent();

		if (parent != null) {
            // The parent is relaid out so the label's new minimum and preferred sizes take effect
            // at once.
            parent.invalidate();
            parent.doLayout();
            parent.validate();
            parent.repaint();
		}
    }

    /**
     * Calls paint directly; the background is filled only by paint's inset rectangle, and only
     * when text is set.
     */
    public void update(Graphics g) {
        paint(g);
    }

}
//End of file.
