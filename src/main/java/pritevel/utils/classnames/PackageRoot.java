package pritevel.utils.classnames;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Finds the class-path root of a class file or source file: the directory above its package
 * directories.
 */
public class PackageRoot {

    /**
     * The root for the class that ClassNameResolver finds in the file, or null.
     */
    public static File getEntry(File f) {
        String className = ClassNameResolver.getClassName(f);
        if (className == null) {
            return null;
        }
        return getEntry(f, className);
    }

    /**
     * The directory that holds the class's package directories, or null when the file doesn't
     * stand under them; for example /a/p/q/C.class and "p.q.C" give /a.
     */
    public static File getEntry(File f, String className) {
        File dir = f.getAbsoluteFile().getParentFile();
        StringTokenizer st = new StringTokenizer(className, ".");
        int packages = st.countTokens() - 1;
        String[] names = new String[packages];
        for (int i = 0; i < packages; i++) {
            names[i] = st.nextToken();
        }
        for (int i = packages - 1; i >= 0; i--) {
            if (dir == null || !dir.getName().equals(names[i])) {
                return null;
            }
            dir = dir.getParentFile();
        }
        return dir;
    }
}
