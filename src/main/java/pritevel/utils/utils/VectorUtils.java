/*
 * Static helpers that copy, combine, compare, filter and reorder Vectors and Object arrays.
 * Methods that modify their argument (append, prepend, removeDuplicates, reverse, addFiltered)
 * return that same Vector; the others build a new Vector or array. Most methods hold the Vector's
 * monitor while reading it. Two-Vector methods lock both Vectors in the order returned by
 * IdentityOrder.getOrder before reading either one.
 */
package pritevel.utils.utils;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

import pritevel.utils.base.ObjectFilter;
import pritevel.utils.base.Resettable;

public class VectorUtils
{
  public static Vector append(Vector target, Vector newValue)
  {
    // otherwise chance of deadlock
    Object[] order = IdentityOrder.getOrder(target,newValue);
    synchronized(order[0])
    {
      synchronized(order[1])
      {
        // The count is read once before the loop, so appending a Vector to itself copies exactly
        // its original elements: size 3 becomes 6.
        int count = newValue.size();
        target.ensureCapacity(target.size()+count);

        for(int i = 0; i < count; i++)
          target.addElement(newValue.elementAt(i));
      }
    }

    return target;
  }

  /**
   * Locks only the target; the array is copied element by element onto its end.
   */
  public static Vector append(Vector target, Object[] newValue)
  {
    synchronized(target)
    {
      target.ensureCapacity(target.size()+newValue.length);

      for(int i = 0; i < newValue.length; i++)
        target.addElement(newValue[i]);

      return target;
    }
  }

  public static Vector clone(Vector aVector)
  {
    // Vector.clone gives a shallow copy: the new Vector holds the same element objects.
    return (Vector)aVector.clone();
  }

  public static Object[] clone(Object[] array)
  {
    // The result is always an Object[] whatever the source's runtime type; cloneArray keeps the
    // component type instead.
    Object[] result = new Object[array.length];

    System.arraycopy(array, 0, result, 0, array.length);

    return result;
  }

  public static Vector concat(Vector[] vectors)
  {
    // Each append locks the new result together with one source Vector at a time, never all the
    // sources at once.
    Vector result = new Vector();

    for(int i = 0; i < vectors.length; i++)
      append(result, vectors[i]);

    return result;
  }

  /**
   * Compares by identity (==), unlike indexOf below, which uses equals; a null what matches the
   * first null slot.
   */
  public static int find(Object[] where, Object what)
  {
    for(int i = 0; i < where.length; i++)
      if(what == where[i])
        return i;

    return -1;
  }

  public static Vector fromEnumeration(Enumeration e)
  {
    Vector v = new Vector();

    // Consumes the enumeration; it is exhausted afterwards.
    while(e.hasMoreElements())
      v.addElement(e.nextElement());

    return v;
  }

  public static String arrayToString(Object[] array)
  {
    return arrayToString(array, "[","]",",");
  }

  public static String arrayToString(Object[] array,
                                     String open,
                                     String close,
                                     String sep)
  {
    // StringBuffer.append(Object) writes null as "null", so {1, null} gives "[1,null]" with the
    // defaults.
    StringBuffer result = new StringBuffer(open);

    for(int i = 0; i < array.length; i++)
    {
      if(i > 0)
        result.append(sep);

      Object next = array[i];

      result.append(next);
    }

    result.append(close);

    return result.toString();
  }

  public static int indexOf(Object[] array, Object what)
  {
    // Calls equals on what, so what must be non-null.
    for(int i = 0; i < array.length; i++)
      if(what.equals(array[i]))
        return i;

    return -1;
  }

  public static boolean isEqualInOrder(Vector a, Vector b)
  {
    // otherwise chance of deadlock
    Object[] order = IdentityOrder.getOrder(a,b);
    synchronized(order[0])
    {
      synchronized(order[1])
      {
        if(a.size() == b.size())
        {
          // Calls equals on a's elements, so a null element in a throws NullPointerException.
          for(int i = 0; i < a.size(); i++)
          {
            if(!a.elementAt(i).equals(b.elementAt(i)))
              return false;
          }

          return true;
        }
        else
          return false;
      }
    }
  }

