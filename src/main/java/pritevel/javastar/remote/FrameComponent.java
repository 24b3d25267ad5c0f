/*
 * Looks up the dialogs a Frame owns, and its menu bar. Each dialog variant calls findDialog, which
 * tries findComponent at once. On any failure it falls back to a derived component built from the
 * same DialogCommand. menubar pairs getMenuBar with MenuBarCommand in the same way.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.TestTool;
import java.util.Vector;

import pritevel.javastar.lib.GUINotFoundException;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSMenuComponent;

public class FrameComponent extends WindowRef 
{
	public FrameComponent(Component[] all) {
		super(all);
		
		if (!(all[0] instanceof Frame)) {
			throw new IllegalArgumentException(all[0] + " is not Frame");
		}

	}
	
	public JSComponent dialog(String label) {
		return findDialog(null, false, label, 0);
	}

	public JSComponent dialog(String name, String label) {
		return findDialog(name, true, label, 0);
	}

	/**
	 * The RE and RX variants differ from dialog only in the label match type they pass on: 1 and 2
	 * instead of 0.
	 */
	public JSComponent dialogRE(String label) {
		return findDialog(null, false, label, 1);
	}

	public JSComponent dialogRE(String name, String label) {
		return findDialog(name, true, label, 1);
	}

	public JSComponent dialogRX(String label) {
		return findDialog(null, false, label, 2);
	}

	public JSComponent dialogRX(String name, String label) {
		return findDialog(name, true, label, 2);
	}

	//get menubar
	public MenuBarRef getMenuBar() {
		// Collects the real menu bar of every matched Frame, skipping frames that have none. It
		// wraps them all in one MenuBarRef that reloads through MenuBarCommand. An empty result
		// throws GUINotFoundException.
		Vector menuBars = new Vector();

		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof Frame) {
				MenuBar menuBar = TestTool.getRealMenuBar((Frame)components[i]);
				if (menuBar != null) {
					menuBars.addElement(menuBar);
				}
			}
		}
		if (menuBars.size() > 0) {
			MenuBar[] mbt = new MenuBar[menuBars.size()];
			menuBars.copyInto(mbt);
			MenuBarRef m = new MenuBarRef(mbt);
			m.setParent(this);
			m.setReloader(new MenuBarCommand());
			return m;
		} else {
			throw new GUINotFoundException(this + ".menubar() not found");
		}
	}
	
	/**
	 * Starts from the windows WindowFinder lists as owned by this frame. It narrows them by name
	 * only when exactMatch is set, then by label. If either step leaves nothing, it throws
	 * GUINotFoundException naming the DialogCommand.
	 */
	DialogTarget findComponent(String name, boolean exactMatch, 
		String label, int matchType
	) {
		Component[] list = WindowFinder.ownedWindows(this);
		if (exactMatch) {
			list = ComponentFilter.filter(list, name, true);
		}
		//if no list found
		if(list.length<1)
			throw new GUINotFoundException(
						this + "" + new DialogCommand(name, exactMatch, label, matchType)
					);
			
		list = ComponentFilter2.filter(list, label, matchType);
		//if no list found
		if(list.length<1)
			throw new GUINotFoundException(
						this + "" + new DialogCommand(name, exactMatch, label, matchType));
		//if dialog found
		return (DialogTarget)GuiComponent.from(list);
	}

	private JSComponent findDialog(String name, boolean exactMatch, String label,
		int matchType
	) {
		try {
			GuiComponent target = findComponent(name, exactMatch, label, matchType);
			target.setParent(this);
			target.setEvaluator(new DialogCommand(name, exactMatch, label, matchType));
			return target;
		} catch (Exception e) {
			return GuiComponent.createDerived(this, 
						new DialogCommand(name, exactMatch, label, matchType));
		}
	}
	
	public JSMenuComponent menubar() {
		try {
			MenuBarRef target = getMenuBar();
			return target;
		} catch (Exception e) {
			return MenuComponentNode.createNode(this, new MenuBarCommand());
		}
	}
}
