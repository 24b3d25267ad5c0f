package pritevel.utils.io;

import java.io.File;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.utils.base.ZipOpener;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

/**
 * This class represents a classpath specifier.  This can be used to manipulate
 * or derive paths.
 *
 */
public class ClassPath implements Serializable
{
    /**
     * The actual value encapsulated by this class.
     */
    protected String val;

    /**
     * Shared by every ClassPath. When set, archives are opened through it instead of a fresh
     * ZipFile.
     */
    protected static ZipOpener pathLoader;

    /**
     * Construct ClassPath representing current classpath.
     */
    public ClassPath ()
    {
        // Takes the class path as it is at construction time.
        this (SystemProps.getClassPath ());
    }

    /**
     * Compare value of ClassPath objects.
     */
    public boolean equals (Object object)
    {
        if (!(object instanceof ClassPath))
            return false;

        if (value ().equals (((ClassPath) object).value ()))
            return true;
        else
            return false;
    }

    /**
     * Try to find file matching class name in current path.
     * @return path in which class was found, or null if not found
     */
    public String find (String classname)
    {
        return find (classname, false);
    }

    /**
     * Try to find file matching class name in current path.
     * @return path in which class was found, or null if not found
     */
    public String find (String classname, boolean fullpath)
    {
        String[] path = StringUtils.splitPath (val);
        // Directory lookups use the platform separator, but archive entry names always use '/'.
        // For example, a.b.C gives a/b/C.class inside an archive.
        String pathname = classname.replace ('.', File.separatorChar) + ".class";
        String entname = classname.replace ('.', '/') + ".class";

        // Elements are searched in path order, and the first match wins.
        for (int i = 0; i < path.length; i++)
        {
            File file = new File (path[i]);

            if (file.exists ())
            {
                if (file.isDirectory ())
                {
                    File cf = new File (file, pathname);

                    // The fullpath flag only affects directory hits; an archive hit returns the
                    // path element itself.
                    if (cf.isFile ())
                        return (fullpath ? cf.getPath () : path[i]);
                }
                else
                {
                    // Any failure opening or reading an archive, such as a file that is not a zip,
                    // is swallowed, and the search moves on to the next element.
                    try
                    {
                        if (pathLoader != null)
                        {
                            if (pathLoader.openZip (file).getEntry (entname) != null)
                                return path[i];
                        }
                        else
                        {
                            ZipFile zip = new ZipFile (file);

                            ZipEntry ze = zip.getEntry (entname);

                            // The entry was already fetched, so its null check is still valid
                            // after closing.
                            zip.close ();

                            if (ze != null)
                                return path[i];
                        }
                    } catch (Exception e)
                    {
                    }
                }
            }
        }

        return null;
    }

    public static void setPathLoader (ZipOpener loader)
    {
        pathLoader = loader;
    }

    /**
     * Attempt to resolve path to specified file
     */
    public String resolve (String file)
    {
        return resolve (file, false);
    }

    /**
     * Attempt to resolve path to specified file
     */
    public String resolve (String file, boolean fullpath)
    {
        return SystemApiHolder.getInstance ().findInPath (val, file, fullpath);
    }

    /**
     * Attempt to load the bytes of a class.
     */
    public byte[] loadClassBytes (String name)
    {
        String zippath = resolve (name, true);

        if (zippath == null)
            return null;

        // A full path ending in .class is a loose file; anything else is an archive that must be
        // read by entry name.
        if (zippath.endsWith (".class"))
        {
            return StringUtils.toBytes (SystemApiHolder.getInstance ().readFile (zippath));
        }
        else
        {
            // Archive entries use '/' and carry the .class suffix.
            name = name.replace ('.', '/');
            name += ".class";
            return SystemApiHolder.getInstance ().readZipEntry (zippath, name);
        }
    }

    /**
     * Return hash code representing value of ClassPath.
     */
    public int hashCode ()
    {
        // Depends only on the value, so subclasses holding the same value hash alike.
        return value ().hashCode ();
    }

    /**
     * Main method to test ClassPath implementation.
     */
    public static void main (String[] args)
    {
        // Exits with status 1 when there are no arguments. "-rcp" uses the running class path, and
        // each further argument is a class name to look up.
        if (args.length < 1)
            System.exit (1);

        boolean rcp = args[0].equals ("-rcp");

        ClassPath cp = new ClassPath (rcp ? SystemProps.getClassPath () : args[0]);

        if (args.length >= 2)
        {
            for (int i = 1; i < args.length; i++)
            {
                String file = cp.find (args[i], true);

                if (file == null)
                {
                    file = "not found.";
                }

                System.out.println (args[i] + ": " + file);
            }
        }
    }

    /**
     * Construct ClassPath from String value.
     */
    public ClassPath (String value)
    {
        // On backslash platforms, "lib/a.jar" is stored as "lib\a.jar", so equals and lookups see
        // one form.
        if (File.separatorChar == '\\')
        {
            value = value.replace ('/', '\\');
        }
        val = value;
    }

    /**
     * Return value encapsulated by this object.
     */
    public String value ()
    {
        return val;
    }
}
