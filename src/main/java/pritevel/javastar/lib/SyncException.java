package pritevel.javastar.lib;

/**
 * This exception will be thrown when
 * synchronization of a GUI component 
 * cannot be achieved.
 * 
 *
 */

public class SyncException
extends RuntimeException
{
    /**
     * Unchecked; the info text becomes the exception message.
     */
    public SyncException(String info)
    {
        super(info);
    }
}