  public static Object cloneArray(Object in)
  {
    if(in == null)
      throw new NullPointerException();

    // getComponentType is null for non-arrays, which is how non-array input is detected.
    // Array.newInstance keeps the component type, so an int[] comes back as an int[], not an
    // Object[].
    Class componentType = in.getClass().getComponentType();

    if(componentType == null)
      throw new IllegalArgumentException("in must be an array.");

    int length = Array.getLength(in);
    Object result = Array.newInstance(componentType,length);

    System.arraycopy(in, 0, result, 0, length);

    return result;
  }

  /**
   * Returns a copy of the given Vector with duplicate entries removed.
   */
  public static Vector withoutDuplicates(Vector aVector)
  {
    // Clones first because removeDuplicates works in place.
    return removeDuplicates(clone(aVector));
  }

  public static boolean isRotation(Vector a, Vector b)
  {
    // otherwise chance of deadlock
    Object[] order = IdentityOrder.getOrder(a,b);
    synchronized(order[0])
    {
      synchronized(order[1])
      {
        if(a.size() != b.size())
          return false;

        if(a.isEmpty())
          return true;

        // Takes the index of the first element of b that equals a[0] as the offset, then checks
        // the remaining elements with wrap-around. For a=[1,2,3] and b=[3,1,2], bo=1: a[1] is
        // compared with b[2]=2, and a[2] with b[0]=3, so the result is true.
        int bo = b.indexOf(a.elementAt(0));

        if(bo == -1)
          return false;

        for(int i = 1; i < a.size(); i++)
        {
          if(!a.elementAt(i).equals(b.elementAt((i+bo)%a.size())))
            return false;
        }

        return true;
      }
    }
  }

  public static Vector subVector(Vector aVector, int start, int end)
  {
    if(start < 0)
      throw new IndexOutOfBoundsException(start + " < 0");

    if(end < 0)
      throw new IndexOutOfBoundsException(end + " < 0");

    synchronized(aVector)
    {
      // Bounds are checked against the size read under the lock. end is exclusive, so (v,1,3)
      // copies elements 1 and 2; when start >= end the loop does not run and the result is empty.
      int originalSize = aVector.size();

      if(start > originalSize)
        throw new IndexOutOfBoundsException(start+" > "+originalSize);

      if(end > originalSize)
        throw new IndexOutOfBoundsException(end+" > "+originalSize);

      Vector result = new Vector();

      for(int i = start; i < end; i++)
        result.addElement(aVector.elementAt(i));

      return result;
    }
  }

  /**
   * Returns a new Vector of the elements accepted by all of the filters.
   */
  public static Vector filter(Vector aVector, ObjectFilter[] filters)
  {
    return filter(aVector, filters, false);
  }

  /**
   * Returns a new Vector of the elements accepted by all of the filters.
   * Optionally resets any Resettable filters first.
   */
  public static Vector filter(Vector aVector, ObjectFilter[] filters,
                              boolean reset)
  {
    // Resetting happens before aVector is locked and before any element is tested.
    if(reset)
    {
      for(int i = 0; i < filters.length; i++)
      {
        ObjectFilter filter = filters[i];

        if(filter instanceof Resettable)
          ((Resettable)filter).reset();
      }
    }

    synchronized(aVector)
    {
      Vector result = new Vector();

      for(int i = 0; i < aVector.size(); i++)
      {
        Object element = aVector.elementAt(i);

        boolean accepted = true;

        // Stops at the first rejecting filter, so later filters never see an element an earlier
        // filter rejected; this matters for stateful filters.
        for(int j = 0; accepted && j < filters.length; j++)
        {
          if(!filters[j].accept(element))
            accepted = false;
        }

        if(accepted)
          result.addElement(element);
      }

      return result;
    }
  }

  /**
   * Returns a new Vector of the elements accepted by the filter.
   */
  public static Vector filter(Vector aVector, ObjectFilter filter)
  {
    synchronized(aVector)
    {
      Vector result = new Vector();

      for(int i = 0; i < aVector.size(); i++)
      {
        Object element = aVector.elementAt(i);

        if(filter.accept(element))
          result.addElement(element);
      }

      return result;
    }
  }

  /**
   * Returns a new Vector of the elements accepted by the filter.
   */
  public static Vector filter(Object[] array, ObjectFilter filter)
  {
    Vector result = new Vector();

    for(int i = 0; i < array.length; i++)
    {
      Object element = array[i];

      if(filter.accept(element))
        result.addElement(element);
    }

    return result;
  }

