/*
 * Turns StringPairs into Triples that keep both strings and add a display string from the
 * formatter.
 */
package pritevel.utils.converter;

import pritevel.utils.base.ObjectConverter;
import pritevel.utils.base.ObjectFormatter;
import pritevel.utils.collections.StringPair;
import pritevel.utils.collections.Triple;

public class TupleMapper implements ObjectConverter {
    protected ObjectFormatter formatter;
    public TupleMapper(ObjectFormatter formatter) {
        this.formatter=formatter;
    }
    public Object convert(Object in) {
        return map((StringPair)in);
    }
    public Triple map(StringPair in) {
        // The formatter gets the whole pair, so the display text can draw on both strings.
        String display=formatter.toString(in);
        return new Triple(in.getFirst(), in.getSecond2(), display); 
    }
    public Triple[ ] map(StringPair[] in) {
        int len=in.length;
        Triple[] triples=new Triple[len];
        for (int i=0; i<len; i++) {
            StringPair pair=in[i];
            // A null entry stays null at the same index in the output array and is not passed to
            // the formatter.
            triples[i]=pair==null? null: map(pair);
        }
        return triples;
    }
}
