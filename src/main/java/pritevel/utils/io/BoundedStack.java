/*
 * Tracks a stack of objects being visited, refusing to push past a fixed depth or to push an
 * object that is already on the stack. indexMap maps each object to its position and objectMap
 * maps each position back to its object, so both must change together. Each push must be matched
 * by one pop, and both methods synchronize on the instance.
 */
package pritevel.utils.io;

import java.util.Hashtable;

import pritevel.utils.intcollections.IntHashtable;

public class BoundedStack
  {
    protected Hashtable indexMap = new Hashtable ();
    protected IntHashtable objectMap = new IntHashtable ();

    protected int maxSize, Current = 0;

    public BoundedStack ()
      { this (Integer.MAX_VALUE); }

    public BoundedStack (int maxSize)
      { this.maxSize = maxSize; }

    public synchronized void pop ()
      {
        // Popping an empty stack raises an Error rather than an exception, because it means push
        // and pop calls are unbalanced.
        if (Current < 1) throw new Error ("Circularity underflow - coding error");
	Current--;
	Object o = objectMap.remove (Current);
	indexMap.remove (o);
      }

    public synchronized void push (Object o)
      throws ValueException
      {
        if (Current == maxSize)
	  throw new ValueException (o);

	// The put is tried first and undone if an older index came back, so a duplicate object keeps
	// its original position.
	Object old = indexMap.put (o, new Integer (Current));
	if (old != null)
	  {
	    indexMap.put (o, old);
	    // Already on the stack: report the objects from its earlier position up.
	    int start = ((Integer)old).intValue ();
	    // For an object first pushed at position 2 with Current at 5, the exception carries the
	    // objects at positions 2, 3 and 4.
	    Object[] cycle = new Object[Current - start];
	    for (int i = start; i < Current; ++i)
	      cycle[i - start] = objectMap.get (i);
	    throw new ValueException (cycle);
	  }

	objectMap.put (Current, o);
	Current++;
      }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
