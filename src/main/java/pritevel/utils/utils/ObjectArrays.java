package pritevel.utils.utils;

import java.util.Vector;

import pritevel.utils.filter.UniqueFilter;
import pritevel.utils.order.ObjectPairOrder;
import pritevel.utils.order.OrderComparator;
import pritevel.utils.order.MergeSorter;
import pritevel.utils.base.ObjectConverter;
import pritevel.utils.base.ObjectFormatter;
import pritevel.utils.base.DefaultFormatter;
import pritevel.utils.collections.Pair;

/**
   Static methods for arrays of objects.
 **/
public class ObjectArrays
{
    /**
       create and return a new Object[] with the same
       contents as o
       @param o must not be null
     **/
    public static
    Object []clone(Object []o)
    {
	// The copy is shallow: out holds the same element objects as o.
	Object []out = new Object[o.length];
	System.arraycopy(o, 0, out, 0, o.length);
	return out;
    }

    /**
       @return the first position where o1 == array[i], or -1 for none.
     **/
    public static
    int find(Object []array, Object o1)
    {
	for (int i=0; i < array.length; i++)
	    if (o1 == array[i])
		return i;
	return -1;
    }

    /**
       join the elements of the array using toString(),
       the default start-string, the default separator,
       and the default end-string
    **/
    public static
    String join(Object []arr)
    {
	// End string comes before separator in joinWith's arguments; {1,2} gives "[1,2]".
	return ObjectArrays.joinWith(arr, "[", "]", ",");
    }
		   

    /**
       Return a single String that contains startStr,
       followed by the elements of arr, separated by
       separator, followed by endStr.
       For example:  joinWith(arr, "[", "]", ";") would return
       a string that looks like:  "[1;2;3]"
     **/
    public static
    String joinWith(Object [] arr, String startStr, String endStr, String separator)
    {
	String out = startStr;
	for (int i=0; i<arr.length; i++) {
	    String sepStr = i > 0 ? separator : "";
	    // String.valueOf writes a null element as "null"; an empty arr gives just startStr
	    // followed by endStr.
	    out += sepStr + String.valueOf(arr[i]);
	}
	return out + endStr;
    }

    /** 
	Return the sum of the lengths of all the sub-arrays
	of arr, which are assumed to be non-null.
    **/
    public static
    int totalLength(Object [] [] arr)
    {
	int n = 0;

	for (int i=0; i<arr.length; i++)
	    n += arr[i].length;
	
	return n;
    }

    /**
       Returns an array equal to arr, with the first
       item dropped.
    **/
    public static
    Object []tail(Object []arr)
    {
	// arr must have at least one element; an empty one fails allocating length -1.
	Object [] out = new Object[arr.length - 1];
	System.arraycopy(arr, 1, out, 0, out.length);
	return out;
    }

    /**
       Copies the elements of arr[], in order, into out,
       which must be long enough to hold them.
    **/
    public static
    void flattenInto(Object [] []arr, Object []out)
    {
	int outOffset = 0;
	for (int i=0; i<arr.length; i++) {
	    Object curVals[] = arr[i];
	    int curLen = curVals.length;

	    // Each sub-array lands right after the previous one, e.g. {{a,b},{c}} fills out[0..2]; any
	    // positions of out beyond that keep their old values.
	    System.arraycopy(curVals, 0, out, outOffset, curLen);

	    outOffset += curLen;
	}
    }

    /**
       add to a Vector the results from applying the conv
       to each element of the input objects[], ignoring
       any that convert() to null.
    **/
    public static
    Vector mapToVector(ObjectConverter conv, Object []objects)
    {
	Vector out = new Vector();

	for (int i=0; i<objects.length; i++) {
	    Object outObj = conv.convert(objects[i]);
	    // Dropping nulls can leave the Vector shorter than objects, so positions no longer line up
	    // with the input.
	    if (outObj != null)
		out.addElement(outObj);
	}

	return out;
    }

    /**
       Collect the first or second values of the Pair[]
       **/
    public static
    Object []pairValues(Pair []pairs, boolean useFirst)
    {
	Object []out = new Object[pairs.length];
	fillPairValues(pairs, useFirst, out);
	return out;
    }

    public static
    void fillPairValues(Pair []pairs, boolean useFirst, Object []out)
    {
	// Checked before any write, so on a mismatch out is left untouched.
	if (pairs.length != out.length)
	    throw new IllegalArgumentException("lengths must be equal");

	for (int i=0; i < pairs.length; i++)
	    out[i] = useFirst ? pairs[i].getFirst2() : pairs[i].getSecond();
    }

    /**
       Transform each element into a string using
       DefaultFormatter.
       @see DefaultFormatter.toString(Object)
    **/
    public static
    String [] toStrings(Object []arr)
    {
	return toStrings(arr, DefaultFormatter.it);
    }

