/*
 * Reads bytes from a stream and joins lines wherever a newline is followed by '+': both the
 * newline and the plus are dropped and reading carries on with the next byte. One byte of
 * lookahead is held in lastChar, and pending marks that it must be returned by the next read
 * before the underlying stream is read again.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ContinuationInputStream extends EmptyInputStream
  {
    static final int CONTINUATION_CHAR = '+';

    protected InputStream in;
    protected int lastChar;

    public ContinuationInputStream (InputStream in)
      { this.in = new PushbackInputStream (in); }
    
    public void close ()
      throws IOException
      { in.close (); }

    protected boolean pending = false;

    public int read ()
      throws IOException
      {
        int c;
        if (pending)
	  {
	    pending = false;
	    c = lastChar;
	  }
	
	else
	  c = in.read ();
	if (c != '\n') return c;
	// For input "a\n+b" the reads give 'a' then 'b'. For "a\nb" they give 'a', '\n', then 'b'
	// taken from lastChar. A -1 after a newline is held the same way, so end of stream shows up on
	// the following read.
	lastChar = in.read ();
	if (lastChar != CONTINUATION_CHAR)
	  {
	    pending = true;
	    return '\n';
	  }
	else
	  return in.read ();
      }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
