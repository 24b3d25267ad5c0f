/*
 * Wraps the given stream in a RecordingFilterOutputStream and describes the stream chain on
 * request. transform("log") returns "log: " plus this class and a line separator, then either the
 * wrapped stream's own description under "log.out" or a line giving its toString.
 */
package pritevel.utils.io;

import java.io.OutputStream;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;

public class DescribedOutputStream extends FilterOutput 
    implements StringTransformer{

    
    public DescribedOutputStream(OutputStream op){
        super(new RecordingFilterOutputStream(op));
    }
    
    public String transform(String name){
        String s=name + ": " + getClass() + LineConstants.LINE_SEPARATOR;
        if( out instanceof StringTransformer){
            StringTransformer xf=(StringTransformer)out;
            s=s + xf.transform(name + ".out");
        } else {
            s=s + name + ".out: " + out + LineConstants.LINE_SEPARATOR;
        }
        return s;
    }
    
    public OutputStream getOut(){
        return out;
    }
    
    public String toString(){
        return out.toString();
    }    
}
