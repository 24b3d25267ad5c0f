package pritevel.utils.classloader;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import pritevel.utils.io.FileBytes;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringUtils;

/**
 * 
 * Class loader loading classes from .class files found under the given paths
 * 
 */
public class FileClassLoader extends ClassLoader {
  /**
   * Hash table mapping class names to the classes already loaded by the class loader
   */
  protected Hashtable  classCache = null;
  /**
   * Hash table mapping each loaded class to the .class file it was read from
   */
  protected Hashtable  classFiles = null;
  /**
   * Hash table mapping each .class file to its last-modified time when it was loaded
   */
  protected Hashtable  fileTimestamps = null;
  /**
   * Class loading path
   */
  protected File[]     classPath;
  /**
   * Root class loader holding the shared caches
   */
  protected FileClassLoader    Root;
  /**
   * Class loader debug enabled flag
   */
  public static boolean debugEnabled = false;

  /**
   * Child loader: its own caches and classPath stay null, and path lookups, cached classes and
   * timestamps all go through root.
   */
  public FileClassLoader(FileClassLoader root) {
    // set the root class loader
    Root = root;
    // root class loader must be not null
    if (Root == null) {
      throw new NullPointerException();
    }
  }

  /**
   * Root loader: owns the search path and the caches shared with every child.
   */
  public FileClassLoader(File[] paths) {
    // Store class loading path
    classPath = paths;
    // set the root to myself
    Root = this;
    // construct the hash tables
    classCache = new Hashtable();
    classFiles = new Hashtable();
    fileTimestamps = new Hashtable();
  }

  /**
   * Any failure while reading or defining is logged and reported as ClassNotFoundException. All
   * three tables are updated together, so a class in classFiles always has a timestamp.
   */
  protected Class create(File f, long lastModified, String name)
          throws ClassNotFoundException {
    try {
      byte[] bin = readClassBytes(f);
      Class c = defineClass(name, bin, 0, bin.length);
      Root.classCache.put(name, c);
      Root.classFiles.put(c, f);
      Root.fileTimestamps.put(f, new Long(lastModified));
      return c;
    } catch (Throwable t) {
      Debug.printThrowable(t);
      throw new ClassNotFoundException(name);
    }
  }

  protected File find(String dotName) {
    // For example a.b.C becomes a/b/C.class under each path. The first path holding it wins; null
    // if none does.
    String fileName = dotName.replace('.', File.separatorChar) + ".class";
    File[] paths = classPath;
    for (int i = 0; i < paths.length; i++) {
      File f = new File(paths[i], fileName);
      if (isFile(f)) {
        return f;
      }
    }
    return null;
  }

  protected long getLastModified(File f) {
    // When SystemApiHolder is installed, file queries go through it instead of java.io.File.
    if (SystemApiHolder.isInstalled()) {
      return SystemApiHolder.getInstance().lastModified(f.toString());
    } else {
      return f.lastModified();
    }
  }

  protected Class findCachedClass(String name) {
    Class c = findLoadedClass(name);
    if (c == null) {
      c = (Class) classCache.get(name);
    }
    return c;
  }

  protected boolean isFile(File f) {
    if (SystemApiHolder.isInstalled()) {
      return SystemApiHolder.getInstance().isFile(f.toString());
    } else {
      return f.isFile();
    }
  }

  public Class loadClass(String name, boolean resolve)
          throws ClassNotFoundException {
    if (debugEnabled && Debug.flag) {
      Debug.println("loadClass(" + name + "," + resolve + ") called");
    }
    try {
      // First check whether this loader has already loaded the class.
      Class c = findLoadedClass(name);
      if (c == null) {
        // Maybe the root loader already loaded this class.
        c = Root.findCachedClass(name);
        if (c == null) {
          // Try to find the appropriate .class file.
          File file = Root.find(name);
          if (file != null) {
            // Class file found -> create a Class object.
            c = create(file, getLastModified(file), name);
          } else {
            // OK, Class is not found anywhere, try the System
            // class loader facilities.
            c = findSystemClass(name);
          }
        } else {
          File file = (File) Root.classFiles.get(c);
          if (file != null) {
            // I have loaded this class. But maybe the class has
            // been modified.
            long lastModified = getLastModified(file);
            // A changed timestamp makes this loader define the class again from the file, and the
            // new Class replaces the shared cache entries.
            if (lastModified != ((Long) Root.fileTimestamps.get(file)).longValue()) {
              c = create(file, lastModified, name);
            }
          }
        }
      }
      if (resolve) {
        resolveClass(c);
      }
      if (debugEnabled && Debug.flag) {
        Debug.println("loadClass returning " + c);
      }
      return c;
    } catch (java.lang.Error e) {
      Debug.printThrowable(e);
      throw e;
    } catch (java.lang.RuntimeException e) {
      Debug.printThrowable(e);
      throw e;
    } catch (java.lang.ClassNotFoundException e) {
      Debug.printThrowable(e);
      throw e;
    }
  }

  protected byte[] readClassBytes(File file) throws IOException {
    if (SystemApiHolder.isInstalled()) {
      String data = SystemApiHolder.getInstance().readClassData(file.toString());
      // Missing data becomes IOException, which create turns into ClassNotFoundException.
      if (data == null) {
        throw new IOException();
      }
      return StringUtils.toBytes(data);
    } else {
      return FileBytes.readBytes(file);
    }
  }
}
