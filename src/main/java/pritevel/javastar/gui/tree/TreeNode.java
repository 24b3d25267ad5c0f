/*
 * Lays out and paints one node of a hand-drawn tree: a text label or a TestResultNode rendering,
 * an expand or collapse box, and an icon whose shape follows the leaf and expanded state. Children
 * live in a Vector. Each node's info string is its path of child indices: addChild sets it from
 * the parent's path, and removeChild rewrites it through replaceInfoChar. equals compares info and
 * value, so child lookups rely on those paths being current. The x and y position is set by
 * outside code and read by draw, hitsExpander and inside. Font metrics come from addNotify or
 * paint, and updateMetrics uses them once to resize the box.
 */
package pritevel.javastar.gui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

public class TreeNode extends Component
{
	public int x;
	public int y;
	public int boxWidth;
	public int boxHeight;
	public int indent;
	public int iconHeight;
	
	public String value;
	public String data;
	
	/**
	 * When set, draw hands the label and counts to this object, and the icon turns red or green
	 * depending on its exception count.
	 */
	public TestResultNode renderer = null;
	private Vector children = null;
	// path of child indices from the root, one character per level
	private String info;
	private boolean selected;
	private boolean expanded;
	private boolean showInfo;
	
	/**
	 * Only this flag decides whether a non-leaf node with a positive boxHeight shows an expander
	 * box.
	 */
	public boolean showExpander = true;
	
	/**
	 * Either flag adds a red marker (an arrow or a circled cross) each time draw runs.
	 */
	public boolean showArrow = false;
	public boolean showCircle = false;
 
	/**
	 * Makes a node with no children draw and behave as a non-leaf, with an expander and a
	 * folder-style icon.
	 */
	public boolean forceNotLeaf = false;
	
	final static int defaultHeight = 15;
	final static int iconSize = 11;
	final static int expanderSize = 11;
	
	/**
	 * These images are shared by every node and painted inside the matching icon only when
	 * non-null.
	 */
	public static Image expandedIcon = null;
	public static Image collapsedIcon = null;
	public static Image page = null;

	/**
	 * Cached by addNotify or paint; updateMetrics sizes the box from these metrics only once,
	 * guarded by metricsLoaded.
	 */
	private FontMetrics fontMetrics = null;
	boolean metricsLoaded = false;
	
	int tempIndex = 0;
	int tempOffset = 0;
	
	public TreeNode()
	{
		showInfo = true;
		info = new String("");
		children = new Vector(3);
		selected = false;
		expanded = false;
		x = 0;
		y = 0;
		boxWidth = 40;
		boxHeight = defaultHeight;
		indent = 20;
		iconHeight = defaultHeight;
		value = null;
	}

	/**
	 * Estimates the width as 40 plus 10 pixels per character, so "abc" gives 70, until
	 * updateMetrics measures the real width. A null inValue throws NullPointerException here.
	 */
	public TreeNode(String inValue)
	{
		this();
		value = inValue;
		boxWidth = 40 + (value.length()) * 10;
	}
	
	public TreeNode(String inValue, boolean inShowInfo, boolean inExpanded)
	{
		this(inValue);
		showInfo = inShowInfo;
		expanded = inExpanded;
	}
	
	public TreeNode(String inValue, boolean inShowInfo, boolean inExpanded, String inData)
	{
		this(inValue, inShowInfo, inExpanded);
		data = inData;
	}

	/**
	 * Setting a renderer here makes draw delegate the label to it instead of drawing the value
	 * text.
	 */
	public TreeNode(String inValue, boolean inShowInfo, boolean inExpanded, String inData, TestResultNode inRenderer)
	{
		this(inValue, inShowInfo, inExpanded);
		data = inData;
		renderer = inRenderer;
	}
	
	/**
	 * Once the component has a peer, getGraphics can supply a context; its font metrics are cached
	 * for updateMetrics, and the context is then disposed.
	 */
	public void addNotify()
	{
		super.addNotify();
		Graphics gr = getGraphics();
		fontMetrics = gr.getFontMetrics();
		gr.dispose();
	}
	
	public void close()
	{
		expanded = false;
	}

