/*
 * Turns every print and println overload into character output. Typed values become strings via
 * String.valueOf, and print(String) feeds them one char at a time to the subclass's write(int).
 * println prints the value and then LINE_SEPARATOR. Subclasses supply write, flush, close and
 * checkError, and may override print(String) to take whole strings instead of characters; every
 * println then goes through that override as well.
 */
package pritevel.utils.io;

import pritevel.utils.base.LineConstants;

/**
 * A printer which handles arbitrary strings. 
 */
public abstract class AbstractPrintStream implements TextPrinter, LineConstants {

    abstract public boolean checkError();

    abstract public void close();

    abstract public void flush();

    public void print(char c) {
        this.print(String.valueOf(c));
    }

    public void print(double d) {
        this.print(String.valueOf(d));
    }

    public void print(float f) {
        this.print(String.valueOf(f));
    }

    public void print(int i) {
        this.print(String.valueOf(i));
    }

    public void print(long l) {
        this.print(String.valueOf(l));
    }

    public void print(Object s) {
        this.print(String.valueOf(s));
    }

    /**
     * A null string prints as the four characters "null", matching what String.valueOf gives the
     * other overloads.
     */
    synchronized public void print(String s) {
        if (s == null) {
            s = "null";
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            this.write(c);
        }
    }

    public void print(boolean b) {
        this.print(b ? "true" : "false");
    }

    public void print(char s[]) {
        this.print(new String(s));
    }

    public void println() {
        this.print(LINE_SEPARATOR);
    }

    /**
     * Holding this object's lock across both calls keeps another thread's synchronized print from
     * landing between the value and its line separator.
     */
    synchronized public void println(char s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(double s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(float s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(int s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(long s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(Object s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(String s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(boolean s) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    synchronized public void println(char s[]) {
        this.print(s);
        this.print(LINE_SEPARATOR);
    }

    abstract public void write(int c);

    /**
     * Not called by this class; only write(int) receives the output of print.
     */
    abstract public void write(byte b[], int off, int len);

}
