package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Frame;

/**
 * Frame the tool's own windows are built on, in the shared background colour.
 */
public class BaseFrame extends Frame {
	public static Color backgroundColor = Color.lightGray;

	public BaseFrame() {
		this("");
	}

	public BaseFrame(String title) {
		super(title);
		setBackground(backgroundColor);
	}
}
