/*
 * Maps a dotted class name to a path under ScriptLauncher.logDir and derives sibling files from it
 * by suffix: "a.b.C" gives logDir/a/b/C, with C.java, C.gold and C.class beside it. A static
 * current instance holds the one last made by setCurrent.
 */
package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;

public class TestPaths
{
	public TestPaths(String className)
	{
		File baseDir = ScriptLauncher.logDir;
		String relPath = className.replace('.', File.separatorChar);
		file = new File(baseDir, relPath);
	}

	public File getParent()
	{
		return new File(file.getParent());
	}

	public File getFile()
	{
		return file;
	}

	public File getJavaFile()
	{
		return new File(new StringBuffer(String.valueOf(file)).append(".java").toString());
	}

	public File getGoldFile()
	{
		return new File(new StringBuffer(String.valueOf(file)).append(".gold").toString());
	}

	public File getClassFile()
	{
		return new File(new StringBuffer(String.valueOf(file)).append(".class").toString());
	}

	/**
	 * Returns whether the parent is a directory afterwards; the mkdirs result itself is not
	 * checked.
	 */
	public boolean ensureParentExists()
	{
		File file1 = getParent();
		if(!FileAccess.exists(file1)) FileAccess.mkdirs(file1);
		return FileAccess.isDirectory(file1);
	}

	/**
	 * Makes the .gold path a directory, failing if it cannot be created or already exists as a
	 * file.
	 */
	public File ensureGoldDir()
		throws IOException
	{
		File file1 = getGoldFile();
		if(!FileAccess.exists(file1)) FileAccess.mkdir(file1);
		if(!FileAccess.exists(file1)) throw new IOException(new StringBuffer(String.valueOf(file1)).append(" could not be created.").toString());
		if(!FileAccess.isDirectory(file1)) throw new IOException(new StringBuffer(String.valueOf(file1)).append(" is not a directory. It must be removed.").toString());
		return file1;
	}

	public static TestPaths getCurrent()
	{
		return current;
	}

	public static void setCurrent(String className)
	{
		current = new TestPaths(className);
	}

	File file;

	static TestPaths current;
}
