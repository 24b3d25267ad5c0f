/*
 * Decides once, at class load, whether the library is licensed. It finds a lib directory, picks an
 * archive there that contains java/awt/Component.class, and reads an eight-byte field spread
 * through that archive. checkLicense returns -1 on any failure and 0 when the field is 0 or -1.
 * Otherwise it returns an expiry time, negated once that time has passed.
 */
package pritevel.javastar.internal;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;

import pritevel.javastar.gui.JavaStarConfig;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.math.LongBytes;
import pritevel.utils.utils.SystemProps;


public class LicenseChecker {

  /**
   * Computed during class initialization; any nonzero result, including a future expiry, leaves
   * this false.
   */
  public static boolean licenseOk = checkLicense() == 0;

  public static long checkLicense() {

    String classpath = JavaStarConfig.findClassPathEntry();
    if (classpath == null)
      return -1l;
    try {
      File dir = null;
      // When set, the javastar.license.dir property replaces the search next to the classpath
      // entry, which otherwise tries lib beside the entry before lib inside it.
      String licenseProp = SystemProps.get("javastar.license.dir");

      if (licenseProp != null) {

        dir = new File(licenseProp);
        if (!dir.isDirectory())
          return -1;

      } else {
        File parentDir = FileUtils2.parent(new File(classpath));
        dir = new File(parentDir, "lib");
        File dir2 = new File(classpath, "lib");

        if (!dir.isDirectory()) {
          if (!dir2.isDirectory())
            return -1l;
          dir = dir2;
        }
      }

      File zip = new File(dir, "110.zip");

      if (!zip.isFile()) {
        zip = new File(dir, "110.jar");
        if (!zip.isFile())
          return -1l;
      }

      ZipFile file = new ZipFile(zip);
      try {
        // An archive without this entry is rejected before it is opened for writing.
        if (file.getEntry("java/awt/Component.class") == null)
          return -1l;
      } finally {
        file.close();
      }

      {

        RandomAccessFile raf = new RandomAccessFile(zip.getPath(), "rw");
        try {
          final int licenseStart = 3000;
          final int dataLength = 8;
          final int seperator = 37;

          // Each of the eight bytes follows a gap of 37 skipped bytes, so byte k sits at offset
          // 3037 + 38k, from 3037 up to 3303.
          raf.seek(licenseStart);
          byte[] data = new byte[dataLength];
          for (int xx = 0; xx < dataLength; xx++) {
            raf.skipBytes(seperator);
            data[xx] = (byte) raf.read();
          }
          long dataField = LongBytes.fromBytes(data);
          if (dataField == -1 || dataField == 0) {
            return 0;
          }
          long now = System.currentTimeMillis();
          if (dataField < 100) {
            // a small value is a number of weeks; store the resulting expiry time
            long expiry = now + dataField * (1000 * 60 * 60 * 168);
            // Example: a stored 4 gives now + 4 * 604,800,000 ms. That expiry is written back over
            // the same offsets, so later runs take the branch below.
            byte[] expiryData = LongBytes.toBytes(expiry);
            raf.seek(licenseStart);
            for (int xx = 0; xx < dataLength; xx++) {
              raf.skipBytes(seperator);
              raf.write(expiryData[xx]);
            }
            return expiry;

          } else {
            // A passed expiry comes back negated so callers can tell it from a future one.
            if (now > dataField) {
              return -dataField;
            } else {
              return dataField;
            }
          }
        } finally {
          raf.close();
        }
      }
    } catch (Throwable _e) {
      return -1l;
    }

  }

}
