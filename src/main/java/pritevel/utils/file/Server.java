package pritevel.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;

/**
* The file server: does FileFacade's operations for clients on other VMs
* (InProcessExecutor). A request is the operation's index in
* FileFacade.codeTable followed by its arguments; the reply is true and
* the result, or false and the error text. The code's first letter is the
* result's type and the others the arguments': X String, J long, I int,
* Z boolean, Y String[], W byte[].
*/
public class Server implements Runnable {

public static final int DEFAULT_PORT = 38803;

protected ServerSocket listener;

public Server(int port) throws IOException {
	listener = new ServerSocket(port);
}

/**
* Starts listening on the port args[0] (default 38803) and returns; the
* server runs in its own thread.
*/
public static void main(String args[]) throws IOException {
	int port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
	new Thread(new Server(port), "file server " + port).start();
}

/**
* Accepts clients, each served in its own thread.
*/
public void run() {
	try {
		while (true) {
			final Socket client = listener.accept();
			// Only this machine may connect, by any of its own addresses: a client runs commands
			// and reads and writes files here.
			InetAddress from = client.getInetAddress();
			if (!from.isLoopbackAddress() && NetworkInterface.getByInetAddress(from) == null) {
				client.close();
				continue;
			}
			new Thread("file server client") {
				public void run() { serve(client); }
			}.start();
		}
	} catch (IOException x) {
		x.printStackTrace();
	}
}

/**
* Answers the client's requests until it disconnects, then closes the
* streams and ends the tasks it left open.
*/
protected void serve(Socket client) {
	try {
		DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
		while (true) {
			int code;
			try {
				code = in.readInt();
			} catch (EOFException x) {
				break;
			}
			String types = FileFacade.codeTable[code];
			Object args[] = new Object[types.length() - 1];
			for (int i = 0;  i < args.length;  i++) args[i] = readValue(in, types.charAt(i + 1));
			Object result;
			try {
				result = call(code, args);
			} catch (Throwable t) {
				out.writeBoolean(false);
				writeValue(out, 'X', t.toString());
				out.flush();
				continue;
			}
			out.writeBoolean(true);
			writeValue(out, types.charAt(0), result);
			out.flush();
		}
	} catch (IOException x) {
		x.printStackTrace();
	} finally {
		try { client.close(); } catch (IOException x) {}
		FileFacade.cleanup();
	}
}

/**
* Calls the FileFacade operation with the given index in codeTable.
*/
protected static Object call(int code, Object a[]) throws IOException {
	switch (code) {
		case 0: return FileFacade.getSystemProperty(s(a[0]));
		case 1: return Long.valueOf(FileFacade.openOutputStream(s(a[0])));
		case 2: return Long.valueOf(FileFacade.openAppendStream(s(a[0])));
		case 3: return Boolean.valueOf(FileFacade.printToStream(j(a[0]), s(a[1])));
		case 4: return Boolean.valueOf(FileFacade.closeStream(j(a[0])));
		case 5: return FileFacade.getCanonicalPath2(s(a[0]));
		case 6: return Boolean.valueOf(FileFacade.fileExists(s(a[0])));
		case 7: return Boolean.valueOf(FileFacade.canWrite2(s(a[0])));
		case 8: return Boolean.valueOf(FileFacade.canRead2(s(a[0])));
		case 9: return Boolean.valueOf(FileFacade.isFile2(s(a[0])));
		case 10: return Boolean.valueOf(FileFacade.isDirectory2(s(a[0])));
		case 11: return Long.valueOf(FileFacade.getLastModified(s(a[0])));
		case 12: return Long.valueOf(FileFacade.getFileLength(s(a[0])));
		case 13: return Boolean.valueOf(FileFacade.makeDirectory(s(a[0])));
		case 14: return Boolean.valueOf(FileFacade.renameFile(s(a[0]), s(a[1])));
		case 15: return Boolean.valueOf(FileFacade.makeDirectories(s(a[0])));
		case 16: return FileFacade.listFileNames(s(a[0]));
		case 17: return Boolean.valueOf(FileFacade.deleteFile(s(a[0])));
		case 18: return Long.valueOf(FileFacade.startTask((String[])a[0]));
		case 19: return FileFacade.getTaskOutput(j(a[0]));
		case 20: return Integer.valueOf(FileFacade.getTaskExitCode(j(a[0])));
		case 21: return Boolean.valueOf(FileFacade.isTaskRunning(j(a[0])));
		case 22: return Boolean.valueOf(FileFacade.killTask(j(a[0])));
		case 23: return Boolean.valueOf(FileFacade.writeTextFile(s(a[0]), s(a[1])));
		case 24: return FileFacade.readTextFile(s(a[0]));
		case 25: return FileFacade.listDirectoryEntries(s(a[0]));
		case 26: return Long.valueOf(FileFacade.startOtherTask((String[])a[0]));
		case 27: return FileFacade.getTaskResult(j(a[0]));
		case 28: return FileFacade.getTaskError(j(a[0]));
		case 29: return Boolean.valueOf(FileFacade.sendTaskInput(j(a[0]), s(a[1])));
		case 30: return Long.valueOf(FileFacade.openRandomAccessFile(s(a[0]), z(a[1])));
		case 31: return FileFacade.readBytesAt(j(a[0]), j(a[1]), j(a[2]));
		case 32: return Boolean.valueOf(FileFacade.writeBytesAt(j(a[0]), j(a[1]), (byte[])a[2]));
		case 33: return Long.valueOf(FileFacade.getFilePointer2(j(a[0])));
		case 34: return Long.valueOf(FileFacade.getRandomAccessLength(j(a[0])));
		case 35: return FileFacade.listZipEntries(s(a[0]), z(a[1]));
		case 36: return Long.valueOf(FileFacade.getZipEntrySize(s(a[0]), s(a[1])));
		case 37: return FileFacade.readZipEntry(s(a[0]), s(a[1]));
		case 38: return FileFacade.findClassResource(s(a[0]), s(a[1]), z(a[2]));
		case 39: return FileFacade.readSystemResource(s(a[0]));
		case 40: return FileFacade.resolveFileInPath(s(a[0]), s(a[1]));
	}
	throw new IllegalArgumentException("no operation " + code);
}

private static String s(Object o) { return (String)o; }

private static long j(Object o) { return ((Long)o).longValue(); }

private static boolean z(Object o) { return ((Boolean)o).booleanValue(); }

/**
* Writes a value of the given type letter; strings and arrays may be null.
*/
static void writeValue(DataOutputStream out, char type, Object value) throws IOException {
	switch (type) {
		case 'J': out.writeLong(((Long)value).longValue()); return;
		case 'I': out.writeInt(((Integer)value).intValue()); return;
		case 'Z': out.writeBoolean(((Boolean)value).booleanValue()); return;
		case 'X':
			if (value == null) { out.writeInt(-1); return; }
			String s = (String)value;
			out.writeInt(s.length());
			out.writeChars(s);
			return;
		case 'Y':
			if (value == null) { out.writeInt(-1); return; }
			String list[] = (String[])value;
			out.writeInt(list.length);
			for (int i = 0;  i < list.length;  i++) writeValue(out, 'X', list[i]);
			return;
		case 'W':
			if (value == null) { out.writeInt(-1); return; }
			byte bytes[] = (byte[])value;
			out.writeInt(bytes.length);
			out.write(bytes);
			return;
	}
	throw new IllegalArgumentException("type " + type);
}

/**
* Reads a value that writeValue wrote.
*/
static Object readValue(DataInputStream in, char type) throws IOException {
	switch (type) {
		case 'J': return Long.valueOf(in.readLong());
		case 'I': return Integer.valueOf(in.readInt());
		case 'Z': return Boolean.valueOf(in.readBoolean());
	}
	int n = in.readInt();
	if (n < 0) return null;
	switch (type) {
		case 'X':
			char chars[] = new char[n];
			for (int i = 0;  i < n;  i++) chars[i] = in.readChar();
			return new String(chars);
		case 'Y':
			String list[] = new String[n];
			for (int i = 0;  i < n;  i++) list[i] = (String)readValue(in, 'X');
			return list;
		case 'W':
			byte bytes[] = new byte[n];
			in.readFully(bytes);
			return bytes;
	}
	throw new IllegalArgumentException("type " + type);
}

}
