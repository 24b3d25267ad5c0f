/*
 * Immutable triple of Strings with value-based equals and hashCode, so triples can serve as hash
 * keys. It is also exposed by position through getAttribute. match and indexOfMatch search an
 * array for a triple equal to three given strings. describe joins the parts into one display
 * string.
 */
package pritevel.utils.collections;

import java.util.Vector;

import pritevel.utils.base.AttributeSource;
import pritevel.utils.math.RotateBits;

/**
 * Represents a triplet value of Strings: 3 element array. 
 * Implements hashCode and equals, overriding the default behavior
 * of Object.
 */
public class Triple implements AttributeSource
    {
// class data members
    protected final String first;
    protected final String second;
    protected final String third;
    
    
public Triple( String first, String second, String third )
    {
    this.first = first;
    this.second = second;
    this.third = third;
    }
/**
 * Two fields match when both are null or both are equal strings. For example, (a,null,c) equals
 * (a,null,c) but not (a,"",c).
 */
public boolean equals( Object o ) 
    {
    if ( o instanceof Triple )
        {
        Triple t = (Triple)o;
        if ( (this.first==null) != (t.first==null) ) { return false; }
        if ( (this.second==null) != (t.second==null) ) { return false; }
        if ( (this.third==null) != (t.third==null) ) { return false; }
        if ( first!=null && !this.first.equals(t.first) ) { return false; }
        if ( second!=null && !this.second.equals(t.second) ) { return false; }
        if ( third!=null && !this.third.equals(t.third) ) { return false; }
        return true;
        }
    return false;
    }
/** Get the component of this 3-tuple at the given index, or null if there is none. */
public Object getAttribute( int index )
    { 
    switch( index )
        {
        case 0: return( first );
        case 1: return( second );
        case 2: return( third );
        }
    return( null );
    }
public int getAttributeCount() { return( 3 ); }
    
    /** Get first component of this 3-tuple. */
public String getFirst()
    { return( first ); }

    /**
     * Get the 3 values of this 3 component array.
     */
public String[] getValue()
    {
    String[] array = new String[3];
    array[0] = first;
    array[1] = second;
    array[2] = third;
    return( array );
    }
public static Triple[] fromVector( Vector vector )
    {
    Triple[] array = new Triple[ vector.size() ];
    vector.copyInto(array);
    return( array );
    }

/**
 * Example: ("Foo","bar","(int)") gives "Foo.bar(int)", because third contains '('.
 * ("Foo","bar","int") gives "int Foo.bar". third must be non-null.
 */
public String describe()
    {
    if ( third.indexOf('(') >= 0 )
        { return( first + "." + second + third ); }
    else
        { return third + " " + first + "." + second; }
    }

/**
 * XORs the first hash with RotateBits.rotate of the second and third hashes by 11 and 22. Null
 * fields use fixed values in place of a hash, so equal triples under equals always hash alike.
 */
public int hashCode()
    {
    return (first==null ? 8642 : first.hashCode())
        ^ RotateBits.rotate(second==null ? 13579 : second.hashCode(), 11)
        ^ RotateBits.rotate(third==null ? 7495 : third.hashCode(), 22);
    }
/**
 * Calls equals on the arguments, so they must be non-null. A null field never matches.
 */
public boolean match( String matchFirst, String matchSecond, String matchThird )
    {
    return( matchFirst.equals(first) &&  matchSecond.equals(second) &&  matchThird.equals(third));
    }
public String getThird()
    { return( third ); }
/**
 * Returns the first index whose triple matches all three strings, or -1. Every array entry must be
 * non-null.
 */
public static int indexOfMatch( Triple[] all, String toFirst, String toSecond, String toThird )
	{
	for ( int i=0; i<all.length; ++i )
		{ if ( all[i].match(toFirst,toSecond,toThird) ) { return(i); } }
	return(-1);
	}
public String getSecond()
    { return( second ); }
public String toString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(first);
    sb.append(",");
    sb.append(second);
    sb.append(",");
    sb.append(third);
    sb.append(")");
    return sb.toString();
    }
}
