/*
 * Holds exactly one value of one of three kinds, chosen by the constructor that was called.
 * Exactly one of the three flags is true, and getTypeString, toAny and toString each branch on
 * those flags to reach the matching field.
 */
package pritevel.utils.tree2;

import java.io.Serializable;

import pritevel.utils.collections.Any;
import pritevel.utils.utils.StringUtils;

/**
 * <p>Simple class that holds a value. Once the value is specified, it cannot be changed.
 * The only valid types are:
 * <ul>
 * <li><code>String</code>
 * <li><code>String[]</code>
 * <li><code>boolean</code>
 * </ul>
 */
public class ValueHolder implements Serializable {
    private boolean isBoolean = false;
    private boolean isString = false;
    private boolean isArray = false;
    private boolean booleanValue;
    private String stringValue;
    private String[] arrayValue;
    
    public ValueHolder(String val) {
        isString = true;
        stringValue = val;
    }
    public ValueHolder(boolean val) {
        isBoolean = true;
        booleanValue = val;
    }
    public ValueHolder(String[] val) {
        isArray = true;
        arrayValue = val;
    }
    private String quote(String str) {

        // A null string prints as bare null without quotes. Any other string is escaped and put in
        // double quotes.
        return (str == null)? "null":
                    ("\"" + StringUtils.escapeJavaLiteral(str) + "\"");
    }
    public String getTypeString() {

        // The + binds tighter than ?:, so the suffix applies only to the string branch. A string
        // gives "java.lang.String" and an array gives "java.lang.String[]".
        return isBoolean? "boolean":"java.lang.String" + (isArray? "[]": "");
    }
    public Any toAny() {
        
        // The array case is the one left when neither the boolean flag nor the string flag is set.
        return isBoolean? new Any(booleanValue):
                    (isString? new Any(stringValue): new Any(arrayValue));
    }
    public String toString() {

        if(isBoolean) { return String.valueOf(booleanValue); }
        if(isString) { return quote(stringValue); }
        if(arrayValue == null) { return "null"; }
        // For example, {"a", "b"} gives {"a", "b"} and an empty array gives {}. The first element
        // is written alone so that a ", " goes only between elements.
        String str = "{";
        if(arrayValue.length > 0) {
            str += quote(arrayValue[0]);
        }
        for(int i = 1; i < arrayValue.length; i++) {
            str = str + ", " + quote(arrayValue[i]);
        }
        return str + "}";
    }
};
