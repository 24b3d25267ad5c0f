/*
 * Wraps long lines: bytes pass through until a line reaches limit bytes, and then a newline and
 * "+" start a continuation line.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;

public class LimitedOutputStream extends OutputStream
{
    public LimitedOutputStream (OutputStream out, int limit)
    {
        this.out = out;
        this.limit = limit;
    }

    protected OutputStream out;

    protected int limit;

    public void close () throws IOException
    {
        out.close ();
    }

    public void flush () throws IOException
    {
        out.flush ();
    }

    public void write (int b) throws IOException
    {
        if (b == '\n')
        {
            count = 0;
            out.write (b);
            return;
        }

        count++;

        // Example, limit 4: "abcdefg" comes out as "abc\n+def\n+g". The "+" is not counted, so
        // each line carries at most limit-1 data bytes.
        if (count < limit)
        {
            out.write (b);
        }
        else
        {
            out.write ('\n');
            out.write ('+');
            out.write (b);

            count = 1;
        }
    }

    // distance from last newline;
    int count = 0;
}
