/*
 * Carries one intercepted AWT event, or one file dialog, to an EventFilter, and links requests
 * into a chain through next. Calling process marks the request handled and picks a route.
 * Forwarded events are reposted unchanged. File dialogs go to a DialogHandler. Other events are
 * handled directly, dispatched to the peer or reposted, depending on lightweight content and on
 * the filter's verdict.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TestTool;
import java.awt.TextComponent;
import java.awt.event.KeyEvent;

import pritevel.javastar.listener.DialogHandler;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.EventHandler;
import pritevel.utils.utils.Debug;

/* package */
class EventRequest {
	EventFilter handler;
	AWTEvent event;
	EventQueue queue;
	FileDialog dialog;
	boolean forwarded = false;
	boolean isFileDialog = false;
	/** Set once process() has started on this request. */
	boolean handled = false;
	/**
	 * Link to the following request in the chain; null marks the tail.
	 */
	EventRequest next = null;

	EventRequest(EventFilter key, AWTEvent event, EventQueue queue) {
		this.handler = key;
		this.event = event;
		this.queue = queue;
	}
	
	EventRequest(EventFilter key, AWTEvent event, EventQueue queue, boolean flag) {
		handler = key;
		this.event = event;
		this.queue = queue;
		this.forwarded = flag;
	}
	
	EventRequest(EventFilter key, FileDialog dialog) {
		this.handler = key;
		this.dialog = dialog;
		this.isFileDialog = true;
	}
	
	void add(EventRequest addReq) {
		add(addReq, 2);
	}
	
	/**
	 * Recurses to the tail, adding one to len at each step, so len is the chain length after the
	 * append; adding to a lone head logs 2.
	 */
	void add(EventRequest addReq, int len) {
		if (next == null) {
			next = addReq;
			Debug.println("RQ len: " + len);
		} else {
			next.add(addReq, len+1);
		}
	}
	
	void process() {
		process(false);
	}
	
	/**
	 * A true c skips the queue flush after a heavyweight dispatch or repost.
	 */
	void process(boolean c) {
		handled = true;
		if (forwarded) {
			EventSpy.repostEvent(queue, event);
			return;
		}
		if (isFileDialog) {
			handleFileDialog();
		} else {
			if (Debug.flag) {
				if (isFileDialog) {
					Debug.println("process(" + handler + "," + dialog + ")");
				} else {
					Debug.println("process(" + handler + "," + event + "," + queue + ")");
				}
			}
			// check if this is a lightweight component
			int lightweight = 0;
			Object s = event.getSource();
			if (s instanceof Container) {
				lightweight = TestTool.hasInterestingLightweights((Container)s) ? 1 : 0;
			}
			// With interesting lightweights, an EventHandler takes the event itself. Otherwise
			// postAndWait is tried, and control falls through to the filter only if it returns
			// false.
			if (lightweight == 1) {
				if (handler instanceof EventHandler) {
					((EventHandler)handler).handleEvent(event);
					return;
				}
				if (EventWaiter.postAndWait(event, queue)) {
					EventQueueFlusher.flushEventQueue();
					return;
				}
			}
			// For heavyweight sources this verdict picks the route: accepted events go straight to
			// the peer, rejected ones are reposted.
			boolean status = handler.accepts(event);
			if (lightweight == 0) {
				// key presses on text components are reposted wrapped and waited for
				boolean isKeyEventJdk13 = false;
				if (s instanceof TextComponent) {
					if (event instanceof KeyEvent) {
						if (event.getID() == KeyEvent.KEY_PRESSED) {
							isKeyEventJdk13 = true;
						}
					}
				}
				if (status) {
					EventSpy.dispatchToPeer(event);
				} else {
					AWTEvent changedEvent = event;
					if (isKeyEventJdk13) {
						changedEvent = new EventDispatchTask(event);
					}
					EventSpy.repostEvent(queue, changedEvent);
				}
				if (!c) EventQueueFlusher.flushEventQueue();
				// Key presses on text components wait on NotifyWaitQueue after the repost or
				// dispatch and the optional flush.
				if (isKeyEventJdk13) {
					NotifyWaitQueue.waitUntilReleased(event);
				}
			} else {
				EventQueueFlusher.flushEventQueue();
			}
		}
	}
	
	void handleFileDialog() {
		if (handler instanceof DialogHandler) {
			((DialogHandler)handler).handleFileDialog(dialog);
		}
		// The dialog is removed from EventSpy whether or not the handler is a DialogHandler.
		EventSpy.remove(dialog);
	}

	public String toString() {
		String x = isFileDialog ? (dialog + "") : event + "";
		return x + " for " + handler;
	}
	
}
