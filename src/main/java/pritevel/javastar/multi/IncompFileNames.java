package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.utils.io.FilterOutput;

/**
 * Allocates the next name in a numbered sequence of "incomplete"
 * files in the ST directory. The last allocated name is stored in
 * the file "jsincomp", so that each call yields a new name.
 */

public class IncompFileNames
{
	/**
	 * Only the name is allocated and recorded in jsincomp; the file itself is not created here.
	 */
	public static String allocateIncompPath(String userDir) throws IOException
	{
		File stDir = new File(userDir, "ST");
		if (!FileAccess.isDirectory(stDir))
		{
			FileAccess.mkdir(stDir);
		}
		File lastFile = new File(stDir, "jsincomp");
		String newName = "jsincomp.1";
		if (FileAccess.exists(lastFile))
		{
			String last = FileAccess.readFirstLine(lastFile);
			if (last.length() > 0)
			{
				// The text after the last '.' must parse as an int, or NumberFormatException
				// propagates. For example, "jsincomp.4" yields "jsincomp.5".
				int pos = last.lastIndexOf('.');
				int cnt = Integer.parseInt(last.substring(pos + 1)) + 1;
				newName = last.substring(0, pos + 1) + cnt;
			}
		}
		OutputStream os = FileAccess.openForWrite(lastFile);
		FilterOutput ps = new FilterOutput(os);
		ps.println(newName);
		ps.close();
		return new File(stDir, newName).getPath();
	}
}
