/*
 * Static file operations that choose between plain java.io or local helpers and the redirected
 * PathFile, FileBytesStream, FileWriterStream or SystemApiHolder objects, depending on
 * RunMode.redirectFiles. Most methods mirror a java.io.File method of the same name with a
 * one-line switch. A few wrap larger jobs: reading a first line, storing or loading properties,
 * reading then deleting, and probing for a zip. classNameFor, readFileText and writeText do not
 * consult the flag at all. The only state kept is the working-directory prefix used by isAbsolute.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipFile;

import pritevel.utils.classnames.ClassNameResolver;
import pritevel.utils.file.ClassFileRef;
import pritevel.utils.file.FileBytesStream;
import pritevel.utils.file.FileWriterStream;
import pritevel.utils.file.PathFile;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.io.FileClassPath;
import pritevel.utils.io.FileOpener;
import pritevel.utils.io.FileUtils;
import pritevel.utils.io.FirstLineFile;
import pritevel.utils.io.ResourceFile;
import pritevel.utils.io.StringInputStream;
import pritevel.utils.tools.TempClassCompiler;
import pritevel.utils.utils.PropertiesUtil;

/**
Wraps the java.io.File api.  When file redirection is on, the calls
go to the file access objects in pritevel.utils.file instead.
**/


public class FileAccess
{
  /**
  Redirected java.io.File api.
  **/
  public static boolean canRead(File f)
  {
    // Every method reads RunMode.redirectFiles at call time, so changing the flag affects the
    // very next call.
    return (RunMode.redirectFiles? new PathFile(f).canRead() : f.canRead());
  }

