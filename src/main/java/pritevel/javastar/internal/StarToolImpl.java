/*
 * Hooks the JavaStar event spying into AWT by implementing AWTTestTool and handing each callback
 * straight to EventSpy's static methods. The values EventSpy returns decide whether events, popups
 * and windows proceed. init registers one instance once and may start a debug thread.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.AWTTestTool;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.PopupMenu;
import java.awt.TestTool;
import java.awt.Window;
import java.awt.peer.ComponentPeer;

import pritevel.utils.utils.Debug;

public class StarToolImpl implements AWTTestTool {

public void componentCreated(Component comp) {
	EventSpy.add(comp);
}

public boolean disallowLightEvent(AWTEvent original, AWTEvent derived)
{
	// After nested dispatch, every derived lightweight event is reported as disallowed.
	EventSpy.dispatchNested(original, derived);
	return true;
}

public boolean disallowPeerEvent(
		Component comp, ComponentPeer peer, AWTEvent event)
{
	return EventSpy.isSpyPosted(event);
}

public void eventDispatchCompleted(AWTEvent event) {
	// Only events with Component sources are forwarded; menu component sources are ignored here.
	if (event.getSource() instanceof Component)
		EventSpy.dispatchComponentEvent((Component)event.getSource(), event);
}

public boolean eventQueuePost(EventQueue queue, AWTEvent event) {
	return EventSpy.filterEvent(queue, event);
}

private static boolean initialized = false;

/**
 * Registers a single instance of this tool with TestTool.
 */
public static synchronized void init() {
	// The static flag, checked under the class lock, makes later calls do nothing.
	if (!initialized) {
		TestTool.register(new StarToolImpl());
		initialized = true;
		// with debugging on, the event handlers in use are logged every five seconds
		if (Debug.flag) {
			Thread info = new DebugInfoThread();
			// As a daemon, the logging thread does not keep the JVM alive.
			info.setDaemon(true);
			info.start();
		}
	}
}

public void menuComponentCreated(MenuComponent comp) {
	EventSpy.add(comp);
}

public boolean popupMenuShow(PopupMenu menu, Component source, int x, int y) {
	return EventSpy.recordPopupMenu(menu, source, x, y);
}

public void windowDispose(Window window) {
	EventSpy.windowDispose(window);
}

public boolean windowShow(Window window) {
	return EventSpy.windowShow(window);
}

public void windowShowEnd(Window window) {
	// just pass this to EventSpy
	EventSpy.windowShowEnd(window);
}

}
