package pritevel.utils.reflect3;

import java.lang.reflect.Array;

/**
 * Turns a Java type name as written in source ("int", "java.lang.String[]") into its Class.
 */
public class ClassResolver {
    static final Class[] PRIMITIVES = { boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class, void.class };

    public static Class convert(String typeName) throws ClassNotFoundException {
        if (typeName.endsWith("[]")) {
            Class component = convert(typeName.substring(0, typeName.length() - 2));
            return Array.newInstance(component, 0).getClass();
        }
        for (int i = 0; i < PRIMITIVES.length; i++) {
            if (PRIMITIVES[i].getName().equals(typeName)) return PRIMITIVES[i];
        }
        return Class.forName(typeName);
    }
}
