package pritevel.javastar.lib;

/**
 * This error will be thrown when
 * playback of a JavaSTAR script fails
 * due to a lack of response from the
 * application under test.
 *
 */

public class NoAppResponseError
extends Error
{
    /**
     * The message is only the interval as decimal text, so 30 gives "30".
     */
    public NoAppResponseError(int interval)
    {
        super(String.valueOf(interval));
    }
}
