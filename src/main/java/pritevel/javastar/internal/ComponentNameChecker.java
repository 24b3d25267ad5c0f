/*
 * Classifies the name of an AWT component or menu component as custom or automatically assigned. A
 * constructor captures the name and picks a type prefix from the object's class. hasCustomName
 * treats a name as automatic only when it is that prefix followed by text that Integer.parseInt
 * accepts.
 */
package pritevel.javastar.internal;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;

/**
 * This class is used for retrieving a component's name, and checks
 *  to see if the name was custom or automatically assigned
 */

public class ComponentNameChecker {
    public static final String separator = ".";
    public static final char separatorChar = separator.charAt(0);

    /**
     * Name is read once at construction. base stays null for unrecognised classes, and nameChecked
     * and customName cache the first hasCustomName answer.
     */
    String Name;
    boolean nameChecked = false;
    boolean customName = false;
    String base = null;

    public ComponentNameChecker (Component c) {
	Name = c.getName();
	// Each later match overwrites base, so a FileDialog passes the Window, Dialog and FileDialog
	// tests and ends as filedlg.
	if (c instanceof Container) {
	    if (c instanceof ScrollPane) {
		base = "scrollpane";
	    }
	    if (c instanceof Panel) {
		base = "panel";
	    }
	    if (c instanceof Window) {
		base = "win";
		if (c instanceof Frame) {
		    base = "frame";
		}
		if (c instanceof Dialog){
		    base = "dialog";
		    if (c instanceof FileDialog) {
			base = "filedlg";
		    }
		}
	    }
	}

	if (c instanceof TextField) {
	    base = "textfield";
	}
	if (c instanceof TextArea) {
	    base = "text";
	}
	if (c instanceof Checkbox) {
	    base = "checkbox";
	}
	if (c instanceof Button) {
	    base = "button";
	}
	if (c instanceof Canvas) {
	    base = "canvas";
	}
	if (c instanceof Choice) {
	    base = "choice";
	}
	if (c instanceof Label) {
	    base = "label";
	}
	if (c instanceof List) {
	    base = "list";
	}
	if (c instanceof Scrollbar) {
	    base = "scrollbar";
	}
    }

    public ComponentNameChecker (MenuComponent mc) {
	Name = mc.getName();

	if (mc instanceof MenuBar) {
	    base = "menubar";
	}
	// Menu and CheckboxMenuItem are MenuItem subclasses, so they are tested inside this block; a
	// PopupMenu passes both nested tests and ends as popup.
	if (mc instanceof MenuItem) {
	    base = "menuitem";
	    if (mc instanceof Menu) {
		base = "menu";
		if (mc instanceof PopupMenu) {
		    base = "popup";
		}
	    }
	    if (mc instanceof CheckboxMenuItem) {
		base = "chkmenuitem";
	    }
	}
    }


    /** polymorphic equivalent of
      * {@link java.awt.Component#getName} and
      * {@link java.awt.MenuComponent#getName}
      */
    public static String getName(Object object) {
	// Objects of neither type yield null.
	if (object instanceof Component) {
	    return ((Component)object).getName();
	}
	else if (object instanceof MenuComponent) {
	    return ((MenuComponent)object).getName();
	}
	else {
	    return null;
	}
    }


    public boolean hasCustomName() {
	// After the first call the cached answer is returned, so renaming the component later has no
	// effect.
	if ( nameChecked == true) {
	    return customName;
	}
	nameChecked =  true;

	customName = false;
	// can name == null???  Checking anyway...
	if ( Name == null ) {
	    // A null or empty name never counts as custom.
	    return false;
	}
	if ( Name.equals("") ) {
	    return false;
	}
	// Without a recognised prefix, any non-empty name counts as custom.
	if(base == null) {
	    customName = true;
	    return true;
	}
	// quick check to see if the string starts with
	// any reasonable automatic name
	if ( !Name.startsWith(base) ) {
	    customName = true;
	    return true;
	}

	// Example: base button with name button3 leaves 3, which parses, so the name is automatic;
	// buttonOK leaves OK and a bare button leaves an empty string, and both throw and count as
	// custom.
	String end = Name.substring(base.length());
	// automatic names end in an integer
	try {
	    Integer.parseInt(end);
	    // is integer, so do nothing
	} catch (Exception e) {
	    customName = true;
	    return true;
	}
	return false;
    }

    /**
     * A fresh checker is built per call, so nothing is cached between calls; other objects report
     * false.
     */
    public static boolean isCustomNamed(Object object) {
	if (object instanceof Component) {
	    return new ComponentNameChecker((Component)object).hasCustomName();
	}
	else if (object instanceof MenuComponent) {
	    return new ComponentNameChecker((MenuComponent)object).hasCustomName();
	}
	else {
	    return false;
	}
    }

}
