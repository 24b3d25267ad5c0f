/*
 * FlowLayout subclass that stacks exactly the first two children top to bottom across the full
 * usable width. The first gets its preferred height, at least 40, and the second gets the rest, at
 * least 80. Gaps come from this class's own hgap and vgap fields, not from FlowLayout's. Both size
 * methods report a height of at least 400.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class StackedPanelLayout extends FlowLayout {

public static final int TOP = 0;
public static final int MIDDLE = 1;
public static final int BOTTOM = 2;
public static final int FULL = 3;
int align;
int hgap;
int vgap;
boolean fill;

public StackedPanelLayout() {
    this(MIDDLE, 5, 5, true);
}

public StackedPanelLayout(int a) {
    this(a, 5, 5, true);
}

public StackedPanelLayout(int a, int h, int v, boolean fill) {
    align = a;
    hgap = h;
    vgap = v;
    this.fill = fill;
}

public StackedPanelLayout(int a, boolean fill) {
    this(a, 5, 5, fill);
}

public StackedPanelLayout(boolean fill) {
    this(MIDDLE, 5, 5, fill);
}

/**
 * Places each of the first two visible children at x 0, starting at y and moving down by its
 * current height plus vgap; hidden children take no space. The container needs at least two
 * children, or getComponent throws ArrayIndexOutOfBoundsException.
 */
private void stackChildren(Container target, int x, int y, int width, int height) {
    for (int i = 0; i < 2; i++) {
        Component nt = target.getComponent(i);
        if (nt.isVisible()) {
            Dimension d = nt.getSize();
            nt.setLocation(0, y);
            y += vgap + d.height;
        }
    }
}

// Lays out exactly two children: the first at its preferred height,
// the second taking the remaining height.
public void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    // Usable height after insets and one vgap above and below; a 500-pixel-tall container with no
    // insets and vgap 5 gives 490.
    int maxheight = target.getSize().height - (insets.top + insets.bottom + vgap * 2);
    int maxwidth = target.getSize().width - (insets.left + insets.right + hgap * 2);
    int x = insets.left + hgap, y = 0;
    int colw = 0, h = 0;

    int i = 0;
    Component nt = target.getComponent(i);
    Dimension d = nt.getPreferredSize();
    if (maxwidth < 40) { maxwidth = 40; }
    if (d.height < 40) { d.height = 40; }
    nt.setSize(maxwidth, d.height);
    if (nt.isVisible()) {
        if (y > 0) {
            y += vgap;
        }
        y += d.height;
    }
    colw = Math.max(colw, d.width);

    i = 1;
    nt = target.getComponent(i);
    // Whatever height the first child leaves goes to the second: with 490 available and a first
    // child of 100, it gets 390, or 80 if less remains.
    int restHeight = maxheight - y;
    if (maxwidth < 40) { maxwidth = 40; }
    if (restHeight < 80) { restHeight = 80; }
    nt.setSize(maxwidth, restHeight);

    // Sizes are set first; this pass only positions the children, starting one vgap below the top
    // inset.
    stackChildren(target, x, insets.top + vgap, colw, maxheight - y);
}

/**
 * Uses the widest minimum width and adds up the minimum heights, with vgap between visible
 * children, then adds insets and outer gaps. The height is raised to 400 if it is smaller.
 */
public Dimension minimumLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);
    for (int i = 0; i < target.getComponentCount(); i++) {
        Component m = target.getComponent(i);
        if (m.isVisible()) {
            Dimension d = m.getMinimumSize();
            dim.width = Math.max(dim.width, d.width);
            if (i > 0) {
                dim.height += vgap;
            }
            dim.height += d.height;
        }
    }
    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right + hgap * 2;
    dim.height += insets.top + insets.bottom + vgap * 2;
    if (dim.height < 400) { dim.height = 400; }

    return dim;
}

/**
 * Reports the container's current size, a new Dimension from getSize, with the height raised to
 * 400; an unsized container prefers 0 by 400.
 */
public Dimension preferredLayoutSize(Container target) {
    Dimension dim = target.getSize();
    if (dim.height < 400) { dim.height = 400; }
    return dim;
}

}
