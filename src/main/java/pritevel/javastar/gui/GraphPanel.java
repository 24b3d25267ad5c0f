/*
 * Displays a test construct as a panel of node and arrow components that can be dragged, selected
 * and made to blink. A TestNode tree is loaded through load or notify, and add walks it
 * recursively, creating a Node per TestNode and a LinkArrow per pass or fail link, with nodeMap
 * tying each TestNode to its Node. Font metrics are only known after the first paint, so a tree
 * loaded before then waits in pendingTree until paint or addNotify builds it. The nodes and edges
 * vectors are the shared model that hit tests, removal and NodeSource traversal all scan, and the
 * active, activeEdge and activeNodes fields drive a single background blinking thread.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.javastar.multi.TestNode;
import pritevel.utils.intcollections.IntHashtable;
import pritevel.utils.base.Notifier;
import pritevel.utils.tree.TreeException;
import pritevel.utils.tree.Trees;
import pritevel.utils.tree.NodeSource;

/**
 * Class used by pritevel.javastar.gui.TestComposer to display
 * nodes and links of a <em>JavaSTAR</em> test construct.
 */
public class GraphPanel extends Panel
        implements  Notifier,
        Runnable,
        NodeSource,
        MouseListener,
        MouseMotionListener {


    /**
     * Shared by all panels; the two colors below are read once from it when the class loads.
     */
    static AppSettings settings = new AppSettings();
    static Color nodeColor = settings.getDefaultColor();
    static Color edgeColor = settings.getForegroundColor();

    /**
     * Node that is currently active
     */
    public Node active = null;
    /**
     * Edge currently blinking; the setters keep at most one of active, activeEdge and activeNodes
     * non-null.
     */
    public LinkArrow activeEdge = null;
    public Vector activeNodes = null;
    /**
     * Set by the selection setters to true only when nothing was active before, which is the one
     * case that starts a new blinking thread.
     */
    boolean startBlinking = false;
    /**
     * Guards loading, notification and changes to the active selection.
     */
    private Object lock = new Object();
    String comment = null;
    /**
     * Tree loaded before font metrics were known; consumed and cleared by paint or addNotify.
     */
    TestNode pendingTree = null;
    /**
     * Maps each loaded TestNode to its Node, so shared successors reuse one Node and notify can
     * find the Node for a TestNode. It is recreated on each load.
     */
    Hashtable nodeMap;
    /**
     * Per level, the next free x position handed out by next.
     */
    IntHashtable levelWidths;
    public boolean visited = false;
    /**
     * Node being moved by the mouse, with mx and my holding the last mouse position used to
     * compute each drag step.
     */
    Node draggedNode;
    int mx, my;

    /**
     * Root node of the test construct
     */

    public Node root = null;
    /**
     * Receives mouse events with modifiers or popup triggers, and is set as handler and composer
     * on new nodes and arrows.
     */
    TestComposer owner = null;

    /**
     * A non-visual component notified of selections
     */
    TestComposer selectionListener = null;
    Vector edges = new Vector();
    Vector nodes = new Vector();
    FontMetrics fontMetrics;
    /**
     * The TestNode most recently loaded.
     */
    TestNode top = null;


    /**
     * Uses PreferredSizeLayout so the doLayout calls below place each child component, and
     * registers itself for its own mouse events.
     */
    public GraphPanel(TestComposer co) {
        super.setLayout(new PreferredSizeLayout());
        setBackground(Color.lightGray);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        owner = co;
    }


    /**
     * Builds the Node for t and, recursively, for its pass and fail successors, returning the
     * existing Node when t is already in nodeMap. Positions come from the TestNode's stored x and
     * y; indentation only grows by three font heights per level as it is passed down. Returns null
     * until paint has supplied font metrics.
     */
    private Node add(TestNode t, int indentation) {
        if (fontMetrics == null) {
            return null;
        }

        if (nodeMap.get(t) != null) {
            return (Node) nodeMap.get(t);
        }

        Node node = addNode(t.getData(), t.getX(), t.getY(), t.isStart(), t.isNested());
        node.setArguments(t.getArguments());
        node.comment = t.nodeComment;
        // Mapped before recursing, so a link back to t ends the recursion at the lookup above
        // instead of looping.
        nodeMap.put(t, node);

        if (t.getPass() != null) {
            // The pass arrow is added before the fail arrow; each one fills the matching slot of
            // this node in addEdge.
            addEdge(node, add(t.getPass(), indentation + 3 * fontMetrics.getHeight()), true);
        }

        if (t.getFail() != null) {
            addEdge(node, add(t.getFail(), indentation + 3 * fontMetrics.getHeight()), false);
        }

        return node;
    }

    /**
     * Instantiate a visual component for a node
     * with the text specified by a <em>String</em>.
     */
    Node addNode(String s) {
        // Node needs font metrics to size itself, so nothing is created before the first paint.
        if (fontMetrics == null) {
            return null;
        }

        // The new node goes at x 0, two pixels below the lowest edge of any existing node; with a
        // lowest bottom of 40 it is placed at y 42.
        int y = getBottomY();
        Node n = new Node(s, fontMetrics, 0, y + 2);
        n.handler = owner;
        nodes.addElement(n);
        n.setLocation(0, y + 2);
        add(n);
        // Laying out again gives the new child its bounds; the panel is then resized so the
        // scrolled area covers it.
        invalidate();
        doLayout();
        validate();
        setSize(getPreferredSize());
        repaint();

        return n;
    }

    /**
     * Instantiate a visual component for a node positioned
     * at (x,y). The first node added becomes the root.
     */
    Node addNode(String s, int x, int y, boolean marked, boolean jst) {
        if (fontMetrics == null) {
            return null;
        }

        Node n = new Node(s, fontMetrics, x, y, marked);
        n.handler = owner;
        n.setJst(jst);
        nodes.addElement(n);
        n.setLocation(x, y);
        add(n);
        this.invalidate();
        doLayout();
        validate();
        n.repaint();

        // The first node created after root becomes null becomes the root; draw shows it blue
        // while its color is black.
        if (root == null) {
            root = n;
            root.blueIfBlack = true;
        }

        setSize(getPreferredSize());
        this.repaint();

        return n;
    }

    /**
     * Instantiate a visual component for a node
     * with the text specified by a <em>String</em>,
     * placed below the existing nodes.
     */
    Node addNode(String s, boolean jst) {
        if (fontMetrics == null) {
            return null;
        }

        int y = getBottomY();
        // Same placement as addNode(String), but passes the jst flag to the Node constructor.
        Node n = new Node(s, fontMetrics, 0, y + 2, jst);
        n.handler = owner;
        nodes.addElement(n);
        n.setLocation(0, y + 2);
        add(n);
        invalidate();
        doLayout();
        validate();
        setSize(getPreferredSize());
        repaint();

        return n;
    }

    /**
     * Builds a tree that was waiting in pendingTree once the peer exists, provided paint has
     * already recorded font metrics.
     */
    public void addNotify() {
        super.addNotify();

        if (pendingTree != null && fontMetrics != null) {
            TestNode t = pendingTree;
            pendingTree = null;
            add(t, 15);
        }
    }

    /**
     * Draw the outline and text of a node, with a red
     * frame around it when it is marked.
     *
     * @param g    Graphics context
     * @param n    Node to draw
     */
    void draw(Graphics g, Node n) {
        Color c = g.getColor();
        g.setColor(n.color);

        // Shows the root in blue while its own color is black, so the blinking thread's white and
        // black phases still tell it apart.
        if (n.color == Color.black && n == root) {
            g.setColor(Color.blue);
        }

        // Nodes flagged jst get a rounded outline four pixels larger than the plain rectangle.
        if (n.isJst()) {
            g.drawRoundRect(n.x, n.y, n.width + 4, n.height + 4, 12, 12);
        } else {
            g.drawRect(n.x, n.y, n.width, n.height);
        }

        if (n.marked) {
            g.setColor(Color.red);
            g.drawRect(n.x - 2, n.y - 2, n.width + 4, n.height + 4);
            g.drawRect(n.x - 3, n.y - 3, n.width + 6, n.height + 6);
            g.setColor(n.color);
        }

        // The text baseline sits 6 pixels above the node's bottom edge.
        g.drawString(n.string, n.x + 2, n.y + n.height - 6);
        g.setColor(c);
    }

    /**
     * Draws a link as a line with a filled triangular head at (x2,y2), restoring the caller's
     * color afterwards.
     */
    void draw(Graphics g, LinkArrow a) {
        Color c = g.getColor();
        g.setColor(a.color);
        g.drawLine(a.x1(), a.y1(), a.x2(), a.y2());

        final int ARR_SIZE = 12;
        int[] xPoints = new int[3];
        int[] yPoints = new int[3];
        double dx = a.x2() - a.x1(), dy = a.y2() - a.y1();
        // The arrow base sits ARR_SIZE pixels back from the end along the line.
        double length = Math.sqrt(dx * dx + dy * dy);
        // Half-width of the arrow head; its base corners lie r pixels either side of the line.
        int r = 4;

        double xr = r, yr = 0;
        double x1 = a.x1(), x2 = a.x2(), y1 = a.y1(), y2 = a.y2();
        // (xm,ym) is the point ARR_SIZE pixels back from the tip along the line. For a line from
        // (0,0) to (100,0), length is 100 and xm = 100 + 12/100 * (0 - 100) = 88, ym = 0.
        double xm = x2 + ARR_SIZE / length * (x1 - x2);
        double ym = y2 + ARR_SIZE / length * (y1 - y2);

        // A vertical line would divide by zero in atan, so the base is offset horizontally by r
        // instead.
        if (a.x2() == a.x1()) {
            xr = r;
            yr = 0;
        } else {
            // beta is the direction perpendicular to the line. In the horizontal example alpha is
            // 0, beta is pi/2, so xr is about 0 and yr is 4, giving corners (88,-4) and (88,4)
            // around the tip (100,0).
            double alpha = Math.atan((y2 - y1) / (x2 - x1));
            double beta = Math.PI / 2 + alpha;
            xr = r * Math.cos(beta);
            yr = r * Math.sin(beta);
        }

        xPoints[0] = a.x2();
        yPoints[0] = a.y2();
        xPoints[1] = (int) (xm - xr);
        yPoints[1] = (int) (ym - yr);
        xPoints[2] = (int) (xm + xr);
        yPoints[2] = (int) (ym + yr);
        Polygon p = new Polygon(xPoints, yPoints, 3);
        g.fillPolygon(p);

        g.setColor(c);
    }

    /**
     * Return the least dimensions needed to display the
     * contents of this component.
     *
     * @see getPreferredSize
     */
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    /**
     * Return a node displayed at position (x,y).
     */
    public Node getNode(int x, int y) {
        // Scans in insertion order and returns the first hit, so when nodes overlap the earliest
        // added wins. The right and bottom edges are exclusive.
        for (int i = 0; i < this.nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);

            if ((n.x <= x) && (n.y <= y)) {
                if (((n.x + n.width) > x) && ((n.y + n.height) > y)) {
                    return n;
                }
            }
        }

        return null;
    }

    /**
     * Use the position of nodes displayed to compute
     * the dimensions needed for the display.
     */
    public Dimension getPreferredSize() {
        // Width is at least 500, or the current width when larger; height is at least 500, or the
        // lowest node bottom plus 15, so a bottom of 620 gives a height of 635.
        Dimension d = this.getSize();
        int y = this.getBottomY() + 15;
        int x = 500, z = 500;

        if (d.width > 500) {
            x = d.width;
        }

        if (y > z) {
            z = y;
        }

        return new Dimension(x, z);
    }

    /**
     * Return all nodes used to display the test construct.
     */
    public Vector getNodes() {
        return nodes;
    }

    /**
     * Largest y + height over all nodes, or 0 when there are none.
     */
    private int getBottomY() {
        int y = 0;

        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);

            if ((n.y + n.height) > y) {
                y = n.y + n.height;
            }
        }

        return y;
    }

    /**
     * Removes the Node for t and the arrows on both sides of it. Returns false when font metrics
     * are not yet known or t was never added.
     */
    public boolean removeTree(TestNode t) {
        if (fontMetrics == null) {
            return false;
        }

        if (nodeMap.get(t) == null) {
            return false;
        }

        Node n = (Node) nodeMap.get(t);
        // removeNode already strips incoming and outgoing arrows; the steps below then clear the
        // remaining slots and map entry.
        removeNode(n);

        if (t.getPass() != null) {
            Node target = (Node) nodeMap.get(t.getPass());
            // removeEdge chooses the arrow from the source's pass or fail slot, so the target here
            // only matters to findEdge.
            removeEdge(n, target, true);
            if (findEdge(target, n, true) != null) {
                removeEdge(target, n, true);
            }
        }

        if (t.getFail() != null) {
            Node target = (Node) nodeMap.get(t.getFail());
            removeEdge(n, target, false);
            removeEdge(target, n, false);
        }

        Node source;

        // Repeats until no arrow in edges still points at n.
        while ((source = getParentNode(n)) != null) {
            removeEdge(source, n, false);
            removeEdge(source, n, true);
        }

        nodeMap.remove(t);
        return true;
    }

    /**
     * Linear scan for the arrow with this source, target and kind; null when none matches.
     */
    LinkArrow findEdge(Node source, Node target, boolean passEdge) {
        for (int i = 0; i < this.edges.size(); i++) {
            LinkArrow a = (LinkArrow) edges.elementAt(i);

            // passEdge tells pass arrows (true) from except arrows.
            if ((a.source == source) && (a.peer == target) && (a.passEdge == passEdge)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Call repaint on each edge drawn.
     */
    public void repaintEdges() {
        for (int i = 0; i < this.edges.size(); i++) {
            LinkArrow a = (LinkArrow) edges.elementAt(i);
            a.repaint();
        }
    }

    /**
     * Return all edges defined for the test construct.
     */
    public Vector getEdges() {
        return edges;
    }

    /**
     * Creates the arrow, stores it in the source's pass slot (setFrom) or fail slot (setExcept),
     * and adds it as a child component at its bounding box's top-left corner.
     */
    void addEdge(Node source, Node target, boolean passEdge) {
        LinkArrow a = new LinkArrow(source, target, passEdge);
        edges.addElement(a);

        if (passEdge) {
            source.setFrom(a);
        } else {
            source.setExcept(a);
        }

        a.setLocation(a.leftX(), a.topY());
        add(a);
        invalidate();
        doLayout();
        validate();
        a.composer = owner;
        repaint();
    }

    /**
     * Removes n and, depth first, the nodes reachable from it. The locked flag marks nodes already
     * being removed so a cycle back to an ancestor stops the descent.
     */
    public void removeNodeTree(Node n) {
        if (n == null) {
            return;
        }

        Node source;

        while (((source = getChildNode(n)) != null) && (source != n) && !source.locked) {
            source.locked = true;
            removeNodeTree(source);

            if (source == n) {
                break;
            }
        }

        if (n == null) {
            return;
        }

        removeNode(n);
    }

    /**
     * Takes the arrow from the source's pass or fail slot; does nothing when that slot is empty.
     */
    void removeEdge(Node source, Node target, boolean passEdge) {
        LinkArrow a = null;

        if (passEdge) {
            a = source.getFrom();
        } else {
            a = source.getExcept();
        }

        if (a == null) {
            return;
        }

        // The arrow is detached from listeners and disabled before leaving the edges vector and
        // the panel, and the source slot is cleared so getAlternateNode and getExceptNode no
        // longer see it.
        a.stopListening();
        a.setEnabled(false);
        edges.removeElement(a);

        if (passEdge) {
            source.setFrom(null);
        } else {
            source.setExcept(null);
        }

        this.remove(a);
        invalidate();
        doLayout();
        validate();
        this.repaint();
    }

    /**
     * NodeSource traversal used by Trees. Throws TreeException for an object that is not one of
     * this panel's nodes.
     */
    public Object[] getChildren(Object node) throws TreeException {
        if (!(node instanceof Node)) {
            throw new TreeException();
        }

        if (!nodes.contains(node)) {
            throw new TreeException();
        }

        Node a = getAlternateNode((Node) node);
        Node e = getExceptNode((Node) node);

        if (a == null) {
            if (e == null) {
                return new Node[0];
            } else {
                Node[] x = new Node[1];
                x[0] = e;
                return x;
            }
        } else {
            if (e == null) {
                Node[] x = new Node[1];
                x[0] = a;
                return x;
            } else {
                // When both children exist the fail child comes first, at index 0, and the pass
                // child second.
                Node[] x = new Node[2];
                x[1] = a;
                x[0] = e;
                return x;
            }
        }
    }

    /**
     * Follows the node's fail arrow to its target node.
     */
    public Node getExceptNode(Node branchPoint) {
        if (branchPoint.except != null) {
            return branchPoint.except.getPeer();
        } else {
            return null;
        }
    }

    /**
     * The root when set, otherwise the node with the smallest y (the first such in insertion
     * order), or null when the panel has no nodes.
     */
    public Node getTopmostNode() {
        if (root != null) {
            return root;
        }

        Node top = null;

        if (nodes.size() > 0) {
            top = (Node) nodes.elementAt(0);

            for (int i = 1; i < nodes.size(); i++) {
                Node n = (Node) nodes.elementAt(i);

                if (n.y < top.y) {
                    top = n;
                }
            }

            return top;
        } else {
            return top;
        }
    }

    /**
     * Takes n out of the model and the panel, together with every arrow into or out of it, and
     * picks a new root when n was the root.
     */
    public void removeNode(Node n) {
        if (fontMetrics == null) {
            return;
        }

        if (n == null) {
            return;
        }

        // Mouse events are disabled first so the node cannot be picked again while it is being
        // torn down.
        n.disableMouseEvents();
        n.setEnabled(false);
        nodes.removeElement(n);
        Node source = null;

        // Each pass removes the arrows from one parent; the loop ends once no arrow in edges
        // targets n.
        while ((source = getParentNode(n)) != null) {
            if (findEdge(source, n, true) != null) {
                removeEdge(source, n, true);
            }
            if (findEdge(source, n, false) != null) {
                removeEdge(source, n, false);
            }
        }

        Node target;

        while ((target = getChildNode(n)) != null) {
            removeEdge(n, target, true);
            removeEdge(n, target, false);
        }

        if (n == root) {
            // Clearing root first makes getTopmostNode pick the highest remaining node instead of
            // returning the node being removed.
            root = null;
            root = getTopmostNode();

            if (root != null) {
                root.blueIfBlack = true;
            }
        }

        this.remove(n);
        invalidate();
        doLayout();
        validate();
        this.repaint();
    }

    /**
     * Load test construct from a file.
     */
    public void load(String s) {
        // Reading or parsing errors are printed and the panel is left as it was before the read.
        synchronized (lock) {
            try {
                top = TestNode.fromFile(s, null, false);
                load(top);
                // The file's comment is kept in the comment field after the tree is loaded.
                comment = top.comment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load test construct given as a <em>TestNode</em>.
     * If no font metrics are known yet, the construct is
     * displayed on the next paint.
     *
     * @see pritevel.javastar.gui.GraphPanel#load(String s)
     */
    public void load(TestNode t) {
        // Both maps are reset, so a TestNode from an earlier load is no longer found by notify or
        // removeTree.
        synchronized (lock) {
            nodeMap = new Hashtable();
            levelWidths = new IntHashtable();

            if (fontMetrics != null) {
                top = t;
                add(t, 15);
                return;
            } else {
                // Without font metrics no Node can be sized, so the tree waits for paint or
                // addNotify.
                pendingTree = t;
            }

            top = t;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * A drag that starts without a pressed node is handled as a press, so it can pick up the node
     * under the cursor.
     */
    public void mouseDragged(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }

        if (draggedNode == null) {
            mousePressed(e);
            return;
        }

        int x = e.getX(), y = e.getY();
        // Moves the node by the distance since the last event; from (10,10) to (15,12) shifts it 5
        // right and 2 down.
        draggedNode.x = draggedNode.x + (x - mx);
        draggedNode.y = draggedNode.y + (y - my);
        draggedNode.setLocation(draggedNode.x, draggedNode.y);
        mx = x;
        my = y;
        draggedNode.repaint();
        repaintEdges();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Anything other than a plain first-button press, or a popup trigger, goes to the owner
        // instead of starting a drag or selection.
        if (((e.getModifiers() & ~InputEvent.BUTTON1_MASK) != 0) || e.isPopupTrigger()) {
            if (owner != null) {
                owner.mousePressed(e);
            }

            return;
        }

        int x = e.getX();
        int y = e.getY();
        Node n = getNode(x, y);

        // A press on a node selects it and starts a drag; a press elsewhere offers any arrow under
        // the cursor for selection and then clears the active node.
        if (n != null) {
            if (selectionListener != null) {
                selectionListener.call(n);
            }

            draggedNode = n;
            mx = x;
            my = y;
            return;
        } else {
            LinkArrow arrow = edgeAt(x, y);

            if (arrow != null) {
                if (selectionListener != null) {
                    selectionListener.call(arrow);
                }
            }

            if (owner != null) {
                this.setActiveNode(null);
                // -1 ends any connection being made in the owner.
                owner.connectMode = -1;
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (((e.getModifiers() & ~InputEvent.BUTTON1_MASK) != 0) || e.isPopupTrigger()) {
            if (owner != null) {
                owner.mouseReleased(e);
            }

            return;
        }

        // Ends the drag and grows the panel if the moved node now lies lower.
        draggedNode = null;
        setSize(getPreferredSize());
    }

    /**
     * Returns the next free x on a level and reserves the node's width plus 25 pixels. The first
     * node of width 40 on a level gets 5 and leaves 70; a following node of width 30 gets 70 and
     * leaves 125.
     */
    private int next(int level, Node n) {
        Object o = levelWidths.get(level);

        if (o == null) {
            levelWidths.put(level, new Integer(5 + n.width + 25));
            return 5;
        } else {
            int x = ((Integer) o).intValue();
            levelWidths.put(level, new Integer(x + n.width + 25));
            return x;
        }
    }

    /**
     * Null clears the active node. A TestNode that is nested, or that is not yet on display,
     * replaces the whole display before its Node is looked up and made to blink.
     */
    public void notify(Object arg) {
        synchronized (lock) {
            if (arg == null) {
                active = null;
                return;
            } else {
                if (arg instanceof TestNode) {
                    TestNode t = (TestNode) arg;
                    t.getData();

                    if (t.isNested()) {
                        if (root != null) {
                            // removeNodeTree clears root when it removes it and removeNode picks a
                            // new topmost node, so the loop runs until the panel holds no nodes.
                            while (root != null) {
                                removeNodeTree(root);
                            }
                        }

                        load(t);
                        if (owner != null) {
                          owner.setMessage(t.getFileName());
                        }
                    }
                    else if (nodeMap.get(t) == null) {
                        if (root != null) {
                            while (root != null) {
                                removeNodeTree(root);
                            }

                        }

                        // For a TestNode that is not nested, the tree starting at its first field
                        // is loaded.
                        load(t.first);
                        if (owner != null) {
                          owner.setMessage(t.getFileName());
                        }
                    }
                }

                // If the reload happened before font metrics were known, nodeMap has no entry yet
                // and nothing is activated.
                Object o = nodeMap.get(arg);

                if (o == null) {
                    return;
                }

                // A thread is started only when nothing was active; if one is already running its
                // loop picks up the new node.
                startBlinking = (active == null) && (activeEdge == null) && (activeNodes == null);
                activeEdge = null;
                activeNodes = null;
                active = (Node) o;

                if (startBlinking) {
                    new Thread(this).start();
                }
            }
        }
    }

    /**
     * Records font metrics from the first paint, then builds any tree that was loaded before they
     * were known.
     */
    public void paint(Graphics g) {
        super.paint(g);
        fontMetrics = g.getFontMetrics();

        if (fontMetrics == null) {
            return;
        }

        if (pendingTree != null) {
            TestNode t = pendingTree;
            pendingTree = null;
            add(t, 15);
        }
    }

    /**
     * Follows the node's pass arrow to its target node.
     */
    public Node getAlternateNode(Node branchPoint) {
        if (branchPoint.from != null) {
            return branchPoint.from.getPeer();
        } else {
            return null;
        }
    }

    /**
     * Returns the two base corners of an arrow head at (x2,y2), 6 pixels back along the line and 8
     * pixels either side of it, using the same construction as draw.
     */
    public static Point[] arrowPoints(int x1, int y1, int x2, int y2) {
        Point[] p = new Point[2];
        final int ARR_SIZE = 6;
        double dx = x2 - x1, dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        int r = 8;

        double xr = r, yr = 0;
        double xm = x2 + ARR_SIZE / length * (x1 - x2);
        double ym = y2 + ARR_SIZE / length * (y1 - y2);

        if (x2 == x1) {
            xr = r;
            yr = 0;
        } else {
            double alpha = Math.atan((double) (y2 - y1) / (x2 - x1));
            double beta = Math.PI / 2 + alpha;
            xr = r * Math.cos(beta);
            yr = r * Math.sin(beta);
        }

        p[0] = new Point((int) (xm - xr), (int) (ym - yr));
        p[1] = new Point((int) (xm + xr), (int) (ym + yr));
        return p;
    }

    public Vector layoutNodes() {
        Node[] n = new Node[nodes.size()];
        nodes.copyInto(n);
        // Hands the root and a copy of all nodes to Trees.reachableExcept, which traverses through
        // getChildren.
        return Trees.reachableExcept(this, root, n);
    }

    /**
     * Hit test for arrows: each arrow is widened into a quadrilateral from arrowPoints taken at
     * both ends. For anchors (0,0) and (100,0) this is the band x 6..94, y -8..8; the first arrow
     * in insertion order that contains the point is returned.
     */
    public LinkArrow edgeAt(int x, int y) {
        LinkArrow a;

        for (int i = 0; i < edges.size(); i++) {
            a = (LinkArrow) edges.elementAt(i);
            int x1 = a.nodeAnchorX(), x2 = a.peerAnchorX();
            int y1 = a.nodeAnchorY(), y2 = a.peerAnchorY();
            Point[] p1 = arrowPoints(x1, y1, x2, y2);
            Point[] p2 = arrowPoints(x2, y2, x1, y1);
            int[] xPoints = new int[4];
            int[] yPoints = new int[4];
            xPoints[0] = p1[0].x;
            xPoints[1] = p1[1].x;
            xPoints[2] = p2[1].x;
            xPoints[3] = p2[0].x;
            yPoints[0] = p1[0].y;
            yPoints[1] = p1[1].y;
            yPoints[2] = p2[1].y;
            yPoints[3] = p2[0].y;
            Polygon p = new Polygon(xPoints, yPoints, 4);

            if (p.contains(x, y)) {
                return a;
            }
        }

        return null;
    }

    /**
     * First arrow in insertion order whose source is this node; only one child is found per call.
     */
    Node getChildNode(Node source) {
        for (int i = 0; i < edges.size(); i++) {
            LinkArrow x = (LinkArrow) edges.elementAt(i);

            if (x.source == source) {
                return x.peer;
            }
        }

        return null;
    }

    /**
     * First arrow in insertion order whose target is this node.
     */
    Node getParentNode(Node target) {
        for (int i = 0; i < edges.size(); i++) {
            LinkArrow x = (LinkArrow) edges.elementAt(i);

            if (x.peer == target) {
                return x.source;
            }
        }

        return null;
    }

    public Vector[] computeLayout() {
        return Trees.allPaths(this, root);
    }

    /**
     * Makes a group of nodes blink; setting any selection clears the other two, and null clears
     * only the group.
     */
    public void setActiveNodes(Vector v) {
        synchronized (lock) {
            if (v != null) {
                startBlinking = (active == null) && (activeEdge == null) && (activeNodes == null);
                activeEdge = null;
                active = null;
                activeNodes = v;

                if (startBlinking) {
                    new Thread(this).start();
                }
            } else {
                activeNodes = null;
            }
        }
    }

    public void setActiveNode(Node n) {
        synchronized (lock) {
            if (n != null) {
                startBlinking = (active == null) && (activeEdge == null) && (activeNodes == null);
                activeEdge = null;
                activeNodes = null;
                active = n;

                if (startBlinking) {
                    new Thread(this).start();
                }
            } else {
                active = null;
            }
        }
    }

    public void setActiveEdge(LinkArrow a) {
        synchronized (lock) {
            if (a != null) {
                startBlinking = (activeEdge == null) && (active == null) && (activeNodes == null);
                active = null;
                activeNodes = null;
                activeEdge = a;

                if (startBlinking) {
                    new Thread(this).start();
                }
            } else {
                activeEdge = null;
            }
        }
    }

    /**
     * Runs while any selection remains, one second per cycle: 500 ms white and then 500 ms normal
     * color, with pass arrows shown green and fail arrows red. It ends once all three selections
     * are null.
     */
    public void run() {
        while (((active != null) || (activeEdge != null) || (activeNodes != null))) {
            // The group is read once per cycle, so the later repaints still cover the same nodes
            // if the field changes.
            Vector v = activeNodes;

            if (v != null) {
                for (int i = 0; i < v.size(); i++) {
                    Node n = (Node) v.elementAt(i);

                    if (n != null) {
                        n.color = Color.white;
                    }
                }

                repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }

                for (int i = 0; i < v.size(); i++) {
                    Node n = (Node) v.elementAt(i);

                    if (n != null) {
                        n.color = Color.black;
                    }
                }

                repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }
            }

            // Local copies, since the fields may be cleared by other threads meanwhile
            Node n = active;

            if (n != null) {
                n.color = Color.white;
                n.repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }

                n.color = Color.black;
                n.repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }
            }

            LinkArrow a = activeEdge;

            if (a != null) {
                a.color = Color.white;
                a.repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }

                a.color = Color.red;

                if (a.passEdge) {
                    a.color = Color.green;
                }

                a.repaint();

                try {
                    Thread.sleep(500);
                } catch (Exception x) {
                }
            }
        }
    }

    /**
     * Save this <em>JavaSTAR</em> test construct to
     * a file with name <code>fileName</code>
     */

    public void save(String fileName) throws Exception {
        // Saving starts from the root or, without one, the highest node; buildShadow makes the
        // object whose save writes the file.
        Node.buildShadow(getTopmostNode(), this).save(fileName, false);
    }

    /**
     * Same as save(String), also passing the comment to be stored with the file.
     */
    public void save(String fileName, String comment) throws Exception {
        Node.buildShadow(getTopmostNode(), this).save(fileName, false, comment);
    }
}
