/*
 * Declares a function that breaks one string into an array of strings.
 */
package pritevel.utils.base;

public interface Splitter {
    public String[] split(String str);
}
