package pritevel.utils.collections;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.base.Notifier;
import pritevel.utils.base.ObjectFilter;
import pritevel.utils.base.Collector;
import pritevel.utils.utils.VectorUtils;

/**
     A set of objects.
	 This set implementation compares objects based upon their
	 equals method. Sets are only capable of holding non-null
     references.
	 @see java.util.Enumeration
*/
public class Set implements Collector
{
	/**
	 * Each member is stored as both key and value, so get returns the stored member. Hashtable
	 * rejects null keys with NullPointerException, so add(null) throws.
	 */
	protected Hashtable internal;

// Constructors.
/* Construct a set without a fixed capacity set. */
public Set()						{ internal = new Hashtable(); }
/* Construct a set of the specified capacity. */
public Set(int capacity)			{ internal = new Hashtable(capacity); }
/* Construct a set from an enumeration of its members.*/
public Set(Enumeration members)
	{
	// The table must exist before add is called.
	this();
	while ( members.hasMoreElements() )
		{ add(members.nextElement()); }
	}
/* Construct a set from a Vector of objects.*/
public Set(Vector elements)
	{ this(VectorUtils.toArray(elements)); }
/* Construct a set as a copy of another set.*/
public Set(Set toCopy)
	{ internal = (Hashtable)toCopy.internal.clone(); }
/* Construct a set from an array of objects.*/
public Set(Object[] initialMembers)
	{
	this();
	for( int i=0; i<initialMembers.length; ++i )
		{ add(initialMembers[i]); }
	}

    /**
     @param	toAdd	This object will be added if it isn't a member of this set already.
     @return	Returns true if the object was added. A false return value indicates that the object was already a
	member of this set.
     @doc		Add an object to a set.
    */
public boolean add( Object toAdd )
	{ return(internal.put(toAdd,toAdd) == null); }

    /**
     @doc		Empty the set.
    */
public void clear()
	{ internal = new Hashtable(); }

    /**
     @param	sub	Does this set contain all of the members of "sub".
     @return	Does this set contain all of the members of "sub".
	 	@doc	Does this set contain all of the members of "sub".
    */
public boolean contains( Set sub )
	{
	// A set always contains itself, so copying its members is skipped.
	if ( this == sub )
		{ return(true); }

	// Check that each member of "sub" is also in "this" set..
	Vector v = sub.members();
	for( int i=0; i<v.size(); ++i )
		{
		if ( !this.isMember(v.elementAt(i)) )
			{ return(false); }
		}

	// All members of "sub" were found in this set.
	return(true);
	}
/**
 * objects needs at least size() slots or ArrayIndexOutOfBoundsException is thrown. The order is
 * whatever the table enumerates.
 */
public void copyInto( Object[] objects )
	{
	synchronized( internal )
		{
		Enumeration e = internal.keys();

		int i = 0;
		while (e.hasMoreElements())
			{ objects[i++] = e.nextElement(); }
		}
	}

    /**
     This method enumerates each of the unique members of the Set.
     @return	Returns an enumeration of the unique members of the Set. Each member of the returned Enumeration is an Object.
	 @doc	Get an enumeration of the members of a set.
    */
public Enumeration enumerate()
	{ return(internal.keys()); }

    /**
     @param	other	Set to compare against this one.
	 Does this set have the same members as the set argument?
     @return	Does this set have the same members as the set argument.
	 @doc	Does this set have the same members as the set argument.
    */
public boolean equivalent( Set other )
	{
	// Sets hold no duplicates, so equal sizes plus containment means the same members.
	if ( size() != other.size() )
		{ return(false); }
	return( contains(other) );
	}

/**
 * Returns the stored member equal to lookup, which may be a different instance. Null is handled
 * here because Hashtable.get(null) throws.
 */
public Object getMember( Object lookup)
	{
	if ( lookup == null )
		{ return(null); }

	return(internal.get(lookup));
	}

