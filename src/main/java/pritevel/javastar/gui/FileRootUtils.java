/*
 * Presents the file system as a browsable tree. On Windows, detected by a ; path separator, it
 * adds a virtual root named MyComputer whose children are the existing drive roots; elsewhere the
 * root is the file separator. listFiles and isListable follow the same order of checks: virtual
 * root, then drive, then directory, then a .zip or .jar archive when zip is true. The static
 * fields are filled once at class load in declaration order, so drives is a snapshot of the drives
 * present at that time.
 */
package pritevel.javastar.gui;

import java.io.File;
import java.util.Vector;

import pritevel.javastar.multi.FileAccess;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.utils.SystemProps;

public class FileRootUtils {   
   public static String homeDir = SystemProps.getUserDir();
   
   public static String[] roots = getRoots();
   public static String defaultRoot = getDefaultRoot();
   public static String[] drives = listDrives();
   
   public static boolean isWindows() {
      return File.pathSeparatorChar==';';
   }

   public static String[] listFiles(File dirFile,boolean zip) {
      if (isWindows()) {
         // Both the virtual root and a bare separator list the drives.
         if (dirFile.getPath().equals(defaultRoot) || dirFile.getPath().equals(File.separator)) {return drives; }
         dirFile = normalize(dirFile);
         if (isDrive(dirFile)) {
            String dir = dirFile.getPath();
            // A bare X: becomes X:\ so that the root of the drive is listed.
            if (dir.endsWith(":")) {     
               dir = dir + File.separator;
            }
            return FileAccess.list(new File(dir));
         }
      }
      if (FileAccess.isDirectory(dirFile)) {
         return FileAccess.list(dirFile);
      }
      else if (zip&&(dirFile.getName().endsWith(".zip")||dirFile.getName().endsWith(".jar"))) {
         String zipFile = dirFile.getPath();
         String[] names = SystemApiHolder.getInstance().listEntries(zipFile,false);
         // If the archive yields no entry names, it falls through to a normal listing.
         if (names!=null) {
            return names;
         }
      }      
      return FileAccess.list(dirFile);
   }

   public static String[] listDrives() {
      Vector roots = new Vector();
      // Drive letters a and b are never probed.
      String letters = "cdefghijklmnopqrstuvwxyz";
      for(int i=0;i<letters.length();i++) {
         char letter = letters.charAt(i);
         File root = new File(letter+":"+File.separator);   
         if (FileAccess.exists(root)) {
            roots.addElement(letter+":"+File.separator);      
         }
      }
      String[] rootNames = new String[roots.size()];
      for(int i=0;i<roots.size();i++) {
         rootNames[i] =(String)roots.elementAt(i);    
      }
      return rootNames;
   }

   public static File normalize(File file) {
      String path = file.getPath();
      if (path==null) return null;
      // Strips the virtual root prefix. For example, a remainder of \D:\ loses its leading
      // separator to become D:\, and because it is three characters it is cut to D:. Other paths
      // are returned unchanged.
      if (path.startsWith(defaultRoot)&&isWindows()) {
         String dir = path.substring(defaultRoot.length());
         if (dir.startsWith(File.separator)) {dir=dir.substring(1);}
         if (dir.length()==3) {dir=dir.substring(0,2);}
         return new File(dir);
      }
      return file;
   }

   public static boolean isDrive(File dirFile) {
      if (!isWindows()) {return false;}
      String dir = dirFile.getPath();
      // Adds the separator so that D: matches the D:\ form stored in drives.
      if (dir.length()==2&&dir.endsWith(":")) {dir=dir+File.separator;}
      for(int i=0;i<drives.length;i++) {
         if (dir.equals(drives[i])) {return true;}
      }
      
      return false;
   }

   public static boolean isListable(File dirFile,boolean zip) {      
      if (isWindows()) {
         if (dirFile.getPath().equals(defaultRoot) ||dirFile.getPath().equals(File.separator)) {
            return true; 
         }
         dirFile = normalize(dirFile);
         if (isDrive(dirFile)) {
            return true;
         }                                                        
      }
      if (FileAccess.isDirectory(dirFile)) {
         return true;
      }
      // Archives are judged by name alone, without checking that the file exists.
      if (zip&&(dirFile.getName().endsWith(".zip")||dirFile.getName().endsWith(".jar"))) {
         return true;
      }
      return false;
   }

   public static String getDefaultRoot() {
      return getRoots()[0];
   }
   
   public static String[] getRoots() {
      if (!isWindows()) {
         return new String[] { File.separator };
      }
      return new String[] { "MyComputer" };
   }
}
