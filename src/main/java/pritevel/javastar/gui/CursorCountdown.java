/*
 * Counts action calls and restores the frame's default cursor on the call that makes count equal
 * limit.
 */
package pritevel.javastar.gui;

class CursorCountdown
	implements pritevel.utils.base.Task {

	CursorCountdown(int newLimit, java.awt.Frame newFrame) {
		limit = newLimit;
		frame = newFrame;
	}
	public void action() {
		count++;
		if (count == limit)
			frame.setCursor(java.awt.Cursor.DEFAULT_CURSOR);
	}
	int count = 0;
	int limit = 0;
	java.awt.Frame frame;
}
