/*
 * AWT Label whose two constructors pass text, and optionally alignment, straight to Label.
 */
package pritevel.javastar.gui;

import java.awt.Label;

// Label used for headings
public class HeadingLabel extends Label {
	public HeadingLabel(String text) {
		super(text);
	}

	public HeadingLabel(String text, int alignment) {
		super(text, alignment);
	}	
}
