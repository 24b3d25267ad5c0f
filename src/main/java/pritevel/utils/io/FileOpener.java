/*
 * Opens a fresh FileOutputStream for a path, deleting an existing file first and otherwise
 * creating missing parent directories.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOpener {

    public static FileOutputStream get(File f) throws IOException {
        if (f.exists()) {
            f.delete();
        } else if (!f.canWrite()) {
            File parentRef = FileUtils2.parent(f);
            if (!parentRef.exists()) {
                parentRef.mkdirs();
            }
        }
        return new FileOutputStream(f);
    }    

    public static FileOutputStream get(String fname) throws IOException {
        return get(new File(fname));
    }

}
