/*
 * Stores named values per thread in one static table, keyed by a Pair of the calling thread and
 * the name. get and set both build that key from Thread.currentThread(), and setting null removes
 * the entry.
 */
package pritevel.utils.threads;

import java.util.Hashtable;

import pritevel.utils.collections.Pair;

public
class ThreadProperties
{
    private static Hashtable table = new Hashtable();
    
    public static
    Object get(String name)
    {
        Thread t = Thread.currentThread();
        Pair     p = new Pair(t, name);
        
        return table.get(p);
    }
    
    
    public static
    void set(String name, Object value)
    {
        Thread t = Thread.currentThread();
        Pair     p = new Pair(t, name);
        
        if (value != null)
        {
            table.put(p, value);
        }
        else
        {
            table.remove(p);
        }
    }
}
