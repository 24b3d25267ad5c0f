/*
 * Presents a TextPrinter as an OutputStream, passing each byte, flush and close directly to it;
 * array writes arrive byte by byte.
 */
package pritevel.utils.io;

import java.io.OutputStream;

public class DelegatingOutputStream extends OutputStream {

	protected TextPrinter delegate;
	
	public DelegatingOutputStream(TextPrinter delegate) {
		super();
		this.delegate = delegate;
	}


	public void close() {
		delegate.close();
	}
	
	public void flush() {
		delegate.flush();
	}
	
	public void write(int b) {
		this.delegate.write(b);
	}

}
