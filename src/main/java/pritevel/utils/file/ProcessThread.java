package pritevel.utils.file;

import java.io.IOException;

import pritevel.utils.utils.ThreadUtils;

/**
* Thread that runs a native process and waits for its exit code.
*/
public class ProcessThread extends Thread {

protected volatile boolean running = true;
protected Process P;  // gets set to null when process completes
protected int exitCode;

public ProcessThread(String command[]) throws IOException {
	P = Runtime.getRuntime().exec(command);
}

/**
* Overridable cleanup method, called after process has completed.
*/
protected void cleanup() {}

/**
* Gets the return code.  Waits for process completion if necessary.
*/
public int getCode() { while (running) ThreadUtils.sleep(100);  return exitCode; }

/** 
* Is the process still running?
*/
public boolean isRunning() { return running; }

/**
* Kills the corresponding native process.
* @return always true
*/
public boolean kill() {
	synchronized (this) {
		if (P != null) P.destroy();
	}
	return true;
}

/**
* Gathers the exit code when it finishes, sets values, then ends.
*/
public void run() {
	try {
		// The running flag is cleared only after waitFor returns, so getCode keeps polling until
		// the exit code is stored.
		exitCode = P.waitFor();
		running = false;
	} catch (InterruptedException x) {
		// An interrupt restarts the wait instead of ending the thread.
		run();
		return;
	}
	// This clears P and runs cleanup under the same lock as kill and the synchronized methods of
	// subclasses, so they never see a half-finished shutdown.
	synchronized (this) {
		Process done = P;
		P = null;
		cleanup();
		// Only stdin is closed here: the output readers close stdout and stderr once drained.
		try { done.getOutputStream().close(); } catch (IOException x) {}
	}
}

}
