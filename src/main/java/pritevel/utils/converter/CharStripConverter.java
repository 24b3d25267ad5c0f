/*
 * A string converter that removes each listed character, working through the array in order.
 */
package pritevel.utils.converter;

import pritevel.utils.base.StringConverter;
import pritevel.utils.utils.StringUtils;

public class CharStripConverter implements StringConverter {
    protected final char[] removedChars;
    public CharStripConverter(char[] removedChars) {
        this.removedChars=removedChars;
    }
    
    public String convert(String in) {
        String result=in;
        for (int i=0; i<removedChars.length;i++) {
            char c=removedChars[i];
            // Each pass works on the previous result, so the chars {'-', ' '} turn "a- b" into
            // "ab".
            result=StringUtils.removeChar(result, c);
            
        }
        return result;
    }
}
