package pritevel.utils.file;

import java.io.File;
import java.io.IOException;

/**
* The SystemApi of this VM: java.io and Runtime.exec, through the same
* FileFacade methods the file server calls.
*/
public class DefaultSystemApi implements SystemApi {

public static final DefaultSystemApi it = new DefaultSystemApi();

public String getSystemProperty(String name) { return FileFacade.getSystemProperty(name); }

public boolean canRead(String path) { return new File(path).canRead(); }

public boolean canWrite(String path) { return new File(path).canWrite(); }

public boolean delete(String path) { return FileFacade.deleteFile(path); }

public boolean exists(String path) { return new File(path).exists(); }

public boolean isDirectory(String path) { return new File(path).isDirectory(); }

public boolean isFile(String path) { return new File(path).isFile(); }

public boolean mkdir(String path) { return new File(path).mkdir(); }

public boolean mkdirs(String path) { return new File(path).mkdirs(); }

public boolean renameTo(String path, String newPath) {
	return new File(path).renameTo(new File(newPath));
}

public long lastModified(String path) { return new File(path).lastModified(); }

public long length(String path) { return new File(path).length(); }

public String[] list(String path) { return FileFacade.listFileNames(path); }

public String[] listDirectory(String path) { return FileFacade.listDirectoryEntries(path); }

public String[] listEntries(String zipPath, boolean showFolders) {
	return FileFacade.listZipEntries(zipPath, showFolders);
}

public String[] openZip(String zipPath, boolean showFolders) {
	return FileFacade.listZipEntries(zipPath, showFolders);
}

public byte[] readZipEntry(String zipPath, String entryName) {
	return FileFacade.readZipEntry(zipPath, entryName);
}

public String readFile(String path) {
	try {
		return FileFacade.readTextFile(path);
	} catch (IOException x) {
		return null;
	}
}

public String readClassData(String path) { return readFile(path); }

public boolean writeFile(String path, String contents) {
	return FileFacade.writeTextFile(path, contents);
}

public long openForWrite(String path) { return FileFacade.openOutputStream(path); }

public long openForAppend(String path) { return FileFacade.openAppendStream(path); }

public boolean write(long handle, String text) { return FileFacade.printToStream(handle, text); }

public boolean close(long handle) { return FileFacade.closeStream(handle); }

public long exec(String[] command) { return FileFacade.startTask(command); }

public String readString(long handle) { return FileFacade.getTaskOutput(handle); }

public String findInPath(String classPath, String className, boolean fullPath) {
	return FileFacade.findClassResource(classPath, className, fullPath);
}

public String childPath(String path, String file) {
	return FileFacade.resolveFileInPath(path, file);
}

public byte[] getSystemResource(String name) { return FileFacade.readSystemResource(name); }

}
