package pritevel.utils.reflect2;

public class ClassChecks {
  /**
  * Checks if an object is an instance
  * of a named class.
  */
  public static boolean isInstanceNamed(Object o, String clsName) {
    try {
      // Unknown names, including primitive names such as int, which Class.forName cannot load,
      // give false instead of an exception.
      Class cls = Class.forName(clsName);
      return cls.isInstance(o);
    } catch (Exception ee) {
      return false;
    }
  }

  /**
  * Checks whether a class is assignable to
  * another class, given the target class' name.
  */
  public static boolean isAssignableNamed(Class source, String target) {
    try {
      Class tt = Class.forName(target);
      return tt.isAssignableFrom(source);
    } catch (Exception ee) {
      return false;
    }
  }
}
