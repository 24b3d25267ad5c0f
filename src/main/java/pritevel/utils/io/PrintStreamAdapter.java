/*
 * Lets a PrintStream be used where a TextPrinter is expected by forwarding each print, println,
 * write, flush, close and checkError call to the same method of the wrapped stream. Errors are
 * therefore reported the way PrintStream reports them, through checkError rather than through
 * exceptions. wrap is the entry point and avoids wrapping twice.
 */
package pritevel.utils.io;

import java.io.PrintStream;

public class PrintStreamAdapter implements TextPrinter
  {
    protected PrintStream printStream;

    public PrintStreamAdapter (PrintStream printStream)
      { this.printStream = printStream; }

    /**
     * PrintStream print methods do not throw IOException; they record the failure, and this
     * returns that recorded flag.
     */
    public boolean checkError ()
      { return printStream.checkError (); }

    /**
     * Closing the adapter closes the wrapped stream, which other code may still hold.
     */
    public void close ()
      { printStream.close (); }

    public void flush ()
      { printStream.flush (); }

    public void print (char x)
      { printStream.print (x); }

    public void print (double x)
      { printStream.print (x); }

    public void print (float x)
      { printStream.print (x); }

    public void print (int x)
      { printStream.print (x); }

    public void print (long x)
      { printStream.print (x); }

    public void print (Object x)
      { printStream.print (x); }

    public void print (String s)
      { printStream.print (s); }

    public void print (boolean x)
      { printStream.print (x); }

    public void print (char[] s)
      { printStream.print (s); }

    public void println ()
      { printStream.println (); }

    public void println (char x)
      { printStream.println (x); }

    public void println (double x)
      { printStream.println (x); }

    public void println (float x)
      { printStream.println (x); }

    public void println (int x)
      { printStream.println (x); }

    public void println (long x)
      { printStream.println (x); }

    public void println (Object x)
      { printStream.println (x); }

    public void println (String s)
      { printStream.println (s); }

    public void println (boolean x)
      { printStream.println (x); }

    public void println (char[] s)
      { printStream.println (s); }

    public static TextPrinter wrap (PrintStream ps)
      {
        // Returns the stream itself when it already implements TextPrinter, returns null for null,
        // and otherwise returns a new adapter.
        if (ps instanceof TextPrinter)
	  return (TextPrinter)ps;
	else if (ps == null)
	  return null;
	else
	  return new PrintStreamAdapter (ps);
      }

    public void write(int b)
      {
	// Writes the low byte of b with no character encoding applied.
	printStream.write (b);
      }

    public void write(byte buf[], int off, int len)
      {
        printStream.write (buf, off, len);
      }

  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
