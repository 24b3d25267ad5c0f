/*
 * An Enumeration with no elements; the shared instance it can be reused, since hasMoreElements is
 * always false and nextElement always throws.
 */
package pritevel.utils.utils;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EmptyEnumeration implements Enumeration
{
    public static final EmptyEnumeration it = new EmptyEnumeration();

    public boolean hasMoreElements()
    {
	return false;
    }

    public Object nextElement()
	throws NoSuchElementException 
    {
	throw new NoSuchElementException();
    }
    
}
