/*
 * Package-private AWT Window owned by the application's main frame; it is not shown on creation.
 */
package pritevel.javastar.gui;

import java.awt.Window;

class HiddenWindow extends Window {

	HiddenWindow() {
		super(AppLoader.mainFrame);
	}

}
