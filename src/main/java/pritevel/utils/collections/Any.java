/*
 * Holds exactly one Java value, either one of eight primitive kinds, an object reference, or the
 * VOID marker with no value, and tags which one with the type code. Each constructor stores the
 * value in the field for its kind and sets the tag. The typed accessors return that field only
 * when the tag matches, and throw ClassCastException otherwise. toObject boxes the value back into
 * its wrapper, and toString and getTypeString both build on the tag. isType and checkType compare
 * the tag against a Class, so reflection code can pass values whose type is given as a Class
 * object.
 */
package pritevel.utils.collections;

import pritevel.utils.reflect3.TypeNames;

/**
    <p>Any represents a Java value of any kind, be it a primitive type such as int or
    any object type.</p>
*/
public final class Any
	{
	// constants for the types
	public static final int OBJECT 				= 0;
	/**
	 * Codes stored in type and returned by getType, numbered 0 to 9. getTypeString and toObject
	 * switch over exactly these values.
	 */
	public static final int BYTE 				= 1;
	public static final int CHAR 				= 2;
	public static final int DOUBLE 				= 3;
	public static final int FLOAT 				= 4;
	public static final int INT 				= 5;
	public static final int LONG 				= 6;
	public static final int SHORT 				= 7;
	public static final int BOOLEAN 			= 8;
	public static final int VOID 				= 9;

	// fields
	private Object objectValue;
	/**
	 * Only the field named by type holds the value. The others keep their default zero, false or
	 * null and are never read.
	 */
	private byte byteValue;
	private char charValue;
	private double doubleValue;
	private float floatValue;
	private int intValue;
	private long longValue;
	private short shortValue;
	private boolean booleanValue;
	/**
	 * Set once by a constructor and never changed afterwards. Each accessor checks it before
	 * returning a field.
	 */
	private int type;

public Any( byte value )
	{
	byteValue = value;
	type = BYTE;
	}
public Any( char value )
	{
	charValue = value;
	type = CHAR;
	}
public Any( double value )
	{
	doubleValue = value;
	type = DOUBLE;
	}
public Any( float value )
	{
	floatValue = value;
	type = FLOAT;
	}
public Any( int value )
	{
	intValue = value;
	type = INT;
	}
public Any( long value )
	{
	longValue = value;
	type = LONG;
	}
/**
 * Dispatches on the Class: a primitive class such as int.class unboxes value through the matching
 * wrapper. So (int.class, Integer 5) gives an INT holding 5. A wrong wrapper throws
 * ClassCastException, and a null value throws NullPointerException. void.class ignores value. Any
 * other class, Integer.class included, stores value unchanged as OBJECT, without checking that it
 * is an instance of typez.
 */
public Any( Class typez, Object value )
	{
	if ( typez.equals(boolean.class) )
	{
		booleanValue = ((Boolean)value).booleanValue();
		type = BOOLEAN;
	}
	else if ( typez.equals(byte.class) )
	{
		byteValue = ((Byte)value).byteValue();
		type = BYTE;
	}
	else if ( typez.equals(char.class) )
	{
		charValue = ((Character)value).charValue();
		type = CHAR;
	}
	else if ( typez.equals(double.class) )
	{
		doubleValue = ((Double)value).doubleValue();
		type = DOUBLE;
	}
	else if ( typez.equals(float.class) )
	{
		floatValue = ((Float)value).floatValue();
		type = FLOAT;
	}
	else if ( typez.equals(int.class) )
	{
		intValue = ((Integer)value).intValue();
		type = INT;
	}
	else if ( typez.equals(long.class) )
	{
		longValue = ((Long)value).longValue();
		type = LONG;
	}
	else if ( typez.equals(short.class) )
	{
		shortValue = ((Short)value).shortValue();
		type = SHORT;
	}
	else if ( typez.equals(void.class) )
	{
		type = VOID;
	}
	else
		{
		objectValue = value;
		type = OBJECT;
		}
	}
/**
 * Chosen by overload resolution for any reference argument, so a boxed Integer passed here stays
 * OBJECT rather than becoming INT. A null value is allowed.
 */
public Any( Object value )
	{
	objectValue = value;
	type = OBJECT;
	}
public Any( short value )
	{
	shortValue = value;
	type = SHORT;
	}
public Any( boolean value )
	{
	booleanValue = value;
	type = BOOLEAN;
	}

/**
 * Does no widening: an Any built from int 5 throws here and in longValue, and answers only
 * intValue.
 */
public boolean booleanValue()
 	{
	if ( type == BOOLEAN )
		{ return(booleanValue); }
	throw new ClassCastException();
	}
public byte byteValue()
 	{
	if ( type == BYTE )
		{ return(byteValue); }
	throw new ClassCastException();
	}
public char charValue()
 	{
	if ( type == CHAR )
		{ return(charValue); }
	throw new ClassCastException();
	}
public double doubleValue()
 	{
	if ( type == DOUBLE )
		{ return(doubleValue); }
	throw new ClassCastException();
	}
public float floatValue()
 	{
	if ( type == FLOAT )
		{ return(floatValue); }
	throw new ClassCastException();
	}
public int getType()
 	{ return(type); }
/**
 * A null object reports "java.lang.Object", since no runtime class is available. The trailing
 * Error is reached only if type holds a code outside 0 to 9, which no constructor sets.
 */
public String getTypeString()
	{
	switch( type )
		{
		case OBJECT : return(objectValue==null ? "java.lang.Object" : TypeNames.convert(objectValue.getClass()));
		case BYTE: return("byte");
		case CHAR: return("char");
		case DOUBLE: return("double");
		case FLOAT: return("float");
		case INT: return("int");
		case LONG: return("long");
		case SHORT: return("short");
		case BOOLEAN: return("boolean");
		case VOID: return("void");
		}
	throw new Error("Any has bad type.");
	}
public boolean isChar()
 	{ return(type == CHAR); }
public boolean isDouble()
 	{ return(type == DOUBLE); }
public boolean isFloat()
 	{ return(type == FLOAT); }
public Object getObject()
 	{
	if ( type == OBJECT )
		{ return(objectValue); }
	throw new ClassCastException();
	}
public boolean isShort()
 	{ return(type == SHORT); }
/**
 * For a primitive or void class the tag must match exactly. For any other class, only an OBJECT
 * Any can match, by isInstance. A null object matches every reference class. Example: new Any(5)
 * tested with Integer.class gives false, because the tag is INT.
 */
public boolean isType( Class typez )
	{
	if ( typez.equals(boolean.class) )
		{ return(type == BOOLEAN); }
	else if ( typez.equals(byte.class) )
		{ return(type == BYTE); }
	else if ( typez.equals(char.class) )
		{ return(type == CHAR); }
	else if ( typez.equals(double.class) )
		{ return(type == DOUBLE); }
	else if ( typez.equals(float.class) )
		{ return(type == FLOAT); }
	else if ( typez.equals(int.class) )
		{ return(type == INT); }
	else if ( typez.equals(long.class) )
		{ return(type == LONG); }
	else if ( typez.equals(short.class) )
		{ return(type == SHORT); }
	else if ( typez.equals(void.class) )
		{ return(type == VOID); }
	else if ( type == OBJECT )
		{
		if ( objectValue == null )
			{ return(true); }
		return(typez.isInstance(objectValue));
		}
	return(false);
	}
/**
 * Uses the same rules as isType, but turns a mismatch into ClassCastException.
 */
public void checkType( Class typez )
	{
	if ( isType(typez) )
		{ return; }
	throw new ClassCastException();
	}
public int intValue()
 	{
	if ( type == INT )
		{ return(intValue); }
	throw new ClassCastException();
	}
public boolean isObject()
 	{ return(type == OBJECT); }
public long longValue()
 	{
	if ( type == LONG )
		{ return(longValue); }
	throw new ClassCastException();
	}
/**
 * Returns a fresh wrapper for each primitive kind. VOID and a null OBJECT both yield null, so
 * callers cannot tell them apart here. The final return is reached only for a code outside the
 * switch.
 */
public Object toObject()
 	{
	switch( type )
		{
		case OBJECT: return(objectValue);
		case BYTE: return(new Byte(byteValue));
		case CHAR: return(new Character(charValue));
		case DOUBLE: return(new Double(doubleValue));
		case FLOAT: return(new Float(floatValue));
		case INT: return(new Integer(intValue));
		case LONG: return(new Long(longValue));
		case SHORT: return(new Short(shortValue));
		case BOOLEAN: return(new Boolean(booleanValue));
		case VOID: return(null);
		}
	return(null);
	}
public boolean isByte()
 	{ return(type == BYTE); }
public boolean isLong()
 	{ return(type == LONG); }
public boolean isInt()
 	{ return(type == INT); }
public boolean isVoid()
 	{ return(type == VOID); }
public boolean isBoolean()
 	{ return(type == BOOLEAN); }
public short shortValue()
 	{
	if ( type == SHORT )
		{ return(shortValue); }
	throw new ClassCastException();
	}
/**
 * Prints the boxed value, and "null" for VOID or a null object.
 */
public String toString()
	{ return(String.valueOf(toObject())); }
}
