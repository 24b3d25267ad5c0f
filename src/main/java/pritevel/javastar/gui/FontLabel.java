/*
 * AWT label drawn in AppSettings.labelFont as it stood when the label was built.
 */
package pritevel.javastar.gui;

import java.awt.Label;

class FontLabel extends Label {
	public FontLabel(String s, int alignment) {
		super(s, alignment);
		setFont(AppSettings.labelFont);
	}
}
