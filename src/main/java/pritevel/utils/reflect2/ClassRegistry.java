package pritevel.utils.reflect2;

import java.util.Vector;

/** ClassRegistry loads a class, and keeps a reference to that class.
*/
public class ClassRegistry {
  // Vector for holding class references.
  private static Vector loadedClasses = new Vector();

  // Equivalent to java.lang.Class.forName(String), but keeps a reference
  // to the loaded class.
  public static Class forName(String className) throws ClassNotFoundException {
    Class cls = java.lang.Class.forName (className);
    // The static Vector keeps every loaded class reachable and gains a duplicate entry on each
    // call.
    loadedClasses.addElement (cls);
    return cls;
  }

} // class ClassRegistry
