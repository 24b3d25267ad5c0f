/*
 * Declares one operation that maps an input string to a result string.
 */
package pritevel.javastar.gui;

public interface StringTransformer {
	String transform(String s);
}