    /**
     The object argument will be added to the set if it is non-null.
     @param	toAdd	The object to be added to the set if it is non-null.
     @return	Returns true if the object was added. A false return value indicates that the object was null or already a
	member of this set.
	 @doc	Add an object to a set but only if it isn't null.
    */
public boolean addIfNotNull(Object toAdd)
	{
	if ( toAdd == null )
		{ return(false); }
	return( add(toAdd) );
	}
/**
 * The table's lock is held across every callback, so other code locking the table waits until all
 * notifications finish.
 */
public void notifyEach(Notifier target)
	{
	synchronized( internal )
		{
		Enumeration e = enumerate();
		while ( e.hasMoreElements() )
			{
			target.notify(e.nextElement());
			}
		}
	}
/**
 * A null array adds nothing. A null element throws from Hashtable.put.
 */
public int addAllCounted(Object[] toAdd)
	{
	int numberAdded = 0;
	if ( toAdd != null )
		{
		for ( int i=0; i < toAdd.length; ++i )
			{
			if ( add(toAdd[i]) )
				{ ++numberAdded; }
			}
		}
	return(numberAdded);
	}

/* Compute the set difference: the members of "subtract" that are not members of "minusThis". */
public static Set difference(Set subtract, Set minusThis)
	{
	// The fastest way to do this might be to subtract one member at
	// a time. This works as long as the size of the set to
	// subtract is not much bigger than the set to be subtracted.
	Set result = new Set(subtract);

	// When minusThis is more than twice the size of result, result is walked and looked up in
	// minusThis instead. Example: 10 members against 100 gives 10 lookups rather than 100
	// removals.
	if (minusThis.size() > 2 * result.size())
		{
		Enumeration e = result.enumerate();
		while (e.hasMoreElements())
			{
			Object o = e.nextElement();
			if (minusThis.isMember(o))
				{ result.remove(o);	}
			}
		}
	else
		{
		Vector v = minusThis.members();
		for (int i = 0; i < v.size(); i++)
			{
			Object o = v.elementAt(i);
			result.remove(o);
			}
		}
	return(result);
	}

	/**
     @param filter An object whose accept method will be called with each member of this Set.
     @param include Members for which the filter returns this value are removed.
     @return	Returns the number of objects that were removed.
     @doc	Remove a class of elements from this set. The argument ObjectFilter will be invoked to indicate which objects
     	 should be removed. When the filter result equals include, the object is removed from the set.
	 */
public int removeMatching(ObjectFilter filter, boolean include)
	{
	int numberRemoved = 0;
	// The loop runs over the snapshot from members(), so removals do not disturb it.
	synchronized( internal )
		{
		// To avoid destructively modifying the members of the table
		// while we enumerate them, form a list of the members to remove.
		Vector v = members();
		for (int i = 0; i < v.size(); i++)
			{
			Object candidate = v.elementAt(i);
			boolean passed = filter.accept(candidate);
			if ( (passed == include) )
				{
				// The filter result matched include; remove it from the set.
				if (remove(candidate))
					{ numberRemoved++; }
				}
			}
		}
	return(numberRemoved);
	}
/**
 * Every member must be a String or ClassCastException is thrown.
 */
public String[] keyStrings()
	{
	String[] keys;
	synchronized( internal )
		{
		keys = new String[internal.size()];
		Enumeration e = internal.keys();
		for ( int i=0; i<keys.length; ++i )
			{ keys[i] = (String)e.nextElement(); }
		}
	return( keys );
	}
/**
 * Unlike addAllCounted, null entries are skipped rather than passed to add.
 */
public int addNonNullArray(Object[] toAdd)
	{
	int numberAdded = 0;
	if ( toAdd != null )
		{
		for ( int i=0; i < toAdd.length; ++i )
			{
			if ( (toAdd[i] != null) && add(toAdd[i]) )
				{ ++numberAdded; }
			}
		}
	return(numberAdded);
	}

/* Compute the set intersection of the two arguments. */
public static Set intersection(Set set1, Set set2)
	{
	// Compute the intersection out of all the members of the smaller
	// set. Look for the smaller set of the two; if the second
	// set is smaller, iterate over it instead.
	Set intersection = new Set();
	// The smaller set is walked. With equal sizes, set1 is walked.
	if (set2.size() < set1.size())
		{
		Vector v = set2.members();
		for (int i = 0; i < v.size(); i++)
			{
			Object o = v.elementAt(i);

			if ( set1.isMember(o) )
				{ intersection.add(o); }
			}
		}
	else
		{
		Vector v = set1.members();
		for (int i = 0; i < v.size(); i++)
			{
			Object o = v.elementAt(i);

			if ( set2.isMember(o) )
				{ intersection.add(o); }
			}
		}

	return(intersection);
	}

