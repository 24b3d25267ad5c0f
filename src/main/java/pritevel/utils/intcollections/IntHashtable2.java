package pritevel.utils.intcollections;

import java.util.Hashtable;

/** A hash table from Object keys to int values */
public class IntHashtable2 {

	/** what get returns for a key that has no value; callers test for this literal */
	public static final int NOT_FOUND = -2147451651;

	protected Hashtable table;

	public IntHashtable2() {
		table = new Hashtable();
	}

	public IntHashtable2(int initialCapacity) {
		table = new Hashtable(Math.max(initialCapacity, 1));
	}

	/** the value for key, or NOT_FOUND (-2147451651) */
	public int get(Object key) {
		Integer value = (Integer) table.get(key);
		return value == null ? NOT_FOUND : value.intValue();
	}

	public void put(Object key, int value) {
		table.put(key, Integer.valueOf(value));
	}
}
