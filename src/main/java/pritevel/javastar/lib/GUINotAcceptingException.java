package pritevel.javastar.lib;

/**
 * This exception will be thrown when
 * the specified GUI component reference
 * does not reference any components
 * which accept events.
 *
 */

public class GUINotAcceptingException
extends RuntimeException
{
    /**
     * Unchecked; the reason string is passed unchanged as the exception message.
     */
    public GUINotAcceptingException(String reason)
    {
        super(reason);
    }
}
