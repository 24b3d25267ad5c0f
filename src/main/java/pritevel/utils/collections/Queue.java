/*
 * First-in first-out queue stored in the inherited Vector. insert appends, and remove reads at
 * head, nulls that slot and advances head. The vector keeps growing until the last pending element
 * is removed, when it is emptied and head resets to 0.
 */
package pritevel.utils.collections;

import java.util.EmptyStackException;
import java.util.Vector;

public class Queue extends Vector
    {
    int head = 0;
    
public Queue()
    { }

public void insert( Object toInsert )
    { addElement(toInsert); }
public int pendingCount()
    { return( size()-head ); }
public synchronized Object remove()
    throws EmptyStackException
        {
        if ( pendingCount() <= 0 )
            { throw new EmptyStackException(); }
        Object toReturn = elementAt(head);
        setElementAt(null,head);
        ++head;
        if ( pendingCount() == 0 )
            { removeAllElements(); head = 0; }
        return( toReturn );
        }
    }
