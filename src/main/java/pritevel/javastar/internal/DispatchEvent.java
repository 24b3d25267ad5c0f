package pritevel.javastar.internal;

/**
 * An event that notifies its target when it is dispatched.
 */
class DispatchEvent extends DispatchEvent2 {

	protected EventWaiter target;

	public DispatchEvent(EventWaiter dispatcher) {
	this.target = dispatcher;
	}

	/**
	 * Dispatches the event by notifying the target.
	 */
	public void dispatch() {
	// This runs from DispatchComponent.processEvent, so the waiter is marked only once the event
	// has gone through the queue.
	target.markDisposed();
	}
}
