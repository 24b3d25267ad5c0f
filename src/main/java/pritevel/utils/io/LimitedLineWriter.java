/*
 * An IndentingWriter that can drop characters outside an allowed set and can limit how many
 * characters it accepts. Each write passes the filter first, then is counted. Reaching the limit
 * swaps the allowed set for the stop set for the rest of the writer's life.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class LimitedLineWriter extends IndentingWriter
{
    public LimitedLineWriter (OutputStream out, boolean initFilter, String initChars, boolean limited, int limit, String stopChars)
    {
        super (out);
        filtering = initFilter;
        activeChars = initChars;
        limitChars = stopChars;
        this.limit = limit;
        this.limited = limited;
    }

    public LimitedLineWriter (Writer wri, boolean initFilter, String initChars, boolean limited, int limit, String stopChars)
    {
        super (wri);
        filtering = initFilter;
        activeChars = initChars;
        limitChars = stopChars;
        this.limit = limit;
        this.limited = limited;
    }

    protected String activeChars;
    protected String limitChars;
    protected boolean filtering;
    protected boolean limited;
    protected boolean reachedLimit = false;
    protected int limit;
    /**
     * Counts only characters that passed the filter while limited. It keeps rising past limit, so
     * remaining() can go negative.
     */
    protected int count = 0;

    public int remaining ()
    {
        return (limit - count);
    }

    public int getCount ()
    {
        return count;
    }

    public boolean isFiltering ()
    {
        return filtering;
    }

    public String getLimitChars ()
    {
        return limitChars;
    }

    public boolean isLimited ()
    {
        return limited;
    }

    public String getActiveChars ()
    {
        return activeChars;
    }

    public synchronized void write (int i, int c) throws IOException
    {
        // Filtered-out characters are dropped before counting, so they never use up the limit.
        // activeChars must be non-null whenever filtering is on, and limitChars whenever limited
        // is.
        if (filtering && activeChars.indexOf ((char) i) == -1)
        {
            // ignore character
            return;
        }

        if (limited)
        {
            count++;

            // Example: limit 3 triggers on the third counted character. If that character is not
            // in limitChars, it is still passed on, but with 10 as the second argument. Every
            // later character must be in limitChars to get through.
            if (!reachedLimit && count >= limit)
            {
                // after reaching the limit, we only accept the characters in limit chars
                activeChars = limitChars;
                filtering = true;

                // latch reached limit condition
                reachedLimit = true;

                if (limitChars.indexOf ((char) i) == -1)
                {
                    super.write (i, 10);
                    return;
                }
            }
        }

        super.write (i, c);
    }

}
