package java.awt;

import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.MenuComponentPeer;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The test tool's view of AWT state, and the hooks that report AWT's windows, components and
 * events to an AWTTestTool. Built into java.desktop (--patch-module), so it reads AWT's own
 * fields where there is no public getter.
 */
public final class TestTool {

    private static AWTTestTool tool = null;

    /** Components and menu components already reported as created. */
    private static final Map<Object, Boolean> created = new WeakHashMap<>();

    /** BorderLayout slots in the order borderChild numbers them. */
    private static final String SLOTS = "NSEWC";

    private TestTool() {
    }

    public static Container getRealParent(Component c) {
        return c.parent;
    }

    public static MenuContainer getRealParent(MenuComponent m) {
        return m.parent;
    }

    public static Component[] getRealComponents(Container c) {
        return c.getComponents();
    }

    public static MenuBar getRealMenuBar(Frame f) {
        return f.menuBar;
    }

    /** The popups added to c, never null. */
    public static PopupMenu[] getPopups(Component c) {
        java.util.Vector<PopupMenu> popups = c.popups;
        return popups == null ? new PopupMenu[0] : popups.toArray(new PopupMenu[0]);
    }

    /** The child in slot i (0..4: north, south, east, west, center), or null. */
    public static Component borderChild(BorderLayout b, int i) {
        switch (i) {
        case 0: return b.north != null ? b.north : b.firstLine;
        case 1: return b.south != null ? b.south : b.lastLine;
        case 2: return b.east != null ? b.east : b.lastItem;
        case 3: return b.west != null ? b.west : b.firstItem;
        case 4: return b.center;
        default: return null;
        }
    }

    /** "N", "S", "E", "W" or "C" for a BorderLayout slot, else the child's index ("-1" if absent). */
    public static String relationship(Container parent, Component child) {
        if (parent.getLayout() instanceof BorderLayout) {
            for (int i = 0; i < SLOTS.length(); i++)
                if (borderChild((BorderLayout) parent.getLayout(), i) == child)
                    return SLOTS.substring(i, i + 1);
        }
        Component[] list = parent.getComponents();
        for (int i = 0; i < list.length; i++)
            if (list[i] == child)
                return Integer.toString(i);
        return "-1";
    }

    /** The child that relationship names by pos; throws when there is none. */
    public static Component relative(Container parent, String pos) {
        int slot = pos.length() == 1 ? SLOTS.indexOf(pos) : -1;
        if (slot >= 0 && parent.getLayout() instanceof BorderLayout) {
            Component c = borderChild((BorderLayout) parent.getLayout(), slot);
            if (c == null)
                throw new IllegalArgumentException(pos);
            return c;
        }
        return parent.getComponent(Integer.parseInt(pos));
    }

    public static ComponentPeer getPeer(Component c) {
        return c.peer;
    }

    public static MenuComponentPeer getPeer(MenuComponent m) {
        return m.peer;
    }

    /** True when some lightweight descendant of c takes mouse events. */
    public static boolean hasInterestingLightweights(Container c) {
        for (Component child : c.getComponents()) {
            if (child.isLightweight() && (child.mouseListener != null || child.mouseMotionListener != null
                    || (child.eventMask & (AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK)) != 0))
                return true;
            if (child instanceof Container && hasInterestingLightweights((Container) child))
                return true;
        }
        return false;
    }

    public static void setSource(AWTEvent e, Object source) {
        e.setSource(source);
    }

    public static void consume(AWTEvent e) {
        e.consume();
    }

    /** A modal show pumps events itself on JDK 17, so no nested dispatch thread is started. */
    public static Object startDT() {
        return null;
    }

    public static Object startDT(EventQueue queue) {
        return null;
    }

    public static void stopDT(Object token) {
    }

    public static boolean realIsVisible(Component c) {
        return c.visible;
    }

