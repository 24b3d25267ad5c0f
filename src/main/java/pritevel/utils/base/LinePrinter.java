/*
 * Declares a sink that takes one line of text per println call.
 */
package pritevel.utils.base;

public interface LinePrinter {
    public void println(String line);
}
