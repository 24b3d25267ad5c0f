package pritevel.utils.intcollections;

/** A hash table from int keys to Object values; the key is kept as the entry's hash */
public class IntHashtable {

	protected HashEntry[] table;

	protected int count = 0;

	public IntHashtable() {
		this(11);
	}

	public IntHashtable(int initialCapacity) {
		table = new HashEntry[Math.max(initialCapacity, 1)];
	}

	protected int indexFor(int key, int length) {
		return (key & 0x7FFFFFFF) % length;
	}

	/** the value for key, or null if there is none */
	public synchronized Object get(int key) {
		for (HashEntry e = table[indexFor(key, table.length)]; e != null; e = e.next) {
			if (e.hash == key) return e.value;
		}
		return null;
	}

	/** @return the previous value for key, or null */
	public synchronized Object put(int key, Object value) {
		int index = indexFor(key, table.length);
		for (HashEntry e = table[index]; e != null; e = e.next) {
			if (e.hash == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		if (count >= table.length * 3 / 4) {
			rehash();
			index = indexFor(key, table.length);
		}
		HashEntry e = new HashEntry();
		e.hash = key;
		e.value = value;
		e.next = table[index];
		table[index] = e;
		count++;
		return null;
	}

	/** @return the value that was removed, or null */
	public synchronized Object remove(int key) {
		int index = indexFor(key, table.length);
		for (HashEntry e = table[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.hash == key) {
				if (prev == null) table[index] = e.next;
				else prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return null;
	}

	protected void rehash() {
		HashEntry[] old = table;
		table = new HashEntry[old.length * 2 + 1];
		for (int i = 0; i < old.length; i++) {
			for (HashEntry e = old[i]; e != null;) {
				HashEntry next = e.next;
				int index = indexFor(e.hash, table.length);
				e.next = table[index];
				table[index] = e;
				e = next;
			}
		}
	}
}
