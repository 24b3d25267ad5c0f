package java.awt;

import java.awt.peer.ComponentPeer;

/**
 * Callbacks into the test tool. JDK 17 never calls these itself: TestTool.register
 * drives them from a pushed EventQueue and an AWTEventListener.
 */
public interface AWTTestTool {

    void componentCreated(Component comp);

    void menuComponentCreated(MenuComponent comp);

    boolean disallowLightEvent(AWTEvent original, AWTEvent derived);

    boolean disallowPeerEvent(Component comp, ComponentPeer peer, AWTEvent event);

    void eventDispatchCompleted(AWTEvent event);

    /** True when the tool took the event; it is then not dispatched. */
    boolean eventQueuePost(EventQueue queue, AWTEvent event);

    boolean popupMenuShow(PopupMenu menu, Component source, int x, int y);

    void windowDispose(Window window);

    boolean windowShow(Window window);

    void windowShowEnd(Window window);
}
