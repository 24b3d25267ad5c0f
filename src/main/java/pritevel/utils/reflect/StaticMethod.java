package pritevel.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import pritevel.utils.reflect3.NameUtils;

/**
 * Gives access to a public static method named as fullclass.method.
 */

public class StaticMethod {

  /** The meat of it all */
  protected Method method;

  /** Looks up the method by its full name; it must be static */
  public StaticMethod(String fullname, Class[] parameterTypes)
      throws ClassNotFoundException, NoSuchMethodException {
    String[] s = NameUtils.split(fullname);
    String classname = s[0];
    if (classname.length() == 0)
      throw new IllegalArgumentException("Must have fullclass.method");
    // getMethod finds only public methods, inherited ones included. Others raise
    // NoSuchMethodException.
    method = Class.forName(classname).getMethod(s[1], parameterTypes);
    // Non-static methods are rejected here, so invoke can always pass a null receiver.
    if (!Modifier.isStatic(method.getModifiers()))
      throw new NoSuchMethodException(new StringBuffer().append("Method ").append(fullname)
          .append(" is not static").toString());
  }

  public Object invoke(Object[] args) throws InvocationTargetException,
      IllegalAccessException {
    return method.invoke(null, args);
  }

}
