package pritevel.javastar.remote;

import java.awt.FileDialog;
import java.io.File;

import pritevel.javastar.internal.EventSpy;
import pritevel.utils.utils.Debug;

/**
 * Sets the directory and file of a FileDialog, then signals it.
 * Takes a full directory name and a filename.
 */

class FileChooser implements Runnable
{
	private String directory;
	private String fileName;
	private FileDialog dialog;

public
FileChooser(FileDialog dialog,  String directory,
			 String fileName)
{
	this.dialog = dialog;
	this.directory = directory;
	this.fileName = fileName;
	// Ensures a trailing separator, for example "/tmp" becomes "/tmp/" on Unix. A null directory
	// leaves the dialog's directory unchanged.
	if ((this.directory != null) && !this.directory.endsWith(File.separator))
	{
		this.directory += File.separator;
	}
}

public void
run()
{
	if (directory != null)
	{
		dialog.setDirectory(directory);
	}
	dialog.setFile(fileName);
    Debug.println(">>> .choosefile("
		+ CommandRecorder.str(directory) + ", "
		+ CommandRecorder.str(fileName) + ")");
	// Signalled after both values are set, so the waiting side sees the final directory and file.
	EventSpy.signal(dialog);
}

} // end class
