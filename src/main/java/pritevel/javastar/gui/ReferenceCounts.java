package pritevel.javastar.gui;

import java.util.Hashtable;

/**
 * Reference counts kept per key object.
 * <P>
 * get increments the count for a key, release decrements it and drops the
 * entry once the count reaches zero.
 */
public final class ReferenceCounts {
    private static Hashtable cache = new Hashtable();
    /**
     * A new entry starts at 1 because its creation counts as the first get.
     */
    private int refCount = 1;

    private ReferenceCounts(){
    }

    /**
     * Get (and, if necessary, create) the reference counts for the input file.
     * Always returns non-null, unless the argument is null.
     *
     * <BR>Reentrancy: Wrap cache calls in synchronized(cache), since there could
     * be contention.
     */
    public static Object get(Object file){
        if (file == null) return null;
        synchronized(cache){
            ReferenceCounts retVal = (ReferenceCounts) cache.get(file);
            if (retVal == null){
                retVal = new ReferenceCounts();
                // Keys are matched with equals and hashCode, so equal keys share one count.
                cache.put(file, retVal);
            } else retVal.refCount++;
            return retVal;
        }
    }

    /**
     * Removes the object from the cache as soon as it has no references.
     *
     * <BR>Reentrancy: Wrap cache calls in synchronized(cache), since there could
     * be contention.
     */
    public static void release(Object file){
        if (file == null) return;
        synchronized(cache){
            ReferenceCounts retVal = (ReferenceCounts) cache.get(file);
            // Releasing a key that has no entry does nothing. For example, after two gets and two
            // releases the entry is gone, and a third release is ignored.
            if (retVal != null){
                retVal.refCount--;
                if (retVal.refCount == 0) cache.remove(file);
            }
        }
    }
}
