package pritevel.javastar.lib;

/**
 * This exception will be thrown when
 * the specified GUI component reference
 * resolves to more than one GUI
 * component.
 *
 */

public class AmbiguousGUIException
extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it; the reason becomes the message.
     */
    public AmbiguousGUIException(String reason)
    {
        super(reason);
    }
}
