/*
 * Builds one line of recorded script text: delay code followed by a command addressed to a
 * component. Each constructor covers one recording kind: an AWT event (including menu item
 * actions), a verification or synchronize call against a gold file, or a file dialog. Menu paths
 * are built recursively up to the menu bar or popup. Component lookups go through getRecorderFor
 * or getRecorder, and MappingConfig.mapping is set only while a lookup runs.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TestTool;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import pritevel.javastar.gui.Recorder;
import pritevel.javastar.lib.AmbiguousGUIException;
import pritevel.javastar.remote.CommandRecorder;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.MappingConfig;
import pritevel.javastar.remote.MenuComponentNode;
import pritevel.utils.utils.StringUtils;

public class EventScriptGenerator {
	String script;
	long delay;
	Component component;
	AWTEvent event;
	/**
	 * Both flags true makes an ambiguous lookup call resolveAmbiguity; with both false the command
	 * cache is reset instead.
	 */
	public static boolean ambiguousFallback = true;
	public static boolean ambiguousRetry = true;

public EventScriptGenerator(
	long delay,
	Component component,
	AWTEvent event
) {
	this.delay = delay;
	this.component = component;
	this.event = event;
	script = DelayCodeGenerator.delayCode(delay);
	String compName = getComponentName(component);
	GuiComponent remote = null;
	// Menu item sources return early, so the component branch below is skipped. A CheckboxMenuItem
	// ItemEvent records .select() or .deselect(); every other menu event records .action().
	if (event.getSource() instanceof MenuItem) {
		try {
			MappingConfig.mapping = true;
			MenuComponentLocator wmi = new MenuComponentLocator((MenuItem)event.getSource());
			String command = ".action()";
			if (event instanceof ItemEvent) {
				boolean select = (
					((ItemEvent)event).getStateChange() == ItemEvent.SELECTED);
				if (event.getSource() instanceof CheckboxMenuItem) {
					command = select ? ".select()" : ".deselect()";
				}
			}
			script += CommandRecorder.formatNodeAction((MenuComponentNode) wmi.R, command);
		} finally {
			// Reset in finally, so a failed lookup does not leave mapping switched on.
			MappingConfig.mapping = false;
		}
		return;
	}
	// remote stays null when describeComponent already yields a name for the component.
	if (compName == null) {
		// Events that shouldRecord approves use the ambiguity-handling lookup; the rest use the
		// plain tree locator.
		remote = GuiComponent.shouldRecord(event) ? getRecorderFor(component).getRemote() : getRecorder(component).getRemote();
	}

	if ((event instanceof ActionEvent) &&
		(component instanceof Button || component instanceof TextField)) {
		script += CommandRecorder.stringValue(remote, component, ".action()");
	} else {
		// Any other event is recorded as RecordedEvent text, with the key-event comment attached.
		String commandFromParents = CommandRecorder.stringValue(remote, component, new RecordedEvent(remote, event).toString(), getComment());
		script += commandFromParents;
	}
}

public EventScriptGenerator(
	long delay,
	Component component,
	String gold) {
	this(delay, component, gold, null);
}

public EventScriptGenerator(
	long delay,
	Component component,
	String gold,
	String normalizer
) {
	this(delay, component, gold, normalizer, false);
}

/**
 * @param synchronize records a .synchronize call instead of .verifyWithFile
 */
public EventScriptGenerator(
	long delay,
	Component component,
	String gold,
	String normalizer, boolean synchronize) {
	String commandFromParents;
	this.delay = delay;
	this.component = component;
	this.event = null;
	script = DelayCodeGenerator.delayCode(delay);
	String compName = getComponentName(component);
	String command = ".verifyWithFile";	// default
	if (synchronize) {
		command = ".synchronize";
	}
	if (gold != null) {
		String goldBaseName = new File(gold).getName();
		// A null normalizer becomes empty, so the call always carries a second string. Example:
		// gold a/b.txt with no normalizer gives .verifyWithFile(this, gold()+"b.txt", "").
		if (normalizer == null) normalizer = "";
		String normalizeArg = "\")";
		if (normalizer != null) {
			normalizeArg = "\", \"" + StringUtils.escapeJavaLiteral(normalizer) + normalizeArg;
		}
		commandFromParents = command + "(this, " + "gold()+\"" + StringUtils.escapeJavaLiteral(goldBaseName) + normalizeArg;
	} else {
		// Without gold, a null command is passed on to stringValue.
		commandFromParents = null;
	}
	GuiComponent remote = null;
	if (compName == null) {
		// Verification lookups create unique locators and wait.
		ComponentLocator3 loc = getRecorderFor(component, true, true);
		remote = loc.getRemote();
	}
	script += CommandRecorder.stringValue(remote, component, commandFromParents);
}

