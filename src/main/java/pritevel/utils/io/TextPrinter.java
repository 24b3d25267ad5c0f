/*
 * The printing interface that TeePrinter forwards to: PrintStream-style print, println and write
 * methods, none of which declares a checked exception.
 */
package pritevel.utils.io;

import pritevel.utils.base.LinePrinter;

public interface TextPrinter extends LinePrinter
{
    /**
     * Since no method declares IOException, implementations report failures here. TeePrinter
     * combines the results of both of its targets.
     */
    public abstract boolean checkError ();

    public abstract void close ();

    public abstract void flush ();

    public abstract void print (char c);

    public abstract void print (double val);

    public abstract void print (float val);

    public abstract void print (int val);

    public abstract void print (long val);

    public abstract void print (Object val);

    public abstract void print (String str);

    public abstract void print (boolean val);

    public abstract void print (char[] chars);

    public abstract void println ();

    public abstract void println (char val);

    public abstract void println (double val);

    public abstract void println (float val);

    public abstract void println (int i);

    public abstract void println (long val);

    public abstract void println (Object val);

    public abstract void println (String str);

    public abstract void println (boolean val);

    public abstract void println (char[] chars);

    /**
     * Raw output alongside the text methods. The range form takes an offset and a length into buf.
     */
    public abstract void write (int b);

    public abstract void write (byte[] buf, int off, int len);
}
