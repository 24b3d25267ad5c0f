/*
 * Draws the tree as an indented outline, buffered in an offscreen image, and turns mouse clicks
 * into TreeController calls. attach lays out the tree and registers the panel as an observer.
 * Open, close, add and remove events discard the image and lay out again, while selection events
 * paint the changed nodes straight into the existing image. layoutNode stores x and y on each node
 * for drawTree, findNodeAt and findExpanderAt to read, so layout must come before drawing and hit
 * testing.
 */
package pritevel.javastar.gui.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class TreePanel extends Panel implements TreeObserver
{
	private TreeController tool;
	private TreeNode selected;
	private Dimension initialSize;
	private Dimension lastSize;
	private Image offscreen;
	private Dimension offscreenSize;
	private Graphics offscreenGraphics;
	private TreeNode highlighted;
	private int gap;
	public  int indentWidth = 12;
	public  int verticalGap = 12;
	public  int offsetX = 0;
	public Color lineColor = Color.black;
	public Color backgroundColor = Color.green;
	/**
	 * When true, the next update keeps the offscreen image so nodes redrawn by paintNode stay
	 * visible; paint resets it to false.
	 */
	public boolean refresh = false;

	public TreePanel(TreeController tool, int width, int height)
	{
		this.tool = tool;
		initialSize = new Dimension(width, height);
		lastSize = new Dimension(0, 0);
	}

	/**
	 * Places a node and, if it is open, its children below it, and returns the subtree's width and
	 * height. For example, with the default gaps, offsetX 0, and a leaf at y 0 with boxHeight 20:
	 * cy = 0+20+12 = 32, the returned height is 32-0-12+5 = 25, and the parent moves the next
	 * sibling down 25+12 = 37 pixels.
	 */
	public Dimension layoutNode(TreeNode node, int x, int y)
	{
		Dimension cSize = null;
		node.x = x;
		node.y = y;
		int boxHeight = node.boxHeight;
		int maxWidth  = node.boxWidth;
		int cx = x + offsetX + indentWidth;
		int cy = y + boxHeight + verticalGap;
		// Children of the root start at the root's indent rather than one indent to its right.
		if (node == tool.tree.root)
			cx = node.indent;
		if (cy < node.iconHeight + 5)
			cy = node.iconHeight + 5;
		int childCount = 0;
		if (node.isOpen())
			childCount = node.getChildCount();
		for (int i=0; i<childCount; i++)
		{
			TreeNode child = node.getChild(i);
			cSize = layoutNode(child, cx, cy);
			if (cSize.width + indentWidth > maxWidth)
			   maxWidth = cSize.width + indentWidth;
			cy += cSize.height + verticalGap;
		}
		int subtreeHeight = cy - y - verticalGap + 5;
		return new Dimension(maxWidth, subtreeHeight);
	}

	/**
	 * Draws a node and its open descendants at the positions layoutNode stored, with connector
	 * lines running from the parent's column to each child's midline.
	 */
	public void drawTree(Graphics g, TreeNode node)
	{
		int cx, cy;
		node.draw(g);
		cx = node.x + offsetX + indentWidth;
		cy = node.y + node.boxHeight;
		int lastY = -1;
		int lineY = -1;
		TreeNode child;
		int childCount = 0;
		if (node.isOpen()) childCount = node.getChildCount();
		if (node == tool.tree.root) cx = node.indent;
		if (cy < node.iconHeight+5) cy = node.iconHeight+5;
		for (int i=0; i<childCount; i++)
		{
			child = node.getChild(i);
			lastY = lineY;
			lineY = child.y + child.boxHeight/2;
			g.setColor(lineColor);
			int endLastY, startFirstY;
			// The last child's vertical segment stops at its midline so the line does not run past
			// it; earlier segments reach a full box height further down.
			if (i == childCount-1)
				endLastY = lineY;
			else
				endLastY = lineY + child.boxHeight;
			// A first child's segment starts half a box above its top; each later one starts half
			// a box below the previous child's midline.
			if (lastY != -1)
				startFirstY = lastY + child.boxHeight/2;
			else
				startFirstY = child.y - child.boxHeight/2;
			if (node.boxHeight > 0)
			{
				// Each connector is two pixels wide in lineColor, with a white edge one pixel
				// below or to the right.
				g.setColor(Color.white);
				g.drawLine(cx,   lineY+1, child.x + indentWidth,   lineY+1);
				g.drawLine(cx+1, endLastY, cx+1, startFirstY);
				g.setColor(lineColor);
				g.drawLine(cx,   lineY-1, child.x + indentWidth,   lineY-1);
				g.drawLine(cx,   lineY, child.x + indentWidth,   lineY);
				g.drawLine(cx - 1, endLastY, cx - 1, startFirstY);
				g.drawLine(cx,   endLastY, cx, startFirstY);
			}
			g.setColor(lineColor);
			drawTree(g, child);
		}
	}

	public void nodeRemoved(TreeNode node)
	{
		invalidateLayout();
	}

	public void clearHighlight()
	{
		highlighted = null;
	}

	public void nodeUnselected(TreeNode node)
	{
		if (highlighted != null)
			highlighted.deselect();
		highlighted = null;
		selected = null;
		repaint();
	}

	/**
	 * Redraws one subtree into the offscreen image only; the screen changes on the next repaint,
	 * and nothing is drawn while no image exists.
	 */
	public void paintNode(TreeNode node)
	{
		if (offscreen != null)
		{
			Graphics nodeGraphics = offscreen.getGraphics();
			drawTree(nodeGraphics, node);
			nodeGraphics.dispose();
		}
	}

	/**
	 * Depth-first hit test on the expanders of visible nodes; children of closed nodes are not
	 * searched. When the match comes from a child, the previously highlighted node is deselected
	 * and the match is recorded as highlighted.
	 */
	public TreeNode findExpanderAt(TreeNode node, int cx, int cy)
	{
		TreeNode rNode = null;
		if (node.hitsExpander(cx, cy))
			return node;
		else if (node.isLeaf())
			return null;
		int childCount = node.getChildCount();
		if (!node.isOpen()) childCount = 0;
		int i = 0;
		while (rNode == null && i < childCount)
			rNode = findExpanderAt(node.getChild(i++), cx, cy);
		if (rNode != null)
		{
			if (highlighted != null)
				highlighted.deselect();
			highlighted = rNode;
		}
		return rNode;
	}

	public void detach()
	{
		tool.removeObserver(this);
	}

	public void nodeOpened (TreeNode node)
	{
		invalidateLayout();
	}

	/**
	 * Unhighlights and repaints the previous node before highlighting the new one; refresh makes
	 * the following update keep these changes instead of discarding the image.
	 */
	public void nodeSelected(TreeNode node)
	{
		if (highlighted != null)
		{
			highlighted.deselect();
			paintNode(highlighted);
		}
		node.select();
		highlighted = node;
		paintNode(node);
		refresh = true;
		repaint();
	}

	public void nodeClosed(TreeNode node)
	{
		invalidateLayout();
	}

	/**
	 * Replaces the default clear-then-paint; unless refresh is set, dropping the image makes paint
	 * redraw the whole tree.
	 */
	public void update(Graphics g)
	{
		if (refresh == false)
			offscreen = null;
		paint(g);
	}

	public void attach()
	{
		layoutTree();
		tool.addObserver(this);
	}

	public void invalidateLayout()
	{
		offscreen = null;
		layoutTree();
		repaint();
	}

	public TreeNode findNodeAt(TreeNode node, int cx, int cy)
	{
		TreeNode rNode = null;
		if (node.inside(cx, cy))
			return node;
		else if (node.isLeaf())
			return null;
		int childCount = node.getChildCount();
		if (!node.isOpen()) childCount = 0;
		int i = 0;
		while (rNode == null && i < childCount)
			rNode = findNodeAt(node.getChild(i++), cx, cy);
		return rNode;
	}

	public void paint(Graphics g)
	{
		int childCount;
		TreeNode child;
		Dimension panelSize = size();
		// A panel with no area has nothing to draw, so no image is created.
		if (panelSize.width == 0 || panelSize.height == 0) return;
		if (offscreen == null || panelSize.width != offscreenSize.width
			|| panelSize.height != offscreenSize.height)
		{
			offscreen = createImage(panelSize.width, panelSize.height);
			offscreenSize = panelSize;
			offscreenGraphics = offscreen.getGraphics();
			offscreenGraphics.setFont(getFont());
			offscreenGraphics.setColor(backgroundColor);
			offscreenGraphics.clipRect(0, 0, panelSize.width, panelSize.height);
			offscreenGraphics.fillRect(0, 0, panelSize.width, panelSize.height);
			// Only the root's children are drawn; the root itself is never shown.
			childCount = tool.tree.root.getChildCount();
			for (int i=0; i<childCount; i++)
			{
			    child = tool.tree.root.getChild(i);
				drawTree(offscreenGraphics, child);
			}
		}
		if (g != null && offscreen != null)
			g.drawImage(offscreen, 0, 0, null);
		refresh = false;
	}
	
	/**
	 * A click on a node other than the stored selection selects it, or on a double click sends
	 * notifyChanged instead. A click anywhere else toggles the expander under it. Every click is
	 * reported as handled.
	 */
	public boolean mouseDown(Event event, int x, int y)
	{
	    TreeNode node = findNodeAt(tool.tree.root, x , y);
        if (node != null)
        {
            if (node != selected) {
                if (event.clickCount == 2) {
                    tool.notifyChanged(node);
                    return true;
                }
                tool.selectNode(node);
            }
        }
        else
        {
            node = findExpanderAt(tool.tree.root, x, y);
            if (node == null)
              return true;
            if (node.isOpen())
            {
                tool.closeNode(node);
            }
            else
            {
                tool.openNode(node);
            }
        }
        return true;
	}

	public Dimension preferredSize()
	{
		int x = indentWidth;
		// Starting at -(verticalGap+5) cancels the gap layoutNode adds below the root: with a root
		// boxHeight of 0, the first child starts at -5 before the iconHeight+5 floor applies.
		int y = -(verticalGap + 5);
 		Dimension prefSize = layoutNode(tool.tree.root, x, y);
		prefSize.height += 20;
		return prefSize;
	}

	public void print(Graphics g)
	{
		TreeNode child;
		int childCount;
		Dimension panelSize = size();
		g.setFont(getFont());
		g.setColor(backgroundColor);
		g.clipRect(0, 0, panelSize.width, panelSize.height);
		g.fillRect(0, 0, panelSize.width, panelSize.height);
		childCount = tool.tree.root.getChildCount();
		for (int i=0; i<childCount; i++)
		{
			child = tool.tree.root.getChild(i);
			drawTree(g, child);
		}
	}

	public void reshape(int x, int y, int width, int height)
	{
		super.reshape(x, y, width, height);
	}
	public void nodeAdded(TreeNode node, TreeNode child)
	{
		invalidateLayout();
	}

	public TreeNode getRoot()
	{
		return tool.tree.root;
	}

	public void layoutTree()
	{
		int x = indentWidth;
		int y = -(verticalGap + 5);
 		layoutNode(tool.tree.root, x, y);
	}
	/**
	 * Unhighlights the node but keeps the reference, then repaints.
	 */
	public void nodeChanged(TreeNode node)
	{
	    if (highlighted != null)
	      highlighted.deselect();
	    repaint();
	}
}
