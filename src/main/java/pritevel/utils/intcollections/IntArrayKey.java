package pritevel.utils.intcollections;

/** wrap an int[] array as an object for inclusion in sets and maps */
class IntArrayKey {
    /**
     * Shared with the caller, not copied. Changing its contents while the key sits in a set or map
     * changes hashCode and breaks lookup.
     */
    public final int[] array;

    public IntArrayKey(int[] source) {
        array = source;
        if (array == null) throw new NullPointerException();
    }

	public boolean equals(Object other) {
	    if (other == this) return true;
	    if (other instanceof IntArrayKey) {
	        return IntArrays.equivalent(array, ((IntArrayKey) other).array);
	    } else return false;
	}
	
	public int hashCode() {
		return IntArrays.hash(array);
	}

}
