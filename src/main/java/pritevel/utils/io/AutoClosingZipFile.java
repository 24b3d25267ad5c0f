/*
 * A ZipFile that also closes itself when the garbage collector finalizes it, covering callers that
 * never call close.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class AutoClosingZipFile extends ZipFile {

	public AutoClosingZipFile(File file) throws IOException {
		super(file);
	}

	public AutoClosingZipFile(String name) throws IOException {
		super(name);
	}

	public void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
