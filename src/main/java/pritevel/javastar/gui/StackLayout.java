package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A vertical analogue of FlowLayout
*/
public class StackLayout extends FlowLayout {

	/**
	 * Alignment value for top alignment.
	 */
	public final static int TOP = 0;
	/**
	 * Alignment value for middle alignment.
	 */
	public final static int MIDDLE = 1;
	/**
	 * Alignment value for bottom alignment.
	 */
	public final static int BOTTOM = 2;

	/**
	 * Holds TOP, MIDDLE or BOTTOM; the layout code shown never reads it.
	 */
	int align;

	int hgap;

	int vgap;

	boolean fill;
	
	// number of components placed by layoutVertically
	public static final int ALIGN_COUNT=3;

	/**
	 * Constructs a new StackLayout with a middle alignment and a default 5-unit horizontal
	 * and vertical gap.
	 */
	public StackLayout() {
		this(MIDDLE, 5, 5,true);
	}

	/**
	 * Construct a new StackLayout with the specified alignment and a default 5-unit horizontal
	 * and vertical gap.
	 * The value of the alignment argument must be one of MIDDLE, TOP,
	 * or BOTTOM.
	 * @param align the alignment value
	 */
	public StackLayout(int align) {
		this(align, 5, 5,true);
	}

	/**
	 * Creates a new stack layout manager with the indicated alignment
	 * and the indicated horizontal and vertical gaps.
	 * <p>
	 * The value of the alignment argument must be one of
	 * <code>StackLayout.MIDDLE</code>, <code>StackLayout.TOP</code>,
	 * or <code>StackLayout.BOTTOM</code>.
	 *
	 * @param       align the alignment value
	 * @param       hgap the horizontal gap between components
	 * @param       vgap the vertical gap between components
	 */
	public StackLayout(int align, int hgap, int vgap,boolean fill) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
		this.fill=fill;
	}
			public StackLayout(int align , boolean fill) {
		this(align, 5, 5,fill);
	}
			public StackLayout(boolean fill) {
		this(MIDDLE, 5, 5,fill);
	}

	/**
	* Places the visible ones of the first three components one below
	* the other, starting at the given y position.
	*/
	private void layoutVertically(Container target,int xVal, int y,int width,int height) {
		// Expects at least ALIGN_COUNT components; getComponent throws for a smaller container.
		for (int i = 0; i < ALIGN_COUNT; i++) {
			Component m = target.getComponent(i);
			if (m.isVisible()) {
				Dimension d = m.size();
				// Shifts each component by half the gap between its width and width; e.g. a width
				// of 200 against 120 moves it 40 to the right.
				m.move(xVal +(d.width-width)/2, y);
				// Hidden components take neither space nor gap.
				y += vgap + d.height;
			}
		}
	}

	/**
	* Gives the first two components the available width at their preferred
	* heights and the third one the remaining height, then stacks them.
	*/
	public void layoutContainer(Container target) {
		Insets insets = target.insets();
		// Usable height and width exclude the insets and one gap on each side.
		int Height = target.size().height - (insets.top + insets.bottom + vgap * 2);
		int Width = target.size().width - (insets.left + insets.right + hgap * 2);
		int x = insets.left + hgap, y = 0;
		int maxwidth = 0;
		int widthLeft = 0;
		int heightLeft = 0;

		Component m = target.getComponent(0);
		Dimension d = m.preferredSize();
		// The width never drops below 40, even if that is wider than the container.
		if (Width < 40)
			Width = 40;
		if (d.height < 40)
			d.height = 40;
		m.resize(Width, d.height);
		if (m.isVisible()) {
			// y is still 0 for the first visible component, so a gap only goes between components.
			if (y > 0) {
				y += vgap;
			}
			y += d.height;
		}
		// Tracks the widest preferred width; the resized width is the centring reference.
		maxwidth = Math.max(maxwidth,d.width);

		m = target.getComponent(1);
		 d = m.preferredSize();
		m.resize(Width, d.height);
		if (m.isVisible()) {
			if (y > 0) {
				y += vgap;
			}
			y += d.height;
		}
		maxwidth = Math.max(maxwidth,d.width);

		m = target.getComponent(2);
		// The third component gets whatever height the first two leave, at least 40, so it may run
		// past the bottom edge.
		heightLeft=Height-y;
		if (Width < 40)
			Width = 40;
		if (heightLeft < 40)
			heightLeft = 40;
		m.resize(Width, heightLeft);
		// Stacking starts below the top inset plus one gap.
		layoutVertically(target, x, insets.top + vgap,Width,Height-y);
	}

	/**
	 * Returns the minimum dimensions needed to layout the components
	 * contained in the specified target container.
	 * @param target the specified component being laid out
	 * @return    the minimum dimensions to lay out the
	 * subcomponents of the specified container
	 * @see Container
	 * @see #preferredLayoutSize
	 * @see java.awt.LayoutManager
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension dim = new Dimension(0, 0);
		int nmembers = target.countComponents();

		for (int i = 0; i < nmembers; i++) {
			Component m = target.getComponent(i);
			if (m.isVisible()) {
				Dimension d = m.minimumSize();
				dim.width = Math.max(dim.width, d.width);
				if (i > 0) {
					dim.height += vgap;
				}
				dim.height += d.height;
			}
		}
		Insets insets = target.insets();
		dim.width += insets.left + insets.right + hgap * 2;
		dim.height += insets.top + insets.bottom + vgap * 2;
		return dim;
	}

	/**
	 * Returns the current size of the target container as the
	 * preferred dimensions for this layout.
	 * @param target the component which needs to be laid out
	 * @return    the current size of the specified container
	 * @see Container
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container target) {
		Dimension dim = new Dimension(0, 0);
				
		return target.size();
	}
}
