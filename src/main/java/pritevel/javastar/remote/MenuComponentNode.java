/*
 * Tree node over a set of matched AWT menu components, linked to a parent Action and an Evaluator
 * that re-finds them. perform re-runs the parent chain first and then this node's reloader, so a
 * node can be re-resolved after the GUI changes. createNode retries perform through GuiRetry, then
 * swaps the node for the typed subclass that from chooses. Type-specific operations throw
 * GUITypeException at this level.
 */
package pritevel.javastar.remote;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TestTool;

import pritevel.javastar.internal.EventSpy;
import pritevel.javastar.lib.AmbiguousGUIException;
import pritevel.javastar.lib.GUINotAcceptingException;
import pritevel.javastar.lib.GUITypeException;
import pritevel.javastar.lib.JSMenuComponent;
import pritevel.utils.base.ObjectFilter;

public class MenuComponentNode implements JSMenuComponent, Action, ObjectFilter
{
	protected String description = null;
	
	public Evaluator reloader;
	public Action parent;
	public MenuComponent[] components;
	
	/**
	 * Used as the retry filter in findValid. It throws through getActiveComponent until exactly
	 * one component is active, and GuiRetry counts each throw as a failed attempt.
	 */
	public boolean accept(Object o) {
		getActiveComponent();
		return true;
	}  
	
	public void action() {
		throw new GUITypeException("");
	}
	
    /**
     * A component is active when it is an enabled item (or not an item) and every menu ancestor is
     * active. Its top container must also be a visible Component, and a popup must be that
     * component's current popup.
     */
    public static boolean active(MenuComponent m) {
		if (m instanceof MenuItem) {
			MenuItem it = (MenuItem)m;
			if (!it.isEnabled()) return false;
		}
		MenuContainer c = TestTool.getRealParent(m);
		if (c == null) return false;
		if (c instanceof MenuComponent) {
			return active((MenuComponent)c);
		}

		if (!EventSpy.isComponentVisible((Component)c, false))
			return false;
		if (!(m instanceof PopupMenu)) return true;
		return EventSpy.getPopupMenu((Component)c) == m;
    }

	public void deselect() {
		throw new GUITypeException("");
	}

	public static Frame frame(MenuComponent m) {
		MenuContainer c = TestTool.getRealParent(m);
		while (c instanceof MenuComponent) {
			c = TestTool.getRealParent((MenuComponent)c);
		}
		return (Frame)c;
	}

	/**
	 * Menu and CheckboxMenuItem both extend MenuItem in AWT, so they must be tested before the
	 * plain MenuItem case.
	 */
	public static MenuComponentNode from(MenuComponent[] m) {
		if (m[0] instanceof MenuBar) return new MenuBarRef(m);
		if (m[0] instanceof Menu) return new MenuRef(m);
		if (m[0] instanceof CheckboxMenuItem) return new CheckboxMenuSelector(m);
		if (m[0] instanceof MenuItem) return new MenuItemRef(m);
		throw new IllegalArgumentException("Unknown MenuComponent type");
	}

	public MenuComponent[] getAll() {
		MenuComponent[] m = new MenuComponent[components.length];
		System.arraycopy(components, 0, m, 0, components.length);
		return m;
	}

	public MenuComponent getUnique() {
		if (components.length == 1) return components[0];
		throw new AmbiguousGUIException(""+this+" is ambiguous");
	}

	public MenuComponent getValidUnique() {
		return findValid();
	}
	
	/**
	 * Tries once without waiting. On failure it returns null when aborting. Otherwise it retries
	 * for the wait timeout at 250 ms intervals, then asks once more and lets any exception escape.
	 */
	public MenuComponent findValid() {
		try {
			MenuComponent c = getActiveComponent();
			return c;
		} catch(Exception e){
			if(JSRuntime.abortFlag) return null;
			//waitfor
			GuiRetry.waitFor(this, true,
				JSRuntime.getWaitTimeout(), 250, this);  
			MenuComponent c = getActiveComponent();
			return c;
		}
	}

