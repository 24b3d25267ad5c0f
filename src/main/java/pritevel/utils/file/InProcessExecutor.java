package pritevel.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
* A SystemApi whose every operation is done by a file server (Server) on
* the given host, so an applet can reach that machine's files and
* processes. One connection, opened by the constructor, carries the calls
* one at a time. A lost connection makes a call throw IllegalStateException
* with the IOException as its cause; an operation that failed on the
* server throws it with the server's error text and no cause.
*/
public class InProcessExecutor implements SystemApi {

protected Socket socket;
protected DataInputStream in;
protected DataOutputStream out;

public InProcessExecutor(String host, int port) throws IOException {
	socket = new Socket(host, port);
	in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
}

/**
* Sends the operation with the given index in FileFacade.codeTable and
* returns its result.
*/
protected synchronized Object call(int code, Object args[]) {
	String types = FileFacade.codeTable[code];
	try {
		out.writeInt(code);
		for (int i = 0;  i < args.length;  i++) Server.writeValue(out, types.charAt(i + 1), args[i]);
		out.flush();
		if (in.readBoolean()) return Server.readValue(in, types.charAt(0));
		throw new IllegalStateException("file server: " + Server.readValue(in, 'X'));
	} catch (IOException x) {
		throw new IllegalStateException("file server", x);
	}
}

private Object call(int code, Object a) { return call(code, new Object[] { a }); }

private Object call(int code, Object a, Object b) { return call(code, new Object[] { a, b }); }

private static boolean z(Object o) { return ((Boolean)o).booleanValue(); }

private static long j(Object o) { return ((Long)o).longValue(); }

public String getSystemProperty(String name) { return (String)call(0, name); }

public long openForWrite(String path) { return j(call(1, path)); }

public long openForAppend(String path) { return j(call(2, path)); }

public boolean write(long handle, String text) { return z(call(3, Long.valueOf(handle), text)); }

public boolean close(long handle) { return z(call(4, Long.valueOf(handle))); }

public boolean exists(String path) { return z(call(6, path)); }

public boolean canWrite(String path) { return z(call(7, path)); }

public boolean canRead(String path) { return z(call(8, path)); }

public boolean isFile(String path) { return z(call(9, path)); }

public boolean isDirectory(String path) { return z(call(10, path)); }

public long lastModified(String path) { return j(call(11, path)); }

public long length(String path) { return j(call(12, path)); }

public boolean mkdir(String path) { return z(call(13, path)); }

public boolean renameTo(String path, String newPath) { return z(call(14, path, newPath)); }

public boolean mkdirs(String path) { return z(call(15, path)); }

public String[] list(String path) { return (String[])call(16, path); }

public boolean delete(String path) { return z(call(17, path)); }

public long exec(String[] command) { return j(call(18, new Object[] { command })); }

public String readString(long handle) { return (String)call(19, Long.valueOf(handle)); }

public boolean writeFile(String path, String contents) { return z(call(23, path, contents)); }

/**
* A file that can't be read gives null, as in DefaultSystemApi.
*/
public String readFile(String path) {
	try {
		return (String)call(24, path);
	} catch (IllegalStateException x) {
		if (x.getCause() != null) throw x;
		return null;
	}
}

public String readClassData(String path) { return readFile(path); }

public String[] listDirectory(String path) { return (String[])call(25, path); }

public String[] listEntries(String zipPath, boolean showFolders) {
	return (String[])call(35, zipPath, Boolean.valueOf(showFolders));
}

public String[] openZip(String zipPath, boolean showFolders) { return listEntries(zipPath, showFolders); }

public byte[] readZipEntry(String zipPath, String entryName) {
	return (byte[])call(37, zipPath, entryName);
}

public String findInPath(String classPath, String className, boolean fullPath) {
	return (String)call(38, new Object[] { classPath, className, Boolean.valueOf(fullPath) });
}

public byte[] getSystemResource(String name) { return (byte[])call(39, name); }

public String childPath(String path, String file) { return (String)call(40, path, file); }

}
