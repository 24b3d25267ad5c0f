package pritevel.utils.classnames;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import pritevel.utils.classfile.ClassFile;
import pritevel.utils.file.ClassFileRef;
import pritevel.utils.file.PathFile;
import pritevel.utils.utils.StringUtils;

/**
 * The fully qualified name of the class in a chosen file: a ".class" file is read for the name
 * it declares, and a ".java" file gives its package and its file name. Any other file, or one
 * that can't be read, gives null.
 */
public class ClassNameResolver {

    /**
     * null also when the dialog was cancelled.
     */
    public static String getClassName(FileDialog fd) {
        if (fd.getFile() == null) {
            return null;
        }
        return getClassName(new File(fd.getDirectory(), fd.getFile()));
    }

    public static String getClassName(ClassFileRef ref) {
        return getClassName(ref.toFile());
    }

    public static String getClassName(File f) {
        if (!f.getName().endsWith(".class") && !f.getName().endsWith(".java")) {
            return null;
        }
        try {
            return classNameOf(f.getName(), StringUtils.readFile(f));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the file through the current SystemApi.
     */
    public static String getClassName(PathFile f) {
        if (!f.getName().endsWith(".class") && !f.getName().endsWith(".java")) {
            return null;
        }
        try {
            return classNameOf(f.getName(), f.readText());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @param contents the file's bytes, one char each
     */
    protected static String classNameOf(String fileName, String contents) {
        try {
            if (fileName.endsWith(".class")) {
                return new ClassFile(StringUtils.toBytes(contents)).getClassName();
            }
            String name = fileName.substring(0, fileName.length() - ".java".length());
            String pkg = packageOf(contents);
            return pkg == null ? name : pkg + "." + name;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The name in the source's package declaration, or null when it has none. Comments before it
     * are skipped.
     */
    protected static String packageOf(String source) throws IOException {
        StreamTokenizer st = new StreamTokenizer(new StringReader(source));
        st.resetSyntax();
        st.wordChars('a', 'z');
        st.wordChars('A', 'Z');
        st.wordChars('0', '9');
        st.wordChars('_', '_');
        st.wordChars('$', '$');
        st.wordChars('.', '.');
        st.wordChars(128, 0xFFFF);
        st.whitespaceChars(0, ' ');
        st.slashSlashComments(true);
        st.slashStarComments(true);
        if (st.nextToken() == StreamTokenizer.TT_WORD && st.sval.equals("package")
            && st.nextToken() == StreamTokenizer.TT_WORD) {
            return st.sval;
        }
        return null;
    }
}
