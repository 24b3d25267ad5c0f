/*
 * Copies a list of input streams one after another, byte by byte, to a single output stream. main
 * does this for the files named on the command line and writes them to standard output.
 */
package pritevel.utils.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamConcatenator
  {
    public static void main (String[] args)
      throws IOException
      {
        InputStream[] sources = new InputStream[args.length];
	// All files are opened before copying starts, so a missing file stops the run before anything
	// is written.
	for (int i = 0; i < args.length; ++i)
	  sources[i] = new FileInputStream (args[i]);
	concatenate (sources, System.out);
	System.out.flush ();
      }

    public static void concatenate (InputStream[] sources, OutputStream sink)
      throws IOException
      {
        // Each source is read to end of stream (-1) before the next one starts, and the sources
        // are not closed here.
        for (int i = 0; i < sources.length; ++i)
	  for (int c = sources[i].read (); c != -1; c = sources[i].read ())
	    sink.write (c);
      }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