	public void setReloader(Evaluator e) {
		reloader = e;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	/**
	 * Both branches give the child a MethodLookupSpec reloader, calling disable on it when
	 * exactMatch is set. If the description search throws, createNode waits for the menu to
	 * appear.
	 */
	MenuComponentNode findMenu(String name, boolean exactMatch) {
		try {
			MenuComponentNode m = findByDescription(name);
			MethodLookupSpec mm = new MethodLookupSpec(name);
			if(exactMatch) mm.disable();
			m.setParent(this);
			m.setReloader(mm);   
			return m;
		} catch(Exception e) {
			MethodLookupSpec mm = new MethodLookupSpec(name);
			if(exactMatch) mm.disable();
			return createNode(this, mm);
		}
	}  
	
	public boolean isUnique() {
		return components.length == 1;
	}
	
	public boolean isValidUnique() {
		try {
			getValidUnique();
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	public JSMenuComponent item(int index, String name) {
		throw new GUITypeException("");
	} 

	public JSMenuComponent item(String name) {
		throw new GUITypeException("");
	} 

	public JSMenuComponent menu(int index, String name) {
		throw new GUITypeException("");
	} 

	public JSMenuComponent menu(String name) {
		throw new GUITypeException("");
	} 

	/**
	 * Only the first segment of p is matched loosely, and its spec takes the whole p as alias.
	 * Each later segment is matched exactly from the previous node.
	 */
	public JSMenuComponent mlookup(String p) {
		if (p == null) throw new NullPointerException();
		String[] pl = NamePath.divide(p);
		MenuComponentNode m = findMenu(pl[0], false);
		MethodLookupSpec mm = (MethodLookupSpec)m.reloader;
		mm.setAlias(p);
		for (int i = 1; i < pl.length; i++) {
			m = m.findMenu(pl[i], true);
		}
		return m;
	} 

	public JSMenuComponent nested(int index, String name) {
		throw new GUITypeException("");
	} 

	public JSMenuComponent nested(String name) {
		throw new GUITypeException("");
	} 
	
	//find menu component by description
	MenuComponentNode findByDescription(String desc) {
		return ComponentFinder2.desc(components, desc);
	}
	
	/**
	 * Several components may match, but exactly one must be active. For example, with three
	 * matches and only the second active, it returns the second; two active ones are ambiguous.
	 */
	public MenuComponent getActiveComponent() {
		if (components.length == 1) {
			if (active(components[0])) {
				return components[0];
			} else {
				throw new GUINotAcceptingException(""+this + " is not accepting events");
			}
		}
		MenuComponent m = null;
		for (int i = 0; i < components.length; i++) {
			MenuComponent m_ = components[i];
			if (active(m_)) {
				if (m != null) throw new AmbiguousGUIException(""+this + " is ambiguous");
				m = m_;
			} 
		}
		if (m != null) return m;
		throw new GUINotAcceptingException(""+this + " is not accepting events");
	}
	
	/**
	 * The parent is reloaded first, so the reloader evaluates against freshly found parent
	 * components.
	 */
	public void perform() {
		if (parent != null) parent.perform();
		redo();
	}
	
	public void setParent(Action a) {
		parent = a;
	}
	
	public String getPath() {
		String p = (parent instanceof MenuComponentNode ?
			((MenuComponentNode)parent).getPath() : "");
		return p + reloader;
	}
	
	/**
	 * The placeholder's empty array is filled by perform inside waitFor, which throws if the wait
	 * times out. The first found component then decides the concrete type.
	 */
	public static MenuComponentNode createNode(Action parent, Evaluator reloader)
	{
		if(JSRuntime.abortFlag) return NullMenuItem.it;
		MenuComponentNode m = new MenuComponentNode(new MenuComponent[0]);
		m.parent = parent;
		m.reloader = reloader;
		GuiRetry.waitFor(m, true, JSRuntime.getWaitTimeout(), 250);
		MenuComponentNode r = from(m.components);
		r.setParent(parent);
		r.setReloader(reloader);
		return r;
	}
	
	public MenuComponentNode(MenuComponent[] all) {
		components = all;
	}
	
	void redo() {
		if (reloader != null) reloader.eval(this);
	}
	
	public void reload(MenuComponentNode r) {
		components = r.components;
	}
	
	public GuiComponent root() {
		Action m = parent;
		while (m != null) {
			if (m instanceof GuiComponent) {
				return (GuiComponent)m;
			}
			m = ((MenuComponentNode)m).parent;
		}
		return null;
	}
	
	public void select() {
		throw new GUITypeException("");
	}
	
	/**
	 * Without a description, the text is the parent's string followed by the reloader's, so it
	 * reads like the recorded command.
	 */
	public String toString() {
		if (description != null) return description;
		return (parent != null ? parent.toString() : "") +
		(
			reloader != null ? reloader.toString() :
			"{" + components[0] + "}"
		);
	}
}
