/*
 * Declares one no-argument, no-result abort() method for implementers to supply.
 */
package pritevel.utils.base;

public interface Abortable {
    public void abort();
}
