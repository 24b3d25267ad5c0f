package pritevel.utils.base;

/**
 * Interface for objects from which indexed attributes can be obtained.
 */
public interface AttributeSource {

    /** Attribute count */
    public int getAttributeCount();

    /** Attribute by index */
    public Object getAttribute(int i);
}