  /**
   * Removes duplicate entries in place, keeping the first occurrence.
   */
  public static Vector removeDuplicates(Vector aVector)
  {
    synchronized(aVector)
    {
      // Walks i backwards and removes any later element equal to element i, so the first
      // occurrence survives. For [a,b,a,b]: i=1 removes the last b, giving [a,b,a]; then i=0
      // removes the second a, giving [a,b]. A null element at i throws NullPointerException.
      for(int i = aVector.size()-2; i >= 0; i--)
      {
        Object oi = aVector.elementAt(i);

        for(int j = aVector.size()-1; j > i; j--)
        {
          Object oj = aVector.elementAt(j);

          if(oi.equals(oj))
            aVector.removeElementAt(j);
        }
      }

      return aVector;
    }
  }

  public static Vector join(Vector a, Vector b)
  {
    // a is copied by clone and only b is locked here, so the two Vectors are never held together.
    Vector result = clone(a);

    synchronized(b)
    {
      result.ensureCapacity(result.size() + b.size());

      for(int i = 0; i < b.size(); i++)
        result.addElement(b.elementAt(i));

      return result;
    }
  }

  public static Vector join(Vector a, Object[] b)
  {
    Vector result = clone(a);

    // Works on a copy; a itself is not changed and the array is not locked.
    result.ensureCapacity(a.size() + b.length);

    for(int i = 0; i < b.length; i++)
      result.addElement(b[i]);

    return result;
  }

  public static Vector prepend(Vector target, Vector newValue)
  {
    // otherwise chance of deadlock
    Object[] order = IdentityOrder.getOrder(target,newValue);
    synchronized(order[0])
    {
      synchronized(order[1])
      {
        target.ensureCapacity(target.size()+newValue.size());

        // Inserting each element at index i keeps newValue's order ahead of the old contents:
        // target [x] with newValue [a,b] becomes [a,b,x].
        for(int i = 0; i < newValue.size(); i++)
          target.insertElementAt(newValue.elementAt(i), i);

        return target;
      }
    }
  }

  public static Vector prepend(Vector target, Object[] newValue)
  {
    synchronized(target)
    {
      target.ensureCapacity(target.size()+newValue.length);

      for(int i = 0; i < newValue.length; i++)
        target.insertElementAt(newValue[i], i);

      return target;
    }
  }

  public static boolean isPermutation(Vector a, Vector b)
  {
    // otherwise chance of deadlock
    Object[] order = IdentityOrder.getOrder(a,b);
    synchronized(order[0])
    {
      synchronized(order[1])
      {
        if(a.size() != b.size())
          return false;

        // Removes from a copy, so each element of b can be matched only once. For a=[1,1,2] and
        // b=[1,2,2], the second 1 finds nothing to remove and the result is false.
        b = clone(b);

        for(int i = 0; i < a.size(); i++)
        {
          if(!b.removeElement(a.elementAt(i)))
            return false;
        }

        return true;
      }
    }
  }

  public static Vector fromArray(Object[] array)
  {
    // Sizing the Vector to the array length avoids regrowth while filling it.
    Vector result = new Vector(array.length);

    for(int i = 0; i < array.length; i++)
      result.addElement(array[i]);

    return result;
  }

  public static Object[] wrapArray(Object x)
  {
    Object[] result = new Object[1];
    result[0] = x;
    return result;
  }

  public static Vector addFiltered(Vector target, Object[] onto
                                   , ObjectFilter filter)
  {
    // Adds straight to target with no lock, unlike the filter methods.
    for(int i = 0; i < onto.length; i++)
    {
      Object element = onto[i];

      if(filter.accept(element))
        target.addElement(element);
    }

    return target;
  }

  public static Vector reverse(Vector v)
  {
    // flips a vector
    synchronized(v)
    {
      int L = v.size();

      // Swaps i with L-i-1 for the first half only; the middle element of an odd-length Vector
      // stays put. With L=5, positions 0↔4 and 1↔3 are swapped.
      for(int i = 0; i < L/2; i++)
      {
        int off = L-i-1;

        Object tmp = v.elementAt(i);
        v.setElementAt(v.elementAt(off),i);
        v.setElementAt(tmp,off);
      }

      return v;
    }
  }

  public static Vector singleton(Object x)
  {
    Vector result = new Vector();
    result.addElement(x);
    return result;
  }

  public static Object[] toArray(Vector v)
  {
    synchronized(v)
    {
      Object[] result = new Object[v.size()];

      // Size and copy happen under one lock, so the array length matches the elements copied.
      v.copyInto(result);

      return result;
    }
  }
}
