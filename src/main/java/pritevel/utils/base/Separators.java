package pritevel.utils.base;

/**
 * Separators used when lists are put into text.
 */
public class Separators {
    /** between the items of a list in a message, as in "a, b, c" */
    public static final String listSeparator = ", ";
}
