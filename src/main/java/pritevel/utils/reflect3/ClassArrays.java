package pritevel.utils.reflect3;

/**
 * Conversions between arrays of type names and arrays of classes.
 */
public class ClassArrays {
    /**
     * Turns Java type names ("int", "java.lang.String[]") into their classes, in order.
     */
    public static Class[] toClasses(String[] typeNames) throws ClassNotFoundException {
        Class[] result = new Class[typeNames.length];
        for (int i = 0; i < typeNames.length; i++) {
            result[i] = ClassResolver.convert(typeNames[i]);
        }
        return result;
    }
}
