package pritevel.javastar.listener;

import java.awt.FileDialog;

/**
 * Told about the program's file dialogs while recording.
 */
public interface DialogHandler {
	/** Called once a file dialog has closed. */
	void handleFileDialog(FileDialog dialog);

	/** Called when a file dialog is shown. */
	void dismissDialog();
}
