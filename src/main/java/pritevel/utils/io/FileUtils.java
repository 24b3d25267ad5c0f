/*
 * Two file helpers: one reads a file's text and then deletes it, the other writes text to a new,
 * uniquely named file in a directory.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import pritevel.utils.utils.StringUtils;

/**
 * File helper methods.
 *
 */
public class FileUtils
{
    /**
     * Returns the contents of a file, and deletes the file.
     */
    public static String readAndDelete (File file) throws IOException
    {
        String val = StringUtils.readFile (file);

        file.delete ();

        return val;
    }

    public static File write (String val, File dir, String name) throws IOException
    {
        if (!dir.isDirectory ())
            dir.mkdirs ();

        // Example: name "log" gives files like "log.<millis>.<random int>". The int may be
        // negative, and a new one is drawn until no file of that name exists.
        name += "." + System.currentTimeMillis () + ".";

        Random r = new Random ();

        while (true)
        {
            File file = new File (dir, name + r.nextInt ());

            if (!file.exists ())
            {
                TextFiles.writeRaw (file, val);

                return file;
            }
        }
    }

}
