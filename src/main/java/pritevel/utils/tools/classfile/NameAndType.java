/*
 * Holds a member name and its type descriptor, with equality and hash over both. Two static
 * scanners pull class names out of a descriptor, one into a Collector and one into an array, both
 * with dotted names.
 */
package pritevel.utils.tools.classfile;

import java.util.Vector;

import pritevel.utils.base.Collector;
import pritevel.utils.utils.StringUtils;

/**
 * reference in the constant pool that stores a field or method
 * name, and its type.
 */
public class NameAndType {
    protected String N, T;

    public NameAndType(String name, String type) {
        N = name;
        T = type;
    }

    public boolean equals(Object o) {
        if (o instanceof NameAndType) {
            NameAndType nat = (NameAndType)o;
            return nat.N.equals(N) && nat.T.equals(T);
        }
        return false;
    }

    public String getName() { return N; }

    public String getType() { return T; }

    public static void addClassNames(String type, Collector cls) {
        // Slashes are replaced before scanning, so the collected names come out dotted.
        String thisType = type.replace('/','.');
        int start = thisType.indexOf('L');
        // Each name runs from an 'L' to the next ';': "(Ljava/lang/String;I)V" gives start 1, end
        // 18 and java.lang.String, then the search past 18 finds no 'L'.
        while (start != -1) {
            int end = thisType.indexOf(';', start);
            cls.add(thisType.substring(start + 1, end));
            start = thisType.indexOf('L', end);
        }
    }

    public int hashCode() {
        // Equal objects share both fields, so their sums match.
        return N.hashCode() + T.hashCode();
    }

    public String[] getParamClassNames() {
        // Scans all of T, so class names in the return type are included.
        return parseClassNames(T);
    }

    public static String[] parseClassNames(String type) {
        Vector result = new Vector();
        int start = type.indexOf('L');
        while (start != -1) {
            int end = type.indexOf(';', start);
            result.addElement(type.substring(start + 1, end).replace('/','.'));
            start = type.indexOf('L', end);
        }
        return StringUtils.vectorToArray(result);
    }

    public String toString() {
        return "name: " + N + " type: " + T;
    }
}
