package pritevel.javastar.lib;

/**
 * This exception will be thrown when
 * the specified GUI component reference
 * does not resolve to any GUI
 * component.
 *
 */

public class GUINotFoundException
extends RuntimeException
{
    /**
     * Unchecked; the reason string is passed unchanged as the exception message.
     */
    public GUINotFoundException(String reason)
    {
        super(reason);
    }
}
