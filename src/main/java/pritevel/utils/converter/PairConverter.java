/*
 * Converts a StringPair by passing its first and second strings through optional string
 * converters, and returns either a new pair or the input unchanged.
 */
package pritevel.utils.converter;

import pritevel.utils.base.ObjectConverter;
import pritevel.utils.base.StringConverter;
import pritevel.utils.collections.StringPair;

/** convert the elements of a pair using string converters.
 */

public class PairConverter implements ObjectConverter {
    
    protected final StringConverter firstConverter;
    protected final StringConverter secondConverter;
    
    protected final int mode;
    public PairConverter(StringConverter first, StringConverter second) {
        firstConverter=first;
        secondConverter=second;
        // mode records as a sum which converters exist, adding 1 for first and 2 for second, so
        // both give 3 and neither gives 0.
        int _mode=0;
        if (firstConverter!=null) _mode++;
        if (secondConverter!=null) _mode+=2;
        mode=_mode;
    }
    public Object convert(Object o) {
        // The input must be a StringPair, and any other type fails this cast.
        StringPair pair=(StringPair)o;
        switch (mode) {
            case 1: return new StringPair(firstConverter.convert(pair.getFirst()), pair.getSecond2());
            case 2: return new StringPair(pair.getFirst(), secondConverter.convert(pair.getSecond2()));
            case 3: return new StringPair(firstConverter.convert(pair.getFirst()), secondConverter.convert(pair.getSecond2()));
            // With no converters (mode 0), the same pair object is returned and not a new one.
            default: return pair;
        }
    }

}
