package pritevel.utils.codegen2;

import pritevel.utils.utils.StringUtils;

/**
   Provides methods that return the Java code (in the form of a string) that
   represents various Java literals -- string literals, char literals, etc.
   
* */

public class Literals {

  /**
   * Provide the generated code that corresponds to the String array that
   * was passed in.  The returned string also provides the appropriate
   * curly braces and commas.  Returns "null" if the passed array is null.
   */ 
  public static String arrayLiteral(String[] s) {
    if (s == null)
      return "null";
    String result = "{";
    if (s.length > 0) {
      result += str(s[0]);
      for (int i=1; i < s.length; i++)
	result += ", " + str(s[i]);
    }
    result += "}";
    return result;
  }
  
  /**
    Returns a valid char literal.  If <tt>c</tt> is the null character,
    then the string "(char)0" will be returned.
  */
  public static String charLiteral(char c) {
    if (c == '\u0000')
      return "(char)0";
    return "'" + StringUtils.escapeJavaLiteral(new String(new char[] {c}))
      + "'";
  }

  /**
    Returns a valid Java literal of the passed <tt>String</tt>.
  */
  public static String str(String s)  {
    if (s == null)
      return "null";
    return "\"" + StringUtils.escapeJavaLiteral(s) + "\"";
  }
}
