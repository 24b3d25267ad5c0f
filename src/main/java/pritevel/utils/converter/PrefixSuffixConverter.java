/*
 * Wraps a string between a fixed prefix and a fixed suffix.
 */
package pritevel.utils.converter;

import pritevel.utils.base.StringConverter;

public class PrefixSuffixConverter implements StringConverter {
    protected final String prefix;
    protected final String suffix;
    
    public PrefixSuffixConverter(String prefix, String suffix) {
        // A null prefix or suffix becomes empty, so (null, "]") turns "x" into "x]", and
        // StringBuffer appends a null input as "null".
        this.prefix=(prefix==null)? "": prefix;
        this.suffix=suffix==null? "": suffix;
    }
    public String convert(String in) {
        return new StringBuffer(prefix).append(in).append(suffix).toString();
    }
}
