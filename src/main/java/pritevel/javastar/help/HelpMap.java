package pritevel.javastar.help;

import java.awt.Component;

import pritevel.javastar.internal.EventScriptGenerator;
import pritevel.javastar.lib.JS;

/**
 * Answers the MAP hotkey (Ctrl+Shift/Alt/Meta+F10): logs the script code that finds the
 * component the key was pressed on.
 */
public class HelpMap {
	public static void map(Component c) {
		JS.log.println("map: " + EventScriptGenerator.trace(c));
	}
}
