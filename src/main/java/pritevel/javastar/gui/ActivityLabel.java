/*
 * A clickable entry for one activity. It stores the activity's name, log, start time and runner,
 * draws the name in black, and reports clicks to its selection handler. The status monitor reads
 * these fields to fill its details pane and to find the runner to stop. setSelected and setRegular
 * switch the background between yellow and the monitor's background color. A placeholder label is
 * added once a font is known, either at construction or later in addNotify.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ActivityLabel extends ImageButton implements MouseListener {

	public String agentPassword, activityName, log, when;
	public ProcessRunner activity;
	StatusMonitor parentMonitor;

	Font font = null;
	public boolean selected = false;

	public ActivityLabel(String activityName, String log, String when,
			ProcessRunner activity, SelectionHandler selectionHandler,
			Font font, StatusMonitor parentMonitor) {
		super(selectionHandler, font);
		this.agentPassword = null;
		this.activityName = activityName;
		this.log = log;
		this.when = when;
		this.activity = activity;
		this.parentMonitor = parentMonitor;
		// The label is built here only if a font already exists. Otherwise addNotify retries once
		// the peer is created, and its null check on font keeps it from building twice.
		this.font = getFont();
		if(this.font!=null)
		  build();
		addMouseListener(this);
	}

	public static MarkerPanel headerPanel(Font font) {
		return ImageButton.headerPanel(font);
	}

	public void addNotify() {
		super.addNotify();
		if(font==null) {
			font = getFont();
			if(font!=null)
			  build();
		}
	}

	private void build() {
		Component tmp;
		tmp = new Label(" ");
		add(tmp);
		tmp.move(0, 0);
	}

	public void onValueChanged(Object obj) {
	}

	public void mouseClicked(MouseEvent mouseevent) {
		// Only clicks on this component itself select the entry.
		if (mouseevent.getSource() == this)
			selectionHandler.onSelect(this);
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	public void mousePressed(MouseEvent mouseevent) {
	}

	public void mouseReleased(MouseEvent mouseevent) {
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.black);
		FontMetrics fontmetrics = g.getFontMetrics(g.getFont());
		int i = fontmetrics.getHeight();
		int j = fontmetrics.charWidth('W');
		// Text starts two 'W' widths from the left edge, and the baseline sits one pixel below one
		// line height. For example, a line height of 15 and a 'W' width of 9 draw the name at (18,
		// 16).
		g.drawString(activityName, j * 2, i + 1);
	}

	public void setRegular() {
		setBackground(StatusMonitor.backgroundColor);
		selected = false;
	}

	public void setSelected() {
		setBackground(Color.yellow);
		selected = true;
	}

}
