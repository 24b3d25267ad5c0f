/*
 * Copies each written byte to two streams, first then second; flush and close are OutputStream's
 * defaults and reach neither stream.
 */
package pritevel.utils.io;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {

	OutputStream first;
	OutputStream second;
	
	public TeeOutputStream(OutputStream first, OutputStream second) {
		this.first = first;
		this.second = second;
	}

	public void write(int b) throws IOException {
		this.first.write(b);
		this.second.write(b);
	}
	
}
