package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * This utility reposts a specified event and waits for
 *  it to complete.  Useful for getting event replay synchronization.
 */
    public class EventWaiter {
	protected boolean done = false;
	protected boolean disposed = false;

	public EventWaiter() {
	}

	public void markDisposed() {
	    synchronized (this) {
		disposed = true;
		notifyAll();
	    }
	}

	public void markDone() {
	    synchronized (this) {
		done = true;
		notifyAll();
	    }
	}

	/** posts event on queue and waits until it has been handled.
	    returns if event was consumed, or else if the waiter was disposed */
	public static boolean postAndWait(AWTEvent event, EventQueue queue) {
	    EventWaiter eventWaiter = new EventWaiter();
	    EventSpy.setCurrentEvent(event, eventWaiter, queue);

	    // The lock is held while both events are posted, so markDone or markDisposed cannot notify
	    // before wait() releases it.
	    synchronized( eventWaiter ) {

		// post dispatch and end dummy waiter events
		EventSpy.repostEvent(queue, new EventDispatchTask(event));
		// This is posted after the dispatch task, so it runs only once that task has been handled.
		DispatchEvent de = new DispatchEvent(eventWaiter);
		EventSpy.repostEvent(queue, de);

		// wait for the dispatch of the waiter event
		boolean interrupted = false;
		// Waits until one of the flags is set; an interrupt is kept and restored afterwards.
		while (!eventWaiter.done && !eventWaiter.disposed) {
		    try {
			eventWaiter.wait();
		    } catch(InterruptedException e) {
			interrupted = true;
		    }
		}
		if (interrupted) {
		    Thread.currentThread().interrupt();
		}

	    }

	    // When done, the result is EventSpy's consumed state; otherwise it is true only if the
	    // waiter was disposed.
	    return eventWaiter.done? EventSpy.isCurrentEventConsumed():
		eventWaiter.disposed;
	}
    }