public EventScriptGenerator(
	long delay,
	FileDialog dialog
) {
	this.delay = delay;
	this.component = (Component) dialog;
	this.event = null;
	script = DelayCodeGenerator.delayCode(delay);
	String compName = getComponentName(component);
	GuiComponent remote = null;
	if (compName == null) {
		remote = getRecorder(dialog).getRemote();
	}
	String commandFromParents = new RecordedEvent(dialog).toString();
	script += CommandRecorder.stringValue(remote, dialog, commandFromParents);
}

public String getComment() {
	return KeyEventText.getComment(event);
}

public static String getComment(AWTEvent event) {
	return KeyEventText.getComment(event);
}


/**
 * Compares by identity; -1 means the menu is not in the bar.
 */
static int findMenuIndex(MenuBar bar, Menu menu) {
	for (int i=0; i<bar.getMenuCount(); i++) {
		if (bar.getMenu(i) == menu)
			return i;
	}
	return -1;
}

/**
 * Recurses from the item up to a popup or the menu bar. Example: item Open at index 2 under menu
 * File at bar index 0 gives .menubar().menu(0, "File").item(2, "Open").
 */
public static String menuPath(MenuComponent comp) {
	if (comp instanceof PopupMenu) {
		Component realparent = (Component)TestTool.getRealParent(comp);
		// find out if there are more than one with this label
		PopupMenu popups[] = TestTool.getPopups(realparent);
		String label = ((PopupMenu)comp).getLabel();
		int totalPopups = 0;
		int thisPopupIndex = -1;
		// The index counts only popups with the same label. The index is appended only when that
		// label is not unique, e.g. the second of three "Edit" popups gives .popup("Edit", 1).
		for (int i=0; i<popups.length; i++) {
			if (popups[i].getLabel().equals(label)) {
				totalPopups ++;
				if (popups[i] == comp) {
					thisPopupIndex = totalPopups - 1;
				}
			}
		}
		return ".popup(" + CommandRecorder.str(label) +
			(totalPopups == 1 ? "" : ", " + thisPopupIndex) + ")";
	}
	if (comp instanceof MenuBar)
		return ".menubar()";
	String mypath = "";
	MenuContainer realparent = TestTool.getRealParent(comp);
	if (realparent instanceof MenuBar) {
		mypath = ".menu(" + findMenuIndex((MenuBar)realparent, (Menu)comp) + label((MenuItem)comp);
	} else {
		String testType = ".item";
		if (comp instanceof Menu) {
			// Submenus inside a menu are recorded as .nested instead of .item.
			testType = ".nested";
		}
		mypath = testType + "(" + findItemIndex((Menu)realparent, comp) + label((MenuItem)comp);
	}
	return menuPath((MenuComponent)realparent) + mypath;
}
static int findItemIndex(Menu menu, MenuComponent child) {
	for (int i=0; i<menu.getItemCount(); i++) {
		if (menu.getItem(i) == child)
			return i;
	}
	return -1;
}

public static ComponentLocator3 getRecorder(Component c) {
	return ComponentTreeLocator.locateComponent(c);
}

/**
 * Produces the label argument and the closing parenthesis, e.g. , "Open").
 */
static String label(MenuItem mi) {
	return ", \"" + StringUtils.escapeJavaLiteral(mi.getLabel()) + "\")";
}

public String getComponentName(Component c) {
	return CommandRecorder.describeComponent(c);
}

public static ComponentLocator3 getRecorderFor(Component comp) {
	return getRecorderFor(comp, true);
}

public static ComponentLocator3 getRecorderFor(Component comp, boolean createUnique) {
	return getRecorderFor(comp, createUnique, false);
}

public static ComponentLocator3 getRecorderFor(Component component, boolean createUnique, boolean wait) {
	// failures are not reported to the recorder; the cache is reset instead
	boolean reportFailure = false;
	ComponentLocator3 locator = null;
	try {
		MappingConfig.mapping = true;
		locator = getRecorder(component);
		try {
			try {
				// An AmbiguousGUIException from setWait is handled by the flags. Any other
				// throwable, including one from resolveAmbiguity, resets the command cache, and
				// the locator is still returned.
				locator.setWait(wait);
			} catch (AmbiguousGUIException e) {
				if (!ambiguousFallback && !ambiguousRetry) {
					if (reportFailure) Recorder.failure(e, component);
					CommandRecorder.resetCache();
				} else {
					locator.resolveAmbiguity(ambiguousRetry, ambiguousFallback);
				}
			}
		} catch (Throwable t) {
			if (reportFailure) Recorder.failure(t, component);
			CommandRecorder.resetCache();
		}
	} finally {
		MappingConfig.mapping = false;
	}
	return locator;
}

public String toString() {
	return script;
}

public static String trace(Component comp) {
	return getRecorder(comp).toString();
}

};
