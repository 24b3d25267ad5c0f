/*
 * Records one step of a path to an AWT component: a kind code plus the component's class name and
 * visible text, both captured when the locator is built. find replays the step as a lookup, either
 * a search from the top with JS.find or a move from a parent component. toString renders the same
 * step as Java source text, so a chain of locators can be run or written out as script code. The
 * text comes from a frame or dialog title, a button or checkbox label, a label's text, or
 * otherwise ComponentTextReader's mappings.
 */
package pritevel.javastar.internal;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.remote.FrameComponent;
import pritevel.utils.utils.StringUtils;

public class ComponentLocator {
    String kind;
    String componentClass;
    String componentName = "";

    public ComponentLocator(String kind, Component target) {
	this.kind = kind; /* one of T, X, N, S, E, W, C or a child index */
	this.componentClass = target.getClass().getName();

	componentName = getComponentText(target);

	// Kind "X" marks a dialog reached through its owning frame, so any other target fails at
	// construction rather than during a later find.
	if (kind.equals("X")) {
	    // Orphan dialog support
	    if (!(target instanceof Dialog))
		throw new JavaStarInternalError("orphan problem: " + 
						target);
	}
    }
    
    /**
     * Only kind "T" ignores parent; every other kind needs a parent, and "X" casts it to
     * FrameComponent. Any unrecognized kind is parsed as a child index, so "2" becomes
     * parent.child(2, class, text), and a non-numeric kind throws NumberFormatException.
     */
    public JSComponent find(JSComponent parent) {
	if (kind.equals("T"))
	    return JS.find(componentClass, componentName);
	else if (kind.equals("X"))
	    return ((FrameComponent)parent).dialog(componentClass, componentName);
	else if (kind.equals("N"))
	    return parent.north(componentClass, componentName);
	else if (kind.equals("S"))
	    return parent.south(componentClass, componentName);
	else if (kind.equals("E"))
	    return parent.east(componentClass, componentName);
	else if (kind.equals("W"))
	    return parent.west(componentClass, componentName);
	else if (kind.equals("C"))
	    return parent.center(componentClass, componentName);
	else {
	    return parent.child(Integer.parseInt(kind), componentClass, componentName);
	}
    }
    
    public static String getComponentText(Component target) {
	String componentName;

	if (target instanceof Frame)
	    componentName = ((Frame)target).getTitle();
	else if (target instanceof Dialog)
	    componentName = ((Dialog)target).getTitle();
	else if (target instanceof Button)
	    componentName = ((Button)target).getLabel();
	else if (target instanceof Checkbox)
	    componentName = ((Checkbox)target).getLabel();
	else if (target instanceof Label)
	    componentName = ((Label)target).getText();
	else {
	    // When no mapping yields text, the text becomes "" instead of null.
	    componentName = ComponentTextReader.getString(target);
	    
	    if (componentName == null) {
		componentName = "";
	    }
	}
	return componentName;
    }
    
    /**
     * Builds the shared argument tail first, then prefixes the method for the kind. For example,
     * kind "N", class java.awt.Button and text OK give .north("java.awt.Button", "OK"), while kind
     * "3" gives .child(3,"java.awt.Button", "OK").
     */
    public String toString() {
	String retval = "\"" + StringUtils.escapeJavaLiteral(componentClass) 
	+ "\", \"" + StringUtils.escapeJavaLiteral(componentName) + "\")";
	
	if (kind.equals("T"))
	    retval = "JS.find(" + retval;
	else if (kind.equals("X"))
	    retval = ".dialog(" + retval;
	else if (kind.equals("N"))
	    retval = ".north(" + retval;
	else if (kind.equals("S"))
	    retval = ".south(" + retval;
	else if (kind.equals("E"))
	    retval = ".east(" + retval;
	else if (kind.equals("W"))
	    retval = ".west(" + retval;
	else if (kind.equals("C"))
	    retval = ".center(" + retval;
	else
	    retval = ".child(" + kind + "," + retval;

	return retval;
    }
}
