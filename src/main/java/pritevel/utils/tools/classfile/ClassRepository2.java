package pritevel.utils.tools.classfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.utils.base.ClassProcessor;
import pritevel.utils.base.CodeRegistry;
import pritevel.utils.base.StringConverter;
import pritevel.utils.classfile.ClassFile;
import pritevel.utils.collections.Set;
import pritevel.utils.io.AutoClosingZipFile;
import pritevel.utils.io.FileBytes;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.reflect.ClassCode;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * This looks at a class path and creates a class metadata record of all the
 * class names found in that path.
 */
public class ClassRepository2 implements StringConverter, CodeRegistry {
    /**
     * Names whose loaded or parsed class did not match the name taken from their path. done()
     * skips them, so the same name in a later path entry is skipped too.
     */
    Set excludedNames = new Set();

    // the Map of all known classes indexed by class names
    // the values are File or ZipFile instances, or the names themselves
    Hashtable knownClasses = new Hashtable();

    /**
     * classInfos maps a class name to its ClassCode. subclassMap maps a type name to a Vector of
     * the names that directly extend or implement it.
     */
    protected Hashtable classInfos = new Hashtable();
    protected Hashtable subclassMap = new Hashtable();
    protected String classPath;
    /**
     * These static handlers are shared by every instance. Each is called once for every class
     * newly recorded during a scan.
     */
    protected static ClassProcessor classHandler = null;
    protected static pritevel.utils.classfile.ClassProcessor classFileHandler = null;

    /**
     * if true, loads and reflectively inspects every class, otherwise
     * does a lighter but not so thorough inspection of the byte code to
     * figure out essential constant pool and relational info.
     */
    public static boolean loadClasses = false;

    public ClassRepository2() {
        // A depth of 6 crawls each class path directory and up to six levels of subdirectories.
        this(JavaToolPaths.ClassPath, 6);
    }