	/**
	 * Builds the label text, picks offsets by layout mode, draws the label (or lets the renderer
	 * draw it), then the expander, then an icon. The call order matters: the icon is drawn last,
	 * so it covers whatever lies beneath it.
	 */
	public void draw(Graphics g)
	{
		updateMetrics(g);
		
		Color indentBoxColor = Color.darkGray;
		Color boxColor = Color.lightGray;
	
		String valueStr;
		
		g.setColor(Color.black);

		// With showInfo, the path follows two spaces; for example, value "Run" and info "01" give
		// "Run  01".
		if (value == null)
		{
			if (showInfo)
			{
				valueStr = info;
			}
			else
			{
				valueStr = new String("");
			}
		}
		else
		{
			if (showInfo)
			{
				valueStr = value + "  " + info;
			}
			else
			{
				valueStr = value;
			}
		}

		int drawY = y;
		int drawXOffset = 0;
		int drawYOffset = 0;
		
		int textX = 15 + indent;
		int textY;
		int textYOffset;
		
		// A positive boxHeight keeps the text on the icon's row. A boxHeight of 0 puts the text 30
		// pixels below, starts it at x, and shifts drawing up by 10.
		if (boxHeight > 0)
		{
			textY = -5;
			textYOffset = -2;
		}
		else
		{
			textY = 30;
			drawY = y - 10;
			textX = 0;
			textYOffset = 20;
		}
		
		if (renderer == null)
		{
			// normal draw
			g.setColor(boxColor);
			
			if (showArrow)
			{
				drawArrow(g, x - 11, y, 9, 9);
			}
			if (showCircle)
			{
				drawPlusIcon(g, x - 11, y, 9, 9);
			}
		
			FontMetrics fm = g.getFontMetrics();
			int height = fm.getHeight();
			int width = fm.stringWidth(valueStr);
			if ((indent + 40 > width) && (boxHeight == 0))
			{
				// In the below-icon layout, narrow text is centred under indent + 40; for example,
				// with indent 20 and width 30, textX becomes (60 - 30) / 2 = 15.
				textX += ((indent + 40 - width) / 2);
			}

			g.setColor(indentBoxColor);
			
			// A selected node shows white text on a black box; otherwise dark text sits on a light
			// grey box.
			if (selected)
			{
				g.setColor(Color.black);
				g.fillRect(x + textX, drawY + textYOffset, width, 
						height);
				g.setColor(Color.white);
				g.drawString(valueStr, x + textX, drawY + boxHeight + textY);
			}
			else
			{
				g.setColor(boxColor);
				g.fillRect(x + textX, drawY + textYOffset, width, 
						height);
				g.setColor(indentBoxColor);
				g.drawString(valueStr, x + textX, drawY + boxHeight + textY);
			}
			g.setColor(indentBoxColor);
		}
		else
		{
			// The renderer draws its own name strip and badges from x + indent, using drawY +
			// boxHeight as its reference line.
			renderer.draw(g, x + indent, drawY + boxHeight,
						boxColor, indentBoxColor);
		}

		// draw expand/collapse boxes
		if (!isLeaf() && (boxHeight > 0) && showExpander)
		{
			// showExpander decides whether an expander is shown at all; expanded picks the minus or
			// the plus box.
			if (expanded)
			{
				drawCollapseBox(g, x, drawY, expanderSize, expanderSize);
			}
			else
			{
				drawExpandBox(g, x, drawY, expanderSize, expanderSize);
			}
		}
		
		// draws page icons
		Color clr = Color.blue;
		
		if (renderer != null)
		{
			if (renderer.getExceptionCount() != 0)
			{
				clr = Color.red;
			}
			else	
			{
				clr = Color.green;
			}
		}
		
		if (selected)
		{
			g.setColor(clr.darker().darker());
		}
		else
		{
			g.setColor(clr);
		}
		
		// There are three icon cases: an expanded non-leaf gets a rounded icon with expandedIcon,
		// a leaf gets a square bevelled page, and a collapsed non-leaf gets a rounded icon with
		// collapsedIcon.
		if (expanded && !isLeaf())
		{
			// Expanded icon
			
			if (showArrow)
			{
				drawArrow(g, x - 11, y, 9, 9);
			}
			if (showCircle)
			{
				drawPlusIcon(g, x - 11, y, 9, 9);
			}
			
			Color  border = Color.white;
			Color shadow = Color.black;
			
			// Keeps the state colour chosen above, so the inner face can be filled with it after
			// the border and shadow layers.
			Color color = g.getColor();
			
			if (selected)
			{
				border = Color.black;
				shadow = Color.white;
			}
			
			// The layers build a raised look: the border is drawn first, the shadow is offset 2
			// right and down, and the face is drawn 3 pixels smaller on top. Selection swaps the
			// border and shadow colours.
			g.setColor(border);
			g.fillRoundRect(x + indent - 8, drawY, indent - 2, iconHeight - 2,
				8, 8);
			g.setColor(shadow);
			g.fillRoundRect(x + indent - 6, drawY + 2, 
				indent - 2, iconHeight - 2, 8, 8);
			g.drawRoundRect(x + indent - 6, drawY + 2, 
				indent - 2, iconHeight - 2, 8, 8);
			g.setColor(color);
			g.fillRoundRect(x + indent - 6, drawY + 2, 
				indent - 5, iconHeight - 5, 8, 8);
			g.drawRoundRect(x + indent - 6, drawY + 2, 
				indent - 5, iconHeight - 5, 8, 8);
				
			if (expandedIcon != null)
			{
				g.drawImage(expandedIcon, x + indent - 6, drawY + 2,
						indent - 4,  iconHeight - 4, null);
			}
		}
		else if (isLeaf())
		{
			if (showArrow)
			{
				drawArrow(g, x - 11, y, 9, 9);
			}
			if (showCircle)
			{
				drawPlusIcon(g, x - 11, y, 9, 9);
			}

			// leaf icon
			g.fillRect(x + indent - 8, drawY, indent - 2, iconHeight - 2);
			g.drawRect(x + indent - 8, drawY, indent - 2, iconHeight - 2);

			Color  border = Color.white;
			Color shadow = Color.black;

			if (selected)
			{
				border = Color.black;
				shadow = Color.white;
			}
			
			g.setColor(border);

			// The bevel puts the border colour on the top and left edges and the shadow colour on
			// the right and bottom edges.
			g.fillRect(x + indent - 8, drawY, 
				indent - 2, 2);	// top
				
			g.setColor(border);

			g.fillRect(x + indent - 8, drawY, 
				2, iconHeight - 2);	// left

			g.setColor(shadow);

			g.fillRect((x + indent -8) + (indent - 2), drawY, 
				2, iconHeight - 2);	// right

			g.setColor(shadow);

			g.fillRect(x + indent - 8, drawY + iconHeight - 2,
				indent, 2);	// bottom

			if (page != null)
			{
				g.drawImage(page, x + indent - 6, drawY + 3, 
					indent - 4, iconHeight - 6, null);
			}
	
		} 
		else if (!isLeaf())
		{
			if (showArrow)
			{
				drawArrow(g, x - 11, y, 9, 9);
			}
			if (showCircle)
			{
				drawPlusIcon(g, x - 11, y, 9, 9);
			}
			
			Color  border = Color.white;
			Color shadow = Color.black;
			
			Color color = g.getColor();
		
			if (selected)
			{
				border = Color.black;
				shadow = Color.white;
			}
		
			g.setColor(border);
			g.fillRoundRect(x + indent - 8, drawY, 
				indent - 2, iconHeight - 2, 8, 8);
			g.setColor(shadow);
			g.fillRoundRect(x + indent - 6, drawY + 2,
				indent - 2, iconHeight - 2, 8, 8);
			g.drawRoundRect(x + indent - 6, drawY + 2, 
				indent - 2, iconHeight - 2, 8, 8);
			g.setColor(color);
			g.fillRoundRect(x + indent - 6, drawY + 2,
				indent - 5, iconHeight - 5, 8, 8);
			g.drawRoundRect(x + indent - 6, drawY + 2, 
				indent - 5, iconHeight - 5, 8, 8);

			if (collapsedIcon != null)
			{
				g.drawImage(collapsedIcon, x + indent -6, drawY + 2,
						indent - 4,  iconHeight - 4, null);
			}
		} 

	}
	
