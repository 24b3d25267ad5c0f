package pritevel.javastar.internal;

/**
 * One command waiting in the PlaybackQueue; nodes form a chain through next.
 */
class QueueNode {
	Runnable item;
	QueueNode next = null;

	QueueNode(Runnable item) {
		this.item = item;
	}

	/** Appends node at the tail of the chain. */
	void add(QueueNode node) {
		if (next == null)
			next = node;
		else
			next.add(node);
	}
}
