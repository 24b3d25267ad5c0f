package pritevel.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.utils.io.FileOpener;

/**
* Java normal java.io.FileOutputStream used if native file system not used.
* Otherwise each written byte is stored as one character and sent to the
* SystemApi in use.
*/
public class FileWriterStream extends OutputStream {

/**
* SystemApi instance taken at construction, so a later change of the
* global one does not affect an open stream.
*/
protected SystemApi fileSystem;

/**
* Non-null only if using potentially optimized Java file stream classes.
*/
protected OutputStream delegate = null;

/**
* Buffer for output to native file system interface.
*/
protected char charBuffer[];

/**
* File identifier for native file system.
*/
protected long handle;

/**
* Current number of characters in buffer (write pointer).
*/
protected int bufferLength;

/** Maximum number of characters in buffer.
*/
protected static final int BUFFER_SIZE = 500;

public FileWriterStream(File f) throws IOException {
	this(new PathFile(f));
}

public FileWriterStream(File f, boolean append) throws IOException {
	this(new PathFile(f), append);
}

public FileWriterStream(String file) throws IOException {
	this(new PathFile(file));
}

public FileWriterStream(String file, boolean append) throws IOException {
	this(new PathFile(file), append);
}

public FileWriterStream(PathFile file) throws IOException {
	this(file, false);
}

public FileWriterStream(PathFile file, boolean append) throws IOException {
	fileSystem = SystemApiHolder.getInstance();
	// Only the DefaultSystemApi writes through java.io streams. Any other API gets buffered
	// character writes through a numeric handle.
	if (fileSystem instanceof DefaultSystemApi) {
		if (append) {
			delegate = new FileOutputStream(file.toString(), true);
		} else {
			delegate = FileOpener.get(file.toFile());
		}
	} else {
		String filename = file.toString();
		handle = append ? fileSystem.openForAppend(filename) :
				fileSystem.openForWrite(filename);
		// A handle below 1 means the open failed.
		if (handle < 1) throw new IOException(new StringBuffer("Error opening file: ").
				append(file).toString());
		charBuffer = new char[BUFFER_SIZE];
	}
}

/**
* Frees the underlying resources (mainly native operating system file
* resources).  Caller must invoke it in order to free them.
* @throws IOException via exceptions or failure status (false response)
*/
public void close() throws IOException {
	if (delegate == null) {
		// Pending buffered characters are written before the handle is closed, or they would be
		// lost.
		try {
			flushBuffer();
		} finally {
			if (! fileSystem.close(handle)) throw new IOException("Error closing file.");
		}
	} else {
		delegate.close();
	}
}

/**
* @throws IOException via exceptions or failure status (false response)
*/
public void flushBuffer() throws IOException {
	if (delegate == null) {
		if (bufferLength != 0) {
			synchronized (this) {
				String contents = new String(charBuffer, 0, bufferLength);
				if (! fileSystem.write(handle, contents)) throw new IOException("Error flushing file.");
				// The buffer is reset only after a successful write, so a failed flush keeps its
				// contents.
				bufferLength = 0;
			}
		}
	} else {
		delegate.flush();
	}
}

/**
* @throws IOException via exceptions or failure status (false response)
*/
public void write(int b) throws IOException {
	if (delegate == null) {
		boolean status;
		synchronized (this) {
			charBuffer[bufferLength++] = (char)b;
			// A full buffer of 500 characters is sent in one call. The count is reset even when
			// the write fails, so that block is not retried.
			if (bufferLength == charBuffer.length) {
				status = fileSystem.write(handle, new String(charBuffer));
				bufferLength = 0;
				if (! status) throw new IOException("Error writing file.");
			}
		}
	} else {
		delegate.write(b);
	}
}

}
