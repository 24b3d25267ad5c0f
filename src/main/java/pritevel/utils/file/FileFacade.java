/*
 * Exposes file, stream, zip, resource and subprocess operations as static calls that take and
 * return plain strings, numbers and byte arrays. Open streams and started tasks are kept in two
 * static tables, keyed by a long handle derived from the object's hash. Callers get a handle from
 * an open or start call and pass it to the read, write, print or query calls. They end it with
 * closeStream or killTask, or end everything at once with cleanup. Failures mostly come back as
 * sentinel values such as 0, -1, -2, false or null rather than as exceptions. Zip calls share one
 * cached ZipFile, which is reopened only when the path changes.
 */
package pritevel.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.utils.io.AbstractPrintStream;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.FileClassPath;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.TextFiles;
import pritevel.utils.utils.StringUtils;

public class FileFacade {

   public static final String codeTable[] = {
      "XX", "JX", "JX",  "ZJX", "ZJ",  "XX", "ZX",
      "ZX", "ZX", "ZX",  "ZX",  "JX",  "JX", "ZX",
      "ZXX", "ZX", "YX", "ZX",  "JY",  "XJ", "IJ",
      "ZJ", "ZJ", "ZXX", "XX",  "YX",  "JY", "XJ",
      "XJ", "ZJX", "JXZ", "WJJJ", "ZJJW", "JJ", "JJ",
      "YXZ", "JXX", "WXX", "XXXZ", "WX", "XXX"
   };

   // maps long handles to open streams and running tasks

   private static Hashtable streams = new Hashtable();
   /**
    * Accessors cast the stored value to ProcessThread, ScriptService or ConsoleProcess, so a
    * handle must go to the accessors matching the call that created it. A mismatched type raises
    * ClassCastException, which those accessors do not catch.
    */
   private static Hashtable tasks = new Hashtable();

   /** Kills all running tasks and closes all open streams. */

   public static void cleanup() {
      // Tasks are killed before any stream is closed, and their entries stay in the table until
      // the clear calls below.
      for (Enumeration e = tasks.elements();e.hasMoreElements();) {
         ProcessThread pt = (ProcessThread) e.nextElement();
         pt.kill();
      }

      for (Enumeration e = streams.elements();e.hasMoreElements();) {
         Object obj = e.nextElement();
         // Each close is wrapped separately so that one failing stream does not stop the rest from
         // being closed.
         try {
            if (obj instanceof FilterOutput) {
               ((FilterOutput) obj).close();
            } else if (obj instanceof RandomAccessFile) {
               ((RandomAccessFile) obj).close();
            }
         }
         catch (Exception _x) {
         }
      }

      // Clearing both tables makes every earlier handle unknown, so later calls with it get the
      // not-found result.
      streams.clear();
      tasks.clear();
   }

   public static String getSystemProperty(String name) {
      return System.getProperty(name);
   }

   public static long openOutputStream(String name) {
      try {
         FilterOutput fo = new FilterOutput(new FileOutputStream(name));
         // Because 999L is a long, the product is computed in long and cannot overflow. Since hash
         // * 999 can never equal -1, the handle is never 0, which keeps 0 free as the failure
         // value. For example, hash 7 gives 7 * 999 + 1 = 6994.
         Long hvalue = new Long((fo.hashCode() * 999L) + 1);

         streams.put(hvalue, fo);
         return hvalue.longValue();
      }
      catch (IOException _x) {
         // FileNotFoundException, thrown when the file cannot be created or opened, is an
         // IOException and lands here.
         return 0;
      }
   }

   public static boolean isDirectory2(String path) throws IOException {
      return new File(path).isDirectory();
   }

   public static long getLastModified(String path) throws IOException {
      return new File(path).lastModified();
   }

   public static long getFileLength(String path) throws IOException {
      return new File(path).length();
   }

   public static boolean makeDirectory(String path) throws IOException {
      File f = new File(path);

      // mkdir creates only the last path element. It returns false if the parent is missing or the
      // directory already exists; makeDirectories creates the parents too.
      return f.mkdir();
   }

   public static boolean renameFile(String path, String path2) throws IOException {
      return new File(path).renameTo(new File(path2));
   }

   public static boolean makeDirectories(String path) throws IOException {
      return new File(path).mkdirs();
   }

   public static String[] listFileNames(String dir) {
      // File.list returns null, not an empty array, when dir is not a directory or cannot be read.
      return new File(dir).list();
   }

   public static boolean deleteFile(String path) {
      return new File(path).delete();
   }

   public static long startTask(String batch[]) {
      try {
         ScriptService proc = new ScriptService(batch);
         Long hvalue = new Long((proc.hashCode() * 999L) + 1);

         tasks.put(hvalue, proc);
         return hvalue.longValue();
      }
      catch (Exception _x) {
         // Any exception from constructing the task yields 0, which real handles never equal.
         return 0;
      }
   }

   public static String getTaskOutput(long handle) {
      // The handle must come from startTask, since the stored object is cast to ScriptService.
      ScriptService proc = (ScriptService)tasks.get(new Long(handle));

      if (proc == null) {
         return null;
      }
      return proc.getResult();
   }

