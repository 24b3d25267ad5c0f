/*
 * Flattens nested Object arrays, String arrays and Vectors into one String array, keeping nulls,
 * and strips nulls from a String array; nested levels are flattened recursively and appended in
 * order.
 */
package pritevel.utils.intcollections;

import java.util.Vector;

import pritevel.utils.filter.NotNullFilter;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

public class StringArrays {
	public static String[] flattenStrings(Object[] input) {
		Vector result = new Vector();
		for (int i = 0; i < input.length; i++) {
			Object o = input[i];
			if ((o == null) || (o instanceof String)) {
				result.addElement(o);
			} else if (o instanceof String[]) {
				VectorUtils.append(result, (String[]) o);
			} else if (o instanceof Vector) {
				VectorUtils.append(result, flattenStrings(VectorUtils.toArray((Vector) o)));
			} else if (o instanceof Object[]) {
				VectorUtils.append(result, flattenStrings((Object[]) o));
			} else {
				// Any other element type, such as an Integer, aborts the whole flattening, with
				// the class name as the message.
				throw new ClassCastException(o.getClass().getName());
			}
		}
		return StringUtils.vectorToArray(result);
	}
	
	/** remove null strings from array*/
	public static String[] filterStrings(String[] in) {
		return StringUtils.vectorToArray(VectorUtils.filter(in, new NotNullFilter()));
	}
}
