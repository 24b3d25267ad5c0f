/*
 * Wraps any array object, reading its JVM class name to record the nesting depth, the element type
 * name and the outer length, then gives reflective element get and set. toString prints elements
 * recursively by wrapping each member. check tests an object against a type name and dimension
 * count, and falls back to an instance test for non-arrays.
 */
package pritevel.utils.reflect2;

import java.lang.reflect.Array;

/**
 * Wrapper class. Lets you access arrays as first-class objects.
 */

public class ArrayWrapper {
    Object orig;
    String type;
    int dimensions;
    int len = -1;
    boolean singleDimension;

    public ArrayWrapper(Object orig) {
	String s;
	if ((s = orig.getClass().getName()).indexOf('[') == -1)
	    throw new Error("Not an array!");

	// Get dimensions
	int x = 0;
	// Array class names start with one '[' per dimension, so for "[[I" x ends at 2.
	while (s.charAt(x) == '[')
	    x++;
	dimensions = x;
	// True only when one character follows the brackets, which holds for primitive codes like "I"
	// but not for "Ljava.lang.Thread;".
	singleDimension = s.length() - x == 1;
	type = convert(s.substring(x));
	len = java.lang.reflect.Array.getLength(orig);

	this.orig = orig;
    }

    public static boolean check(Object what, String type2, int dimensions2) {
	try {
	    ArrayWrapper wrap = new ArrayWrapper(what);
	    // An array with more dimensions than asked for still counts as a java.lang.Object.
	    if (wrap.dimensions>dimensions2) {
		return type2.equals("java.lang.Object");
	    } else if (wrap.dimensions<dimensions2) {
		return false;
	    } else if (wrap.type.equals(type2)) {
		return true;
	    } else if (wrap.singleDimension) {
		return false;
	    } else {
		Class target = null;
		target = Class.forName(wrap.type);
		return ClassChecks.isAssignableNamed(target, type2);
	    }
	} catch (Throwable e) {
	    // Also reached when what is not an array, because the constructor throws an Error; only a
	    // zero dimension count can then still match, via an instance test.
	    if (dimensions2>0)
		return false;
	    else
		return ClassChecks.isInstanceNamed(what, type2);
	}
    }

    // Convert from JVM to Java
    private static String convert(String name) {
	switch(name.charAt(0)) {
	case 'L':
	    // 'L' names are written as "Lname;", so "Ljava.lang.Thread;" becomes "java.lang.Thread".
	    int k = name.indexOf(';');
	    return name.substring(1, k);
	case 'I':
	    return "int";
	case 'F':
	    return "float";
	case 'D':
	    return "double";
	case 'Z':
	    return "boolean";
	case 'C':
	    return "char";
	case 'S':
	    return "short";
	case 'B':
	    return "byte";
	case 'J':
	    return "long";
	default:
	    throw new InternalError("Invalid class: " + name);
	}
    }

    public static String getType(Class c) {
	return getType(c.getName());
    }

    public static String getType(String name) {
	if (name.indexOf('[') == -1)
	    throw new Error("Not an array!");
	// One past the last '[' counts the dimensions: "[[I" gives 2 and so "int[][]".
	int dimensions = 1 + name.lastIndexOf('[');
	String type = convert(name.substring(dimensions));
	for (int j = 0; j<dimensions; j++)
	    type += "[]";
	return type;
    }

    public void setElement(int idx, Object newVal) {
	try {
	    Array.set(orig, idx, newVal);
	} catch (Exception ww) {
	    throw new NestedError(ww);
	}
    }

    public int getDimensions() {
	return dimensions;
    }

    public int length() {
	return len;
    }

    public static void main(String[] args) throws Throwable {
	System.err.println(wrap(args));
	System.err.println(wrap(args[0]));
	byte[][] x = new byte[5][5];
	System.err.println(wrap(x));
	short[] s = new short[10];
	System.err.println(wrap(s));
	boolean[] b = new boolean[10];
	System.err.println(wrap(b));
	Thread[] z = new Thread[4];
	System.err.println(wrap(z));

	int[][] ii = new int[3][];
	ii[0] = new int[4];
	ii[1] = new int[0];
	System.err.println(wrap(ii));
    }

    public Object member(int i) {
	try {
	    return java.lang.reflect.Array.get(orig, i);
	} catch (Exception ww) {
	    throw new NestedError(ww);
	}
    }

    public String getType2() {
	return type;
    }

    public static Object wrap(Object o) {
	try {
	    // Non-arrays make the constructor throw, and null fails on getClass, so both come back
	    // unchanged.
	    return new ArrayWrapper(o);
	} catch (Throwable e) {
	    return o;
	}
    }

    public String toString() {
	// Only the outer length is known, so inner dimensions print as "[]": byte[5][5] starts
	// "byte[5][]{ ".
	String t = type + "[" + len + "]";
	for (int x = 1; x<dimensions; x++)
	    t += "[]";
	t += "{ ";
	for (int x = 0; x<len; x++)
	    t += ((x>0) ? ", " : "") + wrap(member(x));
	return t + " }";
    }
}
