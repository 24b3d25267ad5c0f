/*
 * Writes Properties as plain key=value lines after a comment header.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesWriter
{

    public static void save (Properties props, OutputStream to, String comments) throws IOException
    {
        save (props, new PrintWriter (to), comments);
    }

    public static void save (Properties props, PrintWriter to, String comments) throws IOException
    {
        if (comments != null)
        {
            to.print ("#");
            to.println (comments);
        }

        to.print ("#");
        to.println (new Date ());

        // Entries appear in hash-table enumeration order with no escaping of keys or values. A
        // non-String key or value causes a ClassCastException.
        for (Enumeration e = props.keys (); e.hasMoreElements ();)
        {
            String key = (String) e.nextElement ();
            String val = (String) props.get (key);

            to.print (key);
            to.print ("=");
            to.println (val);
        }

        // PrintWriter hides I/O errors, so the flush followed by checkError turns a failed write
        // into an IOException.
        to.flush ();
        if (to.checkError ())
        {
            throw new IOException ("Error writing properties");
        }
    }

}
