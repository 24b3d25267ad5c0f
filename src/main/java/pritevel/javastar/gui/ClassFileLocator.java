/*
 * Turns a path to a .class file into a dotted class name, covering both plain class files and
 * entries inside a .zip or .jar that are written as a path through the archive, such as
 * "lib/a.jar/p/C.class". resolveClassName does the work, and getParent finds the archive prefix of
 * such a path. When a Hashtable is passed, each resolved class name is mapped to its archive path
 * or package root. transform is the StringTransformer entry point and calls resolveClassName
 * without a table.
 */
package pritevel.javastar.gui;

import java.io.File;
import java.util.Hashtable;

import pritevel.javastar.multi.FileAccess;
import pritevel.utils.classnames.PackageRoot;
import pritevel.utils.utils.StringUtils;

public class ClassFileLocator implements pritevel.javastar.gui.StringTransformer {
   /**
    * On '/'-separated systems this builds up the leading split components and stops at the first
    * prefix ending in ".zip/" or ".jar/" that FileAccess confirms is a zip, returning it without
    * the trailing slash; otherwise it returns the prefix made of all components but the last. On
    * other systems it is plain File.getParent.
    */
   private static String getParent(File file)
   {
      if (File.separatorChar == '/') {
         String path = "";
         String[] components = StringUtils.splitOn(file.getPath(), '/');
         for (int i = 0; i < components.length - 1; i++) {
            path += components[i];
            if ((path.endsWith(".zip/") || path.endsWith(".jar/")) && FileAccess.isZipFile(path)) {
               return path.substring(0, path.length() - 1);
            }
         }
         return path;
      } else {
         return file.getParent();
      }
   }

   public String transform(String file)
   {
      return resolveClassName(file, null);
   }

   /**
    * Returns null for directories and for names not ending in ".class", and returns the input
    * unchanged when it is null or has no parent.
    */
   public static String resolveClassName(String file, Hashtable fileNames)
   {
      if (file == null) {
         return file;
      }
      File theFile = new File(file);
      if (theFile == null) {
         return file;
      } else if (FileAccess.isDirectory(theFile) || !file.endsWith(".class")) {
         return null;
      } else {
         String classPath = getParent(theFile);
         if (classPath == null) {
            return file;
         } else if (classPath.endsWith(".zip") || classPath.endsWith(".jar")) {
            // For "lib/a.jar/p/C.class" with classPath "lib/a.jar", className is "p/C.class"; the
            // result is kept only if classNameFor gives "p.C", whose slash form "p/C.class"
            // matches the entry name, and null is returned otherwise.
            String className = file.substring(1 + classPath.length());
            String fullName = FileAccess.classNameFor(classPath, className);
            if (fullName != null) {
               String actualName = fullName.replace('.', '/') + ".class";
               if (actualName.equals(className)) {
                  if (fileNames != null) fileNames.put(fullName, classPath);
                  return fullName;
               } else {
                  return null;
               }
            } else {
               return null;
            }
         } else {
            // Plain files take their name from FileAccess, and the table records the package root
            // only when PackageRoot can derive one.
            String className = FileAccess.classNameOfFile(theFile);
            if (className != null && fileNames != null) {
               File packageRoot = PackageRoot.getEntry(theFile, className);
               if (packageRoot != null) {
                  fileNames.put(className, packageRoot.getPath());
               }
            }
            return className;
         }
      }
   }

   /**
    * Prints the resolved name for the first argument, which must be present.
    */
   public static void main(String[] args)
   {
      ClassFileLocator cfl = new ClassFileLocator();
      System.out.println(cfl.transform(args[0]));
   }
}
