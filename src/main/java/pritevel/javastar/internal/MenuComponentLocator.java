/*
 * Builds a script locator R for an AWT menu component, trying a registry entry first, then a
 * unique path of custom names, then a path built from its parent. For a parent menu, the
 * constructor recursively builds a locator for that parent and extends it with a menu, nested menu
 * or item step, adding the index only when the label is shared. For a parent component it starts
 * from that component's recorder and adds a menu bar or popup step. The static helpers count and
 * index siblings for these choices.
 */
package pritevel.javastar.internal;

import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TestTool;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.registry.ComponentRegistry;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.remote.MappingConfig;
import pritevel.javastar.remote.MenuComponentNode;
import pritevel.javastar.remote.NamePath;

public class MenuComponentLocator {

	/**
	 * The resulting locator; getPath and toString both read it.
	 */
	public JSMenuComponent		R;

	MenuComponent	menuComponent;

	public MenuComponentLocator(MenuComponent obj) {
		try {
			// Both flags stay true while lookups run and are reset in finally, also when a
			// JavaStarInternalError is thrown.
			JSRuntime.inited = MappingConfig.mapping = true;
			menuComponent = obj;
			if (ComponentRegistry.it != null) {
				R = ComponentRegistry.it.findMenuComponent(obj);
				if (R != null)
					return;
			}
			// A custom name is used only when unique returns a path that the lookup reports as
			// unique.
			if (Flags.componentNames && isNamable(obj)) {
				String name = unique(obj);
				if (name != null) {
					R = JS.mlookup(name);
					return;
				}
			}
			MenuContainer parent = TestTool.getRealParent(obj);
			if (parent == null) {
				throw new JavaStarInternalError(obj + " has no parent");
			}
			if (parent instanceof MenuComponent) {
				MenuComponentLocator upper = new MenuComponentLocator(
						(MenuComponent) parent);
				// A label shared with a sibling adds the position, e.g. a bar with two File menus
				// gives menu(1, "File") for the second.
				String label = label((MenuItem) obj);
				if (parent instanceof MenuBar) {
					if (!hasUniqueMenu((MenuBar) parent, label))
						R = upper.R.menu(indexOfMenu((MenuBar) parent, obj), label);
					else
						R = upper.R.menu(label);
				} else {
					int index = indexOfItem((Menu) parent, obj);
					// Submenus and plain items are counted separately, so an item and a submenu
					// that share a label can each count as unique.
					if (obj instanceof Menu) {
						if (!hasUniqueItem((Menu) parent, label, true))
							R = upper.R.nested(index, label);
						else
							R = upper.R.nested(label);
					} else {
						if (!hasUniqueItem((Menu) parent, label, false))
							R = upper.R.item(index, label);
						else
							R = upper.R.item(label);
					}
				}
			} else {
				// parent is a component
				Component realCom = (Component) parent;
				ComponentLocator3 realLocator = EventScriptGenerator.getRecorder(realCom);
				if (obj instanceof MenuBar) {
					R = realLocator.found.menubar();
				} else if (obj instanceof PopupMenu) {
					PopupMenu menu = (PopupMenu) obj;
					PopupMenu[] popups = TestTool.getPopups(realCom);
					int index = -1;
					String label = menu.getLabel();
					// count numbers the popups that share this label, and index is this popup's
					// rank among them; labels A, B, A with the target third give count 1 then 2,
					// so index is 1.
					for (int i = 0, count = 0; i < popups.length; i++) {
						if (popups[i].getLabel().equals(label) && (++count > 0)
								&& (popups[i] == menu))
							index = count - 1;

					}
					// Rank 0, the first popup with its label, uses the label alone, the same as a
					// popup that was not found.
					R = index > 0 ? realLocator.found.popup(label, index)
							: realLocator.found.popup(label);
				} else
					throw new JavaStarInternalError(obj + " has " + realCom
							+ " as parent");
			}
		} finally {
			JSRuntime.inited = MappingConfig.mapping = false;
		}
	}

	static int indexOfMenu(MenuBar bar, MenuComponent target) {
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) == target)
				return i;
		return -1;
	}

	/**
	 * True only for exactly one match, so no match also gives false.
	 */
	static boolean hasUniqueMenu(MenuBar bar, String label) {
		int total = 0;
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getLabel().equals(label))
				total++;
		return total == 1;
	}

	static int indexOfItem(Menu bar, MenuComponent target) {
		for (int i = 0; i < bar.getItemCount(); i++)
			if (bar.getItem(i) == target)
				return i;
		return -1;
	}

	/**
	 * menuOnly limits the count to submenus when true and to plain items when false.
	 */
	static boolean hasUniqueItem(Menu menu, String label, boolean menuOnly) {
		int total = 0;
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (menuOnly == (item instanceof Menu))
				if (item.getLabel().equals(label))
					total++;
		}
		return total == 1;
	}

	static String label(MenuItem item) {
		return item.getLabel();
	}

	public static boolean isNamable(MenuComponent target) {
		ComponentNameChecker checker = new ComponentNameChecker(target);
		return checker.hasCustomName();
	}

	public String getPath() {
		return ((MenuComponentNode) R).getPath();
	}

	public String toString() {
		return R.toString();
	}

	// test whether the target's name is the executable unique name
	// null - not valid path
	static String unique(MenuComponent target) {
		// E.g. an item named save under a menu named file, when save alone is not unique, is tried
		// as file.save; ancestors without a custom name are left out of the path.
		String name = NamePath.escapeName(target.getName());
		JSMenuComponent lookup = JS.mlookup(name);
		if (lookup.isUnique())
			return name;
		MenuContainer parent = TestTool.getRealParent(target);
		boolean found = false;
		while (parent instanceof MenuComponent) {
			MenuComponent comp = (MenuComponent) parent;
			if (isNamable(comp)) {
				name = NamePath.escapeName(comp.getName()) + "." + name;
				found = true;
			}
			parent = TestTool.getRealParent(comp);
		}
		if (found) {
			lookup = JS.mlookup(name);
			if (lookup.isValidUnique())
				return name;
		}
		return null;
	}

}