  public static boolean canWrite(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).canWrite() : f.canWrite());
  }

  public static boolean delete(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).delete() : f.delete());
  }

  public static boolean delete(String str)
  {
    return (RunMode.redirectFiles? new PathFile(str).delete() : new File(str).delete());
  }

  public static boolean exists(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).exists() : f.exists());
  }

  public static String getAbsolutePath(File f)
    throws IOException
  {
    return (RunMode.redirectFiles? new PathFile(f).getAbsolutePath() : f.getAbsolutePath());
  }

  public static String getCanonicalPath(File f)
    throws IOException
  {
    return (RunMode.redirectFiles? new PathFile(f).getCanonicalPath() : f.getCanonicalPath());
  }

  public static String readFirstLine(File f)
    throws IOException
  {
    // In redirected mode the first line is read from openInputStream, which loads the whole file
    // text through PathFile before FirstLineFile sees it.
    if (RunMode.redirectFiles) {
      String path = f.getPath();
      FirstLineFile lf = new FirstLineFile(openInputStream(path));
      return lf.toString();
    } else {
      FirstLineFile lf = new FirstLineFile(f);
      return lf.toString();
    }
  }

  public static File resolveChild(FileClassPath dir, String file)
  {
    if (RunMode.redirectFiles) {
      // Redirected mode only joins dir.value() and file through the system API and does not look
      // the file up; plain mode hands the lookup to dir.locateFile.
      String   efull  = SystemApiHolder.getInstance().childPath(dir.value(), file);
      return new File(efull);
    } else {
      return dir.locateFile(file);
    }
  }

  public static OutputStream openForWrite(File file)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      PathFile pdir = new PathFile(file);
      return new FileBytesStream(pdir, false);
    } else {
      // An existing file is deleted before the FileOutputStream is opened, and the delete result
      // is ignored; if the delete fails, opening the stream still truncates the file.
      if (file.exists()) file.delete();
      return new FileOutputStream(file);
    }
  }

  public static OutputStream openForWrite(String path)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      PathFile pdir = new PathFile(path);
      return new FileBytesStream(pdir, false);
    }
    // Reached only when redirection is off, so the File overload takes its plain branch.
    return openForWrite(new File(path));
  }

  /**
  Look up class name.
  **/
  public static String classNameFor(String projRoot, String filename)
  {
    // Does not look at the redirect flag; the class name always comes from a ClassFileRef built
    // from the project root and the filename.
    ClassFileRef f = new ClassFileRef(projRoot, filename);
    return ClassNameResolver.getClassName(f);
  }

  public static String compileSource(String templ, String arg)
  {
    // Only redirected mode compiles; otherwise the result is whatever TempClassCompiler.message
    // builds from the same template and argument.
    if (RunMode.redirectFiles) {
      return TempClassCompiler.compileSource(templ, arg);
    } else {
      return TempClassCompiler.message(templ, arg);
    }
  }

  public static void storeProperties(Properties p, String file, String msg)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      // The properties and msg are turned into text first, then written in one call through
      // PathFile.writeEncoded rather than through a stream.
      String text = PropertiesUtil.saveToString(p, msg);
      PathFile pdir = new PathFile(file);
      pdir.writeEncoded(text);
    } else {
      PropertiesUtil.saveFile(p, file, msg);
    }
  }

  public static OutputStream openForAppend(String file)
    throws IOException
  {
    // The plain branch passes true to FileOutputStream, which opens the file for appending instead
    // of truncating it.
    return (RunMode.redirectFiles? new FileWriterStream(file, true) :
      new FileOutputStream(file, true));
  }

  public static String classNameOfFile(File cf)
  {
    return (RunMode.redirectFiles? ClassNameResolver.getClassName(new PathFile(cf)) :
      ClassNameResolver.getClassName(cf));
  }

  public static String readAndDelete(String file)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      PathFile pdir = new PathFile(file);
      String text = pdir.readText();
      // This goes back through delete(String), which takes the PathFile branch; its result is
      // ignored, so the text is returned even if the deletion fails.
      delete(file);
      return text;
    } else {
      return FileUtils.readAndDelete(new File(file));
    }
  }

  public static String readFileText(File file)
    throws IOException
  {
    // Always goes through PathFile, whatever the redirect flag says; writeText does the same.
    PathFile pf = new PathFile(file);
    return pf.readText();
  }

  public static boolean isAbsolute(File f)
  {
    // In plain mode a path counts as absolute if File says so, or if resolving it does not simply
    // prepend user.dir. For example, with user.dir "/home/u" and path "a/b", the absolute path
    // "/home/u/a/b" equals prefix plus path, so the result is false. A Windows "\x" path resolves
    // to a drive root instead, so it counts as absolute.
    return (RunMode.redirectFiles? new PathFile(f).isAbsolute() :
      (f.isAbsolute() ||
       !f.getAbsolutePath().equals(workingDirPrefix + f.getPath())));
  }

  public static boolean isDirectory(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).isDirectory() : f.isDirectory());
  }

  public static boolean isFile(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).isFile() : f.isFile());
  }

  public static long lastModified(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).lastModified() : f.lastModified());
  }

  public static long length(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).length() : f.length());
  }

  public static String [] list(File f)
  {
    // In plain mode File.list returns null when f is not a directory or on an I/O error, so
    // callers must allow for null.
    return (RunMode.redirectFiles? new PathFile(f).list() : f.list());
  }

  public static String [] list(File f, FilenameFilter filter)
  {
    return (RunMode.redirectFiles? new PathFile(f).list(filter) : f.list(filter));
  }

  public static boolean mkdir(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).mkdir() : f.mkdir());
  }

  public static boolean mkdirs(File f)
  {
    return (RunMode.redirectFiles? new PathFile(f).mkdirs() : f.mkdirs());
  }

  public static OutputStream openOutputStream(File file)
    throws IOException
  {
    // Goes through the path string so both File and String callers share one flag check.
    return openOutputStream(file.getPath());
  }

  public static OutputStream openOutputStream(String fname)
    throws IOException
  {
    return (RunMode.redirectFiles? new FileWriterStream(fname) : FileOpener.get(fname));
  }

  public static void writeText(String filnam, String text)
    throws IOException
  {
    // Writes through PathFile whatever the flag says, using writeString, whereas storeProperties
    // uses writeEncoded.
    PathFile pf = new PathFile(filnam);
    pf.writeString(text);
  }

  public static boolean isZipFile(String filnam)
  {
    // Checked through this class, so a missing path or a directory returns false in either mode
    // before any zip is opened.
    if (!isFile(new File(filnam))) {
      return false;
    }
    if (RunMode.redirectFiles) {
      return SystemApiHolder.getInstance().openZip(filnam, false) != null;
    } else {
      try {
        // The archive is opened only to see whether ZipFile accepts it and is closed at once; any
        // exception, including an I/O error, is reported as not a zip.
        new ZipFile(filnam).close();
        return true;
      } catch (Exception e) {
        return false;
      }
    }
  }

  public static InputStream openInputStream(File file)
    throws IOException
  {
    return openInputStream(file.getPath());
  }

  public static InputStream openInputStream(String fname)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      // The whole file is read into a string and served from memory, so the returned stream never
      // holds the underlying file open.
      PathFile pf = new PathFile(fname);
      String text = pf.readText();
      return new StringInputStream(text);
    } else {
      return new ResourceFile(fname);
    }
  }

  public static Properties loadProperties(String name)
    throws IOException
  {
    if (RunMode.redirectFiles) {
      // Read the property file text through the redirected file object.
      PathFile pf = new PathFile(name);
      String text = pf.readText();
      // The text read from the redirected file is parsed by loadFileWrapped; the plain branch
      // instead passes the name itself to loadFromString.
      return PropertiesUtil.loadFileWrapped(text);
    } else {
      return PropertiesUtil.loadFromString(name);
    }
  }

  public static boolean renameTo(File f1, File f2)
  {
    // Both source and target are wrapped as PathFile so that the rename stays within the
    // redirected file system.
    return (RunMode.redirectFiles? new PathFile(f1).renameTo(new PathFile(f2)) : f1.renameTo(f2));
  }

  /**
   * Computed once when the class loads, so a later change to user.dir is not reflected in
   * isAbsolute.
   */
  private static final String workingDirPrefix = System.getProperty("user.dir") +
    System.getProperty("file.separator");
}
