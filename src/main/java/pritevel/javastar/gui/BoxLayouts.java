package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Group boxes and separators that the dialogs and panels are built from.
 */
public class BoxLayouts {

	/**
	 * Styles a Separator is drawn in. defaultStyle and HORIZONTAL draw an etched line along the
	 * separator's long side; DARK and LIGHT fill it with the shadow or highlight colour, as the
	 * sides of a raised frame.
	 */
	public static class Orientation {
		public static final int defaultStyle = 0;
		public static final int HORIZONTAL = 1;
		public static final int DARK = 2;
		public static final int LIGHT = 3;
	}

	/**
	 * A line size pixels thick. In a column it runs across the width; at a West or East edge it
	 * runs down the height.
	 */
	public static class Separator extends Canvas {
		int size;
		int style;

		public Separator(int size, int style) {
			this.size = size;
			this.style = style;
		}

		public Dimension getPreferredSize() {
			return new Dimension(size, size);
		}

		public Dimension getMinimumSize() {
			return new Dimension(size, size);
		}

		public void paint(Graphics g) {
			Dimension d = getSize();
			Color back = getBackground();
			if (back == null)
				back = Color.lightGray;
			if (style == Orientation.DARK || style == Orientation.LIGHT) {
				g.setColor(style == Orientation.DARK ? back.darker() : back.brighter());
				g.fillRect(0, 0, d.width, d.height);
				return;
			}
			if (d.width >= d.height) {
				int y = (d.height - 2) / 2;
				g.setColor(back.darker());
				g.drawLine(0, y, d.width - 1, y);
				g.setColor(back.brighter());
				g.drawLine(0, y + 1, d.width - 1, y + 1);
			} else {
				int x = (d.width - 2) / 2;
				g.setColor(back.darker());
				g.drawLine(x, 0, x, d.height - 1);
				g.setColor(back.brighter());
				g.drawLine(x + 1, 0, x + 1, d.height - 1);
			}
		}
	}

	/**
	 * A titled group box. It holds its container at Center and draws a frame with the title in
	 * its widened insets: etched when raised, a plain dark line otherwise. A null title leaves
	 * only the frame.
	 */
	public static class Box extends MarkerPanel {
		static final int MARGIN = 8;
		Container container;
		String title;
		boolean raised;

		public Box(Container container, String title) {
			this(container, title, true);
		}

		public Box(Container container, String title, boolean raised) {
			this.container = container;
			this.title = title;
			this.raised = raised;
			setLayout(new BorderLayout());
			add("Center", container);
		}

		/**
		 * Puts the container back in the box and lays the box out.
		 */
		public void build() {
			add("Center", container);
			validate();
		}

		int titleHeight() {
			Font f = getFont();
			if (title == null || f == null)
				return 0;
			return getFontMetrics(f).getHeight();
		}

		public Insets getInsets() {
			return new Insets(Math.max(MARGIN, titleHeight() + 4), MARGIN, MARGIN, MARGIN);
		}

		public void paint(Graphics g) {
			super.paint(g);
			Dimension d = getSize();
			int top = Math.max(2, titleHeight() / 2);
			Color back = getBackground();
			if (back == null)
				back = Color.lightGray;
			g.setColor(back.darker());
			g.drawRect(2, top, d.width - 6, d.height - top - 4);
			if (raised) {
				g.setColor(back.brighter());
				g.drawRect(3, top + 1, d.width - 6, d.height - top - 4);
			}
			if (title != null && getFont() != null) {
				FontMetrics fm = getFontMetrics(getFont());
				g.setColor(back);
				g.fillRect(10, 0, fm.stringWidth(title) + 6, fm.getHeight());
				g.setColor(getForeground() == null ? Color.black : getForeground());
				g.setFont(getFont());
				g.drawString(title, 13, fm.getAscent());
			}
		}
	}
}
