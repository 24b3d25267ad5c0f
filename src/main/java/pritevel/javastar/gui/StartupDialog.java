/*
 * A frame that centers itself on the screen only the first time it is shown, so later shows keep
 * wherever it was moved to.
 */
package pritevel.javastar.gui;

import pritevel.utils.gui.WindowUtils;

public class StartupDialog extends BaseFrame {

public StartupDialog(String title) {
	super(title);
	}

public void show() {
	if (firstShow) {
		firstShow = false;
		WindowUtils.centerOnScreen(this);
		}
	super.show();
	}


private boolean firstShow = true;
}
