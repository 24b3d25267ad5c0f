/*
 * Drives a FileDialog during playback. It posts a FileChooser with the wanted path and file type
 * to PlaybackQueue, records the command, flushes the event queue and then posts null. choosefile
 * passes the path as given, while relativefile first resolves it against the playback's current
 * directory.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;

import pritevel.javastar.internal.EventQueueFlusher;
import pritevel.javastar.internal.PlaybackQueue;
import pritevel.javastar.lib.GUINotAcceptingException;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.io.FileUtils2;

public class FileDialogComponent extends DialogTarget
{
	public FileDialogComponent(Component[] all) {
		super(all);
		if (!(all[0] instanceof FileDialog)) {
			throw new IllegalArgumentException(all[0] +
				" is not FileDialog"
			);
		}
	}
	
	/**
	 * path reaches the FileChooser unresolved and is recorded as the quoted text from
	 * CommandRecorder.str.
	 */
	public void choosefile(String path, String fileType) {
		FileDialog dialog = (FileDialog)components[0];
		PlaybackQueue.post(new FileChooser(dialog,
				path, fileType
		));
		CommandRecorder.output(this, dialog,
				".choosefile("
				+CommandRecorder.str(path)
				+", "
				+CommandRecorder.str(fileType)
				+")"
		);
		EventQueueFlusher.flushEventQueue();
		PlaybackQueue.post(null);
	}
	
	/**
	 * relativePath is normalized and resolved against PlaybackMain.currentDir. A null result throws
	 * GUINotAcceptingException before anything is posted or recorded.
	 */
	public void relativefile(String relativePath, String fileType) {
		FileDialog dialog = (FileDialog)components[0];
		File curDir = new File(PlaybackMain.currentDir);
		File relDir = FileUtils2.relative(curDir, FileUtils2.normalizeSeparators(relativePath));
		// comm is built before validation, so the error message and the recorded command share the
		// same text.
		String comm = ".relativefile("+CommandRecorder.str(relativePath)
					+", "+CommandRecorder.str(fileType)+")";
		if (relDir == null) {
			throw new GUINotAcceptingException(this + comm + 
					": " + relativePath + " is not a valid relative directory."
				);
		}
		// The chooser gets the resolved path, while the recording in comm keeps the relative form
		// the script used.
		PlaybackQueue.post(new FileChooser(dialog,
				relDir.getPath(), fileType
		));
		CommandRecorder.output(this, dialog, comm);
		EventQueueFlusher.flushEventQueue();
		PlaybackQueue.post(null);
	}
}
