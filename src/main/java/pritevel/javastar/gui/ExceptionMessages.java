/*
 * Turns an exception into a one-line user message with a prefix chosen by the exception's type,
 * after first passing the exception to Debug.printThrowable.
 */
package pritevel.javastar.gui;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

import pritevel.utils.utils.Debug;

public class ExceptionMessages {

	
	public static String describe(Exception e) {		
		Debug.printThrowable(e );
		// Subclasses of IOException are tested before IOException itself; otherwise they would get
		// the generic "IO error" prefix.
		if(e instanceof FileNotFoundException) {
			return "File not found: "+e.getMessage();
		}
		if(e instanceof EOFException) {
			return "End of file error: "+e.getMessage();
		}
		if(e instanceof InterruptedIOException) {
			return "Interrupted IO error: "+e.getMessage();
		}
		if(e instanceof IOException) {
			return "IO error: "+e.getMessage();
		}
		
		return "Error: "+e;
		
	}

}
