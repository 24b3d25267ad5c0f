/*
 * Package-private file dialog owned by the main frame; it keeps a base title and shows later
 * titles appended to it in quotes.
 */
package pritevel.javastar.gui;

import java.awt.FileDialog;

class TitledFileDialog extends FileDialog {

	String title;

	TitledFileDialog() {
		this("Gold");
	}

	TitledFileDialog(String title) {
		super(AppLoader.mainFrame, title);
		this.title = title;
	}

	/**
	 * Example: with base Open, setTitle("a.txt") shows Open - "a.txt".
	 */
	public void setTitle(String title) {
		super.setTitle(this.title+" - \""+title+"\"");
	}

}
