package pritevel.javastar.gui;

import java.awt.List;

/**
  A JavaStar wrapper for the List component.
**/
public class ListBox extends List {

	/**
	 * Uses the List defaults for rows and selection mode.
	 */
	public ListBox() {
	}

	public ListBox(int rows, boolean multipleMode) {
		super(rows, multipleMode);
	}
}
