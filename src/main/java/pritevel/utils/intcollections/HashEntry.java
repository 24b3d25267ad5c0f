package pritevel.utils.intcollections;

/** linked list entry used to resolve hash collisions */
class HashEntry {

	/** the hash value */
	int hash;

	/** the element */
	Object value;

	/** next element */
	HashEntry next;

	protected Object clone() {
		HashEntry he = new HashEntry();
		he.hash = hash;
		he.value = value;
		// The chain is copied recursively, so stack depth grows with chain length; values are
		// shared, not cloned.
		he.next = next != null ? (HashEntry) next.clone() : null;
		return he;
	}
}
