/*
 * Validates and complements strings of component type marker characters used as filters.
 */
package pritevel.javastar.internal;

import java.util.Vector;

import pritevel.javastar.gui.GuiConstants;
import pritevel.utils.base.LineConstants;
import pritevel.utils.collections.Set;

/**
 * Manages component type filters, which are strings
 *  of type marker characters.
 */

public class FilterTypes {
    public final static String marks = "ACDERSTX12";

    /**
     * Upper-cases the input and returns an error message naming the first character not found in
     * marks, or null when every character is valid; for example ax passes, and aq fails on Q.
     */
    public static String check(String filterTypes) {
        String markers = filterTypes.toUpperCase();
        for (int x = 0; x < markers.length(); x++) {
            if (marks.indexOf(markers.charAt(x)) == -1 ) {
                return "\'" + markers.charAt(x) + "\' is not valid for -llfilter." +
                       LineConstants.LINE_SEPARATOR + "Valid types are in the set: " + marks +
                       LineConstants.LINE_SEPARATOR + "Use 'java " + GuiConstants.mainClassName + " -usage' for more details.";
            }
        }
        return null;
    }


    /**
     * The parameter shadows the static marks field. The method starts from a twelve-character set
     * that also holds H and M and removes each given character, case-sensitively. It returns
     * whatever remains, in the order that Set.members gives.
     */
    public static String invert(String marks) {
        String otherMarks = "ACDEHMRSTX12";
        Set set = new Set();
        char otherMarkChars[] = otherMarks.toCharArray();

        for (int i = 0; i < otherMarkChars.length; i++) {
            set.add(new Character(otherMarkChars[i]));
        }
        for (int i = 0; i < marks.length(); i++) {
            set.remove(new Character(marks.charAt(i)));
        }
        Vector remainder = set.members();
        char newMarks[] = new char[remainder.size()];
        for (int i = 0; i < remainder.size(); i++) {
            newMarks[i] = ((Character)remainder.elementAt(i)).charValue();
        }
        return new String(newMarks);
    }



}
