package pritevel.javastar.lib;

/**
 * This error will be thrown when
 * an invalid regular expression is
 * used.
 *
 */

public class BadRegularExpressionError
extends Error
{
    /**
     * Extends Error, so a plain catch of Exception does not trap it.
     */
    public BadRegularExpressionError(String reason)
    {
        super(reason);
    }
}
