/*
 * Holds the class loader used for classes under test: init builds a root loader over the given
 * directories, next swaps in a fresh loader built from that root, and get loads through the
 * current loader, falling back to ClassRegistry.forName until init has run.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.util.Vector;

import pritevel.utils.classloader.FileClassLoader;
import pritevel.utils.reflect2.ClassRegistry;
import pritevel.utils.utils.StringUtils;

public class ClassPathLoader {

  protected static FileClassLoader root = null, it = null;

  public static boolean enabled() {
      return it != null;
  }

  public static Class get(String cls) throws ClassNotFoundException {
      if (it != null)
          return it.loadClass(cls, true);
      else
          return ClassRegistry.forName(cls);
  }

  /**
   * Splits a path-separated class path and keeps only entries that are directories, so jar files
   * are dropped.
   */
  public static File[] parseDirectories(String classPath) {
      String parts[] = StringUtils.splitOnKeep(classPath, File.pathSeparatorChar, false);
      Vector files = new Vector();
      for(int i=0; i<parts.length; i++) {
          File f = new File(parts[i]);
          if (FileAccess.isDirectory(f))
              files.addElement(f);
      }

      File retval[] = new File[files.size()];
      files.copyInto(retval);
      return retval;
  }

  public static void init(File classPath[]) {
      root = new FileClassLoader(classPath);
      it = root;
  }

  public static void next() {
      if (root != null)
          it = new FileClassLoader(root);
  }

}
