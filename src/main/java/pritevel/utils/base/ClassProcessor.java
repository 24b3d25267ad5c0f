/*
 * Declares a callback that is handed one Class object to process.
 */
package pritevel.utils.base;

public interface ClassProcessor {
    public void process(Class targetClass);
}
