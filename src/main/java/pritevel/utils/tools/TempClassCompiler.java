/*
 * Compiles throwaway source text: it writes the text to a file on the source path, runs
 * CompilerFacade.compileOutput on it, then deletes the source and its class file whether or not
 * writing failed. uniqueName picks a name whose .java and .class files both do not exist yet.
 */
package pritevel.utils.tools;

import java.io.File;
import java.io.IOException;

import pritevel.utils.file.PathFile;
import pritevel.utils.io.SourcePath;
import pritevel.utils.io.TextFiles;
import pritevel.utils.utils.StringUtils;

public class TempClassCompiler {

	/**
	 * The name must end in ".java"; its last four characters are swapped for "class", so "A.java"
	 * also deletes "A.class".
	 */
	static void clean(String name) {
		new File(name).delete();
		name = new StringBuffer(name.substring(0, name.length() - 4)).append(
				"class").toString();
		new File(name).delete();
	}

	static void clean(PathFile pf) {
		pf.delete();
		String name = pf.getPath();
		name = new StringBuffer(name.substring(0, name.length() - 4)).append(
				"class").toString();
		pf = new PathFile(name);
		pf.delete();
	}

	public static String compileSource(String name, String source) {
		PathFile pf = SourcePath.getSourceFile(name);
		// Cleaning before the write removes a class file left by an earlier compile.
		clean(pf);
		try {
			pf.writeString(source);
			String rc = CompilerFacade.compileOutput(StringUtils
					.wrapInArray(pf.getPath()));
			clean(pf);
			return rc;
		} catch (IOException e) {
			clean(pf);
			return e.toString();
		}
	}

	public static boolean compilesCleanly(String name, String source) {
		String fname = SourcePath.getSourceFileName(name);
		clean(fname);
		try {
			TextFiles.writeRaw(new File(fname), source);
			String rc = CompilerFacade.compileOutput(StringUtils
					.wrapInArray(fname));
			clean(fname);
			// Success is taken to mean the compiler printed nothing.
			return rc.equals("");
		} catch (IOException e) {
			clean(fname);
			return false;
		}
	}

	public static String message(String path, String srcText) {
		String srcPath = SourcePath.getSourceFileName(path);
		clean(srcPath);
		try {
			TextFiles.writeRaw(new File(srcPath), srcText);
			String response = CompilerFacade.compileOutput(StringUtils
					.wrapInArray(srcPath));
			clean(srcPath);
			return response;
		} catch (IOException e) {
			clean(srcPath);
			return e.toString();
		}
	}

	public static String uniqueName() {
		return uniqueName("$_$_$");
	}

	/**
	 * If the prefix is taken, digits are appended from 0 upward, e.g. "$_$_$0", then "$_$_$1",
	 * until a free name is found.
	 */
	public static String uniqueName(String prefix) {
		if (!exists2(prefix))
			return prefix;
		int i = 0;
		while (true) {
			if (!exists2(new StringBuffer(prefix).append(i).toString()))
				return new StringBuffer(prefix).append(i).toString();
			i++;
		}
	}

	/**
	 * Tests whether <code>name</code> exists (as <code>name</code>.java or
	 * <code>name</code>.class) on the source path.
	 */
	static boolean exists2(String name) {
		String fname = SourcePath.getSourceFileName(name);
		if (new File(fname).exists())
			return true;
		fname = new StringBuffer(fname.substring(0, fname.length() - 4))
				.append("class").toString();
		if (new File(fname).exists())
			return true;
		return false;
	}
}
