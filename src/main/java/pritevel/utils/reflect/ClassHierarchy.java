package pritevel.utils.reflect;

import java.util.Vector;

public class ClassHierarchy {

  /** Locates a public class in a super-hierarchy. */
  public static Class findPublicClass(Class parent) {

    if (parent == null)
      return null;

    if (ModifierUtil.isPublic(parent))
      return parent;

    // Interfaces and Object have a null superclass, so the result is null when no public class is
    // found.
    return findPublicClass(parent.getSuperclass());
  }

  /** Chain up in (most specific first) order */
  public static Class[] getClassChain(Class original) {

    Vector orig = new Vector();
    Class cl = original;
    // Ends after Object for classes. An interface or primitive yields only itself.
    while (cl != null) {
      orig.addElement(cl);
      cl = cl.getSuperclass();
    }

    Class[] clazz = new Class[orig.size()];
    orig.copyInto(clazz);
    return clazz;
  }

}
