/*
 * Static helpers for String[]: copying, slicing, concatenating, per-element conversion, parsing to
 * ints, and an encode/decode pair that joins elements into newline-terminated text. copy,
 * convertAll and the range helpers build new arrays, while convertInPlace and replaceChar
 * overwrite the caller's array and return it.
 */
package pritevel.utils.utils;

import java.io.File;
import java.io.PrintStream;

import pritevel.utils.filter.NotNullFilter;
import pritevel.utils.base.StringConverter;

public 
class StringArrays 
{
    /**
     * Shared zero-length result returned by several methods instead of allocating a new array.
     */
    public static final String []EMPTY = new String [0];

    public static
    String []copy(String []array)
    {
	// A null array yields null rather than an exception.
	if (array == null)
	    return null;
	String []out = new String[array.length];
	System.arraycopy(array, 0, out, 0, array.length);
	return out;
    }

    public static
    String []nonNull(String []in)
    {
	return StringUtils.vectorToArray(VectorUtils.filter(in,
				      new NotNullFilter()));
    }

    public static
    String []replaceChar(String []in, char old, char nw)
    {
	// Rewrites the elements of in itself; the returned array is the same object.
	return StringArrays.convertInPlace(in, new CharReplaceConverter(old, nw));
    }


    public static
    String [] decode(String s)
    {
	// An empty string decodes to EMPTY, not to a one-element array.
	if (s.length() < 1)
	    return EMPTY;

	String [] out = StringUtils.splitOnKeep(s, '\n', false);
	// Undoes the escaping that encode applies, element by element, on the array just split.
	convertInPlace(out, new EscapeConverter(/* encode */ false));
	return out;
    }

    public static
    String encode(String []array) 
    {
	Assertions.requireNonNull(array);
	// Copied first because convertInPlace would otherwise overwrite the caller's elements with
	// their escaped forms.
	array = copy(array);

	StringArrays.convertInPlace(array, new EscapeConverter(/* encode */ true));
	String out = "";

	// Every element, including the last, is followed by '\n', so two elements give text ending in
	// a newline.
	for (int i=0; i<array.length; i++)
	    out += array[i]+"\n";

	return out;
    }

    public static 
    File []files(String []array)
    {
	File []out = new File[array.length];
	
	for (int i=0; i<array.length; i++)
	    out[i] = new File(array[i]);

	return out;
    }

    public static
    String [] dropFirst(String []array)
    {
	// Length 0 or 1 both give EMPTY; length 3 gives the last two elements.
	if (array.length < 2)
	    return StringArrays.EMPTY;

	String [] out = new String[array.length - 1];
	System.arraycopy(array, 1, out, 0, out.length);

	return out;
    }

    public static
    int [] toInts(String []in)
    {
	int []out = new int [in.length];

	// A string that is not a valid int makes parseInt throw NumberFormatException, which is not
	// caught here.
	for (int i=0; i<in.length; i++)
	    out[i] = Integer.parseInt(in[i]);

	return out;
    }


    /**
       create and return an int[] the same length as a,
       whose elements are integers parsed from a[i],
       or, if nfe is thrown, nfeVal
    **/
    public static
    int [] toInts(String []a, int nfeVal)
    {
        int []out = new int[a.length];
        for (int i=0; i<a.length; i++) {
            try {
                out[i] = Integer.parseInt(a[i]);
            } catch (NumberFormatException nfe) {
                // Example: a = {"3", "x"} with nfeVal -1 gives {3, -1}.
                out[i] = nfeVal;
            }
        }
        return out;
    }

    /**
       create and return an int[] the same length as a,
       whose elements are integers parsed from a[i],
       or, if nfe is thrown, from nfeVals[i].
    **/
    public static
    int [] toInts(String []a, int []nfeVals)
    {
        int []out = new int[a.length];
        for (int i=0; i<a.length; i++) {
            try {
                out[i] = Integer.parseInt(a[i]);
            } catch (NumberFormatException nfe) {
                // nfeVals is read only at positions that fail to parse, so it must reach those
                // indexes.
                out[i] = nfeVals[i];
            }
        }
        return out;
    }

    public static
    String [] convertAll(String []in, StringConverter conv)
    {
	if (in == null)
	    return null;
	
	// Converting a copy leaves the input array unchanged, unlike convertInPlace.
	String [] out = copy(in);
	
	for (int i=0; i<out.length; i++)
	    out[i] = conv.convert(out[i]);

	return out;
    }


    public static
    void printLines(PrintStream out, String[] lines)
    {
        for (int i=0; i<lines.length; i++)
            out.println(lines[i]);
    }

    /**
     *  Returns the same array object, with in-place modifications
     *  to element strings.
     */
    public static
    String [] convertInPlace(String[] in, StringConverter conv)
    {
        for (int i=0; i<in.length; i++)
            in[i] = conv.convert(in[i]);
        return in;
    }

    /**
     * @return a new String[] containing all the elements of idsIn
     * starting from startIndex
     */
    public static
    String []copyFrom(String idsIn[], int startIndex) 
    {
	// Example: five elements from startIndex 2 gives three; a start at or past the end gives
	// EMPTY.
	if (startIndex >= idsIn.length)
	    return StringArrays.EMPTY;
	
	String [] out = new String[idsIn.length - startIndex];
	System.arraycopy(idsIn, startIndex, out, 0, out.length);
	return out;
    }
    
    /**
     * @return a new String[] containing all the elements of idsIn
     * starting from startIndex and ending at endIndex-1
     */
    public static
    String []copyRange(String idsIn[], int startIndex, int endIndex) 
    {
	// An empty or reversed range gives EMPTY; otherwise endIndex - startIndex elements are copied
	// starting at startIndex.
	if (startIndex >= endIndex)
	    return StringArrays.EMPTY;
	
	String [] out = new String[endIndex - startIndex];
	System.arraycopy(idsIn, startIndex, out, 0, out.length);
	return out;
    }
    
    public static
    String []concat(String el, String []a) 
    {
	// The single element goes in front, followed by all of a.
	String out[] = new String[1+a.length];
	out[0] = el;
	System.arraycopy(a, 0, out, 1, a.length);
	return out;
    }

    public static
    String []concat(String []a, String el) 
    {
	String out[] = new String[1+a.length];
	System.arraycopy(a, 0, out, 0, a.length);
	out[a.length] = el;
	return out;
    }

    public static
    String []concat(String []a, String []b) 
    {
	String out[] = new String[a.length + b.length];
	System.arraycopy(a, 0, out, 0, a.length);
	System.arraycopy(b, 0, out, a.length, b.length);
	return out;
    }
		     
    public static
    String []concat(String []a, String []b, String []c) 
    {
	String out[] = new String[a.length + b.length + c.length];
	System.arraycopy(a, 0, out, 0, a.length);
	System.arraycopy(b, 0, out, a.length, b.length);
	System.arraycopy(c, 0, out, a.length + b.length, c.length);
	return out;
    }
}
