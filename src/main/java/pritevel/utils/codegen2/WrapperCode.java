package pritevel.utils.codegen2;

import pritevel.utils.utils.StringUtils;

/**
   	Provides static methods to generate code for Wrapper classes.  The classes
   	are: Float, Double, Integer, Boolean, Character, Byte, Short, Long.
   	<br>In addition to code(Object), there is a <tt>isBoxedValue(Object)</tt>
   	method for Java Reflection Users.
	
*/
public class WrapperCode {
   /**
    * Returns a String containing the compilable Java code for an object.
    * Numeric values and characters become constructor calls, booleans
    * become Boolean.TRUE or Boolean.FALSE.
    * @exception IllegalArgumentException if <tt>numeric</tt> is null or
    * of an unrecognized type
    */          
    public static String code(Object numeric)  {
    	// Unlike the other generators, this throws on null instead of returning "null".
    	// valueCode() never passes null here.
    	if (numeric == null)
    	    throw new IllegalArgumentException("Numeric does not accept null.");
    	if (numeric instanceof Integer)
    	    return "new Integer(" + numeric + ")";
    	// The character gets the same escaping as Literals.charLiteral.
    	if (numeric instanceof Character)
    	    return "new Character('"
    		+ StringUtils.escapeJavaLiteral(numeric.toString()) +"')";
    	if (numeric instanceof Float)
    	    return "new Float(" + numeric + ")";
    	if (numeric instanceof Double)
    	    return "new Double(" + numeric + ")";
    	if (numeric instanceof Short)
    	    return "new Short((short) " + numeric + ")";
    	if (numeric instanceof Long)
    	    return "new Long(" + numeric + "L)";
    	if (numeric instanceof Byte)
    	    return "new Byte((byte) " + numeric + ")";
    	// Booleans use the shared constants rather than a constructor call.
    	if (numeric instanceof Boolean)
    	    {
    		boolean bean = ((Boolean) numeric).booleanValue();
    		return "Boolean."+(bean? "TRUE":"FALSE");
    	    }
    	throw new IllegalArgumentException("Type not recognized: "
					   + numeric.getClass());
    }
    
    /**
     * Returns true if and only if the passed <i>o</i> is an instance
     * of a boxed class and therefore requires special code generation.
     */
    public static boolean isBoxedValue(Object o) {
    	if (o == null) return false;
    	// Any Number passes this test, including types such as BigDecimal or AtomicInteger, which
    	// code() then rejects with IllegalArgumentException.
    	if (o instanceof Number) return true;
    	if (o instanceof Boolean) return true;
    	if (o instanceof Character) return true;
    	return false;
    }
}
