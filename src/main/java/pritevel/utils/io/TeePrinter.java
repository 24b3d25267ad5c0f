/*
 * Sends every print, write, flush and close to two TextPrinters, A then B, so one output feeds two
 * destinations. Tees can nest. dumpTree, transform and findBuffer walk such a tree one branch at a
 * time, and toString uses findBuffer to show a buffered copy of the output when one exists.
 */
package pritevel.utils.io;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;

public class TeePrinter extends AbstractPrintStream implements StringTransformer
{
    protected TextPrinter A;

    protected TextPrinter B;

    public TeePrinter (TextPrinter A, TextPrinter B)
    {
        this.A = A;

        this.B = B;
    }

    public boolean checkError ()
    {
        // Uses | rather than || so that B's checkError runs even when A already reports an error.
        return A.checkError () | B.checkError ();
    }

    public void close ()
    {
        A.close ();
        B.close ();
    }

    public void dumpTree (String prefix)
    {
        System.err.println (prefix + "A: " + A.getClass ());

        if (A instanceof TeePrinter)
            ((TeePrinter) A).dumpTree (prefix + "A.");

        System.err.println (prefix + "B: " + B.getClass ());

        if (B instanceof TeePrinter)
            ((TeePrinter) B).dumpTree (prefix + "B.");
    }

    public void flush ()
    {
        A.flush ();
        B.flush ();
    }

    public String transform (String prefix)
    {
        // Example with prefix "t": a line "t: class ...", then either the nested tee's lines under
        // "t.A" or a single line "t.A: " plus A's string, and the same for B.
        String ret = prefix + ": " + this.getClass () + LineConstants.LINE_SEPARATOR;

        if (A instanceof StringTransformer)
            ret += ((StringTransformer) A).transform (prefix + ".A");
        else
            ret += prefix + ".A: " + A + LineConstants.LINE_SEPARATOR;

        if (B instanceof StringTransformer)
            ret += ((StringTransformer) B).transform (prefix + ".B");
        else
            ret += prefix + ".B: " + B + LineConstants.LINE_SEPARATOR;

        return ret;
    }

    /**
     * Synchronized so concurrent print calls reach A and B in the same order. The write methods
     * are not synchronized.
     */
    public synchronized void print (String message)
    {
        A.print (message);
        B.print (message);
    }

    /**
     * Checks A and B themselves first, then searches nested tees depth first, A's subtree before
     * B's. Returns null if no DescribedOutputStream is found.
     */
    public DescribedOutputStream findBuffer ()
    {
        if (A instanceof DescribedOutputStream)
            return (DescribedOutputStream) A;
        else if (B instanceof DescribedOutputStream)
            return (DescribedOutputStream) B;
        else if (A instanceof TeePrinter)
        {
            DescribedOutputStream buffer = ((TeePrinter) A).findBuffer ();

            if (buffer != null)
                return buffer;
        }

        if (B instanceof TeePrinter)
        {
            DescribedOutputStream buffer = ((TeePrinter) B).findBuffer ();

            if (buffer != null)
                return buffer;
        }

        return null;
    }

    public String toString ()
    {
        // Flushes first so anything still held by A or B reaches the buffer before it is read.
        flush ();

        DescribedOutputStream buffer = findBuffer ();

        if (buffer != null)
            return buffer.toString ();
        else
            return super.toString ();
    }

    public void write (int i)
    {
        A.write (i);
        B.write (i);
    }

    public void write (byte[] buf, int off, int len)
    {
        A.write (buf, off, len);
        B.write (buf, off, len);
    }
}