    /**
     @return  Returns true if there are no elements stored in this set.
	 @doc	Return true if there are no elements in the set.
    */
public boolean isEmpty()
	{ return( size() == 0 ); }
    /**
     @param	candidate	This method returns true if the argument object is a member of this set.
     @return	Returns a true value indicates that the set contains this object. A false value indicates that the set does not contain an object equal to the argument. If the candidate argument is null, false is returned.
	 @doc	Is this object a member of the set.
    */
public boolean isMember(Object candidate)
	{ return( (candidate != null) && (internal.get(candidate) != null) ); }
/**
 * Returns a snapshot. Later changes to the set are not reflected in it.
 */
public Vector members()
	{
	Vector v;
	synchronized( internal )
		{ v =  VectorUtils.fromEnumeration(internal.keys()); }
	return(v);
	}
    /**
	 Add the members of another set to this set.
     @param  sourceSet Each member of this set will be added. Nothing is added if it is null.
     @return	Returns the number of objects that were added. Those objects already in the set are not included in the returned number.
	 @doc	Add all of the members of sourceSet to the Set.
    */
public int addAllSet( Set sourceSet )
	{
	int numberAdded = 0;
	if ( sourceSet != null )
		{
		Enumeration e = sourceSet.enumerate();
		while( e.hasMoreElements() )
			{
			if ( add(e.nextElement()) )
				{ ++numberAdded; }
			}
		}
	return( numberAdded );
	}
    /**
     This method will remove the object argument from the set of elements stored in the Set.
     @param	toRemove	The object that will be removed from the Set.
     @return	Returns a true value indicates that the object was in the Set and was successfully removed. A false value
	indicates that the object was not a member of the Set.
	 @doc	Remove an object from the set.
    */
public boolean remove(Object toRemove)
	{ return(internal.remove(toRemove) != null); }
    /**
     @return	This method returns the number of elements stored in the set.
	 @doc	Return the current number of elements in the set.
    */
public int size()
	{ return(internal.size()); }
    /**
     @return     Returns an array of objects, each of which is a member of the set.
	 @doc	Return a copy of the elements in a set as an array.
    */
public Object[] toArray()
	{
	Object[] array;
	synchronized( internal )
		{
		// The array is sized and filled under the same lock, so the count matches the enumeration.
		array = new Object[ internal.size() ];
		Enumeration e = internal.keys();
		for ( int i=0; i<array.length; ++i )
			{ array[i] = e.nextElement(); }
		}
	return( array );
	}

public String toString()
	{ return(members().toString()); }

/**
     @param	one	The members of this Set will be included in the returned Set.
     @param	two	The members of this Set will be included in the returned Set.
     @return	A Set containing the union of the elements of the two argument sets.
	The union contains all members of both arguments.
	@doc	Return the set union of the two arguments.
*/
public static Set union( Set one, Set two )
	{
	// The larger set is cloned and the smaller one's members are added. Example: sizes 100 and 3
	// give one clone and 3 adds.
	if ( one.size() > two.size() )
		{
		Set result = new Set(one);
		Vector tmp = two.members();
		for (int i = 0; i < tmp.size(); i++)
			{ result.add( tmp.elementAt(i) ); }
		return( result );
		}
	else
		{
		Set result = new Set(two);
		Vector tmp = one.members();
		for (int i = 0; i < tmp.size(); i++)
			{ result.add( tmp.elementAt(i) ); }
		return( result );
		}
	}
}
