/*
 * Reads a field value or method result by name; MemberVerifier uses these to print actual values
 * after a failed check.
 */
package pritevel.javastar.remote;

import java.lang.reflect.InvocationTargetException;

public interface MemberAccessor {
    Object getAnyField(String name) throws NoSuchFieldException, IllegalAccessException;
    Object getAnyMethod(String name) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;
}
