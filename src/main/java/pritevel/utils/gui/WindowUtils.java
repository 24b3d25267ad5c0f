/*
 * Static helpers for AWT windows. They find the enclosing Frame by walking up the parent chain,
 * hand windows to an owning ManagedFrame through addWindow or addDialog, and select a line in a
 * TextArea. Others poll until a window is hidden and place dialogs and components. The screen size
 * is fetched once from the Toolkit and cached in cachedScreenSize, which getScreenSize3 and
 * centerOnScreen share.
 */
package pritevel.utils.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Contraption of methods for work with different GUI windowed components.
 * Designed mostly for work with AWT components.
 * Simplest constants for different fonts and colors see in the class
 * {@link pritevel.utils.gui.ColorScheme ColorScheme}.
 */
public class WindowUtils {
	private static Dimension cachedScreenSize = null;

	public static void add(Component any, Window window) {
		// Nothing happens unless the nearest Frame is a ManagedFrame, and a window that is neither
		// a Frame nor a Dialog is ignored.
		Frame frame = frame(any);
		if (frame instanceof ManagedFrame) {
			ManagedFrame mFrame = (ManagedFrame) frame;
			if (window instanceof Frame) {
				mFrame.addWindow((Frame) window);
			} else // not frame, so dialog
			if (window instanceof Dialog) {
				mFrame.addDialog((Dialog) window);
			}
		}
	}

	public static Frame frame(Component any) {
		if (any == null) return null;
		// A Frame maps to itself; for anything else the search starts at its parent.
		Component comp = Frame.class.isInstance(any) ? any : any.getParent();
		while (comp != null) {
			if (Frame.class.isInstance(comp)) {
				return (Frame) comp;
			}
			comp = comp.getParent();
		}
		return null;
	}

	public static boolean selectLine(TextArea area, int lineNumber) {
		int fromIndex = 0;
		String src = area.getText();
		// Skips lineNumber - 1 newlines, so line numbers start at 1. If the text runs out first,
		// the caret moves to the end and false is returned.
		for (int i = 1; i < lineNumber; i++) {
			int lineEnd = src.indexOf('\n', fromIndex);
			if (lineEnd == -1) {
				area.select(src.length(), src.length());
				return false;
			} else 
				fromIndex = lineEnd + 1;			    
		}
		int lineEnd = src.indexOf('\n', fromIndex);
		if (lineEnd == -1) lineEnd = src.length() - 1;
		area.requestFocus();
		area.select(fromIndex, lineEnd + 1);
		area.setCaretPosition(fromIndex);
		return true;
	}

	public static void waitWhileVisible(Window window) {
		waitWhileVisible(window, 50);
	}

	public static void waitWhileVisible(Window win, int intervalMs) {
		// Polls isVisible every intervalMs. An exception thrown during sleep is swallowed and
		// polling continues.
		while (win.isVisible())
			try {
				Thread.sleep(intervalMs);
			} catch (Exception e) {
			}
	}

	public static void showAndWait(Window window) {
		window.show();
		waitWhileVisible(window);
	}

	public static ManagedFrame getOwnerFrame(Component comp) {
		Frame frm = frame(comp);
		return frm instanceof ManagedFrame ? (ManagedFrame) frm : null;
	}

	public static Dimension getScreenSize3() {
		if (cachedScreenSize == null) 
			cachedScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		return cachedScreenSize;
	}

	public static Panel createGridPanel(int count, int maxComponentsOnScreen) {
		Panel result = new Panel();
		result.setLayout(new GridLayout(count, 1));
		// The GridLayout panel is returned only when count fits; otherwise the result is a
		// PagedPanel showing maxComponentsOnScreen rows.
		return count <= maxComponentsOnScreen
				? result
				: (Panel) new PagedPanel(count, maxComponentsOnScreen);
	}

	public static void centerDialog(Dialog d) {
		centerDialog(d, d.getParent());
	}

	public static void centerDialog(Dialog d, Component centrCandidate) {
		Dimension ds = d.getSize();
		if (centrCandidate != null) {
			Dimension fs = centrCandidate.getSize();
			try {
				Point loc = centrCandidate.getLocationOnScreen();
				int x = loc.x + (fs.width / 2) - (ds.width / 2);
				int y = loc.y + (fs.height / 2) - (ds.height / 2);
				int xm = loc.x + fs.width - ds.width;
				int ym = loc.y + fs.height - ds.height;
				// Centers over the reference component, then clamps against its right and bottom
				// edges and at 0. For example, a 200-wide dialog over a 100-wide frame at x 50
				// gets max(0, min(0, -50)) = 0.
				d.setLocation(Math.max(0, Math.min(x, xm)),
						Math.max(0, Math.min(y, ym)));
			} catch (IllegalComponentStateException icse) {
			}
		}
	}

	public static void centerOnScreen(Component comp) {
		if (cachedScreenSize == null) 
			cachedScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension compDim = comp.getSize();
		comp.setLocation((cachedScreenSize.width - compDim.width) / 2, 
				(cachedScreenSize.height - compDim.height) / 2);
	}
}
