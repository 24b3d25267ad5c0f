/*
 * Every print and println overload turns its argument into a String and passes it to the private
 * print(String, boolean), which sends that text to the StringAction given at construction. That
 * private method turns a null String into "null" and appends LINE_SEPARATOR for the println forms.
 * Nothing is buffered and no error state is kept, so checkError, close and flush do nothing.
 */
package pritevel.utils.io;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringAction;
import pritevel.utils.utils.Assertions;
import pritevel.utils.utils.StringUtils;

/**
* Implement text printing via a StringAction instance.
*/

public class ActionPrinter implements TextPrinter, LineConstants{
    protected StringAction handler;
    
    public ActionPrinter(StringAction h){
        // Every output call ends in handler.action, so the handler is checked once, here.
        Assertions.requireNonNull(h);
        handler=h;
    }
    
    public boolean checkError() {return false;}
    
    public void close() {}
    
    public void flush() {}

    public void print(char c){ print(String.valueOf(c)); }

    public void print(double d){ print(String.valueOf(d)); }

    public void print(float d){ print(String.valueOf(d)); }

    public void print(int c){ print(String.valueOf(c)); }

    public void print(long c){ print(String.valueOf(c)); }

    public void print(Object o){ 
        print(String.valueOf(o));
    }
    public void print(String s){print(s, false); }

    private void print(String s, boolean appendNewLine){
        // This matches String.valueOf on a null Object, so print((String)null) and
        // print((Object)null) print the same text.
        if(s==null) s="null";
        if( appendNewLine)
            s=new StringBuffer(String.valueOf(s)).append(LINE_SEPARATOR).toString();
        handler.action(s);
    }
    
    public void print(boolean b){ print(String.valueOf(b)); }

    public void print(char[] s){ print(new String(s), false); }

    /**
     * With the empty string, the handler receives only LINE_SEPARATOR.
     */
    public void println(){ print("", true); }

    public void println(char c){ print(String.valueOf(c), true); }

    public void println(double d){ print(String.valueOf(d), true); }

    public void println(float d){ print(String.valueOf(d), true); }

    public void println(int c){ print(String.valueOf(c), true); }

    public void println(long c){ print(String.valueOf(c), true); }

    public void println(Object o){ print(String.valueOf(o), true); }

    public void println(String s){ print(s, true); }
    
    public void println(boolean b){ print(String.valueOf(b), true); }

    public void println(char[] s){ print(new String(s), true); }
    
    /**
     * The cast keeps the low 16 bits, so write(65) prints "A".
     */
    public void write(int b) {print(new char[]{(char)b});}
    
    public void write(byte[] b, int off, int len) {
        print(StringUtils.bytesToStringRange(b, off, len));
    } 

}
