/*
 * Resolves a type name written in source, such as "Foo[][]", into a fully qualified class name
 * plus an array depth. The constructor strips the bracket suffix, handles java.lang.String,
 * primitives and void directly, and otherwise scans the import statements in the Identifier's text
 * and calls tryResolve on candidate names until one is found. tryResolve checks the CachedUniverse
 * and then the class path, and its result is kept in found and resolvedName. equals, hashCode and
 * toString are all based on those two fields and arrayLevels.
 */
package pritevel.utils.reflect3;

import java.io.Serializable;
import java.util.Vector;

import pritevel.utils.io.ClassPath;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.classfile.TypeKinds;
import pritevel.utils.codegen2.PrimitiveTypes;
import pritevel.utils.tools.universe.CachedUniverse;
import pritevel.utils.utils.StringUtils;

/**
 * Holds a type name, resolved against imports and the class path, together
 * with its number of array levels.
 *
 *
 */
public class TypeDescriptor implements Cloneable, Serializable {

	/**
	 * Clones this descriptor and removes one array level. A descriptor with zero levels throws, so
	 * callers should check getArrayLevels first.
	 */
	public TypeDescriptor getElementType() throws Exception {
		if (arrayLevels == 0) {
			throw new Exception("Cannot have negative array levels!");
		}
		TypeDescriptor rst = (TypeDescriptor)clone();
		rst.arrayLevels--;
		return rst;
	}

	public boolean equals(Object obj) {
		if (obj instanceof TypeDescriptor) {
			TypeDescriptor other = (TypeDescriptor)obj;
			// Both sides must be resolved, so an unresolved descriptor never equals anything, not
			// even itself.
			if (found && other.found &&
				other.arrayLevels == arrayLevels &&
				resolvedName.equals(other.resolvedName)) {

				return true;
			}
		}
		return false;
	}

	public String toString() {
		String buf = resolvedName;
		if (buf == null) {
			buf = NameUtils.join(packageName, rawName);
		}
		for (int i = 0; i < arrayLevels; i++) {
			buf = new StringBuffer(String.valueOf(buf)).append("[]").toString();
		}
		return buf;
	}

	static String extractImportedClass(String line) {
		// Takes the text between "import" and the first ';', cuts it at any '*', and removes
		// spaces. For example, "import java.util.*;" gives "java.util.", to which the constructor
		// appends the simple name.
		String buf = line.substring(line.indexOf("import") + 6);
		buf = buf.substring(0, buf.indexOf(';'));
		if (buf.indexOf('*') != -1) {
			buf = buf.substring(0, buf.indexOf('*'));
		}
		return StringUtils.removeChar(buf, ' ');
	}

	public TypeDescriptor(String name, Identifier source, String pkg, boolean check) {
		checkClassPath = check;
		rawName = name;
		identifier = source;
		packageName = pkg;
		baseName = name;
		if (name.indexOf('[') != -1) {
			String buf = name.substring(name.indexOf('['));
			// Each "[]" pair counts as one level. For example, in "int[][]" the suffix "[][]" has
			// length 4, which gives 2 levels.
			arrayLevels = buf.length() / 2;
			baseName = name.substring(0, name.indexOf('['));
		}
		if (baseName.indexOf('.') != -1) {
			if (baseName.equals("java.lang.String")) {
				string = true;
				resolvedName = "java.lang.String";
				baseName = "String";
				isStringLike = true;
				found = true;
				return;
			}
			// With the static flag set, a dotted name is accepted without any lookup and is not
			// marked as primitive.
			if (acceptQualifiedNames) {
				resolvedName = baseName;
				found = true;
				explicitlyKnown = false;
			} else {
				tryResolve(baseName);
			}
			// The simple name is kept even when the qualified lookup fails, so the import and
			// package searches below use it.
			baseName = baseName.substring(1 + baseName.lastIndexOf('.'));
			if (found) {
				return;
			}
		}
		if (PrimitiveTypes.boxedTypeName(baseName) != null || baseName.equals("void")) {
			found = true;
			explicitlyKnown = true;
			resolvedName = baseName;
			return;
		}
		if (baseName.equals("String")) {
			string = true;
			resolvedName = "java.lang.String";
			baseName = "String";
			isStringLike = true;
			found = true;
			return;
		}
		// The text is split on ';', and the piece after the last ';' is not scanned because it is
		// not a complete statement.
		String[] ss = StringUtils.splitOn(identifier.value(), ';');
		Vector v = new Vector();
		String buf = null;
		for (int j = 0; j < ss.length - 1; j++) {
			if (ss[j].indexOf("import") != -1) {
				if (ss[j].indexOf('*') != -1) {
					v.addElement(new StringBuffer(String.valueOf(extractImportedClass(ss[j])))
										.append(baseName).toString());
				}
				// Matching is by the imported simple name, and the last matching import wins.
				if (extractImportedClass(ss[j]).endsWith("." + baseName)) {
					buf = extractImportedClass(ss[j]);
				}
			}
		}
		// Candidates are tried in this order: the explicit import, the bare name, java.lang, the
		// current package, and then each wildcard import in the order it appears.
		if (buf != null) {
			tryResolve(buf);
		}
		if (!found) {
			tryResolve(baseName);
			if (!found) {
				tryResolve(new StringBuffer("java.lang.").append(baseName).toString());
				if (!found) {
					if (!packageName.equals("")) {
						tryResolve(new StringBuffer(String.valueOf(packageName)).append(".")
											.append(baseName).toString());
					}
					if (!found) {
						int j = 0;
						for (
						; !found && j < v.size(); j++) {
							tryResolve((String)v.elementAt(j));
						}
					}
				}
			}
		}
	}

	public TypeDescriptor(String name, Identifier source, String pkg) {
		this(name, source, pkg, true);
	}

	public TypeDescriptor(String name, boolean check) {
		this(name, new Identifier(""), "", check);
	}

	public TypeDescriptor(String name) {
		this(name, true);
	}

	/**
	 * Lookup failures and exceptions are ignored and leave found unchanged. The string-like flag
	 * is only computed when class-path checking was requested.
	 */
	void tryResolve(String name) {
		try {
			if (CachedUniverse.getInstance().valid(name) ||
				new ClassPath(JavaToolPaths.ClassPath).find(name) != null) {
				if (checkClassPath) {
					isStringLike = TypeKinds.isStringLike(name);
				}
				found = true;
				resolvedName = String.valueOf(name);
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Unresolved descriptors hash using the empty string, which matches equals because they are
	 * never equal to anything.
	 */
	public int hashCode() {
		String buf = resolvedName != null ? resolvedName : "";
		return buf.hashCode() ^ arrayLevels;
	}

	public String getResolvedName() {
		return resolvedName;
	}

	public boolean isString() {
		return string;
	}

	public String getRawName() {
		return rawName;
	}

	public boolean isFound() {
		return found;
	}

	public boolean isStringLikeType() {
		return isStringLike;
	}

	/**
	 * This is true only when the name matched a primitive type or void.
	 */
	public boolean isPrimitive() {
		return explicitlyKnown;
	}

	public int getArrayLevels() {
		return arrayLevels;
	}

	private String packageName;
	String resolvedName = null;
	private String baseName;
	boolean found = false;
	boolean string = false;
	private String rawName;
	private Identifier identifier;
	private boolean explicitlyKnown = false;
	int arrayLevels;
	private boolean isStringLike = false;
	private boolean checkClassPath = false;

	public static boolean acceptQualifiedNames = true;

}
