/*
 * Declares a function mapping one source string to a converted string.
 */
package pritevel.utils.base;

public interface StringConverter {
	public String convert(String src);
}
