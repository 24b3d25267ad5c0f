package pritevel.utils.reflect3;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.base.StringConverter;

/**
 * Some useful methods for dealing with Java class/package name(s).
 *
 *
 */
public class NameUtils {
	/**
	 * Returns an ObjectFilter that returns true for names that are in the given
	 * package.
	 *
	 * @param name The package to filter by.
	 * @return The filter.
	 */
	public static ObjectFilter filterByPackage(final String name) {
		return new ObjectFilter() {
			public boolean accept(Object obj) {
				// The argument is cast to String. A name with no dot has package "", so
				// filterByPackage("") accepts it.
				return name.equals(NameUtils.split((String)obj)[0]);
			}
		};
	}
	/**
	 * An empty prefix adds no dot: join("", "A") gives "A" and join("a.b", "C") gives "a.b.C".
	 */
	public static String join(String prefix, String name) {
		String buf = prefix;
		if (!buf.equals("")) {
			buf = new StringBuffer(String.valueOf(buf)).append(".").toString();
		}
		buf = new StringBuffer(String.valueOf(buf)).append(name).toString();
		return buf;
	}
	/**
	 * Creates a StringConverter instance that returns just the package or just
	 * the classname part of a complete name.
	 *
	 * @param packagePart If true, only the package part of the full name is
	 * returned. If false, only the classname part is returned.
	 *
	 * @return The resulting StringConverter.
	 */
	public static StringConverter partConverter(boolean packagePart) {
		// Index 0 of split is the package part and index 1 is the class part.
		final int i = (packagePart)? 0: 1;
		return new StringConverter() {
			public String convert(String name) {
				return NameUtils.split(name)[i];
			}
		};
	}

	/**
	 * Splits at the last dot, so "a.b.C" gives {"a.b", "C"}. A name with no dot gives {"", name}.
	 */
	public static String[] split(String name) {
		String[] rst = new String[2];
		String pkg = "";
		String simple = name;
		int i = simple.lastIndexOf('.');
		if (i != -1) {
			pkg = simple.substring(0, i);
			simple = simple.substring(i + 1);
		}
		rst[0] = pkg;
		rst[1] = simple;
		return rst;
	}

}
