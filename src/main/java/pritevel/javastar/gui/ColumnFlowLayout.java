/*
 * Lays out a container's children as pairs, two to a line. Each even-indexed child goes in a first
 * column as wide as the widest even-indexed preferred width, and the odd-indexed child after it
 * sits to its right. layoutContainer sizes each visible pair and stacks pairs downward, starting a
 * new group further right once the stacked height passes the room available; layoutRow then places
 * each group. The child count must be even, or the last pair's second getComponent call runs past
 * the end.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * <p>A {@link java.awt.LayoutManager} like a FlowLayout 
 * but with two components on
 * a single line. Note: it is assumed that the components
 * are ordered in pairs, 0,1,2,3,...
 */

public class ColumnFlowLayout extends FlowLayout
{

  /**
   * Placement of a group within the spare height: TOP adds nothing, BOTTOM adds all of it, and
   * MIDDLE and ALIGN_START add half.
   */
  public static final int TOP = 0;
  public static final int MIDDLE = 1;
  public static final int BOTTOM = 2;
  public static final int ALIGN_START = 3;
	
  /**
   * These are separate from FlowLayout's own alignment and gaps, which keep the values its
   * no-argument constructor sets; only this class's methods read these.
   */
  int align, hgap, vgap;
  /**
   * When true, each odd-indexed child is stretched to the width left after the first column, the
   * insets and two hgaps.
   */
  boolean fill;

  // Constructing
  public ColumnFlowLayout() {
	  this(MIDDLE,5,5,true); }
	  
  public ColumnFlowLayout(int align) {
	  this(align,5,5,true); }

  public ColumnFlowLayout(int align, int hgap,
		  					int vgap, boolean fill) {
	this.align = align;
	this.hgap = hgap;
	this.vgap = vgap;
	this.fill = fill;
  }

  public ColumnFlowLayout(int align, boolean fill) {
	  this(align,5,5,fill); }

  public ColumnFlowLayout(boolean fill) {
	  this(MIDDLE,5,5,fill); }

  // Layout functions for this manager

  private void layoutRow(Container target, 
  							int x, int y,
  							int rowWidth,
							int extra_space,
							int start, int end)
  {
    // Example: with 40 pixels to spare, MIDDLE starts at y+20 and BOTTOM at y+40.
    if (align == MIDDLE || align == ALIGN_START) { y += extra_space / 2; }
    if (align == BOTTOM) { y += extra_space; }

    int max =  maxComponentWidth(target);
    
    // i advances twice per pass, once in the body and once in the header, so c1 and c2 always form
    // a pair; hidden pairs are neither moved nor counted in y.
    for(int i=start;i<end;i++)
    {
    	Component c1 = target.getComponent(i++);
    	Component c2 = target.getComponent(i);
    	
	    if (c2.isVisible())
	    {
    		Dimension c1_dim = c1.getSize();
    		Dimension c2_dim = c2.getSize();
    		
    		c1.setLocation(x,y);
    		// The second child starts exactly one first-column width right of x, with no hgap
    		// between the two.
    		c2.setLocation(x+max,y);
    		
	        y += vgap + c2_dim.height;
	    }
    }
  
  }
  
  public void layoutContainer(Container target)
  {
    Insets insets = target.getInsets();
    int first_col = maxComponentWidth(target);
    int maxheight = target.getSize().height -
                    (insets.top + insets.bottom + vgap * 2);
    // Example: a 400-wide container with no insets, a first column of 80 and hgap 5 leaves
    // 400-(80+10) = 310 for the second column.
    int maxwidth = target.getSize().width -
                    (first_col + insets.left + insets.right + hgap * 2);
    int nmembers = target.getComponentCount();
    int x = insets.left + hgap;
    int rowh = 0, rowwidth = 0, rowstart = 0;
		
    for (int i = 0 ; i < nmembers ; i++) {
		Component c1 = target.getComponent(i++);
		Component c2 = target.getComponent(i);
      if (c2.isVisible()) {
        Dimension d = c2.getPreferredSize();
        
        c1.setSize(first_col,d.height);
        if (fill)
        {
        	c2.setSize(maxwidth, d.height);
			d.width = maxwidth;        
        }
        else
        	c2.setSize(d.width,d.height);
        
        // rowh is tested before this pair's height is added, so a group ends only once it has
        // already grown past maxheight.
        if (rowh > maxheight) {
          layoutRow(target, x, insets.top + vgap, 
                          rowwidth, maxheight - rowh, rowstart, i);
          x += first_col + rowwidth + hgap;
          rowh = d.height;
          rowwidth = d.width;
          rowstart = i + 1;
        } else {
          if (rowh > 0) { rowh += vgap; }
          rowh += d.height;
          rowwidth = Math.max(rowwidth, d.width);
        }
      }
    }

    layoutRow(target, x, insets.top + vgap, 
	      rowwidth, maxheight - rowh, rowstart, nmembers);

  }

  public Dimension minimumLayoutSize(Container target)
  {
    Dimension dim = new Dimension(0, 0);
    
    for(int i=1;i<target.getComponentCount();i = i + 2)
    {
	    Component m = target.getComponent(i);
        if (m.isVisible())
        {
          Dimension d = m.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          // i starts at 1, so this test always holds and a vgap comes before every visible row,
          // the first one included.
          if (i > 0) { dim.height += vgap; }
          dim.height += d.height;
        }
    }
    
    Insets insets = target.getInsets();
    dim.width += maxComponentWidth(target) +
    				insets.left + insets.right + hgap * 2;
    // Example: rows of 20 and 25 with vgap 5 and no insets give a height of 5+20+5+25+10 = 65.
    dim.height += insets.top + insets.bottom + vgap * 2;
    return dim;
  }
  
  public Dimension preferredLayoutSize(Container target)
  {
    Dimension dim = new Dimension(0, 0);
    
    for(int i=1;i<target.getComponentCount();i = i + 2)
    {
	    Component m = target.getComponent(i);
        if (m.isVisible())
        {
          Dimension d = m.getPreferredSize();
          dim.width = Math.max(dim.width, d.width);
          if (i > 0) { dim.height += vgap; }
          dim.height += d.height;          
        }
    }
    
    Insets insets = target.getInsets();
    dim.width += maxComponentWidth(target) +
    				insets.left + insets.right + hgap * 2;
    dim.height += insets.top + insets.bottom + vgap * 2;
    return dim;
  }

	
	private int maxComponentWidth(Container target)
	{
		int max = 0;
		// Checks every even-indexed child by preferred width, visible or not; returns 0 when there
		// are none.
		for(int i=0;i<target.getComponentCount();i = i + 2)
		    if(target.getComponent(i).getPreferredSize().width > max)
		    	max = target.getComponent(i).getPreferredSize().width;
		return max;
	}

	
}
