package pritevel.utils.intcollections;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import pritevel.utils.utils.StringUtils;

/**
 * Maps a String key to several String values, kept in the order they were put. In the joined
 * Properties form the values of a key stand in one value, separated by SEPARATOR.
 */
public class MultiValueProperties {
	public static final char SEPARATOR = ',';

	protected Hashtable table = new Hashtable();

	public void put(String key, String value) {
		Vector values = (Vector) table.get(key);
		if (values == null) {
			values = new Vector();
			table.put(key, values);
		}
		values.addElement(value);
	}

	/** The values of key, or null when it has none. */
	public String[] get(String key) {
		Vector values = (Vector) table.get(key);
		return values == null ? null : StringUtils.vectorToArray(values);
	}

	public String[] keys() {
		String[] keys = new String[table.size()];
		int i = 0;
		for (Enumeration e = table.keys(); e.hasMoreElements();) keys[i++] = (String) e.nextElement();
		return keys;
	}

	public Properties toJoinedProperties() {
		Properties p = new Properties();
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String[] values = get(key);
			StringBuffer joined = new StringBuffer(values[0]);
			for (int i = 1; i < values.length; i++) joined.append(SEPARATOR).append(values[i]);
			p.put(key, joined.toString());
		}
		return p;
	}

	/** Reverses toJoinedProperties. */
	public static MultiValueProperties fromSplitProperties(Properties p) {
		MultiValueProperties result = new MultiValueProperties();
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			result.putJoined(key, p.getProperty(key));
		}
		return result;
	}

	void putJoined(String key, String joined) {
		String[] values = StringUtils.splitOnKeep(joined, SEPARATOR, false);
		for (int i = 0; i < values.length; i++) put(key, values[i]);
	}
}
