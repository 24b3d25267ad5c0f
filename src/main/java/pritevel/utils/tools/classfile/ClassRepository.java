/*
 * Scans every directory and archive on a class path, parses each .class file found and indexes it
 * two ways: by class name to where it was found, and from each superclass or interface name to the
 * classes that directly extend or implement it. Directories are walked recursively to a depth
 * limit, and archives are read entry by entry. A class is kept only when its declared name matches
 * the name derived from its location, and the first occurrence on the path wins. Queries then read
 * these tables to open a class's bytes or to list all its known subtypes transitively.
 */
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

import pritevel.utils.base.StringConverter;
import pritevel.utils.base.CodeRegistry;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.io.AutoClosingZipFile;
import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.collections.Set;
import pritevel.utils.reflect.ClassCode;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

public class ClassRepository implements StringConverter, CodeRegistry {

	/**
	 * Names found in directories whose declared class name did not match their path; done checks
	 * them so they are not parsed again.
	 */
	Set ignoredNames = new Set();

	/**
	 * Maps a class name to the File or ZipFile it came from; the second constructor stores the
	 * name itself instead.
	 */
	Hashtable classFiles = new Hashtable();

	/**
	 * Maps a type name to a Vector of the names that directly extend or implement it.
	 */
	protected Hashtable derivedClasses = new Hashtable();

	protected String classPath;

	public ClassRepository() {
		this(JavaToolPaths.ClassPath, 6);
	}

	/**
	 * Path elements are handled in order, and done() skips names already seen, so an earlier
	 * element shadows later copies of a class.
	 */
	public ClassRepository(String path, int depth) {
		classPath = path;
		String[] classPathElements = StringUtils.splitPath(classPath);
		for (int j = 0; j < classPathElements.length; j++) {
			File f = new File(classPathElements[j]);
			if (f.isDirectory()) {
				process("", f, depth);
			} else {
				if (f.exists()) addJar(f);
			}
		}		
	}
	
	/**
	 * Registers every key and every listed child as known, so collectDerivedClasses can walk the
	 * given map without any scanning.
	 */
	public ClassRepository(Hashtable d, String path) {
		derivedClasses = d;
		classPath = path;
		for(Enumeration e = derivedClasses.keys();e.hasMoreElements();) {
			Object name = e.nextElement();
			classFiles.put(name, name);
			Vector v = (Vector) d.get(name);
			for(int i=0; i<v.size();i++) {
				Object child = v.elementAt(i);
				classFiles.put(child, child);
			}
		}
	}
	
	
	
	/**
	 * Renders the Vector from getSubclassClosure through its toString.
	 */
	public String convert(String k) {
			return getSubclassClosure(k)+"";
	}

	private boolean done(String name) {
		if (classFiles.get(name) != null) return true;
		return ignoredNames.isMember(name);

	}

	public ClassInfo get(String qualifiedClassName) {
		return (ClassInfo) classFiles.get(qualifiedClassName);
	}

	public ClassCode getCode(String filename) {
		return null;
	}

	
	/**
	 * Returns null for unknown names and for entries that are neither File nor ZipFile; for
	 * archives, "a.b.C" is looked up as "a/b/C.class".
	 */
	public InputStream getStream(String v) throws IOException {
		Object o = classFiles.get(v);
		if(o==null) return null;
		else if(o instanceof File) {
			return new FileInputStream((File) o);
		} else if (o instanceof ZipFile) {
			v = v.replace('.', '/');
			v += ".class";
			ZipFile f = (ZipFile) o;
			ZipEntry en = f.getEntry(v);
			if(en==null) return null;
			return f.getInputStream(en);
		} else return null;

	}
	
