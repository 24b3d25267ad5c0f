/*
 * Formats any object with String.valueOf, so null becomes "null"; it holds one shared instance.
 */
package pritevel.utils.base;

/**
 * Default implementation for interface ObjectFormatter
 */
public class DefaultFormatter implements ObjectFormatter {
    public static final DefaultFormatter it = new DefaultFormatter();
    public String toString(Object obj) { return String.valueOf(obj);}
}
