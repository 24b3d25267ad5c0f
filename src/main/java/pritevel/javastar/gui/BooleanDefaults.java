/*
 * Holds one static helper that always returns false.
 */
package pritevel.javastar.gui;

public class BooleanDefaults {

	public static boolean alwaysFalse() {
		return false;
	}
}
