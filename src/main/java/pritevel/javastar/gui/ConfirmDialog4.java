/*
 * Shows a message with OK and Cancel buttons, placed in a row below a separator. Both buttons
 * report to notify, which records whether OK was chosen, marks an answer as received and hides the
 * dialog. Closing the window also marks an answer as received. Callers then read the result
 * through waitForAnswer, which polls the received flag every 50 ms and returns accept.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.Notifier;

public class ConfirmDialog4 extends SizedDialog implements Notifier,
		WindowListener {

	ColoredButton okButton;
	ColoredButton cancel;

	boolean accept = false, received = false;

	/**
	 * Always non-modal, and the button row keeps the panel's default layout.
	 */
	public ConfirmDialog4(Frame frame, String s, String s1) {
		super(frame, s, false);
		Container c1 = new MarkerPanel();
		add("Center", new LabelledDialog(s1));
		okButton = new ColoredButton("OK", this);
		okButton.setWidthInChars(8);
		c1.add(okButton);
		this.cancel = new ColoredButton("Cancel", this);
		cancel.setWidthInChars(8);
		c1.add(cancel);

		Container c2 = new MarkerPanel();
		c2.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		c2.add(new Separator(2, Orientation.defaultStyle));
		c2.add(c1);
		add("South", c2);

		pack();
		addWindowListener(this);
	}

	/**
	 * Same content, but the caller chooses modality and the buttons sit in a centered flow 15
	 * pixels apart.
	 */
	public ConfirmDialog4(Frame frame, String s, String s1, boolean modal) {
		super(frame, s, modal);
		add("Center", new LabelledDialog(s1));

		Container c1 = new MarkerPanel();
		c1.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
		okButton = new ColoredButton("OK", this);
		okButton.setWidthInChars(8);
		c1.add(okButton);
		this.cancel = new ColoredButton("Cancel", this);
		cancel.setWidthInChars(8);
		c1.add(cancel);

		Container c2 = new MarkerPanel();
		c2.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		c2.add(new Separator(2, Orientation.defaultStyle));
		c2.add(c1);
		add("South", c2);

		pack();
		addWindowListener(this);

	}

	/**
	 * Any source other than the two buttons resets accept to false without setting received, so
	 * the wait goes on.
	 */
	public void notify(Object obj) {
		if (obj == okButton)
			accept = true;
		else
			accept = false;
		if (obj == okButton || obj == cancel) {
			received = true;
			DialogCloser.hide(this);
		}
	}

	/**
	 * Fills the whole dialog in the current graphics color before the children paint over it.
	 */
	public void paint(Graphics g) {
		Dimension dimension = getSize();
		g.fillRect(0, 0, dimension.width, dimension.height);
		super.paint(g);
	}

	/**
	 * Returns only after notify or windowClosing sets received, so it must not run on the thread
	 * that delivers those events.
	 */
	public boolean waitForAnswer() {
		while (!received) {
			try {
				Thread.sleep(50);
			} catch (Exception exception) {
			}
		}
		return accept;
	}

	public void windowActivated(WindowEvent windowevent) {
	}

	public void windowClosed(WindowEvent windowevent) {
	}

	/**
	 * Closing the window counts as an answer, and accept keeps its last value, which is false
	 * unless OK was pressed.
	 */
	public void windowClosing(WindowEvent windowevent) {
		received = true;
		DialogCloser.hide(this);
	}

	public void windowDeactivated(WindowEvent windowevent) {
	}

	public void windowDeiconified(WindowEvent windowevent) {
	}

	public void windowIconified(WindowEvent windowevent) {
	}

	public void windowOpened(WindowEvent windowevent) {
	}
}
