package pritevel.utils.streams;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 *  An OutputStreamWriter that is flushed after every write.
 *
 *  @see     OutputStreamWriter 
 *
 */
public class AutoFlushWriter extends OutputStreamWriter {

    public AutoFlushWriter(OutputStream os) {
        super(os);
    }

    public AutoFlushWriter(OutputStream os, String enc) 
                               throws UnsupportedEncodingException {
        super(os, enc);
    }

    /**
     * Writes a portion of an array of characters.
     *
     * @param   cbuf  A character array
     * @param   off   Offset from which to start writing characters
     * @param   len   Number of characters to write
     *
     * @exception  IOException  If an I/O error occurs
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        super.write(cbuf, off, len);
        // Flushing after each array write sends the encoded characters to the underlying stream at
        // once, instead of leaving them in the encoder's buffer.
        flush();
    }

    // On JDK 17 these two no longer go through write(char[],int,int).
    public void write(int c) throws IOException {
        super.write(c);
        flush();
    }

    public void write(String str, int off, int len) throws IOException {
        super.write(str, off, len);
        flush();
    }
}
