package pritevel.utils.base;

/**
 * Interface for utility collecting of elements
 */
public interface Collector {
    
    /**
     * Adds an element to the collecting utility.
     * 
     * @param what element to be added
     * @return true or false depending on success/failure
     */
    public boolean add(Object what);
    
    /**
     * Adds the whole array of elements to the collecting utility.
     * 
     * @param what array of elements to be added
     * @return number of successfully added elements
     */
    public int addAllCounted(Object[] what);
}
