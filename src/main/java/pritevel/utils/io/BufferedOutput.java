/*
 * Provides convenience constructors for a buffered byte output stream that either opens a file,
 * given as a File or a name, or wraps a given stream. The buffer holds 10000 bytes unless a size
 * is passed.
 */
package pritevel.utils.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BufferedOutput extends BufferedOutputStream
  {
    public static final int BUFFER_SIZE = 10000;

    /**
     * Opening the file with FileOutputStream truncates any existing contents, and a file that
     * cannot be opened raises an IOException before the buffer is built.
     */
    public BufferedOutput (File file)
      throws IOException
      { super (new FileOutputStream (file), BUFFER_SIZE); }
      
    public BufferedOutput (File file, int size)
      throws IOException
      { super (new FileOutputStream (file), size); }
      
    public BufferedOutput (OutputStream out)
      {
        super (out, BUFFER_SIZE);
      }
      
    /**
     * BufferedOutputStream rejects a size of zero or less with IllegalArgumentException.
     */
    public BufferedOutput (OutputStream out, int size)
      {
        super (out, size);
      }

    public BufferedOutput (String filename)
      throws IOException
      { super (new FileOutputStream (filename), BUFFER_SIZE); }
      
    public BufferedOutput (String filename, int size)
      throws IOException
      { super (new FileOutputStream (filename), size); }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
