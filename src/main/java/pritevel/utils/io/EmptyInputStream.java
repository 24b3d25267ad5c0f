package pritevel.utils.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Combined with an overridden read() function, this provides an implementation of an InputStream.
 *
 */
public abstract class EmptyInputStream extends InputStream
{
    /**
     * Implement InputStream.
     */
    public int available () throws IOException
    {
        // Always 0, whatever read() would return, so it cannot be used to size reads.
        return 0;
    }

}
