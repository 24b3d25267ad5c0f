/*
 * A dialog that another thread can block on. waitUntilReceived polls every 50 ms until execute
 * sets received, which happens when the dialog is executed or its window is closed. received is
 * volatile so the polling thread sees the write. It is never reset, so after the first time,
 * waitUntilReceived returns at once.
 */
package pritevel.javastar.gui;

import java.awt.Frame;
import java.awt.Window;

import pritevel.utils.base.Executable;
import pritevel.utils.gui.event.WindowCloseAdapter;
import pritevel.utils.gui.event.WindowCloseListener;

public class WaitDialog extends SizedDialog implements Executable, WindowCloseListener {

protected volatile boolean received = false;

public WaitDialog(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	addWindowListener(new WindowCloseAdapter(this));
	}

public void waitUntilReceived() {
	while (!received) {
		try {
			Thread.sleep(50);
			}
		catch(Exception e) {
			}
		}
	}

public void closeWindow(Window window) {
	execute();
	}

public void execute() {
	received = true;
	DialogCloser.hide(this);
	}
}
