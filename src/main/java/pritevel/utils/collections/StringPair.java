/*
 * A Pair whose parts are Strings, with getters that cast the inherited Object fields. fromVector
 * copies a Vector of StringPair into an array, and Vector.copyInto throws ArrayStoreException for
 * an element of any other type.
 */
package pritevel.utils.collections;

import java.util.Vector;

public class StringPair extends Pair
    {
public StringPair( String first, String second ) { super(first,second); }
public String getFirst()
    { return( (String)first ); }
/**
 * Get the 2 values of this pair as an array.
 */
public String[] getValue()
    {
    String[] array = new String[2];
    array[0] = (String)first;
    array[1] = (String)second;
    return( array );
    }
public static StringPair[] fromVector( Vector vector )
    {
    StringPair[] array = new StringPair[ vector.size() ];
    vector.copyInto(array);
    return( array );
    }
public String getSecond2()
    { return( (String)second ); }
    }