    /** Sets the visible flag alone; the caller shows the peer. */
    public static void realSetVisible(Component c, boolean visible) {
        c.visible = visible;
    }

    public static boolean compShowing(Component c) {
        return c.isShowing();
    }

    public static boolean compShowingEnabled(Component c) {
        return c.isShowing() && c.isEnabled();
    }

    /** The queue the current dispatch thread pumps, or null off a dispatch thread. */
    public static EventQueue theQueue() {
        Thread t = Thread.currentThread();
        return (t instanceof EventDispatchThread) ? ((EventDispatchThread) t).getEventQueue() : null;
    }

    /**
     * Installs the tool: a queue pushed on the system queue hands every event to
     * eventQueuePost before dispatch and to eventDispatchCompleted after it, a focus manager
     * asks disallowPeerEvent before a key event goes to the focus owner and its peer, and an
     * AWTEventListener reports components, menus and windows as they are added, shown and
     * disposed. A second call only replaces the tool.
     */
    public static synchronized void register(AWTTestTool t) {
        boolean installed = tool != null;
        tool = t;
        if (installed)
            return;
        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.addAWTEventListener(TestTool::watch,
                AWTEvent.WINDOW_EVENT_MASK | AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
        // AWT hands a key event to the peer after the listeners; the tool's own key events
        // (disallowPeerEvent) go to the component they name, not to the focus owner, and not
        // to the peer, which would edit the text a second time
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            public boolean dispatchEvent(AWTEvent e) {
                Component c = (e instanceof KeyEvent) ? ((KeyEvent) e).getComponent() : null;
                if (c == null || !tool.disallowPeerEvent(c, c.peer, e))
                    return super.dispatchEvent(e);
                if (c.isEnabled())
                    redispatchEvent(c, e);
                return true;
            }
        });
        tk.getSystemEventQueue().push(new EventQueue() {
            protected void dispatchEvent(AWTEvent e) {
                if (tool.eventQueuePost(this, e))
                    return;
                super.dispatchEvent(e);
                tool.eventDispatchCompleted(e);
            }
        });
    }

    private static void watch(AWTEvent e) {
        Object source = e.getSource();
        switch (e.getID()) {
        case ContainerEvent.COMPONENT_ADDED:
            Component child = ((ContainerEvent) e).getChild();
            if (!(child instanceof Window) && firstSeen(child))
                tool.componentCreated(child);
            break;
        case ComponentEvent.COMPONENT_SHOWN:
            if (source instanceof Window) {
                Window w = (Window) source;
                if (w instanceof Frame && ((Frame) w).menuBar != null)
                    menuCreated(((Frame) w).menuBar);
                popupsCreated(w);
                tool.windowShow(w);
                // a modal dialog's show ends when it is hidden again
                if (!(w instanceof Dialog && ((Dialog) w).isModal()))
                    tool.windowShowEnd(w);
            }
            break;
        case ComponentEvent.COMPONENT_HIDDEN:
            if (source instanceof Dialog && ((Dialog) source).isModal())
                tool.windowShowEnd((Window) source);
            break;
        case WindowEvent.WINDOW_CLOSED:
            tool.windowDispose((Window) source);
            break;
        }
    }

    private static boolean firstSeen(Object o) {
        synchronized (created) {
            return created.put(o, Boolean.TRUE) == null;
        }
    }

    private static void menuCreated(MenuComponent m) {
        if (firstSeen(m))
            tool.menuComponentCreated(m);
        if (m instanceof Menu)
            for (int i = 0; i < ((Menu) m).getItemCount(); i++)
                menuCreated(((Menu) m).getItem(i));
        if (m instanceof MenuBar)
            for (int i = 0; i < ((MenuBar) m).getMenuCount(); i++)
                menuCreated(((MenuBar) m).getMenu(i));
    }

    private static void popupsCreated(Component c) {
        for (PopupMenu p : getPopups(c))
            menuCreated(p);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                popupsCreated(child);
    }
}
