package pritevel.javastar.internal;

import java.util.Vector;

import pritevel.utils.filter.ClassFilter;
import pritevel.utils.filter.EqualsFilter;
import pritevel.utils.filter.StringPrefixFilter;
import pritevel.utils.utils.ObjectArrays;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

public class WindowPatterns {
    /**
     * Escapes every character that is not a letter, digit or space, for java.util.regex (the
     * JS.findRE and dialogRE patterns): there a backslash makes any other character literal.
     */
    static String escapeSpecialChars(String s) {
        StringBuffer sb = new StringBuffer();
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            char c = ca[i];
            // Spaces stay unescaped, so the pattern keeps readable titles.
            if (!Character.isLetterOrDigit(c) && c != ' ')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    //=================================================
    
    /**
     * Builds a pattern that tells the window with the given title apart
     * from the other windows of the given class, or returns null if no
     * such pattern can be built.
     */
    public static String buildTitlePattern(Class windowClass, String title) {
		//
		// Check for title-less windows.
		//
		if (title == null)
	    	return null;
		if (title.equals(""))
	    	return null;
	    
		//
		// Check for a single window of type 'windowClass' in the desktop
		//
		Vector v = VectorUtils.filter(EventSpy.allWindows(),
								      new ClassFilter(windowClass));
		if (v.size() == 0) 
		    return null;
		// A lone window of this class needs no title to be picked out, so any title matches.
		if (v.size() == 1) 
		    return ".*";
	
		//
		// Compare the title string with other windows.
		//
		String[] windowTitles = ObjectArrays.toStrings(VectorUtils.toArray(v), 
													   WindowTitleMapping.instance);
		v = VectorUtils.filter(ObjectArrays.nonNullCopy(windowTitles), new EqualsFilter(title, false));
		
		//
		// If any of these titles matches the title string,
		// no pattern is built.
		//
		if (!VectorUtils.filter(v, 
							   new StringPrefixFilter(
								   StringUtils.wrapInArray(title), 
								   true)).isEmpty())
	    	return null;
	
		//
		// Find a unique title pattern that matches this title
		//
		String[] a = StringUtils.vectorToArray(v);

		int maxPrefix = 0;
		for (int i = 0; i < a.length; i++)
	    {
			int n = commonPrefixLength(title, a[i]);
			if (n > maxPrefix)
				maxPrefix = n;
	    }

		// The title is a prefix of another title, so no extra character is left to tell them
		// apart.
		if (maxPrefix >= title.length()) {
	    	return null;
		}
		
		// Keep one character past the longest prefix shared with any other title. For "Edit File"
		// against "Edit Text" (5 shared) and "Editor" (4 shared), maxPrefix is 5 and the pattern
		// is "Edit F.*".
		String prefix = title.substring(0, maxPrefix + 1);
		return escapeSpecialChars(prefix) + ".*";
    }

    /**
     * Returns the length of the longest common prefix of <code>s1</code>
     * and <code>s2</code>.
     */
    static int commonPrefixLength(String s1, String s2) {
		int n, i1, i2;

		i1 = s1.length();
		i2 = s2.length();
		n = Math.min(i1, i2);
		// Stops at the first mismatch. If one string is a prefix of the other, n stays the shorter
		// length: "abc" and "abd" give 2, "ab" and "abc" give 2.
		for (int i = 0; i < n; i++)
	    	if (s1.charAt(i) != s2.charAt(i)) {
				n = i;
				break;
	    	}
		return n;
    }
}
