/*
 * Declares a factory that opens a ZipFile for a given File and may throw.
 */
package pritevel.utils.base;

import java.io.File;
import java.util.zip.ZipFile;

public interface ZipOpener {
	public ZipFile  openZip(File zipFile) throws Exception;
}
