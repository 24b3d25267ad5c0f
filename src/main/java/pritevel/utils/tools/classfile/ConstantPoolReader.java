/*
 * Declares lookups that turn an integer index into a class name or string.
 */
package pritevel.utils.tools.classfile;

import java.io.IOException;

public interface ConstantPoolReader {
    public String getClass(int i) throws IOException;
    public String getString(int i) throws IOException;
}
