package pritevel.utils.base;

/**
 * Interface of string utility
 */
public interface ObjectFormatter {
    /**
     * Produces a string for any object. DefaultFormatter is the plain String.valueOf version.
     */
    public String toString(Object obj);
}