	private void addJar(File f) {
		try {
			ZipFile zf = new AutoClosingZipFile(f);
			Enumeration ze = zf.entries();
			while (ze.hasMoreElements()) {
				ZipEntry ze1 = (ZipEntry) ze.nextElement();
				if (!ze1.isDirectory()) {
					String name = ze1.getName();
					if (name.endsWith(".class")) {
						// Strips ".class" (6 characters) and turns "a/b/C" into "a.b.C".
						name = name.substring(0, name.length() - 6).replace(
								'/', '.');
						if (!done(name)) {
							try {
								ClassFile2 cf = new ClassFile2(new ResourceEntry(zf, ze1));
								// A mismatch is simply skipped here; unlike the directory case,
								// the name is not added to ignoredNames.
								if (cf.getClassName().equals(name)) {
									classFiles.put(name, zf);
									registerClass(cf);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
			zf.close();
		} catch (Exception e) {
		}
	}


	/**
	 * Gives getClassName() a list even when nothing is added to it, then lists it under getSuperName()
	 * and each interface.
	 */
	private void registerClass(ClassFile2 cf) {
			String className = cf.getClassName();
			if (derivedClasses.get(className) == null) {
				derivedClasses.put(className, new Vector());
			}
			String superName = cf.getSuperName();
			if (superName != null) addDerivedClass(superName, className);
			String[] parents = cf.getInterfaces();
			for (int i = 0; i < parents.length; i++) {
				addDerivedClass(parents[i], className);
			}		
	}

	public Vector getAllClassNames() {
		return VectorUtils.fromEnumeration(classFiles.keys());
	}
	
	/**
	 * Appends to an existing list or creates one, so a parent not yet seen still gets an entry.
	 */
	private synchronized void addDerivedClass(String key, String d) {
		Object o = derivedClasses.get(key);
		if (o == null) {
			Vector v = new Vector();
			v.addElement(d);
			derivedClasses.put(key, v);
		} else {
			((Vector) o).addElement(d);
		}
	}
	public Hashtable getSubclassMap() {
		return this.derivedClasses;
	}
	/**
	 * Starts with t itself when t is known; for an unknown t the result is empty.
	 */
	public Vector getSubclassClosure(String t) {
		Vector result = new Vector();
		collectDerivedClasses(result, t);
		return result;
	}

	public String[] getClassNames() {
		return StringUtils.vectorToArray(VectorUtils.fromEnumeration(classFiles
				.keys()));
	}

	public static void main(String[] args) throws Throwable {
		ClassRepository cr = new ClassRepository();
		String[] cn = cr.getClassNames();
		for (int i = 0; i < cn.length; i++) {
			System.out.println(cn[i]);
		}
		for (int i = 0; i < args.length; i++) {
			System.out.println(cr.convert(args[i]));
		}
	}

	/**
	 * Each subdirectory level lowers depth by one and negative depth stops, so a starting depth of
	 * 6 covers the root and six nested levels; a null list, from an unreadable path, ends the
	 * call.
	 */
	private void process(String path, File f, int depth) {
		if (depth < 0) return;
		String[] entries = f.list();
		if (entries == null) return;
		for (int j = 0; j < entries.length; j++) {
			File ff = new File(f, entries[j]);
			if (ff.isDirectory()) {
				process(NameUtils.join(path, entries[j]), ff, depth - 1);
			} else {
				if (entries[j].endsWith(".class")) {
					String name = NameUtils.join(path, entries[j].substring(
							0, entries[j].length() - 6));
					if (!done(name)) {
						try {
							ClassFile2 cf = new ClassFile2(ff);
							if (cf.getClassName().equals(name)) {
								classFiles.put(name, ff);
								registerClass(cf);
							} else {
								// Recording the mismatch lets done() skip this name if it appears
								// again later in the scan.
								ignoredNames.add(name);
							}
						} catch (Exception e) {
						}
					}
				}
				
			}
		}
		System.gc();
	}

	/**
	 * Depth-first: a name is added, then each direct subtype in list order; names missing from
	 * classFiles end that branch, and a class reached by two routes, e.g. as an implementor and as
	 * a subclass of an implementor, appears twice.
	 */
	void collectDerivedClasses(Vector result, String name) {
		if (!classFiles.containsKey(name)) return;
		result.addElement(name);
		Object data = derivedClasses.get(name);
		if (data == null) return;
		Vector v = (Vector) data;
		for (int i = 0; i < v.size(); i++) {
			collectDerivedClasses(result, (String) v.elementAt(i));
		}
	}
	public boolean valid(String key) {
		return classFiles.containsKey(key);
	}
}
