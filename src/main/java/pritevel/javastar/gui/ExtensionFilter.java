/*
 * Accepts file names by suffix match against a fixed list, ignoring the directory.
 */
package pritevel.javastar.gui;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilter implements FilenameFilter {
    String[] extensions;
    
    public ExtensionFilter(String[] extensions) {
	this.extensions = extensions;
    }
    
    /**
     * Matching is case-sensitive, and an empty list rejects every name.
     */
    public boolean accept(File dir, String name) {
	int i;
	for (i = 0; i < extensions.length; i++)
	    if (name.endsWith(extensions[i]))
		return true;
	return false;
    }
}
