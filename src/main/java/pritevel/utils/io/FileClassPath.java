/*
 * Keeps a path-separated list of entries as File objects and answers two questions about it: where
 * a relative name exists under some entry, and how a given file is reached from the entries. Both
 * lookups walk the entries in list order. FileUtils2 supplies the separator normalization and the
 * relative path strings.
 */
package pritevel.utils.io;

import java.io.File;

import pritevel.utils.utils.StringUtils;

/**
 * This class provides a tool to find files within a classpath.
 *
 */
public class FileClassPath
{
    protected String val;
    /**
     * One File per entry of val, in the same order. The constructor builds it once, and this class
     * never rebuilds it, so equals and hashCode look at val while the lookups use this array.
     */
    protected File[] files;

    public FileClassPath (String value)
    {
        val = value;

        String[] paths = StringUtils.splitPath (value);

        File[] actual = new File[paths.length];

        for (int i = 0; i < paths.length; i++)
        {
            actual[i] = new File (paths[i]);
        }

        files = actual;
    }

    /**
     * Compare value of FileClassPath objects.
     */
    public boolean equals (Object object)
    {
        if (object instanceof FileClassPath)
        {
            if (value ().equals (((FileClassPath) object).value ()))
                return true;
        }

        return false;
    }

    public File locateFile (String path)
    {
        File file = new File (path);

        // An absolute path that exists is returned without consulting the entries. An absolute
        // path that does not exist still goes on to the entry search.
        if (file.isAbsolute () && file.exists ())
        {
            return file;
        }

        path = FileUtils2.normalizeSeparators (path);

        // The first existing entry that holds the name wins, so entry order sets precedence. Null
        // means no entry has it.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].exists ())
            {
                File out = FileUtils2.relative (files[i], path);

                if (out != null && out.exists ())
                    return out;
            }
        }

        return null;
    }

    /**
     * Returns a hash code for this FileClassPath.
     */
    public int hashCode ()
    {
        return (value ().hashCode () ^ getClass ().hashCode ());
    }

    public static void main (String[] args)
    {
        int startIx = 0;

        boolean ensureDescendant = false;

        if (args[0].equals ("-down"))
        {
            startIx = 1;

            ensureDescendant = true;
        }

        FileClassPath sfcp = new FileClassPath (args[startIx]);

        System.out.println (sfcp.relativePath (new File (args[startIx + 1]), ensureDescendant));
    }

    public String toString ()
    {
        return val;
    }

    /**
     * Among directory entries, prefers any downward relationship string (one not starting with
     * "..") over an upward one, and the shorter string among the rest. ensureDown starts as the
     * caller's flag and turns true once a downward match is held; after that, upward results are
     * skipped. Example: if one entry yields "../lib/F" and a later one "src/main/F", the later
     * replaces it even though it is longer.
     */
    public String relativePath (File path, boolean ensureDown)
    {
        String val = null;

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];

            if (file.isDirectory ())
            {
                String n = FileUtils2.relationship (file, path);

                if (n == null)
                    continue;

                boolean hasExit = n.startsWith ("..");

                // ignore upward references if downward are required
                if (ensureDown && hasExit)
                    continue;

                if (val == null)
                {
                    val = n;
                    ensureDown |= !hasExit;
                }
                else
                {
                    // if not the best match, then ignore
                    if (n.length () < val.length ())
                    {
                        val = n;
                        ensureDown |= !hasExit;
                    }
                    else if (ensureDown || hasExit)
                    {
                        continue;
                    }
                    else
                    {
                        // if replacing relative path with descendence, then must
                        // use new descendent path
                        ensureDown = true;

                        val = n;
                    }
                }
            }
        }

        return val;
    }

    public String value ()
    {
        return val;
    }
}
