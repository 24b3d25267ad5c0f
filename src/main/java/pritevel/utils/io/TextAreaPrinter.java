/*
 * Shows printed text in an AWT TextArea. print only queues each message on a QueueThread, which
 * the constructor registers this printer with. notify, the Notifier callback, receives a message
 * and appends it, trimming the area's text when it grows past maxLength.
 */
package pritevel.utils.io;

import java.awt.TextArea;

import pritevel.utils.base.Notifier;
import pritevel.utils.threads.QueueThread;
import pritevel.utils.utils.StringUtils;

public class TextAreaPrinter extends AbstractPrintStream implements Notifier
{
    protected QueueThread buffer = new QueueThread ();

    String cache = null;

    TextArea area;

    int maxLength;

    /**
     * Create a new printer for the indicated TextArea.
     */
    public TextAreaPrinter (TextArea text, int max)
    {
        area = text;
        maxLength = max;
        buffer.register (this);
    }

    public boolean checkError ()
    {
        return false;
    }

    public void close ()
    {
        // no-op
    }

    public void flush ()
    {
        // no-op
    }

    public void notify (Object o)
    {
        String message = (String) o;

        appendTrimmed (message);
    }

    /**
     * Log the indicated string.
     */
    public synchronized void print (String message)
    {
        // A null message is queued as the text "null", so notify's cast never meets null from
        // here.
        if (message == null)
            message = "null";

        buffer.add (message);
    }

    /**
     * Append the message; once the text exceeds the maximum length,
     * keep only its last half.
     */
    void appendTrimmed (String message)
    {
        synchronized (area)
        {
            area.append (message);

            String t = area.getText ();

            int ix = t.length ();

            // Example: with maxLength 1000, 1005 characters after appending keeps the last 500.
            // The caret moves to the end of the kept text.
            if (ix > maxLength)
            {
                t = t.substring (ix - (maxLength / 2));
                area.setText (t);
                area.setCaretPosition (t.length ());
            }
        }
    }

    public void write (int i)
    {
        // Each call prints one char whose code is the low 16 bits of i; no character decoding is
        // done.
        char c = (char) i;

        print (new String (new char[]
        { c }));
    }

    public void write (byte[] buf, int off, int len)
    {
        print (StringUtils.bytesToStringRange (buf, off, len));
    }
}
