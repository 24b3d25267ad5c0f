/*
 * Resolves a dotted class name to a ResourceEntry by searching a shared list of classpath roots,
 * each either a directory File or an opened zip archive. setClassPath splits a path string, keeps
 * only entries that exist, and rebuilds the static cpath array. The static initializer fills it
 * from the system class path when the class loads, so getFile works without setup. getFile walks
 * cpath in path order, returns the first match and throws Error when none matches.
 */
package pritevel.utils.tools.classlookup;

import java.io.File;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.utils.io.ResourceEntry;
import pritevel.utils.io.AutoClosingZipFile;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

public class ClassLocator
{
    /**
     * Holds a File for each directory root and a ZipFile for each other root, in path-string
     * order, so an earlier root shadows a class of the same name in a later one.
     */
    public static Object[] cpath;
    private static String currentPath=null;

    static
    {
        setClassPath(SystemProps.getClassPath());
    }

    public static ResourceEntry getFile(String classname) throws Error
    {
        if (cpath==null) throw new Error("No classpath set!");
        // Directories need the platform separator, while zip entry names always use '/', so
        // "a.b.C" is looked up as "a/b/C.class" inside archives.
        String namedot=classname.replace('.',File.separatorChar)+".class";
        String nameslash=classname.replace('.','/')+".class";
        File f;
        ZipFile zf;
        Object o;
        for (int i=0;i<cpath.length;++i)
        {
            if ((o=cpath[i]) instanceof File)
            {
                f=new File((File)o,namedot);
                if (f.isFile()) return new ResourceEntry(f);
            }
            else
            {
                try
                {
                    zf=(ZipFile)o;
                    ZipEntry ze= zf.getEntry(nameslash);
                    if (ze != null) return new ResourceEntry(zf,ze);
                }
                catch (Exception e)
                {
                    // A failing archive is only logged and the loop moves on to the next root.
                    Debug.printThrowable(e);
                }
            }
        }
        throw new Error("class "+classname+" not found!");
    }

    public static void setClassPath(String cp)
    {
        // Passing the same string again keeps the already-opened archives instead of opening them
        // a second time.
        if ((currentPath!=null)&&(currentPath.equals(cp))) return;
        String[] paths=StringUtils.splitPath(cp);
        Vector vcpath=new Vector();
        File f;
        ZipFile zf;
        for (int i=0;i<paths.length;++i)
        {
            f=new File(paths[i]);
            // Missing entries are dropped silently, and so is any file that cannot be opened as a
            // zip archive.
            if (!f.exists()) continue;
            if (f.isDirectory())
            {
                vcpath.addElement(f);
            }
            else
            {
                try
                {
                    zf=new AutoClosingZipFile(f);
                    vcpath.addElement(zf);
                }
                catch (Exception e)
                {
                }
            }
        }
        // cpath is replaced only once every root has been examined, so getFile never sees a
        // half-built list.
        cpath=new Object[vcpath.size()];
        vcpath.copyInto(cpath);
        currentPath=cp;
    }
}
