package pritevel.utils.io;

import java.io.IOException;
import java.io.InterruptedIOException;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;

/**
    A marked print writer is an object that accepts logical
    writes for printing to an {@link pritevel.utils.io.IndentingWriter}.
**/
public class MarkedPrintWriter implements TextPrinter, StringTransformer
  {
    /*-------------------------------------------------------------------*/
    // State.
    /*-------------------------------------------------------------------*/

    /**
        A private reference to the indenting writer which acts as our
        backing store.
    **/
    private IndentingWriter writer;

    /**
        A character to mark on the indenting writer for each write
        call.
    **/
    private char mark;

    /**
        Set when an I/O error occurs during a write or flush.
    **/
    private boolean error = false;

    private int pb = 10;

    /*-------------------------------------------------------------------*/
    // Constructor.
    /*-------------------------------------------------------------------*/

    /**
        Constructor.
    **/
    public MarkedPrintWriter (IndentingWriter writer,
			      char mark)
      {
        // The writer is the only output path for this object; every print and write goes to it
        // together with mark.
        this.writer = writer;
        // The mark never changes after construction, so each call made through this object reaches
        // the indenting writer with the same character.
        this.mark = mark;
      }

    /*-------------------------------------------------------------------*/
    // Object Methods.
    /*-------------------------------------------------------------------*/

    /**
        Checks for errors.
        @return     A boolean that indicates whether an I/O error occurred
                    during a write or flush.
    **/
    public boolean checkError ()
      {
        // Need to flush ourselves to catch any error in case needed
        // stuff never got passed up from the writer where attempts to
        // write were made.
        this.flush ();
        // The flag is sticky and is never reset, so a failure in any earlier write or flush, or in
        // the flush just above, shows up here.
        return error;
      }

    /**
        Does nothing.
    **/
    public void close ()
      {
      }

    /**
        Flush pending buffer.
    **/
    public void flush ()
      {
        // A failed flush sets the error flag instead of throwing, so callers learn of failures
        // only through checkError.
        try { writer.flush (); }
	catch (IOException e) { error = true; }
      }

    /**
        Describes this writer and its indenting writer.
        @param    s     The prefix string to prepend to each line.
        @return   The description.
    **/
    public String transform (String s)
      {
        // For s = "w" and mark '>', the first line reads "w: class
        // pritevel.utils.io.MarkedPrintWriter(Mark='>')". The writer is then described under the
        // prefix "w.Mos".
        String result = s + ": " + this.getClass () + "(Mark='" + mark +
	     "')" + LineConstants.LINE_SEPARATOR;
        // A null writer still gets a description line, so describing an unconnected printer does
        // not fail.
        if (writer != null)
	  result += writer.transform (s + ".Mos");
	else
	  result += s + ".Mos: null" + LineConstants.LINE_SEPARATOR;
	
        return result;
      }

    /*-------------------------------------------------------------------*/
    // Public Methods.
    /*-------------------------------------------------------------------*/

    /**
        Prints a character to the indenting writer.
        @param    x   The character's value.
    **/
    public void print (char x)
      { this.print (String.valueOf (x)); }

    /**
        Prints a double to the indenting writer.
        @param    x   The double's value.
    **/
    public void print (double x)
      { this.print (String.valueOf (x)); }

    /**
        Prints a float to the indenting writer.
        @param    x   The float's value.
    **/
    public void print (float x)
      { this.print (String.valueOf (x)); }

    /**
        Prints an integer to the indenting writer.
        @param    x   The integer's value.
    **/
    public void print (int x)
      { this.print (String.valueOf (x)); }

    /**
        Prints a long to the indenting writer.
        @param    x   The long's value.
    **/
    public void print (long x)
      { this.print (String.valueOf (x)); }

    /**
        Prints an object to the indenting writer.
        @param    x   The object's toString().
    **/
    public void print (Object x)
      { this.print (String.valueOf (x)); }

    /**
        Prints a string to the indenting writer.
        @param    s   The string.
    **/
    public void print (String s)
      { print (s, false); }

    /**
        Prints a string, followed optionally by a line terminator,
	to the indenting writer.
        @param    s       The string to print.
	@param    newline Whether to terminate the line.
    **/
    synchronized private void print (String s,
				     boolean newline)
      {
        // A null string prints as "null", the same as String.valueOf, because print(String) and
        // println(String) pass their argument straight through.
        if (s == null)
	  s = "null";
	// The text and its optional line end reach the writer in one synchronized call, so two threads
	// using this object cannot split a line apart.
	try { writer.write (mark, s, newline); }
	catch (IOException e) { error = true; }
      }

    /**
        Prints a boolean value to the indenting writer.
        @param    x   The boolean's value.
    **/
    public void print (boolean x)
      { this.print (String.valueOf (x)); }
    
    /**
        Prints an array of characters to the indenting writer.
        @param    s   The characters.
    **/
    public void print (char[] s)
      { print (new String (s), false); }

    /**
        Prints a line termination; equivalent to a println() of the
	empty string.
    **/
    public void println ()
      { print ("", true); }

    /**
        Prints a character followed by a line termination.
        @param    x   The character's value.
    **/
    public void println (char x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints a double followed by a line termination.
        @param    x   The double's value.
    **/
    public void println (double x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints a float followed by a line termination.
        @param    x   The float's value.
    **/
    public void println (float x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints an integer followed by a line termination.
        @param    x   The integer's value.
    **/
    public void println (int x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints a long followed by a line termination.
        @param    x   The long's value.
    **/
    public void println (long x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints an object followed by a line termination.
        @param    x   The object's toString().
    **/
    public void println (Object x)
      { this.print (String.valueOf (x), true); }

    /**
        Prints a string followed by a line termination.
        @param    s   The string.
    **/
    public void println (String s)
      { this.print (s, true); }

    /**
        Prints a boolean value followed by a line termination.
        @param    x   The boolean's value.
    **/
    public void println (boolean x)
      { this.print (String.valueOf (x), true); }
    
    /**
        Prints an array of characters followed by a line termination.
        @param    s   The characters.
    **/
    public void println (char[] s)
      { this.print (new String (s), true); }


    /**
     * An interruption is not counted as an error. The thread's interrupt status is set again so
     * callers can still see it. InterruptedIOException extends IOException, so its catch must stay
     * before the IOException catch.
     */
    public void write(int b)
      {
        try { writer.write (mark, b); }
        catch (InterruptedIOException iioe)
	  { Thread.currentThread().interrupt(); }
        catch (IOException ioe) { error = true; }
      }

    /**
     * off and len are passed on unchanged, and failures are handled the same way as in write(int).
     */
    public void write(byte b[], int off, int len)
      {
	try { writer.write(mark, b, off, len); }
        catch (InterruptedIOException iioe)
	  { Thread.currentThread().interrupt(); }
	catch (IOException ioe) { error = true; }
      }

  }

/*=======================================================================*/
/* End of File.														     */
/*=======================================================================*/
