package pritevel.utils.file;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import pritevel.utils.filter.WildcardFilter;
import pritevel.utils.io.StringInputStream;
import pritevel.utils.io.TextFiles;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
* Name beginning with Path is used to avoid confusion with java.io.File.
*/
public class PathFile {

/**
* System API for file operations.  Default assumes JVM dependency.
*/
protected static SystemApi fileSystem = DefaultSystemApi.it;

/**
* Path separators of the current file system; updated by setFileSystem.
*/
public static String separator = File.separator;
public static char separatorChar = File.separatorChar;
public static String pathSeparator = File.pathSeparator;
public static char pathSeparatorChar = File.pathSeparatorChar;

/**
* Convert java.io.File to a PathFile.
*/
public PathFile(File f) {
	this(f.getPath());
}

/**
* Create a PathFile object from a file specifier string.
*/
public PathFile(String path) {
	if (path == null) throw new NullPointerException();
	this.path = path;
}

/**
* Create a PathFile object from a parent and subpath specifier.
*/
public PathFile(String parent, String child) {
	if (child == null) throw new NullPointerException();
	if (parent != null) { 
		if (parent.endsWith(separator))
			path = new StringBuffer(String.valueOf(parent)).append(child).toString();
		else
			path = new StringBuffer(String.valueOf(parent)).append(separator).
					append(child).toString();
	} else
		path = child;
}

/**
* Create a PathFile object from a parent and subpath specifier.
*/
public PathFile(PathFile parent, String child) {
	this(parent == null ? null : parent.getPath(), child);
}

/**
* Simple path specification string.
*/
protected String path;

/**
* Cached canonical path.
* @see java.io.File
*/
protected String cpath = null;

/**
* @see java.io.File
*/
public boolean canRead() { return fileSystem.canRead(path); }

/**
* @see java.io.File
*/
public boolean canWrite() { return fileSystem.canWrite(path); }

/**
* @see java.io.File
*/
public boolean delete() { return fileSystem.delete(path); }

/**
* @see java.io.File
*/
public boolean equals(Object o) {
	if ((o != null) && o instanceof PathFile) {
		PathFile f = (PathFile)o;
		// Identical paths match without canonicalizing. If either canonicalization throws,
		// differing paths compare unequal.
		if (path.equals(f.path)) return true;
		try {
			return getCanonicalPath().equals(f.getCanonicalPath());
		} catch (IOException x) {}
	}
	return false;
}

/**
* @see java.io.File
*/
public boolean exists() { return fileSystem.exists(path); }

/**
* @see java.io.File
*/
public String getAbsolutePath() {
	// A relative path is prefixed with "user.dir" from the current SystemApi. "." and ".." are
	// left for getCanonicalPath to resolve.
	return isAbsolute() ? path : new StringBuffer(String.valueOf(fileSystem.getSystemProperty("user.dir"))).
			append(separator).append(path).toString();
}

/**
* @see java.io.File
*/
public String getCanonicalPath() throws IOException {
	// The cached value is computed once from the separator and "user.dir" in use at the first
	// call. Later changes through setFileSystem are not reflected.
	if (cpath != null) return cpath;
	String temp = getAbsolutePath();
	// Only a leading separator marks the result as absolute. A drive-letter path keeps its drive
	// as the first element, so no separator is put before it.
	boolean absolute = temp.startsWith(PathFile.separator);
	String elems[] = StringUtils.splitOnKeep(temp, separatorChar, false);
	boolean useElem[] = new boolean[elems.length];
	for (int i = 0;  i < useElem.length;  i++) useElem[i] = true;
	// Empty and "." elements are dropped. ".." drops itself and the nearest earlier element still
	// kept. For example, a, ., b, .., c keeps only a and c, giving "/a/c" for an absolute path.
	for (int i = 0;  i < elems.length;  i++) {
		if (useElem[i]) {
			String elem = elems[i];
			if (elem.equals("")) {
				useElem[i] = false;
			} else if (elem.equals(".")) { 
				useElem[i] = false;
			} else if (elem.equals("..")) {
				useElem[i] = false;
				boolean found = false;
				for (int j = i - 1;  j >= 0 && ! found;  j--) {
					if (useElem[j]) {
						useElem[j] = false;
						found = true;
					}
				}
				// A ".." with no kept element before it, as in "/..", fails here rather than
				// staying at the root.
				if (! found) throw new IOException(new StringBuffer("Malformed filename: ").
					append(this).toString());
			}
		}
	}
	String sep = separator;
	String result = "";
	// After the first kept element, every later element is preceded by the separator.
	boolean sep1 = absolute;
	for (int i = 0;  i < elems.length;  i++) {
		if (useElem[i]) {
			result = new StringBuffer(String.valueOf(result)).
					append(sep1 ? sep : "").append(elems[i]).toString();
			sep1 = true;
		}
	}
	if (result.equals("")) result = sep;  // nothing left means the root directory
	cpath = result;
	return result;
}

/**
* Derive input stream using the PathFile object information.
*/
public InputStream getInputStream() throws IOException {
	return new StringInputStream(readText());
}

/**
* @see java.io.File
*/
public String getName() {
	// For example, "a/b/c" gives "c", and a trailing separator gives "".
	int i = path.lastIndexOf(separatorChar);
	return i < 0 ? path : path.substring(i + 1);
}

/**
* @see java.io.File
*/
public String getParent() {
	int i = path.lastIndexOf(separatorChar);
	if (i < 0) return null;
	// When the only separator is the leading one, the root is kept: "/usr" gives "/", and "/"
	// alone has no parent.
	if (isAbsolute() && (path.indexOf(separatorChar) == i)) {
		if (i < (path.length() - 1)) return path.substring(0, i + 1);
		return null;
	}
	return path.substring(0, i);
}


/**
* @see java.io.File
*/
public String getPath() { return path; }

/**
* Generate a java.io.File object.
*/
public File toFile() { return new File(path); }

/**
* Write text to the file after normalizing its line ends.
*/
public void writeEncoded(String contents) throws IOException {
	writeString(TextFiles.normalizeLineEnds(contents));
}

/**
* @see java.io.File
*/
public int hashCode() {
	try {
		// This hashes the canonical path so objects that are equal through canonicalization hash
		// alike. It falls back to the raw path only when canonicalization throws, and equals then
		// matches identical paths only.
		return 0x12d591 ^ getCanonicalPath().hashCode();
	} catch (IOException x) {}
	return 0x12d591 ^ path.hashCode();
}

/**
* @see java.io.File
*/
public boolean isAbsolute() {
	if (path.startsWith(separator)) return true;
	// A drive letter counts as absolute only with a literal backslash after the colon, as in
	// "c:\tmp", whatever the current separator is.
	if ((path.length() > 2) && (path.charAt(1) == ':') &&
			(path.charAt(2) == '\\')) {
		char ch = path.charAt(0);
		if ((ch >= 'A') && (ch <= 'Z')) return true;
		if ((ch >= 'a') && (ch <= 'z')) return true;
	}
	return false;
}

/**
* @see java.io.File
*/
public boolean isDirectory() {
	return fileSystem.isDirectory(path);
}

/**
* @see java.io.File
*/
public boolean isFile() {
	return fileSystem.isFile(path);
}

/**
* @see java.io.File
*/
public long lastModified() {
	return fileSystem.lastModified(path);
}

/**
* @see java.io.File
*/
public long length() {
	return fileSystem.length(path);
}

/**
* @see java.io.File
*/
public String[] list() {
	return fileSystem.list(path);
}

/**
* @see java.io.File
*/
public String[] list(FilenameFilter filter) {
	String names[] = list();
	// With no filter, the raw listing is returned and may be null.
	if (filter == null) return names;
	if (names == null) return null;
	Vector v = new Vector();
	java.io.File file = new java.io.File(path);
	for (int i = 0;  i < names.length;  i++)
		if ((filter == null) || filter.accept(file, names[i]))
			v.addElement(names[i]);
	return StringUtils.vectorToArray(v);
}

/**
* @see java.io.File
*/
public boolean mkdir() {
	return fileSystem.mkdir(path);
}

/**
* @see java.io.File
*/
public boolean mkdirs() {
	return fileSystem.mkdirs(path);
}

/**
* Replace the system API used for file operations and reload the
* separators from it.  A null argument restores the default API.
*/
public static void setFileSystem(SystemApi api) {
	fileSystem = api;
	// The API is replaced before the separators are read, so they come from the new one. Both
	// properties must be non-empty or charAt throws.
	if (fileSystem == null) fileSystem = DefaultSystemApi.it;
	separator = fileSystem.getSystemProperty("file.separator");
	pathSeparator = fileSystem.getSystemProperty("path.separator");
	separatorChar = separator.charAt(0);
	pathSeparatorChar = pathSeparator.charAt(0);
}


/**
* Put contents of object into the file that it wraps.
*/
public void writeString(String contents) throws IOException {
	if (! fileSystem.writeFile(path, contents))
		throw new IOException(new StringBuffer("write failed for ").append(path).toString());
}


/**
* Expand a pattern such as '/etc/../lib/*.zip' into a list of
* file entries.  Okay to use this on strings that are not really patterns.
* Relative patterns start from the "user.dir" directory.
*/
public static PathFile[] expandPattern(String pattern) {
		PathFile defaultStart = new PathFile(fileSystem.getSystemProperty("user.dir"));
		boolean absolute = (new PathFile(pattern)).isAbsolute();
		if (absolute) {
			int i2 = pattern.indexOf(separator) + 1;
			defaultStart = new PathFile(pattern.substring(0, i2));
			pattern = pattern.substring(i2);
		}
		String elems[] = StringUtils.splitOnKeep(pattern, separatorChar, false);
		PathFile result[] = new PathFile[] { defaultStart };
		for (int i = 0;  i < elems.length;  i++) {
			String elem = elems[i];
			// Empty elements from doubled separators are skipped.
			if (elem.length() > 0) {
				WildcardFilter filter = null;
				// Only '*' makes an element a wildcard. Any other element must exist under a
				// prefix to be kept.
				if (elem.indexOf('*') >= 0) filter = new WildcardFilter(elem);
				Vector v = new Vector();
				for (int j = 0;  j < result.length;  j++) {
					PathFile prefix = result[j];
					if (elem.equals("..")) {
						String parent = prefix.getParent();
						// ".." above a root drops that branch rather than failing.
						if (parent == null) continue;
						v.addElement(new PathFile(parent));
					} else if (filter != null) {
						String names[] = prefix.list();
						if (names == null) continue;
						names = StringUtils.vectorToArray(
								VectorUtils.filter(names, filter));
						for (int n = 0;  n < names.length;  n++) {
							v.addElement(new PathFile(prefix, names[n]));
						}
					} else {
						PathFile f = new PathFile(prefix, elem);
						if (f.exists()) v.addElement(f);
					}
				}
				// Once a step matches nothing, the result is an empty array, never null.
				if (v.isEmpty()) return new PathFile[] {};
				result = new PathFile[v.size()];
				v.copyInto((Object[])result);
			}
		}
		return result;
	}


/**
* Access content of file as best as can be done.
* This is not a substitute for using a Reader to read the data,
* that would be the preferred method.
*/
public String readText() throws IOException {
	String result = fileSystem.readFile(path);
	if (result == null)
		throw new IOException(new StringBuffer("read failed for ").append(path).toString());
	return result;
}


/**
* @see java.io.File
*/
public boolean renameTo(PathFile f) {
	return fileSystem.renameTo(path, f.path);
}

/**
* @see java.io.File
*/
public String toString() { return path; }

}
