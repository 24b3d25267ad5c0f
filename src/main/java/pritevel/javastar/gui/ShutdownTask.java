/*
 * Starts a new thread at construction that calls the window's shutdown.
 */
package pritevel.javastar.gui;

class ShutdownTask implements Runnable {

	ProjectWindow source;

	ShutdownTask(ProjectWindow source) {
		this.source = source;
		new Thread(this).start();
	}

	public void run() {
		source.shutdown();
	}
}
