/*
 * Checks a list of sources, split by CommandTokenizer. Each source must be a readable regular file
 * or a string that parses as a URL. The message for the first failing entry is returned, or null
 * when every entry passes.
 */
package pritevel.javastar.internal;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import pritevel.utils.utils.CommandTokenizer;

public class FileUrlChecker {
    public static String validateSources(String sources) {
        String[] files = new CommandTokenizer(sources).toArray();
        for (int i=0; i < files.length; ++i) {
            if (!isValidFileOrUrl(files[i])) {
                return files[i] + " is not a valid file or URL";
            }
        }
        return null;
    }

    public static boolean isValidFileOrUrl(String file) {
        File f = new File(file);

        if (f.exists() && f.isFile() && f.canRead()) {
            return true;
        }
        try {
            new URL(file);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
