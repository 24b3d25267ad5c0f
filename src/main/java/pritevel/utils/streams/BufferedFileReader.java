package pritevel.utils.streams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 *  Convenience class for reading a file one line at a time.
 *  This class is no different from its parent, 
 *  <code>BufferedReader</code>, except for the constructors.
 *  </p>
 *
 *  <p><pre>    public void Example() {
 *        String lineStr = null;
 *        BufferedFileReader in = <br>new BufferedFileReader("AFile");
 *        while ((lineStr = in.readLine()) != null) {
 *            // Do something <br>with lineStr
 *        }
 *    }</pre></p>
 *
 */
public class BufferedFileReader extends BufferedReader {

	// note that a FileReader is just an InputStreamReader
	// that uses default character conversions

	public BufferedFileReader (InputStream stream) {
		
		// Bytes are decoded with the platform default charset, as a FileReader does.
		super(new InputStreamReader(stream));
	}
	public BufferedFileReader (InputStream stream, int bufsize) {
		
		// bufsize sets the BufferedReader buffer size; BufferedReader rejects a size of zero or
		// less with IllegalArgumentException.
		super(new InputStreamReader(stream), bufsize);
	}
    public BufferedFileReader (File file, int bufsize) 
        throws IOException {
		
        // Opening the file can throw FileNotFoundException before the reader is built.
        super(new FileReader(file), bufsize);
    }

    public BufferedFileReader (File file) throws IOException {
		
        super(new FileReader(file));
    }
	/**
	 * A relative name is resolved against the working directory.
	 */
	public BufferedFileReader (String filename) throws IOException {
		
        super(new FileReader(filename));
	}
	public BufferedFileReader (String filename, int bufsize) 
		throws IOException {
		super(new FileReader(filename), bufsize);
	}
};
