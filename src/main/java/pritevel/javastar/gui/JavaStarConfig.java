/*
 * Static configuration: product and package names, tool paths and screen helpers. toolsJarPath and
 * classPath are computed when the class is initialized, and classPath calls findJavaRoot, so the
 * first use of the class can throw JavaStarInternalError or end the process. findJavaRoot takes
 * the entry found by findClassPathEntry and may swap it for a version-specific archive in a lib
 * directory next to it. centeredPosition and getScreenSize share one screen size read on first
 * use.
 */
package pritevel.javastar.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import pritevel.javastar.internal.AppletConfig;
import pritevel.javastar.internal.JavaStarMain;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.AppletPager;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.SystemProps;

/**
 * File paths and other symbolic constants for JavaStar.
 */
public class JavaStarConfig {
   public static String productName = "JavaStar";
   public static String appDirName = "javastar";
   public static boolean enabled = true;
   /**
    * Searched in this order by findClassPathEntry, where the first name found on the class path
    * wins.
    */
   static final String[] toolNames = new String[]{"javastar", "silkscreen", "javaspin", "eviltwin"};
   public static final String basePackage = "pritevel.javastar";
   public static final String appletPackage = "pritevel.javastar.applet";
   public static final String libPackage = "pritevel.javastar.lib";
   public static final String guiPackage = "pritevel.javastar.gui";
   public static final String remotePackage = "pritevel.javastar.remote";
   public static final String internalPackage = "pritevel.javastar.internal";
   public static final String guiInnerPackage = "pritevel.javastar.gui.gggqqqqqqq";
   public static final String multiPackageName = "pritevel.javastar.multi.qqqqgggqq";
   public static final String appletViewerClass = "pritevel.javastar.applet.JSAppletViewer";
   public static final String newNclProperty = "pritevel.javastar.map.jfc.newNCL";
   public static final String jfcTmClassName = "pritevel.javastar.map.jfc.JfcTm";
   /**
    * Read from the toolkit on first use and then shared by centeredPosition and getScreenSize; it
    * is never refreshed.
    */
   private static Dimension screenSize = null;
   /**
    * With a Java home of "/x/jre" and '/' as separator this gives "/x/jre/../lib/tools.jar".
    */
   public static String toolsJarPath = SystemProps.getJavaHome() + File.separator + ".." + File.separator + "lib" + File.separator + "tools.jar";
   /**
    * The boot class path is appended after a path separator only when JavaToolPaths provides one.
    */
   public static String classPath = findJavaRoot() + (JavaToolPaths.bootClassPath == null ? "" : File.pathSeparator + JavaToolPaths.bootClassPath);

   /**
    * Returns the top-left offset as a Dimension; a 400x300 box on a 1024x768 screen gives (312,
    * 234), and a box larger than the screen gives negative values.
    */
   public static Dimension centeredPosition(Dimension dimension)
   {
      if (screenSize == null) {
         screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      }
      return new Dimension((screenSize.width - dimension.width) / 2, (screenSize.height - dimension.height) / 2);
   }

   /**
    * Find the version-specific class archive in the lib directory next to the
    * JavaStar class path entry, falling back to that entry itself.
    */
   public static String findJavaRoot()
   {
      String zipPath;
      // In applet mode no search happens and the current directory "." is used.
      if (AppletPager.appletMode) {
         return ".";
      } else {
         zipPath = findClassPathEntry();
         if (zipPath == null) {
            throw new JavaStarInternalError("Unable to find " + productName);
         }
         String version = SystemProps.get("java.version");
         String minorVersion;
         // The version-specific lookup runs only when options exist, and a javaVersion from the
         // options overrides the system property; without options the class path entry itself is
         // returned.
         if (JavaStarMain.options != null) {
            minorVersion = JavaStarMain.options.javaVersion;
            if (minorVersion != null) {
               version = minorVersion;
            }
            SystemProps.get("java.vendor");
            // For entry "/opt/js/x.zip" and version "1.1.5" this looks for "/opt/js/lib/115.zip",
            // then "/opt/js/lib/115.jar", and throws if neither exists; without a lib directory
            // the entry is returned.
            String parent = (new File(zipPath)).getParent();
            if (parent == null) return zipPath;
            File libDir = new File(parent, "lib");
            if (!FileAccess.isDirectory(libDir)) {
               return zipPath;
            }
            String classesName = null;
            String toolsName = null;
            if (version.equals("1.1.1")) {
               classesName = "111.zip";
               toolsName = "111.jar";
            } else if (version.equals("1.1.2")) {
               classesName = "112.zip";
               toolsName = "112.jar";
            } else if (version.equals("1.1.3")) {
               classesName = "112.zip";
               toolsName = "112.jar";
            } else if (version.equals("1.1.4")) {
               classesName = "114.zip";
               toolsName = "114.jar";
            } else if (version.equals("1.1.5")) {
               classesName = "115.zip";
               toolsName = "115.jar";
            } else if (version.equals("1.1.6")) {
               classesName = "116.zip";
               toolsName = "116.jar";
            } else if (version.equals("1.1.7") || version.equals("1.1.7A") || version.equals("1.1.7B")) {
               classesName = "117.zip";
               toolsName = "117.jar";
            } else if (version.equals("1.2")) {
               classesName = "12.zip";
               toolsName = "12.jar";
            } else {
               // Any version not listed prints the message and exits with status 1, so nothing is
               // returned in that case.
               System.err.println("Unknown Java version \"" + version + "\". Use the -jdk flag to force a version.\n" + AppletConfig.getJdkVersionsMessage());
               System.exit(1);
            }
            if (classesName != null) {
               File jdkRt = new File(libDir, classesName);
               File jdkTools = new File(libDir, toolsName);
               if (FileAccess.exists(jdkRt)) return jdkRt.getPath();
               else if (FileAccess.exists(jdkTools)) return jdkTools.getPath();
               else throw new JavaStarInternalError(jdkRt + " does not exist.");
            }
         }
      }
      return zipPath;
   }

   public static boolean isSolaris()
   {
      // Matches only an os.name exactly equal to "Solaris".
      return SystemProps.get("os.name").equals("Solaris");
   }

   public static boolean isUnixLike()
   {
      // Any os.name not starting with "Win" or "OS" counts as Unix-like.
      return !(SystemProps.get("os.name").startsWith("Win") || SystemProps.get("os.name").startsWith("OS"));
   }

   /**
    * Returns the first class path entry matching a name in toolNames, null if none matches, or "."
    * in applet mode.
    */
   public static String findClassPathEntry()
   {
      if (AppletPager.appletMode) {
         return ".";
      } else {
         ClassPath cp = new ClassPath();
         for (int i = 0; i < toolNames.length; i++) {
            String entry = cp.find(toolNames[i]);
            if (entry != null) {
               return entry;
            }
         }
         return null;
      }
   }

   /**
    * Fills the same cache as centeredPosition, so both see one value.
    */
   public static Dimension getScreenSize()
   {
      if (screenSize == null) {
         screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      }
      return screenSize;
   }
}
