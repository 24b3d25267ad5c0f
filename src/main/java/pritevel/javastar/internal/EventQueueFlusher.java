package pritevel.javastar.internal;

import pritevel.utils.utils.Debug;
import pritevel.utils.utils.ThreadUtils;

/**
 * Utility to flush the EventQueue by scheduling a dummy event
 *  that tells us when we're done.
 */
    public class EventQueueFlusher extends DispatchEvent2 {
	protected boolean done = false;

	public EventQueueFlusher() {
	}

	/**
	 * Synchronized so that done is set under the same lock flushEventQueue waits on.
	 */
	public synchronized void dispatch() {
	    done = true;
	    notifyAll();
	}

	public static void flushEventQueue() {
	    EventQueueFlusher eqf = new EventQueueFlusher();
	    // flush the event queue
	    EventSpy.repostEvent(eqf);
	    // done is checked under the lock, so a dispatch that happens before the wait is not
	    // missed, and spurious wakeups loop.
	    synchronized( eqf ) {
		while( ! eqf.done ) {
		    Debug.println("flushing queue...");
		    ThreadUtils.wait( eqf );
		}
	    }
	    Debug.println("queue flush complete");
	}
    }
