package pritevel.utils.file;

import java.io.File;
import java.util.StringTokenizer;

import pritevel.utils.base.AttributeSource;

/**
* The attributes of one directory entry, as FileIndex lists them:
* 0 directory, 1 file, 2 readable, 3 writable (Booleans), 4 last modified
* and 5 length (Longs). toString gives the form the String constructor
* reads back, for example "d-rw 1700000000000 4096".
*/
public class FileAttributes implements AttributeSource {

public static final int DIRECTORY = 0;
public static final int FILE = 1;
public static final int READABLE = 2;
public static final int WRITABLE = 3;
public static final int LAST_MODIFIED = 4;
public static final int LENGTH = 5;

protected boolean flags[] = new boolean[4];
protected long lastModified;
protected long length;

public FileAttributes(File f) {
	flags[DIRECTORY] = f.isDirectory();
	flags[FILE] = f.isFile();
	flags[READABLE] = f.canRead();
	flags[WRITABLE] = f.canWrite();
	lastModified = f.lastModified();
	length = f.length();
}

/**
* Reads the form toString writes.
*/
public FileAttributes(String text) {
	StringTokenizer st = new StringTokenizer(text, " ");
	String f = st.nextToken();
	for (int i = 0;  i < flags.length;  i++) flags[i] = f.charAt(i) != '-';
	lastModified = Long.parseLong(st.nextToken());
	length = Long.parseLong(st.nextToken());
}

public int getAttributeCount() { return 6; }

public Object getAttribute(int i) {
	switch (i) {
		case LAST_MODIFIED: return Long.valueOf(lastModified);
		case LENGTH: return Long.valueOf(length);
		default: return Boolean.valueOf(flags[i]);
	}
}

public String toString() {
	String letters = "dfrw";
	StringBuffer sb = new StringBuffer();
	for (int i = 0;  i < flags.length;  i++) sb.append(flags[i] ? letters.charAt(i) : '-');
	return sb.append(' ').append(lastModified).append(' ').append(length).toString();
}

}
