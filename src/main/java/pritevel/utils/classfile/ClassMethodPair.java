/*
 * Pairs a class with one of its methods and offers static helpers over arrays of such pairs: a
 * lookup by class name, the class names in array order, and conversion from a Vector.
 */
package pritevel.utils.classfile;

import java.util.Vector;

import pritevel.utils.tools.classfile.MethodInfo;

public class ClassMethodPair {
    public final ClassInfo classInfo;
    public final MethodInfo methodInfo;

    public ClassMethodPair(ClassInfo cls, MethodInfo meth) {
		this.classInfo = cls;
		this.methodInfo = meth;
    }

    /* returns the first pair whose class has the given name, or null */
    public static ClassMethodPair find(ClassMethodPair[] pairs, String className) {
      for (int i = 0; i < pairs.length; i++) {
		if (className.equals(pairs[i].classInfo.getName())) return pairs[i];
      }
      return null;
    }

    public static String[] getClasses(ClassMethodPair[] pairs) {
		String[] classes = new String[pairs.length];
		for (int i = 0; i < classes.length; i++) classes[i] = pairs[i].classInfo.getName();
		return classes;
    }


    /**
     * Vector.copyInto throws ArrayStoreException if any element is not a ClassMethodPair.
     */
    public static ClassMethodPair[] toArray(Vector v) {
		ClassMethodPair[] p = new ClassMethodPair[v.size()];
		v.copyInto(p);
		return p;
    }
}
