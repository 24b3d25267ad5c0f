/*
 * Draws a labelled box for a graph panel and keeps its own position, size and flags. Its size
 * comes from the font metrics passed in, and the flags record selection, red marking and nested
 * (".jst") state. A plain left-button press selects it, clears the previously pressed node and any
 * selected LinkArrow, and then hands it to the TestComposer handler. Drags move the box and
 * repaint the edges. buildShadow copies everything reachable from a start node through the panel's
 * alternate and except links into TestNode objects, using a shared map so each node is copied
 * once.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import pritevel.javastar.multi.TestNode;

public class Node extends Component {
    Color color = Color.black;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean selected = false;
    public boolean jst = false;
    public boolean marked = false;
    public boolean locked = false;
    public String string;
    public String comment;
    public String[] arguments = null;
    public boolean blueIfBlack = false;

    /**
     * Shared by all nodes, so pressing one node deselects the last node pressed anywhere.
     */
    public static Node lastClicked = null; // the node selected by the last press

    FontMetrics fontMetrics = null;

    Container realParent = null;
    public static int BOTTOM = 0;
    public static int TOP    = 1;
    public static int LEFT   = 2;
    public static int RIGHT  = 3;
    int pressX = 0;
    int pressY = 0;
    /**
     * Reset by every buildShadow call; the synchronized modifier there keeps two builds from
     * sharing it.
     */
    private static Hashtable shadowMap;

    /**
     * The box is the text plus padding: 50 px of text in a 12 px high font gives 57 by 20. Mouse
     * events are enabled here so the process methods below receive them even when no listener is
     * registered.
     */
    Node(String title, FontMetrics fm, int x, int y) {
        this.x = x;
        this.y = y;
        string = title;
        fontMetrics = fm;
        width = 7 + fm.stringWidth(string);
        height = 8 + fm.getHeight();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    Node(String title, FontMetrics fm, int x, int y, boolean marked) {
        this(title, fm, x, y);
        this.marked = marked;
    }

    public void addNotify() {
        super.addNotify();
        // Captured once the peer exists; getParent returns this stored container from then on.
        realParent = super.getParent();
    }

    /**
     * Hit-testing uses the text box only, not the extra 10 px that the preferred size adds.
     */
    public boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public String[] getArguments() {
        return arguments;
    }

    public Dimension getMinimumSize() {
        // The 10 px margin leaves room for the 3 px marked offset and the 2 px bevel drawn past
        // the box.
        return new Dimension(width + 10, height + 10);
    }

    public Container getParent() {
        if (realParent == null)
            return super.getParent();
        else return realParent;
    }

    public Dimension getPreferredSize() {
        return new Dimension(width + 10, height + 10);
    }

    /**
     * Draws a bevel from three rounded shapes: the dark one at (x,y), the light one shifted 2 px,
     * and the background box of w by h on top. Setting white swaps the dark and light colours. The
     * caller's colour is restored at the end.
     */
    private void drawRoundedBox(Graphics g, int x, int y, int w, int h, int rw, int rh, boolean white, Color background_color) {

        Color previous_color = g.getColor();

        Color dark  = Color.white;
        Color light = Color.black;
        if (white) {
            dark  = Color.black;
            light  = Color.white;
        }

        g.setColor(dark);
        g.fillRoundRect(x,y,w+2,h+2,rw,rh);
        g.drawRoundRect(x,y,w+2,h+2,rw,rh);
        g.setColor(light);
        g.fillRoundRect(x+2,y+2,w+2,h+2,rw,rh);
        g.drawRoundRect(x+2,y+2,w+2,h+2,rw,rh);
        g.setColor(background_color);
        g.fillRoundRect(x+2,y+2,w,h,rw,rh);
        g.drawRoundRect(x+2,y+2,w,h,rw,rh);

        g.setColor(previous_color);

    }

    public boolean isJst() {
        return jst;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setJst(boolean jst) {
        this.jst = jst;
    }

    public void disableMouseEvents() {
        disableEvents(AWTEvent.MOUSE_EVENT_MASK);
        disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public LinkArrow getFrom() {
        return from;
    }

    LinkArrow from = null;
    LinkArrow except = null;

    public void paint(Graphics g) {
        int offset_x = 0;
        int offset_y = 0;
        // Marking shifts the whole drawing 3 px down and right, which leaves space for the two red
        // outlines below.
        if (marked) { offset_x = 3; offset_y = 3; }

        Color previous_color = g.getColor();
        g.setColor(color);

        // When blueIfBlack is set, a black node is drawn in blue instead.
        if (color == Color.black && blueIfBlack) {
            g.setColor(Color.blue);
        }

        if (isJst()) {
            Color background = getBackground();
            drawRoundedBox(g,offset_x,offset_y,width,height,10,10,
                           selected, background);

            // drawRoundedBox restored the node colour, so a selected nested node is filled with it
            // and then gets white text.
            if (selected) {
                g.fillRoundRect(offset_x + 2, offset_y + 2, width, height, 10, 10);
                g.drawRoundRect(offset_x + 2, offset_y + 2, width, height, 10, 10);
            }
        }
        else {
            // The width-1 and height-1 keep the rectangle inside the component's bounds.
            if (selected) g.fillRect(offset_x, offset_y, width-1, height-1);
            else g.drawRect(offset_x, offset_y, width-1, height-1);
            drawSunkenBorder(g, offset_x, offset_y, width, height, selected);
        }

        if (marked) {
            g.setColor(Color.red);
            g.drawRect(offset_x - 1, offset_y - 1, width + 1, height + 1);
            g.drawRect(offset_x - 2, offset_y - 2, width + 3, height + 3);
            g.setColor(color);
        }

        if (selected) {
            g.setColor(Color.white);
        }

        // The baseline sits 6 px above the bottom of the box.
        g.drawString(string, offset_x + 5, offset_y + height - 6);
    }

    private void drawSunkenBorder(Graphics g, int x, int y, int w, int h, boolean reversed) {

        Color previous_color = g.getColor();

        // Light top-left and dark bottom-right edges look raised. Setting reversed swaps the two
        // colours for a pressed look.
        if (reversed) g.setColor(Color.black); else g.setColor(Color.white);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);

        if (reversed) g.setColor(Color.white); else g.setColor(Color.black);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);

        g.setColor(previous_color);

    }

    public TestComposer handler = null;

    public void processMouseEvent(MouseEvent e) {
        if (e.getID() == e.MOUSE_PRESSED) {
            // Only a press of button 1 with no modifier keys that is not a popup trigger selects
            // the node. Any other press opens the node menu instead and is not passed to super.
            if ((e.getModifiers() & ~e.BUTTON1_MASK) == 0 && !e.isPopupTrigger()) {
                // The press point is stored in component coordinates; drags measure movement from
                // it.
                pressX = e.getX();
                pressY = e.getY();
                if (lastClicked != null) {
                    lastClicked.selected = false;
                    lastClicked.repaint();
                }
                if (LinkArrow.selected != null) {
                    LinkArrow.selected.repaint();
                }
                LinkArrow.selected = null;
                selected = true;
                repaint();
                lastClicked = this;

                // Listeners are notified only after the selection state is updated, and the
                // handler is notified after them.
                super.processMouseEvent(e);

                if (handler != null) {
                    handler.workArea.setActiveEdge(null);
                    handler.showNodeInfo(this);
                    handler.call(this);
                }
            }
            else if (handler != null) {
                handler.showNodeMenu(this, e.getX(), e.getY());
            }
        }
        else {
            super.processMouseEvent(e);
        }
    }

    public void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == e.MOUSE_DRAGGED) {
            Point p = getLocation();
            // The component moves with the mouse, so event coordinates stay relative to the press
            // point. For example, pressing at (10,5) and then dragging to (14,5) moves the node 4
            // px right.
            p.x += (e.getX() - pressX);
            p.y += (e.getY() - pressY);

            // A move that would give a negative coordinate is dropped, but the repaints below
            // still happen.
            if (p.x >= 0 && p.y >= 0) {
                // The x and y fields are kept in step with the component location because
                // anchorPoint and the shadow copy read them.
                x += (e.getX() - pressX);
                y += (e.getY() - pressY);
                setLocation(p);
            }
            Component parent = getParent();
            if (parent instanceof GraphPanel) {
                ((GraphPanel)parent).repaintEdges();
            }
            else {
                parent.repaint();
            }

            repaint();
        }
    }

    /**
     * Returns the midpoint of the chosen side in x and y field coordinates, and any unknown side
     * is treated as TOP. For example, with x=100, y=40, width=57 and height=20, BOTTOM gives
     * (128,60), since 57/2 is 28.
     */
    public Point anchorPoint(int side) {
        if (side == TOP) {
            int new_x = x + width/2;
            int new_y = y;
            return new Point(new_x, new_y);
        }
        else if (side == BOTTOM) {
            int new_x = x + width/2;
            int new_y = y + height;
            return new Point(new_x, new_y);
        }
        else if (side == LEFT) {
            int new_x = x;
            int new_y = y + height/2;
            return new Point(new_x, new_y);
        }
        else if (side == RIGHT) {
            int new_x = x + width;
            int new_y = y + height/2;
            return new Point(new_x, new_y);
        }
        else {
            int new_x = x + width/2;
            int new_y = y;
            return new Point(new_x, new_y);
        }
    }

    public static synchronized TestNode buildShadow(Node startNode, GraphPanel parent) {
        // A fresh map per build keeps copies from an earlier build from being reused.
        shadowMap = new Hashtable();
        return shadow(startNode, parent);
    }

    public int getCenterX() {
        return x + width / 2;
    }

    public void setFrom(LinkArrow from) {
        this.from = from;
    }

    public int getTop() {
        return y;
    }

    public LinkArrow getExcept() {
        return except;
    }

    public void setExcept(LinkArrow except) {
        this.except = except;
    }

    public void rename(String name) {
        string = name;
        // Uses the same size formula as the constructor and then resizes the component to its
        // preferred size.
        width = 7 + fontMetrics.stringWidth(string);
        height = 8 + fontMetrics.getHeight();
        // Nested state follows the name: a trimmed name ending in ".jst" marks the node as nested.
        jst = name.trim().endsWith(".jst");
        setSize(getPreferredSize());
    }

    private static TestNode shadow(Node node, GraphPanel parent) {
        if (node == null) return null;

        // Returns the existing copy, so a node reached twice maps to a single TestNode.
        if (shadowMap.get(node) != null)
            return (TestNode)shadowMap.get(node);

        try {
            TestNode newNode = new TestNode(node.string, false, node.x, node.y, node.marked);
            newNode.setArguments(node.getArguments());
            newNode.setNested(node.isJst());
            newNode.nodeComment = node.comment;
            // The copy is stored in the map before its branches are followed, so a cycle back to
            // this node ends at the check above.
            shadowMap.put(node, newNode);

            Node alternate = parent.getAlternateNode(node);
            Node except = parent.getExceptNode(node);
            TestNode alternateShadow = shadow(alternate, parent);
            newNode.setBranches(shadow(except, parent), alternateShadow);
            return newNode;
        }
        catch (Exception x) { x.printStackTrace(); }

        return null;
    }
}
