package pritevel.utils.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.reflect3.NameUtils;

/**
 * Utility functions to retrieve resources from classes. Use the mechanisms of
 * Java like Class.getResource() or ClassLoader.getSystemResource() which
 * requires a working class loader.
 */

public class ResourceUtils {
  /**
   * Gets a named resource as an <code>Image</code>.
   *
   * @param resourceName  relative to the specified class.
   * @param caller the specified class.
   * @return the image or <code>null</code> if the file is not found.
   * @throws IOException
   */
  public static Image getImage(String resourceName, Class caller)
      throws IOException  {
    // first try standard loading
    Image img = null;
    URL resource = null;
    // The resource is resolved under the dotted location that getURL derives from the caller's
    // class name.
    resource = getURL(caller, resourceName);

    // if resource can not be obtained
    if (resource == null && SystemApiHolder.isInstalled()) {
      byte[] bytes = SystemApiHolder.getInstance()
          .getSystemResource(getResourcePath(caller, resourceName));
      if (bytes != null) {
        // If image creation throws, execution falls through; resource is still null, so the method
        // returns null.
        try {
          return Toolkit.getDefaultToolkit().createImage(bytes);
        }
        catch (Exception ex) {
          // ignore
        }
      }
    }

    if (resource == null) {
      return null;
    }

    try {
      // Only content delivered as an ImageProducer becomes an image; any other content type gives
      // null. An IOException from getContent propagates.
      Object content = resource.getContent();
      if (content instanceof ImageProducer) {
        img = Toolkit.getDefaultToolkit().createImage( (ImageProducer) content);
      }
      else {
        return null;
      }
    }
    catch (SecurityException ex) {
      return null;
    }
    return img;
  }

  /**
   * Returns an input stream to a resource (file, jar resource).
   */
  public static InputStream getStream(Class caller, String resourceName)
      throws IOException {
    URL resource = getURL(caller, resourceName);
    // A missing resource leaves resource null, so this throws NullPointerException rather than
    // IOException. loadProperties catches it like any other failure.
    return resource.openStream();
  }

  /**
   * Returns a resource (file, jar resource).
   */
  public static URL getURL(Class caller, String resourceName) {
    return getURL(caller.getClassLoader(),
                  NameUtils.split(caller.getName())[0],
                  resourceName);
  }

  /**
   * Returns a resource (file, jar resource).
   */
  public static URL getURL(ClassLoader loader, String resourceLoc,
                           String resourceName) {
    // Dots become slashes, and the joining slash is added only for a non-empty location. For
    // example, "a.b" with "x.png" gives "a/b/x.png", while "" with "x.png" gives "x.png".
    resourceName = resourceLoc.replace('.', '/')
        + (resourceLoc.length() > 0 ? "/" : "") + resourceName;
    // A null loader falls back to the system class loader lookup.
    if (loader == null) {
      return ClassLoader.getSystemResource(resourceName);
    }
    else {
      return loader.getResource(resourceName);
    }
  }

  /**
   * Returns a resource (file, jar resource).
   */
  public static URL getSystemURL(String resourceLoc, String resourceName) {
    return getURL(null, resourceLoc, resourceName);
  }

  private static String getResourcePath(Class caller, String resourceName) {
    // This must build exactly the same path as getURL(ClassLoader, String, String), so that the
    // fallback looks up the same name.
    String resourceLoc = NameUtils.split(caller.getName())[0].replace('.', '/');
    return resourceLoc + (resourceLoc.length() > 0 ? "/" : "") + resourceName;
  }

  /**
   * Loads the first properties file found for the specified name and locale,
   * trying the full locale suffix first and then shorter suffixes cut at each
   * '_'.
   *
   * @param caller the referring class
   * @param baseName the base properties file name
   * @param locale the preferred locale; a <code>Locale.getDefault()</code> if
   *        <code>null</code>
   * @return the properties loaded
   */
  public static Properties loadProperties(Class caller, String baseName,
      Locale locale) {
    Properties ret = new Properties();
    if (locale == null) {
      locale = Locale.getDefault();
    }

    // The suffix is appended directly, with no separator. With baseName "msg_" and locale "de_CH",
    // it tries "msg_de_CH" and then "msg_de". The bare baseName is never tried.
    String suffix = locale.toString();
    boolean finished = false;
    // The loop stops at the first file that loads; files are not merged.
    while (!finished) {
      InputStream in = null;
      try {
        in = ResourceUtils.getStream(caller,
            baseName + suffix);
        ret.load(in);
        finished = true;
      }
      catch (Exception ex) {
        // ignore
      }
      finally {
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ex) {
            // ignore
          }
        }
      }
      int pos = suffix.lastIndexOf('_');
      if (pos != -1) {
        suffix = suffix.substring(0, pos);
      }
      else {
        finished = true;
      }
    }

    return ret;
  }
}
