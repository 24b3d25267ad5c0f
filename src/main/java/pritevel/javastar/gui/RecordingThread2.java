/*
 * Background thread that stops a recording. It pauses the source and saves its script while the
 * frame shows COMPILING with its mode buttons disabled and a wait cursor. It then restores the
 * frame to STOPPED, and when restart is set it launches a RestartThread.
 */
package pritevel.javastar.gui;

class RecordingThread2 extends Thread {
	public RecordingThread2(Recorder source, String Name,RecorderFrame recorder,boolean restart) {
		this.source = source;
		this.Name = Name;
		this.recorder=recorder;
		this.restart=restart;
	}
	public boolean restart=false;
	Recorder source;
	String Name;
	RecorderFrame recorder;
	public void run() {
		// stopPending stays true until the state is reset, and a restart starts only after that.
		recorder.stopPending=true;
		recorder.setWaitCursor(true);
		source.pauseRecording();
		recorder.disableModeButtons();
		recorder.setState(RecorderFrame.COMPILING);
		source.saveScript();
		recorder.logMessage("Recording terminated.");
		recorder.enableModeButtons();
		recorder.setWaitCursor(false);
		recorder.setState(RecorderFrame.STOPPED);
		recorder.stopPending=false;
		if(restart){
			new RestartThread(recorder).start();
		}
	}
}
