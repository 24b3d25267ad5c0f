package pritevel.javastar.lib;

import java.io.PrintStream;

/**
 * Thrown on self-diagnostic errors 
 * occurring internally to the JavaSTAR
 * classes.
 *
 */

public class JavaStarInternalError
extends Error
{
    public JavaStarInternalError(String reason)
    {
        super(reason);
    }

    /**
     * Throwable routes the no-argument printStackTrace here through System.err; the PrintWriter
     * form is not overridden.
     */
    public void printStackTrace(PrintStream stream)
    {
        super.printStackTrace(stream);
        stream.println();
        stream.println("Please report this failure to your support representative.");
        stream.println();
    }
}
