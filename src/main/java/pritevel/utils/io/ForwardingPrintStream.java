/*
 * A PrintStream whose overridden print, println, write, flush, close and checkError methods pass
 * each call to a TextPrinter instead of the superclass's stream. The superclass is built on a
 * shared NullOutputStream that these overrides never use. wrap adapts any TextPrinter to a
 * PrintStream, and trace uses it to print a stack trace into a TextPrinter.
 */
package pritevel.utils.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
* Forward requests to a TextPrinter.
*/

public class ForwardingPrintStream extends PrintStream implements TextPrinter{
    
    protected TextPrinter target;
    /**
     * PrintStream's constructor rejects a null stream, so a placeholder is needed; one static
     * instance serves every forwarder.
     */
    private static final OutputStream NULL_OUTPUT=new NullOutputStream();
    
    /**
     * No null check is made on tgt here.
     */
    public ForwardingPrintStream(TextPrinter tgt){
        super(NULL_OUTPUT);
        target=tgt;
    }

    public boolean checkError(){
        return target.checkError();
    }
    
    public void close(){
        target.close();
    }
    
    public void flush(){
        target.flush();
    }

    public void print(char c){
        target.print(c);
    }

    public void print(double d){
        target.print(d);
    }

    public void print(float d){
        target.print(d);
    }

    public void print(int c){
        target.print(c);
    }

    public void print(long c){
        target.print(c);
    }

    public void print(Object o){
        target.print(o);
    }

    public void print(String s){
        target.print(s);
    }
    
    public void print(boolean b){
        target.print(b);
    }

    public void print(char[] s){
        target.print(s);
    }

    public void println(){
        target.println();
    }

    public void println(char c){
        target.println(c);
    }

    public void println(double d){
        target.println(d);
    }

    public void println(float d){
        target.println(d);
    }

    public void println(int c){
        target.println(c);
    }

    public void println(long c){
        target.println(c);
    }

    public void println(Object o){
        target.println(o);
    }

    public void println(String s){
        target.println(s);
    }
    
    public void println(boolean b){
        target.println(b);
    }

    public void println(char[] s){
        target.println(s);
    }
    
    /**
     * printStackTrace writes each trace line through the stream's println methods, and those
     * forward to xpw.
     */
    public static void trace(Throwable t, TextPrinter xpw){
        t.printStackTrace(wrap(xpw));
    }
    
    
    public static PrintStream wrap(TextPrinter xpw){
        // The PrintStream test runs first, so an existing PrintStream, including another
        // forwarder, is returned as it is rather than wrapped twice. Because instanceof is false
        // for null, a null printer falls through to the null check and gives null.
        if( xpw instanceof PrintStream) return (PrintStream)xpw;
        else
            if(xpw==null) return null; else
                return new ForwardingPrintStream(xpw);
    }
    
    /**
     * Bytes go straight to the target, so PrintStream's own encoding and buffering are not used.
     */
    public void write(int b) {target.write(b);}
    
    public void write(byte[] b, int off, int len) { target.write(b,off,len);}
    
}
