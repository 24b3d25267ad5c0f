/*
 * A frame that lists the project's activities, with a details pane and Kill and Close buttons. The
 * constructor fills the list from the project window's names, parameters, runners and dates, shows
 * the frame and starts a low-priority thread that keeps refreshing the list. Selecting an entry
 * shows that activity's name, log, start time and any agent password, and remembers its runner,
 * which Kill stops. Close and the window's close button only hide the frame.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.LineConstants;

public class StatusMonitor
 extends BaseFrame
 implements ListSelectionHandler, ValueListener, Runnable, WindowListener {

	public static final Color headerColor = ProjectWindow.headerColor;
	public static final Color backgroundColor = ProjectWindow.foreground;

	/**
	 * Shared lock and wake-up signal for the refresh thread. Code that notifies it must lock this
	 * same instance, so the field must keep referring to one object.
	 */
	public static String hold = "";

	MarkerPanel detailsPanel = new MarkerPanel();

	ValidatingTextArea view = new ValidatingTextArea(5, 70);

	CheckboxItem[] entries;

	Thread t;

	MarkerPanel westPanel = new MarkerPanel();
	MarkerPanel centerPanel = new MarkerPanel();
	TextButton closeButton;
	TextButton killButton;

	Vector activities;
	Vector details;
	Vector pending;

	ProjectWindow source = null;

	ItemList monitor;

	final static String title = JavaStarConfig.productName + " Status monitor";
	ProcessRunner selectedActivity = null;

	public StatusMonitor(ProjectWindow source) {
		super(title);
		monitor = new ItemList(false, false, this);

		westPanel.setLayout(new BorderLayout());
		MarkerPanel buttonPanel = new MarkerPanel();
		buttonPanel.setLayout(new BorderLayout(1, 1));
		// This grid layout replaces the BorderLayout set on the line above.
		buttonPanel.setLayout(new GridLayoutEx(GridLayoutEx.BOTTOM, 0, 0, true));
		killButton = new TextButton("Kill", this, 0, 0);
		killButton.setWidthInChars(8);
		closeButton = new TextButton("Close", this, 0, 0);
		closeButton.setWidthInChars(8);
		buttonPanel.setBackground(backgroundColor);
		buttonPanel.add(new Separator(5, Orientation.defaultStyle));
		buttonPanel.add(killButton);
		buttonPanel.add(closeButton);
		westPanel.add("West", buttonPanel);
		westPanel.add("Center", new Separator(5, Orientation.defaultStyle));

		this.source = source;
		// run passes the same four project lists to update on each refresh.
		monitor.init(this.source.getWhat(), this.source.getParameters(), this.source.getRunners(), this.source.getDates(), this);
		detailsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

		view.setEditable(false);
		detailsPanel.add(view);

		centerPanel.setLayout(new BorderLayout());
		Box box = new TitledBox(monitor, "Activities", true);
		box.build();
		centerPanel.add("Center", box);
		box = new TitledBox(detailsPanel, "Details", true);
		box.build();
		centerPanel.add("South", box);

		add("West", westPanel);
		add("Center", centerPanel);
        pack();
        doLayout();
        invalidate();
        // validateTree must run while the AWT tree lock is held.
        synchronized (getTreeLock()) { validateTree(); }
        validate();
        show();
        addWindowListener(this);
		// This thread never ends, because run loops forever.
		t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void onSelectionChanged(JList jlist, boolean flag) {
		Vector vector = jlist.getSelectedItems();
		// An empty selection leaves both the details text and selectedActivity unchanged.
		if (vector.size() == 0)
			return;
		ActivityLabel activitylabel = (ActivityLabel) vector.elementAt(0);
		selectedActivity = activitylabel.activity;
		String s 
			= "Activity:" + activitylabel.activityName + LineConstants.LINE_SEPARATOR
				+ "Log:" + activitylabel.log + LineConstants.LINE_SEPARATOR
				+ "Started:" + activitylabel.when;
		// The agent password line is added only when one has been set on the entry.
		if(activitylabel.agentPassword!=null)
		  s= s + LineConstants.LINE_SEPARATOR+activitylabel.agentPassword;
		view.setText( s);
	}

	public void onValueChanged(Object obj) {
		if (obj == closeButton)
			setVisible(false);
		else if(obj==killButton && selectedActivity!=null)
		  selectedActivity.stop();
	}

	public void clearDetails() {
		view.setText("");
	}

	public void run() {
		monitor.update(source.getWhat(), source.getParameters(), source.getRunners(), source.getDates());
		// Refresh the activity list when notified through hold, or at least every few seconds.
		do {
			synchronized (hold) {
			  try {
				// Waits up to 7 s for a notify on hold, then sleeps 1 s more, so each cycle takes
				// between 1 and 8 seconds. The sleep runs while the lock is still held, so a
				// notifier blocks until it ends. An interrupt during the wait skips the sleep and
				// goes straight to the update.
				hold.wait(7000);
				Thread.sleep(1000);
				
			  } catch (InterruptedException e) { }
			  monitor.update(source.getWhat(), source.getParameters(), source.getRunners(), source.getDates());
			}
			// Repainting and relayout run after the lock is released.
			repaint();
			monitor.repaint();
			doLayout();
			validate();
		} while (true);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		setVisible(false);
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

}
