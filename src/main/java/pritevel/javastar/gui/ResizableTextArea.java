/*
 * TextArea that keeps its own rows and columns fields and bases its minimum and preferred sizes on
 * them; setSize(Dimension) recalculates rows from a pixel height.
 */
package pritevel.javastar.gui;

import java.awt.Dimension;
import java.awt.TextArea;

public class ResizableTextArea extends TextArea {

	/**
	 * Constructors that take no rows or columns leave both fields at 0.
	 */
	public ResizableTextArea() {
		super("");
	}

	public ResizableTextArea(int rows, int cols) {
		super(rows, cols);
		this.rows = rows;
		this.columns = cols;
	}

	public ResizableTextArea(int rows, int cols, int scrollbars) {
		super("", rows, cols, scrollbars);
		this.rows = rows;
		this.columns = cols;
	}

	public ResizableTextArea(String text) {
		super(text);
	}

	public ResizableTextArea(String text, int rows, int cols) {
		super(text, rows, cols);
		this.rows = rows;
		this.columns = cols;
	}

	public int columns;

	public int getColumns() {
		return columns;
	}

	public Dimension getMinimumSize() {
		return super.getMinimumSize(rows, columns);
	}

	public Dimension getPreferredSize() {
		return super.getPreferredSize(rows, columns);
	}

	public int getRows() {
		return rows;
	}

	public int rows;

	// Recomputes the row count that fits into the given height
	public void setSize(Dimension size) {
		// Row height is the difference between the preferred heights for 1 row and 0 rows; with
		// base 10 and row height 16, a height of 170 gives (170-10)/16 = 10 rows.
		Dimension d1 = getPreferredSize(0, 40);
		Dimension d2 = getPreferredSize(1, 40);
		int x = d2.height - d1.height;
		// A zero row height would divide by zero, so rows stays unchanged.
		if (x == 0)
			return;
		int base = d1.height;
		rows = (size.height - base ) / x;
	}
}
