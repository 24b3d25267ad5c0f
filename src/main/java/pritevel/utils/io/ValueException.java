package pritevel.utils.io;

import pritevel.utils.utils.VectorUtils;

/**
 * A ValueException is thrown whenever a value is returned.  This can
 * be used to return a value from an InputStream.
 *
 */
public class ValueException extends Exception
{
    protected Object[] arguments;

    protected boolean wrapped = false;

    /**
     * A single value is stored as a one-element array; isWrapped tells callers to unwrap it.
     */
    public ValueException (Object ob)
    {
        arguments = VectorUtils.wrapArray (ob);

        wrapped = true;
    }

    public ValueException (Object[] arguments)
    {
        // Keeps the caller's array itself.
        this.arguments = arguments;
    }

    public Object[] getValue ()
    {
        return arguments;
    }

    public boolean isWrapped ()
    {
        return wrapped;
    }
}
