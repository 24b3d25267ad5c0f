/*
 * Thin wrappers that read a class's modifier bits through java.lang.reflect.Modifier.
 */
package pritevel.utils.reflect;

import java.lang.reflect.Modifier;

public class ModifierUtil {

  public static boolean isAbstract(Class c) {
    return Modifier.isAbstract(c.getModifiers());
  }

  public static boolean isFinal(Class c) {
    return Modifier.isFinal(c.getModifiers());
  }

  public static boolean isPublic(Class c) {
    return Modifier.isPublic(c.getModifiers());
  }

  /**
   * Returns each class's getName result, in array order.
   */
  public static String[] names(Class[] cl) {
    String names[] = new String[cl.length];
    for (int i = 0; i < cl.length; i++) {
      names[i] = cl[i].getName();
    }
    return names;
  }

}
