/*
 * An OutputStream that accepts and discards every byte written to it.
 */
package pritevel.utils.io;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream
{
    public void write (int ignore)
    {
        // no-op
    }
}
