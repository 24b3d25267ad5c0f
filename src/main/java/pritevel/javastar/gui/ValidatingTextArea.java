package pritevel.javastar.gui;

import java.awt.Dimension;
import java.awt.TextArea;

/*

	TextArea whose 'contains' validates the component first and then
	checks the point against its current size.

*/

public class ValidatingTextArea extends TextArea {
	public ValidatingTextArea() {

	}

	public ValidatingTextArea(int rows, int cols) {
		super(rows, cols);
	}

	public ValidatingTextArea(int rows, int cols, int scrollbars) {
		super("", rows, cols, scrollbars);
	}

	public ValidatingTextArea(String text) {
		super(text);
	}

	public ValidatingTextArea(String text, int rows, int cols, int scrollbars) {
		super(text, rows, cols, scrollbars);
	}

	/**
	 * Validates first so getSize reflects pending layout. A point counts as inside only when
	 * 0<=x<width and 0<=y<height.
	 */
	public boolean contains(int x, int y) {
		validate();
		Dimension d = getSize();
		if ((x < 0) || (y < 0) || (x>= d.width) || (y >= d.height)) {
			return false;
		}
		return true;
	}
}
