package pritevel.utils.file;

/**
* File system and process operations, either done in this VM
* (DefaultSystemApi) or sent to a file server (InProcessExecutor).
* Paths are plain strings of the machine that does the work. File
* contents travel as strings of one char per byte (see
* StringUtils.bytesToString). Handles are never 0; an open that fails
* gives 0.
*/
public interface SystemApi {

public String getSystemProperty(String name);

public boolean canRead(String path);

public boolean canWrite(String path);

public boolean delete(String path);

public boolean exists(String path);

public boolean isDirectory(String path);

public boolean isFile(String path);

public boolean mkdir(String path);

public boolean mkdirs(String path);

public boolean renameTo(String path, String newPath);

public long lastModified(String path);

public long length(String path);

/** Names in the directory, or null. */
public String[] list(String path);

/** Alternating names and FileAttributes strings, as FileIndex.toArray gives. */
public String[] listDirectory(String path);

/** Entry names of a zip or jar, or null when it cannot be read. */
public String[] listEntries(String zipPath, boolean showFolders);

/** Same as listEntries: null when the file is not a readable zip. */
public String[] openZip(String zipPath, boolean showFolders);

public byte[] readZipEntry(String zipPath, String entryName);

/** The file's contents, one char per byte, or null when it can't be read. */
public String readFile(String path);

/** Same as readFile, for class files. */
public String readClassData(String path);

/** Replaces the file's contents; false when it can't be written. */
public boolean writeFile(String path, String contents);

/** Opens the file for writing from its start, giving a handle for write and close. */
public long openForWrite(String path);

/** Opens the file for writing at its end. */
public long openForAppend(String path);

public boolean write(long handle, String text);

public boolean close(long handle);

/** Starts the command, giving a handle for readString. */
public long exec(String[] command);

/** Waits for the command to end and gives its output, stdout and stderr. */
public String readString(long handle);

/** The path in which the class file is found (the file itself when fullPath), or null. */
public String findInPath(String classPath, String className, boolean fullPath);

/** The path of the file found in one of the directories of the path, or null. */
public String childPath(String path, String file);

/** The bytes of a resource of the system class loader, or null. */
public byte[] getSystemResource(String name);

}
