package pritevel.javastar.gui;

import java.io.IOException;
import java.net.URL;

import pritevel.utils.utils.ResourceUtils;

/**
 * Static helpers for loading resources.
 */
public class ResourceLoader {
	/**
	 * Get the URL for the named resource, in the context of class c.
	 * @param c the class
	 * @param resourceName the name of the resource you want loaded
	 * @return a URL for the resource
	 */
	public static URL getURL(String resourceName, Class c) {
		// ResourceUtils.getURL takes the class first, so the arguments are swapped here, while
		// getImage below keeps the name first.
		return ResourceUtils.getURL(c, resourceName);
	}

	/**
	 * Get an image object for the named resource
	 * @param resourceName the resource you want the image object for
	 * @param c the class
	 * @return an image object for the named resource
	 * @throws IOException some problem prevented loading the image
	 */
	public static Object getImage(String resourceName, Class c) throws IOException {
		return ResourceUtils.getImage(resourceName, c);
	}
}
