package pritevel.utils.codegen2;

/**
 * Stores a mapping of the Strings representing Java Boxed or Primitive
 * data types.
 *
**/
public class PrimitiveTypes {

    /**
     * If <i>typeName</i> is a primitive type, returns code that boxes
     * <i>expression</i> in the matching wrapper class.  Otherwise, returns
     * the <i>expression</i>.
     * For example: wrapValue("char", "'a'") would return
     * "new Character('a')".
     */
    public static String wrapValue(String typeName, String expression) {
	// For example, ("int", "5") gives "new Integer(5)", and ("String", "s") returns "s" unchanged.
	String finalvalue = "";
	String wrapperclass = boxedTypeName(typeName);
	if (wrapperclass == null)
	    return expression;
	else {
	    finalvalue += ("new "+ wrapperclass + "("+ expression + ")");
	}
	return finalvalue;
    }

    /**
     * If <i>typeName</i> is a primitive type, the expression will cast to
     * the wrapper class and invoke its value method.  Otherwise, it will
     * cast the expression to the type name.  "Object" leaves the
     * expression unchanged.  The difference between this method and
     * <tt>wrapValue()</tt> is that this method produces a value of the
     * given <i>typeName</i> from an object expression.
     */
    public static String unwrapValue(String typeName, String expression) {
	// cast immediately
	if (typeName.equals("Object"))
	    return expression;
	// For example, ("String", "o") gives "(String)o", and ("int", "o") gives
	// "((Integer)o).intValue()".
	String wrapperclass = boxedTypeName(typeName);
	if (wrapperclass == null)
	    return "("+ typeName +")" + expression;
	else {
	    // Never null here, because boxedTypeName returns only wrapper names that unboxMethodName
	    // knows.
	    String valuemethod = unboxMethodName(wrapperclass);
	    return "((" + wrapperclass + ")" +  expression 
		+ ")." + valuemethod + "()";
	}
    }

    /**
     * returns the defalut value for a given primitiveType.  If the value is
     * a boolean, the default value is false.  Else, it is '('+primitiveType+')0'.
     * For non-primitive types it is "null".
     */
    public static String defaultValue(String primitiveType) {
	// For example, "int" gives "(int)0", "char" gives "(char)0", and "String" gives "null". The
	// boolean case must come after this lookup.
	String boxedType = boxedTypeName(primitiveType);
	if (boxedType == null)
	    return "null";
	else if (primitiveType.equals("boolean"))
	    return "false";
	// else
	return "(" + primitiveType + ")0";
    }

    /**
     * Returns the name of the wrapper class for a primitive type name.
     *
     * @param value  may be the name of a  primairy type
     * @return null if the <i>value</i> not a primitive type,
     * otherwise the wrapper class name of <i>value</i>
     */
    public static String boxedTypeName(String value) {
	// Throws NullPointerException on null input.
	String newvalue = "";
	// Primitive names are 3 ("int") to 7 ("boolean") characters long. Anything else is not
	// primitive, though "Integer" (7 characters) still gets past this check and is rejected below.
	if (value.length() > 2 && value.length() < 8) {
	    char[] chars = value.toCharArray();
	    // An array name such as "int[]" ends in ']' and gives null.
	    switch (chars[value.length()-1]) {
	    case ']': 	 //this is array. cant manage it	 
		newvalue = null;
		break;

	    default:     //do nothing, proceed to next section
		// Branching on the first letter limits each name to one or two equals() checks.
		switch (chars[0]) {
		case 'b':
		    if (value.equals("byte"))
			newvalue = "Byte";
		    else if (value.equals("boolean"))
			newvalue ="Boolean";
		    else 
			newvalue = null;
		    break;
		case 'c':
		    if (value.equals("char"))
			newvalue = "Character";
		    else 
			newvalue = null;
		    break;
		case 's':
		    if (value.equals("short"))
			newvalue = "Short";
		    else 
			newvalue = null;
		    break;
		case 'd':
		    if (value.equals("double"))
			newvalue = "Double";
		    else 
			newvalue = null;
		    break;
		case 'f':
		    if (value.equals("float"))
			newvalue = "Float";
		    else 
			newvalue = null;
		    break;
		case 'i':
		    if (value.equals("int"))
			newvalue = "Integer";
		    else 
			newvalue = null;
		    break;
		case 'l':
		    if (value.equals("long"))
			newvalue = "Long";
		    else
			newvalue = null;
		    break;
		default:
		    newvalue = null;
		}
	    }  // end of the array switch
	}
	else
	    newvalue = null;
	// end of the length if
	return newvalue;
    }
    
    /**
     * Returns a String which would generate a Java expression that would
     * convert a Wrapperclass to the type name.  For example, if
     * <i>wrapper</i> is "Integer", it would return "intValue"
     * (where the calling method would then invoke <tt>a.b()</tt> where
     * <tt>a</tt> is the expression to unbox and <tt>b</tt> is the result
     * of this method).  If the passed <i>wrapper</i> is not a valid wrapper
     * in the java.lang package, like "Object", then a null will be returned.
     */
    static String unboxMethodName(String wrapper) {
	// Matching is exact and case-sensitive, so "java.lang.Integer" or "integer" gives null.
	if (wrapper.equals("Boolean"))
	    return "booleanValue";
	if (wrapper.equals("Integer"))
	    return "intValue";
	if (wrapper.equals("Byte"))
	    return "byteValue";
	if (wrapper.equals("Short"))
	    return "shortValue";
	if (wrapper.equals("Character"))
	    return "charValue";
	if (wrapper.equals("Long"))
	    return "longValue";
	if (wrapper.equals("Double"))
	    return "doubleValue";
	if (wrapper.equals("Float"))
	    return "floatValue";
	return null;
    }
}
