package pritevel.utils.codegen2;

import javax.lang.model.SourceVersion;

import pritevel.utils.regex.RegexGenerator;
import pritevel.utils.utils.StringUtils;

/**
 * Class that checks names against the Java reserved keywords and the Java
 * naming restrictions.
 *
**/

public class NameChecker
{
    /**
     * ASCII only: the first character must be a letter, '_' or '$', and digits may appear only
     * after it.
     */
    final static String identifierRegex = "[A-Za-z_$][0-9A-Za-z_$]*";
    public static RegexGenerator identifierPattern = new RegexGenerator(identifierRegex);
    /**
     * This pattern checks only the dot-separated shape. Keywords are rejected in a separate step
     * in isQualifiedName().
     */
    public static RegexGenerator qualifiedNamePattern =
	new RegexGenerator(identifierRegex
			   + "{." + identifierRegex + "}*");

    /**
     * Returns true if the passed <i>name</i> is an empty string or
     * if <i>name</i> is a qualified name as determined by 
     * <tt>isQualifiedName()</tt>.
     */
    public static boolean isEmptyOrQualifiedName(String name) {
	// Throws NullPointerException on null. The empty string is accepted here, although
	// isQualifiedName("") would reject it.
	if (name.equals("")) return true;
    	return isQualifiedName(name);
    }

    /**
     * Returns true if the passed String fulfills all the requirements to be a
     * valid Java identifier.  Performs a regular expression match on the 
     * <i>name</i> and a dictionary search on the Java keyword dictionary.
     */
    public static boolean isIdentifier(String name){
    	// The pattern alone would accept keywords such as "class".
    	if (!identifierPattern.match(name))
    	    return false;
    	// handle JAVA keywords
    	if (SourceVersion.isKeyword(name))
    	    return false;
    	return true;
    }

    /**
     * Checks if the passed String follows Java naming convention.  It
     * will not require that the package/class name be fully qualified --
     * a dot-separated sequence of identifiers, none of which is a Java
     * keyword, is accepted.  For example, both "foo.bar.Haha" and "foo"
     * would return true.
     */
    public static boolean isQualifiedName(String name) {
	if (!qualifiedNamePattern.match(name))
	    return false;
	// handle JAVA keywords
	String[] splitStrs = StringUtils.splitOnKeep(name, '.', false);
	// Each segment is checked on its own, so "foo.class" fails even though it matches the pattern.
	for (int i = 0; i < splitStrs.length; i++)
	    if (SourceVersion.isKeyword(splitStrs[i]))
		return false;
	// else you are ok
	return true;
    }
}