   public static long openAppendStream(String name) {
      try {
         // The true flag opens the file for appending, so existing content is kept.
         FilterOutput fo = new FilterOutput(new FileOutputStream(name, true));
         Long hvalue = new Long((fo.hashCode() * 999L) + 1);

         streams.put(hvalue, fo);
         return hvalue.longValue();
      }
      catch (IOException _x) {
         return 0;
      }
   }

   public static int getTaskExitCode(long handle) {
      ProcessThread proc = (ProcessThread)tasks.get(new Long(handle));

      if (proc == null) {
         // -1 signals an unknown handle.
         return -1;
      }

      return proc.getCode();
   }

   public static boolean isTaskRunning(long handle) {
      ProcessThread proc = (ProcessThread)tasks.get(new Long(handle));

      if (proc == null) {
         return false;
      }

      return proc.isRunning();
   }

   public static boolean killTask(long handle) {
      ProcessThread proc = (ProcessThread)tasks.get(new Long(handle));

      if (proc == null) {
         return false;
      }

      // The entry stays in the table after kill, so the task's exit code and output can still be
      // queried.
      return proc.kill();
   }

   public static boolean writeTextFile(String path, String content) {
      try {
         TextFiles.writeRaw(new File(path), content);
         return true;
      }
      catch (IOException _x) {
         return false;
      }
   }

   public static String readTextFile(String path) throws IOException {
      return StringUtils.readFile(new File(path));
   }

   public static String[] listDirectoryEntries(String path) {
      return (new FileIndex(new File(path)).toArray());
   }

   public static long startOtherTask(String batch[]) {
      try {
         ConsoleProcess proc = new ConsoleProcess(batch);
         Long hvalue = new Long((proc.hashCode() * 999L) + 1);

         // Handles made here are read with getTaskResult, getTaskError and sendTaskInput, which
         // cast to ConsoleProcess.
         tasks.put(hvalue, proc);
         return hvalue.longValue();
      }
      catch (Exception _x) {
         return 0;
      }
   }

   public static String getTaskResult(long handle) {
      ConsoleProcess proc = (ConsoleProcess) tasks.get(new Long(handle));

      if (proc == null) {
         return null;
      }

      return proc.getOutput();
   }

   public static String getTaskError(long handle) {
      ConsoleProcess proc = (ConsoleProcess)tasks.get(new Long(handle));

      if (proc == null) {
         return null;
      }
      return proc.getErrorOutput();
   }

   public static boolean sendTaskInput(long handle, String text) {
      ConsoleProcess proc = (ConsoleProcess)tasks.get(new Long(handle));

      if (proc == null) {
         return false;
      }

      return proc.sendInput(text);
   }

   public static boolean printToStream(long handle, String content) {
      // A random-access handle here throws ClassCastException instead of returning false; only a
      // missing handle gives false.
      AbstractPrintStream fo = (FilterOutput) streams.get(new Long(handle));

      if (fo == null) {
         return false;
      }

      fo.print(content);
      return true;
   }

   public static long openRandomAccessFile(String path, boolean allow_write) {
      try {
         // Mode "rw" creates the file if it is absent, while "r" requires it to exist, otherwise
         // the constructor throws and 0 is returned.
         RandomAccessFile raf = new RandomAccessFile(path, allow_write ? "rw" : "r");
         // This handle uses identityHashCode instead of hashCode but the same nonzero formula.
         Long hvalue = new Long((System.identityHashCode(raf) * 999L) + 1);

         streams.put(hvalue, raf);
         return hvalue.longValue();
      }
      catch (Exception _x) {
         return 0;
      }
   }

   // a negative offset reads from the current file pointer

   public static byte[] readBytesAt(long handle, long offset, long amount) {
      try {
         RandomAccessFile raf = (RandomAccessFile) streams.get(new Long(handle));

         // With a negative offset there is no seek. For example, offset -1 and amount 4 read the
         // next four bytes and advance the pointer by four.
         if (offset >= 0) {
            raf.seek(offset);
         }

         // amount is cast to int. A negative size throws, and the method then returns null.
         byte bytes[] = new byte[(int) amount];

         // readFully throws EOFException if fewer than amount bytes remain, so a short read
         // returns null rather than a partial array.
         raf.readFully(bytes);
         return bytes;
      }
      catch (Exception _x) {
         // An unknown handle gives a null raf and a NullPointerException, which also ends here.
         return null;
      }
   }

   // a negative offset writes at the current file pointer

   public static boolean writeBytesAt(long handle, long offset, byte bytes[]) {
      try {
         RandomAccessFile raf = (RandomAccessFile) streams.get(new Long(handle));

         if (offset >= 0) {
            raf.seek(offset);
         }

         // With "rw", writing past the end grows the file. A read-only handle throws IOException,
         // and false is returned.
         raf.write(bytes);
         return true;
      }
      catch (Exception _x) {
         return false;
      }
   }

   public static long getFilePointer2(long handle) {
      try {
         RandomAccessFile raf = (RandomAccessFile) streams.get(new Long(handle));

         return raf.getFilePointer();
      }
      catch (Throwable _x) {
         // -1 covers both an unknown handle (NullPointerException) and an output-stream handle
         // (ClassCastException).
         return -1;
      }
   }