    /**
     * classPath is a list of directories and archives; depth is the number
     * of levels deep to go when crawling each directory entry of classPath.
     */
    public ClassRepository2(String classPath, int depth) {
        this.classPath = classPath;
        // When JavaToolPaths.skipClassScan is set, nothing is scanned and the repository stays empty.
        if (JavaToolPaths.skipClassScan)
            return;

        // Directories are crawled and other existing entries are read as zip archives. Missing
        // entries are ignored. Earlier entries win, because done() skips names that are already
        // known.
        String[] paths = StringUtils.splitPath(classPath);
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (file.isDirectory()) {
                process("", file, depth);
            } else if (file.exists()) {
                scanZip(file);
            }
        }
    }

    /**
     * Rebuilds knownClasses from maps built earlier. Its values are the names themselves, so
     * getStream returns null for every class known only this way.
     */
    public ClassRepository2(Hashtable subclassMap,
            Hashtable classInfos, String classPath) {
        this.subclassMap = subclassMap;
        this.classInfos = classInfos;
        this.classPath = classPath;

        // populate knownClasses
        Enumeration enum1 = subclassMap.keys();
        while (enum1.hasMoreElements()) {
            Object key = enum1.nextElement();
            knownClasses.put(key, key);
            // Every value in subclassMap must be a Vector of names.
            Vector vect = (Vector) subclassMap.get(key);
            for (int i = 0; i < vect.size(); i++) {
                Object obj = vect.elementAt(i);
                knownClasses.put(obj, obj);
            }
        }
    }

    /**
     * Returns the given class name together with all known classes that
     * extend or implement it, directly or indirectly, as a string.
     */
    public String convert(String source) {
        // Uses the Vector toString form, e.g. "[a.B, a.C]". An unknown name gives "[]".
        return getSubclassClosure(source).toString();
    }

    /**
     * Skips sun.* classes, already visited ones and excluded ones.
     */
    private boolean done(String name) {
        // sun.* classes are never recorded.
        if (name.startsWith("sun."))
            return true;
        if (knownClasses.get(name) != null)
            return true;
        return excludedNames.isMember(name);
    }

    public ClassCode getCode(String name) {
        return (ClassCode) classInfos.get(name);
    }



    /**
     * Opens a stream on the class file of the given class, either from its
     * directory or from its zip. Returns null if the class is not known or
     * its zip entry is missing.
     */
    public InputStream getStream(String name) throws IOException {
        // The value is a File, a ZipFile, or a plain name. A plain name yields null.
        Object obj = knownClasses.get(name);
        if (obj == null)
            return null;
        if (obj instanceof File)
            return new FileInputStream((File) obj);
        if (obj instanceof ZipFile) {
            // For example, "a.b.C" becomes "a/b/C.class".
            String entryName = name.replace('.', '/') + ".class";
            ZipFile aZip = (ZipFile) obj;
            ZipEntry entry = aZip.getEntry(entryName);
            if (entry == null)
                return null;
            return aZip.getInputStream(entry);
        }
        return null;
    }

    private void scanZip(File file) {
        try {
            ZipFile aZip = new AutoClosingZipFile(file);
            Enumeration enum1 = aZip.entries();
            while (enum1.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enum1.nextElement();
                if (entry.isDirectory())
                    continue;
                String fileName = entry.getName();
                if (fileName.endsWith(".class")) {
                    // Strips the 6 characters of ".class", e.g. "a/b/C.class" becomes "a.b.C".
                    String name = fileName.substring(0,
                            fileName.length() - 6).replace('/', '.');
                    if (!done(name)) {
                        try {
                            if (loadClasses) {
                            // Class.forName also initializes the class, so its static initializers
                            // run during the scan.
                            Class aClass = Class.forName(name);
                            // make sure classes in a JAR files loaded by the classloader
                            // are actually the classes in the JAR file.
                            if (aClass.getName().equals(name)) {
                                knownClasses.put(name, aZip);
                                registerClass(aClass);
                                if (classHandler != null) {
                                    classHandler.process(aClass);
                                }
                            } else
                                excludedNames.add(name);
                            } else {
                                ClassFile classFile = new ClassFile(
                                    FileBytes.readResourceBytes(new ResourceEntry(aZip, entry)));
                                // The class is recorded only when getSuperName of the parsed file
                                // equals the name derived from the entry path.
                                if (classFile.getClassName().equals(name)) {
                                    knownClasses.put(name, aZip);
                                    registerClass(classFile);
                                    if (classFileHandler != null) {
                                        classFileHandler.process(classFile);
                                    }
                                } else
                                    excludedNames.add(name);
                            }
                        } catch (Throwable t1) { // cannot load class
                        }
                    }
                }
            }
            // A failure to open or read the archive silently skips the whole entry.
            aZip.close();
        } catch (Exception e) {
        }
    }


    /**
     * Introspects this class and all its isInterface relations and
     * implementation relations and records them all.
     */
    private void registerClass(Class aClass) {
        String name = aClass.getName();
        // A class gets its Vector and ClassCode only once. Registering it again still appends its
        // name to its supertypes' Vectors.
        if (subclassMap.get(name) == null) {
            subclassMap.put(name, new Vector());
            classInfos.put(name, new ClassCode(aClass));
        }
        Class superClass = aClass.getSuperclass();
        // getSuperclass is null for Object and for interfaces.
        if (superClass != null) {
            addSubclass(superClass, name);
        }
        Class[] interfaces = aClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            addSubclass(interfaces[i], name);
        }
    }

    /**
     * Introspects this class and all its isInterface relations and
     * implementation relations and records them all.
     */
    private void registerClass(ClassFile classFile) {
        String name = classFile.getClassName();
        if (subclassMap.get(name) == null) {
            subclassMap.put(name, new Vector());
            classInfos.put(name, new ClassCode(classFile.isPublic(), classFile.isAbstract(),
                    classFile.isFinal(), classFile.isInterface()));
        }
        // getSuperName is used as the supertype name. A null value is skipped.
        String superClass = classFile.getSuperName();
        if (superClass != null) {
            addSubclass(superClass, name);
        }
        String[] interfaces = classFile.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            addSubclass(interfaces[i], name);
        }
    }

    public static void setClassFileHandler(pritevel.utils.classfile.ClassProcessor handler) {
        classFileHandler = handler;
    }

    public Vector getAllClassNames() {
        // Gives a snapshot of the keys at the time of the call.
        return VectorUtils.fromEnumeration(knownClasses.keys());
    }

    /**
     * Only this Class variant also records a ClassCode for the supertype. The String variant
     * leaves classInfos unchanged.
     */
    private synchronized void addSubclass(Class superClass, String subName) {
        String name = superClass.getName();
        Object objVect = subclassMap.get(name);
        if (objVect == null) { // no vector for this yet
            Vector aVect = new Vector();
            aVect.addElement(subName);
            subclassMap.put(name, aVect);
            classInfos.put(name, new ClassCode(superClass));
        } else {
            Vector aVect = (Vector) objVect;
            aVect.addElement(subName);
        }
    }

    private synchronized void addSubclass(String name, String subName) {
        Object objVect = subclassMap.get(name);
        if (objVect == null) { // no vector for this yet
            Vector aVect = new Vector();
            aVect.addElement(subName);
            subclassMap.put(name, aVect);
        } else {
            Vector aVect = (Vector) objVect;
            aVect.addElement(subName);
        }
    }

    public Hashtable getSubclassMap() {
        return subclassMap;
    }

    public Vector getSubclassClosure(String className) {
        Vector closure = new Vector();
        collectDependencies(closure, className);
        return closure;
    }

    public static void setClassHandler(ClassProcessor proc) {
        classHandler = proc;
    }

    public String[] listClassNames() {
        return StringUtils.vectorToArray(
                VectorUtils.fromEnumeration(knownClasses.keys()));
    }

    /**
     * Prints every known name, then the closure of each argument, then exits.
     */
    public static void main(String[] args) throws Throwable {
        ClassRepository2 cRep = new ClassRepository2();
        String[] classNames = cRep.listClassNames();
        for (int i = 0; i < classNames.length; i++)
            System.out.println(classNames[i]);
        for (int i = 0; i < args.length; i++) {
            System.out.println(cRep.convert(args[i]));
        }
        System.exit(0);
    }

    /**
     * Populates this repository with all the class file information in the
     * given root directory, crawling directories if any till given depth.
     */
    private void process(String starter, File directory, int depth) {
        // With depth 0, only the files of this directory are read. Its subdirectories are called
        // with -1 and return at once.
        if (depth < 0)
            return;
        String[] fileNames = directory.list();
        // list() returns null when the path cannot be listed.
        if (fileNames == null)
            return;
        for (int i = 0; i < fileNames.length; i++) {
            File f = new File(directory, fileNames[i]);
            if (f.isDirectory())
                process(NameUtils.join(starter, fileNames[i]), f, depth - 1);
            else if (fileNames[i].endsWith(".class")) {
                String name = NameUtils.join(starter,
                        fileNames[i].substring(0, fileNames[i].length() - 6));
                if (!done(name)) {
                    try {
                        if (loadClasses) {
                            Class aClass = Class.forName(name);
                            if (aClass.getName().equals(name)) {
                                knownClasses.put(name, f);
                                registerClass(aClass);
                                if (classHandler != null) {
                                    classHandler.process(aClass);
                                }
                            } else
                                excludedNames.add(name);
                        } else {
                            ClassFile classFile = new ClassFile(
                                FileBytes.readBytes(f));
                            if (classFile.getClassName().equals(name)) {
                                knownClasses.put(name, f);
                                registerClass(classFile);
                                if (classFileHandler != null) {
                                    classFileHandler.process(classFile);
                                }
                            } else
                                excludedNames.add(name);
                        }
                    } catch (Throwable t1) {    // cannot load class
                    }
                }
            }
        }
        System.gc();
    }

    public Hashtable getClassInfos() {
        return classInfos;
    }

    /**
     * Walks depth-first in pre-order. An unknown name stops the walk, and its subtypes are not
     * visited. A class reachable along several supertype paths is added once per path.
     */
    void collectDependencies(Vector result, String startCode) {
        if (!knownClasses.containsKey(startCode))
            return;
        result.addElement(startCode);
        Object obj = subclassMap.get(startCode);
        if (obj == null)
            return;

        Vector subNamesVect = (Vector) obj;
        for (int i = 0; i < subNamesVect.size(); i++)
            collectDependencies(result, (String) subNamesVect.elementAt(i));
    }

    public boolean valid(String name) {
        return knownClasses.containsKey(name);
    }
}