    /**
       Transform each element into a string using the formatter.
    **/
    public static
    String [] toStrings(Object []arr, ObjectFormatter fmt)
    {
	// The result has the same length as arr; null elements are passed to the formatter as well.
	String []out = new String[arr.length];

	for (int i=0; i<out.length; i++)
	    out[i] = fmt.toString(arr[i]);

	return out;
    }
    
    /**
       Make a new array of the pairs (x, y):
       out[i].first  = xs[i]
       out[i].second = ys[i]
    **/
    public static
    Pair []zipPairs(Object []xs, Object []ys)
    {
	int n = xs.length;
	// Checked before allocating, so on a mismatch nothing is built.
	if (n != ys.length)
	    throw new IllegalArgumentException("lengths must be equal");

	Pair []out = new Pair[n];

	for (int i=0; i<n; i++)
	    out[i] = new Pair(xs[i], ys[i]);

	return out;
    }

    /**
       replace oldObjs[] with the output from applying the converter
       to the objects
    **/
    public static
    Object []convertInPlace(ObjectConverter conv, Object []oldObjs)
    {
	// Overwrites and returns the caller's array; no new array is made.
	for (int i=0; i<oldObjs.length; i++)
	    oldObjs[i] = conv.convert(oldObjs[i]);

	return oldObjs;
    }

    /**
       Make a new array from oldObjs[start..limit-1]
    **/
    public static
    Object []copyRange(Object []oldObjs, int start, int limit)
    {
	// An empty or reversed range gives a new zero-length array; limit is exclusive.
	if (start >= limit)
	    return new Object[0];

	Object newArr[] = new Object[limit-start];
	System.arraycopy(oldObjs, start, newArr, 0, newArr.length);
	return newArr;
    }

    /**
       apply the conv to all the elements in a new array with the
       same length
    **/
    public static
    Object []convertAll(ObjectConverter conv, Object oldObjs[])
    {
	Object newObjs[] = new Object[oldObjs.length];
	for (int i=0; i<oldObjs.length; i++)
	    newObjs[i] = conv.convert(oldObjs[i]);
	return newObjs;
    }


    /** 
	sort a copy of the objects by the values conv gives them,
	ordered by ordc
    **/
    public static
    Object []sortedCopy(Object objs[], 
			ObjectConverter conv,
			OrderComparator ordc)
    {
	/**
	   Convert the objects to ([elt], [conv(elt)])
	   and sort the array of Pair-s.
	 **/
	Object convs[] = convertAll(conv, objs);
	// Pairing keeps each element beside its key so sorting moves them together, and conv runs once
	// per element rather than once per comparison.
	Pair []pairs = zipPairs(objs, convs);
	MergeSorter sorter = new MergeSorter(new ObjectPairOrder(ordc, false));
	pairs = (Pair [])sorter.sort(pairs);

	// copy and mutate the array to put into input format
	objs = (Object[])VectorUtils.cloneArray(objs);
	// Writes the first of each sorted pair, the original elements, into the array from cloneArray;
	// lengths match since there is one pair per element.
	fillPairValues(pairs, /* useFirst */ true, objs);
	return objs;
    }

    /** 
	sort a copy of the objects by the values conv gives them,
	ordered by ordc, with ord2 as a further order
    **/
    public static
    Object []sortedCopy(Object objs[], 
			ObjectConverter conv,
			OrderComparator ordc,
			OrderComparator ord2)
    {
	/**
	   Convert the objects to ([elt], [conv(elt)])
	   and sort the array of Pair-s.
	 **/
	Object convs[] = convertAll(conv, objs);
	Pair []pairs = zipPairs(objs, convs);
	MergeSorter sorter = 
	    new MergeSorter(new ObjectPairOrder(ordc, false, ord2));
	pairs = (Pair [])sorter.sort(pairs);

	// copy and mutate the array to put into input format
	objs = (Object[])VectorUtils.cloneArray(objs);
	// Same as the single-order version: one pair per element, so lengths match.
	fillPairValues(pairs, /* useFirst */ true, objs);
	return objs;
    }

    /** 
	create and return an array with the objects
	that pass a UniqueFilter
    **/
    public static
    Object []nonNullCopy(Object objs[])
    {
	Vector v = VectorUtils.filter(objs,
				      new UniqueFilter());
	return VectorUtils.toArray(v);
    }
    /**
       make a new array with contents elts-first, then elts-second
    **/
    public static
    Object []concat(Object []eltsFirst, Object []eltsSecond)
    {
	Object [] out = new Object[eltsFirst.length + eltsSecond.length];
	System.arraycopy(eltsFirst, 0, out, 0, eltsFirst.length);
	System.arraycopy(eltsSecond, 0, out, eltsFirst.length, eltsSecond.length);
	return out;
    }	  

    /**
       @return  a new array containing only ob
    **/
    public static
    Object []wrap(Object ob)
    {
	return new Object[] {ob};
    }
}
