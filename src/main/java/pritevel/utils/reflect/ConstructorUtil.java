package pritevel.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * As a simple convenience function, we like a search for a no-arg constructor.
 */

public class ConstructorUtil {

  /**
   * Zero-length, so one shared instance serves every lookup.
   */
  public static final Class[] NO_ARGS = new Class[0];

  /**
   * Tells whether the class has a no-arg constructor visible to getConstructor. With publicClassCheck the class must
   * also be public and not abstract; with publicCtorCheck the constructor must also be public.
   */
  public static boolean isInstantiable(Class c, boolean publicClassCheck,
      boolean publicCtorCheck) {
    // Class checks run first, so a non-public or abstract class returns false without a
    // constructor lookup.
    if (publicClassCheck) {
      if (!Modifier.isPublic(c.getModifiers()))
        return false;
      if (Modifier.isAbstract(c.getModifiers()))
        return false;
    }
    try {
      Constructor ct = c.getConstructor(NO_ARGS);
      if (!publicCtorCheck)
        return true;
      return Modifier.isPublic(ct.getModifiers());
    } catch (Throwable ex) {
      // non-instantiable (no such ctor)
    }
    return false;
  }

}
