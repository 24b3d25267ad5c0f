package pritevel.javastar.gui;

import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.multi.CompilerThread;
import pritevel.javastar.multi.ProcessControl;
import pritevel.javastar.multi.ProgressListener;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.Task;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.ThreadUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Runs a CompilerThread process on its own thread.
 */

public class ProcessRunner implements Runnable, Task, RunControl, ProcessControl {

private volatile boolean started = false;
private boolean verbose = false;
private boolean cancelled = false;
private volatile boolean done = false;
private String[ ] args;
private Process P;
private Thread thread = null;
private Notifier listener;
private CompilerOptions config;
String defaultPath;

private String dirName;
private String sourceFile;

private CompilerThread compilerThread;

public ProcessRunner(String classStringData[], String recordingsDir, String commandLineOptions[], String playbackDir,
                     Notifier listener,  String clientCommandLineOptions[], boolean clientDisplays)
{
	// Takes the default path and options from the current OptionsStore configuration.
	this(classStringData, recordingsDir, commandLineOptions, playbackDir, listener,
	     clientCommandLineOptions, clientDisplays, getDefaultPath(), OptionsStore.get());
}

public ProcessRunner(String classStringData[], String recordingsDir, String commandLineOptions[], String playbackDir,
                     Notifier listener,  String clientCommandLineOptions[], boolean clientDisplays, String defaultPath, CompilerOptions config)
{
	this.listener = listener;
	this.config = config;
	this.defaultPath = defaultPath;
	// timeout becomes the -timeout value and delay becomes the -scale value.
	String timeoutString = String.valueOf(config.timeout);
	String scaleString = String.valueOf(config.delay);

	// Argument order is -dir playbackDir, commandLineOptions, -timeout, -scale, client options,
	// recordingsDir if it is not blank, and classStringData last.
	Vector collector = new Vector(60);
	collector.addElement("-dir");  // playback directory
	collector.addElement(playbackDir);
	VectorUtils.append(collector, commandLineOptions);
	collector.addElement("-timeout");
	collector.addElement(timeoutString);
	collector.addElement("-scale");
	collector.addElement(scaleString);
	VectorUtils.append(collector, clientCommandLineOptions);
	if (!StringUtils.isBlank(recordingsDir))
		collector.addElement(recordingsDir);
	VectorUtils.append(collector, classStringData);
	this.args = StringUtils.vectorToArray(collector);

	this.verbose = clientDisplays;
	this.sourceFile = recordingsDir;
	dirName = playbackDir;
	this.listener.notify(new String("Start"));

	// The constructor blocks, polling every half second, until run has created and started compilerThread. run
	// also sets started when that fails, so the wait still ends.
	thread = new Thread(this);
	thread.start();
	// wait until the process is up
	while (!started) {
		ThreadUtils.sleep(500);
	}

}

public void action()
{
	listener.notify("End");

}

/**
 * Needs compilerThread, which exists only after run has built it.
 */
public String first()
{
	return compilerThread.first();
}

public Thread getThread()
{
	return thread;
}

public String getLastLine()
{
	return compilerThread.lastLine();
}

static String getDefaultPath()
{

	CompilerOptions config = OptionsStore.get();
	if (config == null) {
		return null;
	}
	return config.testProperties;
}

/**
 * Kills the compiler process and blocks until run has finished.
 */
public void stop()
{
	compilerThread.destroy();
	waitFor();
}

void startProcess()
{
	compilerThread.startReader();
	// A missing last line or "ABORTED" means the compiler did not finish, and listeners get
	// "ABORTED" instead of "End".
	if (compilerThread.lastLine() == null || compilerThread.lastLine().equals("ABORTED"))
	{
		listener.notify("ABORTED");
	}
	else {
		action();
	}
}

/**
 * Returns the text up to the first newline with carriage returns removed; for example "ok\r\nmore"
 * gives "ok". Single-line output is returned unchanged.
 */
public String readFirstLine()
{
	String text = compilerThread.getOutput();
	int newline = text.indexOf('\n');
	if (newline < 0) return text;  // return all text if only one line returned
	return StringUtils.stripCarriageReturns(text.substring(0, newline));
}

public void setCallback(ProgressListener listen)
{
	compilerThread.setCallback(listen);
}

/**
   Entry point for internal thread.
**/
public void run() {
	try {
		CompilerOptions options = config;
		compilerThread = new CompilerThread(options, ProjectWindow.buildJavaCommand(options),
		                               dirName, args, new String[] {}, defaultPath, verbose, StringUtils.isBlank(options.compilerPath) ? null : options.compilerPath);
		compilerThread.start();
		started = true;
		startProcess();
		compilerThread.waitFor();
	}
	catch (Throwable e) {
		started = true;
		e.printStackTrace();
	}
	// done is set whether the run succeeded or threw, which releases waitFor and running.
	done = true;
	if (compilerThread == null || compilerThread.lastLine() == null || compilerThread.lastLine().equals("ABORTED"))
	{
		// aborted, nothing to report
	}
	else {
		// startProcess has already sent "End"
	}
}

public boolean running()
{
	return !done;
}

/**
 * Polls every 100 ms and ignores interrupts, so it returns only once done is set.
 */
public void waitFor() {
	while (!done) {
		try {
			Thread.sleep(100);
		} catch (Exception ex) {
		}
	}

}
}