   public static long getRandomAccessLength(long handle) {
      try {
         RandomAccessFile raf = (RandomAccessFile) streams.get(new Long(handle));

         return raf.length();
      }
      catch (Throwable _x) {
         return -1;
      }
   }

   private static String lastZipPath = null;
   private static ZipFile lastZipFile = null;
   /**
    * zipLock guards the cached path and file inside openZip, while the public zip methods are also
    * synchronized on the class.
    */
   private static Object zipLock = new Object();

   public static synchronized String[] listZipEntries(String zip, boolean show_folder) {
      try {
         ZipFile zf = openZip(zip);

         Enumeration e = zf.entries();
         Vector v = new Vector();

         while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            // With show_folder false, directory entries are skipped, so only file names are
            // listed.
            if (!show_folder && ze.isDirectory()) {
               continue;
            }
            v.addElement(ze.getName());
         }

         return StringUtils.vectorToArray(v);
      }
      catch (Throwable _x) {
         return null;
      }
   }

   public static synchronized long getZipEntrySize(String zip, String name) {
      try {
         ZipFile zf = openZip(zip);
         // getEntry returns null for a missing name, and the dereference below then throws, so a
         // missing entry gives -2.
         ZipEntry ze = zf.getEntry(name);

         // -1 marks a directory entry; -2 marks any failure, such as an archive that cannot be
         // opened.
         if (ze.isDirectory()) {
            return -1;
         }
         return ze.getSize();
      }
      catch (Throwable _x) {
         return -2;
      }
   }

   public static synchronized byte[] readZipEntry(String zip, String name) {
      try {
         ZipFile zf = openZip(zip);
         ZipEntry ze = zf.getEntry(name);

         // The buffer is sized from the entry's recorded uncompressed size, cast to int.
         int size = (int) ze.getSize();
         InputStream in0 = zf.getInputStream(ze);
         DataInputStream din = new DataInputStream(in0);

         try {
            byte buf[] = new byte[size];
            din.readFully(buf);
            return buf;
         } finally {
            // Only the entry stream is closed, so the cached ZipFile stays open for the next call.
            din.close();
         }
      }
      catch (Throwable _x) {
         return null;
      }
   }

   public static String findClassResource(String classpath, String name, boolean fullPath) {
      ClassPath cp = new ClassPath(classpath);

      return cp.find(name, fullPath);
   }

   public static byte[] readSystemResource(String name) {
      // The lookup goes through the system class loader; a null URL means the resource was not
      // found.
      URL url = ClassLoader.getSystemResource(name);

      if (url == null) {
         return null;
      }

      try {
         URLConnection uc = url.openConnection();
         ByteArrayOutputStream baos = new ByteArrayOutputStream();

         // Copies the whole resource into memory using a 512-byte buffer.
         FileUtils2.copyStreamBuffered(uc.getInputStream(), baos, 512);
         baos.close();
         return baos.toByteArray();
      }
      catch (Throwable _x) {
         _x.printStackTrace();
         return null;
      }
   }

   public static boolean closeStream(long handle) {
      Long hvalue = new Long(handle);

      Object obj = streams.get(hvalue);

      if (obj == null) {
         return false;
      }

      try {
         if (obj instanceof FilterOutput) {
            ((FilterOutput) obj).close();
         } else if (obj instanceof RandomAccessFile) {
            ((RandomAccessFile) obj).close();
         }

         // The entry is removed only after a successful close. If close throws, the handle stays
         // registered and false is returned.
         streams.remove(hvalue);
         return true;
      }
      catch (Exception _x) {
         return false;
      }
   }

   public static String resolveFileInPath(String path, String file) {
      FileClassPath cp = new FileClassPath(path);
      File ret = cp.locateFile((file));
      // null means the file was not located along the given path.
      return (ret == null) ? null : ret.getPath();
   }

   public static String getCanonicalPath2(String path) throws IOException {
      return new File(path).getCanonicalPath();
   }

   public static boolean fileExists(String path) throws IOException {
      return new File(path).exists();
   }

   public static boolean canWrite2(String name) throws IOException {
      return new File(name).canWrite();
   }

   public static boolean canRead2(String name) throws IOException {
      return new File(name).canRead();
   }

   public static boolean isFile2(String path) throws IOException {
      return new File(path).isFile();
   }

   // keeps the most recently used zip file open for reuse

   private static ZipFile openZip(String zip) throws IOException {
      synchronized (zipLock) {
         // On the first call lastZipPath is null, so equals is false and the archive is opened.
         if (!zip.equals(lastZipPath)) {
            if (lastZipFile != null) {
               // Closing the previous archive first means at most one ZipFile is held at a time.
               // If the new open then fails, the cache stays empty and the next call retries.
               lastZipFile.close();
               lastZipFile = null;
               lastZipPath = null;
            }

            lastZipFile = new ZipFile(zip);
            lastZipPath = zip;
            return lastZipFile;
         } else {
            return lastZipFile;
         }
      }
   }
}
