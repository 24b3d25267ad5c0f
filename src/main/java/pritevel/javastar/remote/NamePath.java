package pritevel.javastar.remote;

import java.util.Vector;

/**
 * A name path, as taken by JS.lookup and JS.mlookup, is a list of component names joined by
 * '.'. A '.' or '\' inside a name is escaped with '\'.
 */
public class NamePath {
    static final char SEPARATOR = '.';
    static final char ESCAPE = '\\';

    /**
     * Escapes the separator and the escape character, e.g. "a.b" gives "a\.b".
     */
    public static String escapeName(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c == SEPARATOR) || (c == ESCAPE)) {
                sb.append(ESCAPE);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Splits on unescaped separators and unescapes each part, so "a\.b.c" gives "a.b" and "c".
     */
    public static String[] divide(String path) {
        Vector parts = new Vector();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if ((c == ESCAPE) && (i + 1 < path.length())) {
                i++;
                sb.append(path.charAt(i));
            } else if (c == SEPARATOR) {
                parts.addElement(sb.toString());
                sb = new StringBuffer();
            } else {
                sb.append(c);
            }
        }
        parts.addElement(sb.toString());
        String result[] = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
