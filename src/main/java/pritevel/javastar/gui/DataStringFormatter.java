/*
 * Formats a TestNode as its data string, or as null when the node is nested; any other object
 * throws ClassCastException.
 */
package pritevel.javastar.gui;

import pritevel.javastar.multi.TestNode;
import pritevel.utils.base.ObjectFormatter;

class DataStringFormatter implements ObjectFormatter {

public String toString(Object obj) {
	if (((TestNode)obj).isNested()) {
		return null;
		}
	return ((TestNode)obj).getData();
	}
}
