package pritevel.utils.classloader;

/**
 * Produces an object for an integer type code; may throw any Exception.
 */
public interface ObjectFactory {
    /**
     * Generate a object of a specific type.
     */
     public Object produce(int type) throws Exception;
}
