/*
 * Holds the line separator from SystemProps.get("line.separator"), read once when the interface
 * initializes, plus its length and characters.
 */
package pritevel.utils.base;

import pritevel.utils.utils.SystemProps;

public interface LineConstants {
    public static final String 
        LINE_SEPARATOR = SystemProps.get("line.separator");

    public static final int LINE_SEPARATOR_LENGTH = LINE_SEPARATOR.length();

    public static final char[] LINE_SEPARATOR_CHARS = LINE_SEPARATOR.toCharArray();
}
