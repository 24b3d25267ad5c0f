package pritevel.utils.classfile;

/**
 * Sorts class names into kinds of types.
 */
public class TypeKinds {
    /**
     * True for java.lang.String and every other CharSequence type that can be loaded without
     * initialising it; false for names that cannot be loaded.
     */
    public static boolean isStringLike(String className) {
        try {
            Class c = Class.forName(className, false, TypeKinds.class.getClassLoader());
            return CharSequence.class.isAssignableFrom(c);
        } catch (Throwable e) {
            return false;
        }
    }
}
