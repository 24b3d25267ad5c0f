package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.util.Vector;

import pritevel.utils.base.Notifier;

/**
 * WaitDialog that lists the given entries with OK and Cancel buttons -
 * getSelection returns the entry selected when OK was clicked, or null.
 */
public class ChoiceDialog2 extends WaitDialog
	implements Notifier
{
	List list = new List(8, false);

	ColoredButton
		okButton,
		cancelButton;

	String
		selection = null;

	/**
	 * Create dialog with specified title, listing the entries.
	 */
	public ChoiceDialog2(Frame frame, String title, Vector entries) {
		super(frame, title, false);

		for (int i = 0; i < entries.size(); i++)
			list.add(entries.elementAt(i).toString());
		if (entries.size() > 0)
			list.select(0);
		this.add("Center", list);

		// Add button panel
		Container buttonGrid = new DebugPanel(1, 2);

		this.okButton = new ColoredButton("OK", this);
		this.cancelButton = new ColoredButton("Cancel", this);
		buttonGrid.add(okButton);
		buttonGrid.add(cancelButton);

		this.add("South", buttonGrid);

		this.pack();
	}

	/**
	 * Handle OK and Cancel button clicks.
	 */
	public void notify(Object o) {
		if (o == okButton) {
			selection = list.getSelectedItem();
			this.execute();
		} else if (o == cancelButton) {
			this.execute();
		}
	}

	/**
	 * Wait for a button to be clicked or the window closed; return the chosen entry, or null.
	 */
	public String getSelection() {
		this.waitUntilReceived();

		return this.selection;
	}
}
