/*
 * Picks a key that tells one component apart from the others in a GuiComponent and turns it into a
 * hasMember query. A component's keys come from the objects ComponentFinder2.collectTree gathers
 * for it, each keyed by class name, or by class name and label for a Button. findMatch narrows the
 * target's keys against every other component, prefers a class-name key, and returns null when
 * nothing is left or the query throws.
 */
package pritevel.javastar.remote;

import java.awt.Button;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import pritevel.utils.collections.Set;
import pritevel.utils.collections.StringPair;

/** Finds a member that tells a component apart from the other components of a GuiComponent. */
public class ComponentFinder {

    // returns the first String in the set, or else its first element
    public static Object firstString (Set set)
    {
	if (set.isEmpty()) return null;
	Enumeration en = set.enumerate();
	if (!en.hasMoreElements()) return null;
	Object member = en.nextElement();
	if (member instanceof String) return member;
	while (en.hasMoreElements()) {
	    Object next = en.nextElement();
	    if (next instanceof String) return next;
	}
	return member;
    }

    public static Set members (Component c)
    {
	Vector v = new Vector();
	Set set = new Set();
	ComponentFinder2.collectTree(c, v);
	for (int i=0; i<v.size(); i++)
	    set.add(memberKey(v.elementAt(i)));
	return set;
    }

    static Object memberKey (Object member)
    {
	String classname = member.getClass().getName();
	if (member instanceof Button) {
	    // buttons are also told apart by their label
	    String label = ((Button)member).getLabel();
	    return new StringPair(classname, label);
	}
	else return classname;
    }

    public static GuiComponent findMatch (GuiComponent gc, Component c)
    {
	Set members = members(c);
	if (members.isEmpty()) return null;
	Component[] comps = gc.components;
	for (int i=0; i<comps.length; i++) {
	    if (comps[i] != c) {
		// If another component shares all remaining keys, none can tell c apart and the search
		// stops with null.
		Set diff = Set.difference(members,members(comps[i]));
		if (diff.isEmpty())
		    return null;
		members = diff;
	    }
	}
	Object member = firstString(members);
	try {
	    if (member instanceof String)
		return (GuiComponent)gc.hasMember((String)member);
	    else if (member instanceof StringPair) {
		String[] pair = ((StringPair)member).getValue();
		return (GuiComponent)gc.hasMember(pair[0],pair[1]);
	    }
	}
	catch (Throwable x) { }
	return null;
    }
}
