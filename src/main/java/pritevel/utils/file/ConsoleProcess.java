package pritevel.utils.file;

import java.io.IOException;

import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.StringCaptureStream;
import pritevel.utils.tools.ProcessOutputCollector;

/**
* This process starts up an operation that has text I/O to/from channels,
* not a graphical interface.  Saves labor of deriving, identifying and
* managing streams associated.
*/
public class ConsoleProcess extends ProcessThread {

protected StringCaptureStream stdoutCollector = new StringCaptureStream();
protected StringCaptureStream stderrCollector = new StringCaptureStream();
protected FilterOutput stdinWriter;

public ConsoleProcess(String command[]) throws IOException {
	super(command);
	// The collectors and stdin writer are set up before start(), so cleanup cannot run before
	// stdinWriter is assigned and then be overwritten.
	new ProcessOutputCollector(P, stdoutCollector, stderrCollector);
	stdinWriter = new FilterOutput(P.getOutputStream());
	start();  // wait for the process exit in this thread
}

/**
* Overridable cleanup method, called after process has completed.
*/
protected void cleanup() { stdinWriter = null; }

/**
* Retrieve any available stdout.
*/
public String getOutput() { return stdoutCollector.takeContents(); }

/**
* Retrieve any available stderr.
*/
public String getErrorOutput() { return stderrCollector.takeContents(); }

/**
* Send string elements to the process's stdin.  Can do nothing if the
* process has exited.  A null text closes stdin.
* @return true if it sent, false if it could not do so, possibly because
* there is no current process to send to
*/
public synchronized boolean sendInput(String text) {
	// This runs under the same lock as the thread's shutdown. Once P is null, stdinWriter has been
	// cleared as well, so this check covers both.
	if (P == null) return false;
	if (text == null)
		stdinWriter.close();
	else {
		stdinWriter.print(text);
		stdinWriter.flush();
	}
	return true;
}


}
