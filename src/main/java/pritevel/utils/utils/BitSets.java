/*
 * Static helpers that treat a BitSet as a set of non-negative indexes: counting, listing,
 * emptiness tests, intersecting with an int[], setting bits, and a text form with one '0' or '1'
 * per position. Scans cover every position below size(), which holds all set bits, and intersect
 * reuses toIntArray to return its indexes in ascending order.
 */
package pritevel.utils.utils;

import java.util.BitSet;

import pritevel.utils.intcollections.IntVector;

public class BitSets 
{
    public static
    int count(BitSet in) 
    {
	// A null set counts as zero rather than raising an exception.
	if (in == null)
	    return 0;

	int total = 0;

	for (int i=0; i<in.size(); i++)
	    if (in.get(i))
		total++;

	return total;
    }

    /**
       @return an array containing the indexes of the elements
       of in that are true
    **/
    public static
    int [] toIntArray(BitSet in) 
    {
	int size = in.size();
	IntVector out = new IntVector(size);

	for (int i=0; i<size; i++)
	    if (in.get(i))
		out.addElement(i);

	return out.toArray();
    }

    public static
    BitSet input(String str) 
    {
	BitSet out = new BitSet(str.length());
	for (int i=0; i<str.length(); i++)
	    if (str.charAt(i) == '1')
		out.set(i);
	return out;
    }

    public static
    String output(BitSet in) 
    {
	// The string has one character per position up to size(), so it can end in '0's past the
	// highest set bit; input reads this form back.
	char out[] = new char[in.size()];

	for (int i=0; i<in.size(); i++)
	    out[i] = in.get(i) ? '1' : '0';

	return new String(out);
    }

    public static
    int [] intersect(int [] a, BitSet b) 
    {
	// Collecting into a BitSet drops duplicates and sorts: a = {5, 2, 5} with bits 2 and 5 set in
	// b gives {2, 5}.
	BitSet bsOut = new BitSet();

	for (int i=0; i<a.length; i++) {
	    int bit = a[i];
	    if (b.get(bit))
		bsOut.set(bit);
	}

	return toIntArray(bsOut);
    }

    public static
    boolean isEmpty(BitSet in) 
    {
	for (int i=0; i<in.size(); i++)
	    if (in.get(i))
		return false;

	return true;
    }

    /**
       set bit i according to value
       @param in non null
     **/
    public static
    void setBit(BitSet in, int i, boolean value)
    {
	if (value)
	    in.set(i);
	else
	    in.clear(i);
    }

    /**
       set bit i[...] according to value
       @param in non null
     **/
    public static
    void setBits(BitSet in, int i[], boolean value)
    {
	int arrLen = i.length;
	for (int elt=0; elt<arrLen; elt++)
	    if (value)
		in.set(i[elt]);
	    else
		in.clear(i[elt]);
    }
}
