package pritevel.javastar.lib;

/**
 * This exception will be thrown when
 * the specified GUI component reference
 * does not resolve to a component of
 * the expected type.
 *
 */

public class GUITypeException
extends RuntimeException
{
    /**
     * Unchecked; the reason string is passed unchanged as the exception message.
     */
    public GUITypeException(String reason)
    {
        super(reason);
    }
}
