/*
 * Reads a whole file or resource entry as text when constructed and serves that text through
 * StringInputStream. The String constructor goes through the File constructor.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.IOException;

import pritevel.utils.utils.StringUtils;

public class ResourceFile extends StringInputStream {

    public ResourceFile(File file) throws IOException {
        super(StringUtils.readFile(file));
    }
    public ResourceFile(String fName) throws IOException {
        this(new File(fName));
    }
    public ResourceFile(ResourceEntry entry) throws IOException {
        super(StringUtils.readResourceText(entry));
    }
}
