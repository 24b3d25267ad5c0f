package pritevel.javastar.map.jfc.utils;

/**
 * Parses the item names the JFC locators give out, "index:value", e.g. "2:Edit" or
 * "2:Root##Docs". A name without a numeric prefix is a value alone (Index -1); a bare index
 * leaves Value null. A null name is not Valid.
 */
public class Parser {
    public boolean Valid = false;
    public int Index = -1;
    public String Value = null;

    public Parser(String name) {
        if (name == null) {
            return;
        }
        Valid = true;
        int colon = name.indexOf(':');
        String prefix = (colon < 0) ? name : name.substring(0, colon);
        try {
            Index = Integer.parseInt(prefix);
            Value = (colon < 0) ? null : name.substring(colon + 1);
        } catch (NumberFormatException e) {
            Index = -1;
            Value = name;
        }
    }

    /**
     * The text that names an item: its toString, with an Object.toString identity such as
     * "Foo@1b6d3586" cut down to the class name so it stays the same from run to run. Null for
     * null.
     */
    public static String cleanToString(Object o) {
        if (o == null) {
            return null;
        }
        String s = o.toString();
        String className = o.getClass().getName();
        if ((s != null) && s.equals(className + "@" + Integer.toHexString(o.hashCode()))) {
            return className;
        }
        return s;
    }
}
