/*
 * Shows visibleCount rows of a component list in contentPanel through a TableLayout offset, beside
 * a vertical scrollbar whose value is the top row index plus one. handleEvent turns scrollbar
 * moves into reset calls. add, insertComponent and setPosition push new bounds back to the
 * scrollbar.
 */
package pritevel.utils.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public class PagedPanel extends Panel {
	public PagedPanel(int howMany, int visible) {
		visibleCount = visible;
		expected = howMany;
		layout = new TableLayout(visible, 1);
		// Lets the top row reach the last component: with 10 components and 3 visible, reset
		// allows offsets up to 10 - 3 + 2 = 9.
		maxOffset = visible - 1;
		contentPanel.setLayout(layout);
		setLayout(new BorderLayout());
		// Maximum is howMany + 1 + maxOffset, so the value reaches howMany - visible + 1 + maxOffset.
		// Example: 10 and 3 give 10 + 1 + 2 = 13.
		scrollbar = new Scrollbar(Scrollbar.VERTICAL, 1, visible, 1,
				howMany + 1
						+ maxOffset);
		add("East", scrollbar);
		add("Center", contentPanel);
		building = false;
	}

	private Panel contentPanel = new Panel();
	private Scrollbar scrollbar;
	Vector components = new Vector();
	boolean building = true;
	TableLayout layout;
	int maxOffset = 0;

	public Component add(Component c) {
		// While building is true, the component goes onto this panel directly, skipping
		// contentPanel and the paging list.
		if (building) return super.add(c);

		Dimension d = c.preferredSize();
		if ((d.width > maxWidth) || (d.height > maxHeight)) {
			maxWidth = d.width > maxWidth ? d.width : maxWidth;
			maxHeight = d.height > maxHeight ? d.height
					: maxHeight;
		}

		contentPanel.add(c);
		// Once expected components exist, each add raises the scrollbar maximum to count + 1 +
		// maxOffset, keeping its value, and re-applies the current offset.
		if (componentCount() < expected) {
			components.addElement(c);
		} else {
			components.addElement(c);
			int val = scrollbar.getValue();
			scrollbar.setValues(val, visibleCount, 1,
					componentCount() + 1 + maxOffset);
			reset(current);
		}
		return c;
	}

	public void freeze() {
		layout.freeze(contentPanel);
	}

	public int getPosition() {
		return current;
	}

	public int getPosition(Component c) {
		return components.indexOf(c);
	}

	public int componentCount() {
		return components.size();
	}

	public boolean handleEvent(Event e) {
		if (e.target == scrollbar) {
			int val = scrollbar.getValue();
			// A value of current + 1 means the view already shows that top row, so nothing is laid
			// out again.
			if (val == current + 1) return true;
			reset(val - 1);
			return true;
		}
		return false;
	}

	public void insertComponent(Component c, int pos) {
		if (pos > componentCount()) pos = componentCount();
		contentPanel.add(c, pos);
		components.insertElementAt(c, pos);
		// Centers the new component in the view: with 5 visible and pos 7, the top row becomes 7 -
		// 2 = 5.
		int tmpPos = pos - (visibleCount / 2);
		if (tmpPos < 0) tmpPos = 0;
		scrollbar.setValues(tmpPos + 1, visibleCount, 1,
				componentCount() + 1
				+ maxOffset);
		reset(tmpPos);
	}

	public Component member(int pos) {
		return (Component) components.elementAt(pos);
	}

	public void remove(Component c) {
		components.removeElement(c);
		contentPanel.remove(c);
		contentPanel.invalidate();
		invalidate();
		validate();
	}

	void reset(int newCurrent) {
		if (newCurrent > componentCount() - visibleCount + maxOffset)
			newCurrent = componentCount() - visibleCount + maxOffset;
		// This check comes after the upper clamp, so an empty panel still gets offset 0.
		if (newCurrent < 0) newCurrent = 0;
		current = newCurrent;
		layout.setOffset(current);
		contentPanel.invalidate();
		invalidate();
		validate();
	}

	public void setPosition(int newCurrent) {
		int safeCurrent = newCurrent;
		if (safeCurrent > componentCount() - visibleCount + maxOffset)
			safeCurrent = componentCount() - visibleCount + maxOffset;
		if (safeCurrent < 0) safeCurrent = 0;

		reset(safeCurrent);
		// Runs after reset, so the scrollbar shows the clamped offset rather than the requested
		// one.
		scrollbar.setValues(current + 1, visibleCount, 1,
				componentCount() + 1
				+ maxOffset);
	}

	private int visibleCount = 2;
	private int expected = 4;
	private int current = 0;
	int maxWidth = 0;
	int maxHeight = 0;

	public void setVisible(int newVisibleNumber) {
		visibleCount = newVisibleNumber;
		layout.setRows(newVisibleNumber);
		setPosition(0);
	}
}
