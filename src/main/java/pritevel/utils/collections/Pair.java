package pritevel.utils.collections;

import pritevel.utils.math.RotateBits;

/**
 * Represents a pair value: 2 elements. Each element can be a different type,
 * or can be the same type. Each element can be any object (including
 * null object).
 *
 * Note that although the type of each element is Object,
 * there are sub-classes of this class that restrict the types
 * of the elements, and have appropriate getter methods.
 *
 * Implements hashCode and equals, overriding the default behavior
 * of Object.
 */
public class Pair
    {
    protected final Object first;
    protected final Object second;

public Pair( Object first, Object second )
    {
    this.first = first;
    this.second = second;
    }
/**
 * Any Pair subclass with equal components compares equal, since the test is instanceof Pair.
 */
public boolean equals( Object o )
    {
    if ( o instanceof Pair )
        {
        Pair t = (Pair)o;
        // Null checks come first, so a null component equals only null and equals is never called
        // on null.
        if ( (this.first==null) != (t.first==null) ) { return false; }
        if ( (this.second==null) != (t.second==null) ) { return false; }
        if ( first!=null && !this.first.equals(t.first) ) { return false; }
        if ( second!=null && !this.second.equals(t.second) ) { return false; }
        return true;
        }
    return false;
    }
/** Get first component of this 2-tuple. */
public Object getFirst2()
    { return( first ); }
/** Get the 2 parts of this pair as an array. */
public Object[] toArray()
    {
    Object[] array = new Object[2];
    array[0] = first;
    array[1] = second;
    return( array );
    }
public int hashCode()
    {
    // Null components get fixed hashes. The second hash is rotated 16 bits so (a,b) and (b,a)
    // usually hash differently.
    return (first==null ? 8642 : first.hashCode())
        ^ RotateBits.rotate(second==null ? 13579 : second.hashCode(), 16);
    }
public Object getSecond()
    { return( second ); }
public String toString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(first);
    sb.append(",");
    sb.append(second);
    sb.append(")");
    return sb.toString();
    }
}
