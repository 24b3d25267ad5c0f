package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Frame;

import pritevel.utils.base.Notifier;

/**
 * WaitDialog with OK and Cancel buttons -
 * isAccepted returns true only if the OK button was clicked.
 */
public class ConfirmDialog2 extends WaitDialog
	implements Notifier
{

	/**
	 * Create dialog with specified title, containing message.
	 */
	public ConfirmDialog2(Frame frame, String title, String message) {
		super(frame, title, false);

		this.add("Center", new LabelledDialog(message));

		// Add button panel
		Container buttonGrid = new DebugPanel(1, 2);

		this.okButton = new ColoredButton("OK", this);
		this.cancelButton = new ColoredButton("Cancel", this);
		buttonGrid.add(okButton);
		buttonGrid.add(cancelButton);

		this.add("South", buttonGrid);

		this.pack();
	}

	ColoredButton
		okButton,
		cancelButton;

	boolean
		accept = false;

	/**
	 * Does nothing for this dialog.
	 */
	public void setup() {
	}

	/**
	 * Handle OK and Cancel button clicks.
	 */
	public void notify(Object o) {
		if (o == okButton) {
			// accept is set before execute() so that isAccepted() reads true once it wakes. Cancel
			// leaves it false.
			accept = true;
			this.execute();
        } else if (o == cancelButton) {
			this.execute();
        }
	}

    /**
	 * Wait for a button to be clicked; return true if it was OK.
     */
	public boolean isAccepted() {
		// Waits for OK or Cancel to be clicked before reading the result.
		this.waitUntilReceived();

		return this.accept;
    }
}