	/**
	 * Nodes match on path and label, not identity. Vector lookups in hasChild and removeChild
	 * therefore find any node with the same info and value.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof TreeNode))
		{
			return false;
		}
		
		TreeNode n = (TreeNode)o;
		
		// info is never null, because the constructor sets it to "" and addChild only
		// concatenates. Two null values count as equal.
		return ((n.info.equals(info)) &&
			((n.value == null) ? (value == null) : n.value.equals(value)));
	}
	
	/**
	 * The label area starts at x + indent, with its top 5 pixels above y + boxHeight.
	 */
	public Rectangle getBox()
	{
		return new Rectangle(x + indent, y + boxHeight - 5, boxWidth, boxHeight);
	}
	
	/**
	 * An index outside 0 to getChildCount() - 1 throws ArrayIndexOutOfBoundsException from the
	 * Vector.
	 */
	public TreeNode getChild(int i)
	{
		return (TreeNode)children.elementAt(i);
	}
	
	/**
	 * Matches by equals, so the first child with the same path and value is removed. Its subtree
	 * is cleared first, then later siblings are renumbered at position info.length(). For example,
	 * removing child 1 of node "0" turns "02" into "01", and "02x" below it into "01x".
	 */
	public boolean removeChild(TreeNode n)
	{
		TreeNode thisNode = null;
		
		int i = children.indexOf(n);
		if (i < 0)
		{
			System.out.println("TreeNode::removeChild() Error - not a child");
			return (false);
		}
    
		n.removeAllChildren();
		children.removeElementAt(i);
		
		int startCharIndex = info.length();
		
		// renumber the following children
		for (int j = i; j < getChildCount(); j++)
		{
			TreeNode child = getChild(j);
			child.replaceInfoChar(startCharIndex, j);
		}
		return (true);
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	/**
	 * Empties every descendant's child list depth first, then this one; the removed nodes keep
	 * their info strings.
	 */
	public void removeAllChildren()
	{
		for (int i=0; i < getChildCount(); i++)
		{
			TreeNode node = getChild(i);
			
			if (node.isLeaf())
			{
				node = null;
			}
			else
			{
				node.removeAllChildren();
			}
		}
    
		children.removeAllElements();
	}

	/**
	 * Draws a red 14 by 15 oval at horizontal position 0 from y, crossed through its centre at
	 * offsets 7 and 8, and then restores the caller's colour.
	 */
	public void drawPlusIcon(Graphics g, int x, int y, int width, int height)
	{
		Color color;
		
		color = g.getColor();

		g.setColor(Color.red);
		
		int xPos = 0;
		int size = 14;
		int h = 15;
		
		g.drawOval(xPos,y,size,h);
		g.drawLine(xPos,y + (h + 1)/2, xPos + size, y + (h + 1)/2);
		g.drawLine(xPos + (size + 1)/2,y, xPos + (size + 1)/2, y + h);
		g.setColor(color);
	}
	
	/**
	 * Replaces the one character at startCharIndex with the decimal text of newChar and keeps the
	 * rest; for example, "021" at index 1 with newChar 1 gives "011". The same change is applied
	 * to every descendant, because their paths share this prefix. An index past the end throws
	 * StringIndexOutOfBoundsException.
	 */
	public void replaceInfoChar(int startCharIndex, int newChar)
	{
		String firstHalf = info.substring(0, startCharIndex);
		String secondHalf;
		String newCharStr = String.valueOf(newChar);

		secondHalf = (startCharIndex + 1 < info.length())?
			newCharStr + info.substring(startCharIndex + 1, info.length()) : newCharStr;
		info = firstHalf.concat(secondHalf);
		
		for (int k = 0; k < getChildCount(); k++)
		{
			TreeNode node = getChild(k);
			node.replaceInfoChar(startCharIndex, newChar);
		}
	}
	
	/**
	 * Sizes the box only once the metrics exist. boxHeight takes the font height unless it is 0,
	 * which keeps the below-icon layout, and boxWidth becomes 16 plus the measured value width. g
	 * is only checked for null; the cached metrics are used for measuring, not g's.
	 */
	public void updateMetrics(Graphics g)
	{
		if (g == null)
		{
			return;
		}

		if (((fontMetrics != null)) && (metricsLoaded == false))
		{
			metricsLoaded = true;
			int height = fontMetrics.getHeight();
			if (boxHeight > 0)
			{
				boxHeight = height;
			}
			boxWidth = 16 + fontMetrics.stringWidth((value == null) ? "" : value);
		}

	}

	public boolean isOpen()
	{
		return expanded;
	}
	
	/**
	 * Appends n and gives it this node's path plus the current child count; for example, the third
	 * child of "0" gets "02".
	 */
	public void addChild(TreeNode n)
	{
		String childNumStr;
		int count;
		
		count = children.size();

		childNumStr = String.valueOf(count);
		n.info = info.concat(childNumStr);
		children.addElement(n);
	}

	/**
	 * The hit area runs from x - indent to x + indent - 4 across, and from y to y + boxHeight - 4
	 * down; for example, x 100 and indent 20 give 80 to 116.
	 */
	public boolean hitsExpander(int px, int py)
	{
		if ((px >= (x - indent)) && (px <= (x + indent - 4)))
		{
			if ((py >= (y)) && (py <= (y + boxHeight - 4)))
			{
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Tests the label area from x + indent - 8 to x + indent + boxWidth, and from y - 8 to y +
	 * boxHeight. With boxHeight 0 only the icon is tested: x to x + indent + 8, down to
	 * iconHeight.
	 */
	public boolean inside(int px, int py)
	{
		int right = boxWidth + indent;
		int left = indent - 8;
		
		int h = boxHeight;
		
		if (boxHeight == 0)
		{
			right = indent + 8;
			left = 0;
			h = iconHeight;
		}
		
		if ((px >= (x + left)) && (px <= (x + right)))
		{
			if ((py >= (y - 8)) && (py <= (y + h)))
			{
				return true;
			}
			return false;
		}
		else	
		{
			return false;
		}
	}

	public boolean isLeaf()
	{
		if (forceNotLeaf)
		{
			return false;
		}
		else
		{
			return children.isEmpty();
		}
	}

	public boolean isSelected()
	{
		return selected;
	}
	
	public void open()
	{
		expanded = true;
	}

	/**
	 * Falls back to the context's metrics when addNotify has supplied none, and skips drawing if
	 * there are still none.
	 */
	public void paint(Graphics g)
	{
		if (fontMetrics == null)
		{
			fontMetrics = g.getFontMetrics();
			if (fontMetrics == null)
			{
				return;
			}
		}

		draw(g);

	}
 
	/**
	 * Draws a grey square of (width - 1) by (height - 1) pixels starting 5 pixels left of x, with
	 * a horizontal minus line; an expanderSize of 11 gives a 10 by 10 box with the line at y + 5.
	 */
	public void drawCollapseBox(Graphics g, int x, int y,
		int width, int height)
	{
		int size = width - 1;
		int size2 = height - 1;

		int drawX = x - 5;
		
		g.setColor(Color.lightGray);
		g.fillRect(drawX, y, size, size2);
		g.setColor(Color.black);
		g.drawRect(drawX, y, size, size2);
		g.drawLine(drawX + 3, y + size2 / 2, drawX + size - 2, y + size2 / 2);
	}

	public boolean hasChild(TreeNode child)
	{
		return children.contains(child);
	}
	
	public void deselect()
	{
		selected = false;
	}
	
	public Rectangle getIconBounds()
	{
		return new Rectangle(x, y, iconSize, iconSize);
	}

	/**
	 * Draws a red arrow at horizontal position 0: a 15 pixel shaft at y + 7 with arms back to (7,
	 * y) and (7, y + 14). The caller's colour is then restored.
	 */
	public void drawArrow(Graphics g, int x, int y, int width, int height)
	{
		Color color;
		
		color = g.getColor();

		g.setColor(Color.red);
	
		int xPos = 0;
		int len = 15;
		int h = 14;
		
		g.drawLine(xPos, y + h/2, xPos + len, y + h/2);
		g.drawLine(xPos + len, y + h/2, xPos + len/2, y + h);
		g.drawLine(xPos + len, y + h/2, xPos + len/2, y);
		
		g.setColor(color);
	}

	/**
	 * Uses the same box as drawCollapseBox, with an extra vertical line that turns the minus into
	 * a plus.
	 */
	public void drawExpandBox(Graphics g, int x, int y,
		int width, int height)
	{
		int drawX = x - 5;
		int size = width - 1;
		int size2 = height - 1;
		
		g.setColor(Color.lightGray);
		g.fillRect(drawX, y, size, size2);
		g.setColor(Color.black);
		g.drawRect(drawX, y, size, size2);
		g.drawLine(drawX + 2, y + size2 / 2, drawX + size - 2, y + size2 / 2);
		g.drawLine(drawX + size / 2, y + 2, drawX + size / 2, y + size2 - 2);
	}
	
	public void select()
	{
		selected = true;
	}

	/**
	 * Returns the path string, such as "01", not the label.
	 */
	public String toString()
	{
		return info;
	}
	
}
