/*
 * Fixed-capacity map that compares keys by identity (==), not equals, using linear scans. put
 * updates an existing key in place. Otherwise it writes at next, which cycles 0, 1, …, size−1, 0,
 * so once full each new key overwrites the slot written earliest.
 */
package pritevel.utils.collections;

public class SmallMap
    {
    protected Object[] keys;
    protected Object[] values;
    protected int next = 0;
    
public SmallMap( int size )
    {
    keys = new Object[size];
    values = new Object[size];
    }
public synchronized void clear()
    {
    for ( int i=0; i<keys.length; ++i )
        {
        keys[i] = values[i] = null;
        }
    next = 0;
    }
public synchronized Object get( Object key )
    {
    for ( int i=0; i<keys.length; ++i )
        {
        // Unused slots hold null keys and null values, so get(null) can return null from an empty
        // slot.
        if ( keys[i] == key ) { return(values[i]); }
        }
    return( null );
    }
public synchronized void put( Object key, Object value )
    {
    for ( int i=0; i<keys.length; ++i )
        {
        if ( keys[i] == key )
            { 
            values[i] = value;
            return;
            }
        }
    keys[next] = key;
    values[next] = value;
    next++;
    if ( next == keys.length )
        { next = 0; }
    }
}
