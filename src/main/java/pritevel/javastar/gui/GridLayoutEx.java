package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred heights, vgap apart and
 * hgap from the sides. With fill each one takes the inner width; otherwise it keeps its
 * preferred width and is centred. Spare height goes below (TOP), around (MIDDLE) or above
 * (BOTTOM) the stack.
 */
public class GridLayoutEx implements LayoutManager {
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	int align;
	int hgap;
	int vgap;
	boolean fill;

	public GridLayoutEx() {
		this(MIDDLE, 5, 5, true);
	}

	public GridLayoutEx(int align) {
		this(align, 5, 5, true);
	}

	public GridLayoutEx(int align, int hgap, int vgap, boolean fill) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
		this.fill = fill;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		Dimension size = target.getSize();
		int width = size.width - (insets.left + insets.right + hgap * 2);
		int n = target.getComponentCount();
		int total = 0;
		for (int i = 0; i < n; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) {
				if (total > 0)
					total += vgap;
				total += c.getPreferredSize().height;
			}
		}
		int y = insets.top + vgap;
		int extra = size.height - (insets.top + insets.bottom + vgap * 2) - total;
		if (extra > 0) {
			if (align == MIDDLE)
				y += extra / 2;
			else if (align == BOTTOM)
				y += extra;
		}
		for (int i = 0; i < n; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				int x = insets.left + hgap;
				int w = width;
				if (!fill && d.width < width) {
					x += (width - d.width) / 2;
					w = d.width;
				}
				c.setBounds(x, y, w, d.height);
				y += d.height + vgap;
			}
		}
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	Dimension layoutSize(Container target, boolean preferred) {
		Dimension dim = new Dimension(0, 0);
		int n = target.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component c = target.getComponent(i);
			if (c.isVisible()) {
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				dim.width = Math.max(dim.width, d.width);
				if (dim.height > 0)
					dim.height += vgap;
				dim.height += d.height;
			}
		}
		Insets insets = target.getInsets();
		dim.width += insets.left + insets.right + hgap * 2;
		dim.height += insets.top + insets.bottom + vgap * 2;
		return dim;
	}
}
