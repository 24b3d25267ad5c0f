/*
 * Converts a Class object or a JVM type name into a type name, passing array types to
 * ArrayWrapper.getType and returning all other names unchanged.
 */
package pritevel.utils.reflect3;

import pritevel.utils.reflect2.ArrayWrapper;

/**
 * A shallow wrapper around {@link pritevel.utils.reflect2.ArrayWrapper}.
 *
 *
 */
public class TypeNames {
	public static String convert(Class type) {
		if (type.isArray()) {
			return ArrayWrapper.getType(type);
		} else {
			return type.getName();
		}
	}
	public static String convert(String type) {
		if (type.startsWith("[")) {
			return ArrayWrapper.getType(type);
		}
		return type;
	}
}
