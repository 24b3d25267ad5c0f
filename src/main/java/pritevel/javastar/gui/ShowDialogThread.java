/*
 * Thread that builds the declarations dialog for the recorder, modal only when asked, stores it on
 * the recorder, then starts generate mode.
 */
package pritevel.javastar.gui;

class ShowDialogThread extends Thread {
	public ShowDialogThread(RecorderFrame recorder) {
		this.recorder = recorder;
		modal = false;
	}
	
	public ShowDialogThread(RecorderFrame recorder, boolean modal) {
		this.recorder = recorder;
		this.modal = modal;
	}

	public void run() {
		GenerateDeclarationsDialog2 mappingDialog =new GenerateDeclarationsDialog2(recorder, modal);
		// Stored on the recorder before generate mode is entered.
		recorder.md=mappingDialog;
		recorder.startGenerating();
	}
	boolean modal=false;
	RecorderFrame recorder;
}
