package pritevel.utils.file;

import java.io.IOException;

import pritevel.utils.tools.ProcessOutputCollector;

/**
* Runs a command, such as a compile, for the file server and keeps all of
* its output, stdout and stderr, for getResult.
*/
public class ScriptService extends ProcessThread {

protected ProcessOutputCollector collector;

public ScriptService(String command[]) throws IOException {
	super(command);
	collector = new ProcessOutputCollector(P);
	start();  // wait for the process exit in this thread
}

/**
* Waits until the process has ended and both of its streams are read.
*/
public String getResult() {
	getCode();
	return collector.value();
}

}
