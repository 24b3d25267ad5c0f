package pritevel.javastar.internal;

import java.awt.Button;
import java.awt.Component;

/**
 * A node of a component tree, with the component's match state
 * against a set of signatures.
 */

class ComponentNode {

    /** AWT component of this node */
    Component component;

    /** name of the component's class (at search time) */
    String className;

    /** length of class name
     *  (for optimization) */
    int classNameLength;

    /** does the component have a usable name? */
    boolean hasName;

    /** component's name
     *  (only grabbed if it is usable) */
    String name = null;

    /** length of name
     *  (for optimization) */
    int nameLength = 0;

    /** which signatures this component matches */
    boolean[] matched;

    /** counts type instances in children */
    int[] counts = null;

    /** cached child list */
    ComponentNode[] children = null;

    /** has totals been precomputed? [assumes children completed first */
    boolean totalsComputed = false;

    /** total type instances descendants */
    int[] totals = null;

    /** construct node on component */
    ComponentNode (Component component,
		   int count,
		   boolean countDescendantTypes) {
	this.component = component;

	// compute and fill-in key values
	this.className = component.getClass().getName();
	// cache class name length
	classNameLength = className.length();
	// The name is fetched only for usable components; otherwise name stays null and nameLength 0.
	hasName = ComponentTreeLocator.isUsableComponent(component);

	if (hasName) {
	    name = ComponentTreeLocator.getString(component);
	    // cache name length
	    nameLength = (name == null) ? 0 : name.length();
	}
	// There is one flag per signature, so count must equal the length of the array later given to
	// matchAll.
	matched = new boolean[count];

	// total() tests counts for null to decide whether descendants are included.
	if (countDescendantTypes) {
	    counts = new int[count];
	}
    }

    /** count all child buttons with a given label */
    int buttons(String label) {
	// A leaf counts itself only if it is a named Button whose name equals label. A node with
	// children counts only its descendants, never itself.
	if (children == null) {
	    if (hasName && (component instanceof Button)) {
		return label.equals(name)? 1: 0;
	    } else {
		return 0;
	    }
	}
	// recursively check all descendants, too
	int count = 0;
	for (int i = 0; i < children.length; i++) {
	    count += children[i].buttons(label);
	}
	return count;
    }

    /**
     * Children are labelled with their index path, e.g. "root.0.1" for the second child of the
     * first child.
     */
    public String dump(String me) {
	String all = me + ": " +
	    component + '\n' +
	    me + ".me: {";
	for (int i = 0; i < matched.length; i++) {
	    all += "" + matched[i] +",";
	}
	all += "}\n";

	String mine = "";
	if (counts != null) {
	    mine = me + ".mine: {";
	    for (int i = 0; i < counts.length; i++) {
		mine += "" + counts[i] +",";
	    }
	    mine += "}\n";
	}

	String kids = me + ".k: " +
	    ((children == null)? "null": String.valueOf(children.length)) +
	    '\n';
	if (children != null) {
	    for (int i = 0; i < children.length; i++) {
		kids += children[i].dump(me + '.' + i);
	    }
	}
	return all + mine + kids;
    }

    /** set node children */
    void setChildren(ComponentNode[] children) {
	this.children = children;
    }

    void matchAll(ComponentSignature[] signatures) {
	// match this node against each signature
	for (int i = 0; i < signatures.length; i++) {
	    matched[i] = signatures[i].match(className,
					     classNameLength,
					     hasName,
					     name,
					     nameLength);
	}
    }

    /** collect descendants interesting element counts */
    void computeCounts() {
	// Requires children to be set; each child's total is computed once and then reused.
	int count = counts.length;
	int kids = children.length;
	for (int i = 0; i < count; i++) {
	    int total = 0;
	    for (int k = 0; k < kids; k++) {
		total += children[k].total()[i];
	    }
	    counts[i] = total;
	}
    }

    /** return total count of possible matches.
     *  (recursive version) */
    int[] total() {
	// if already computed, return it
	if (totals != null) {
	    return totals;
	}

	int count = matched.length; // parameters count
	boolean hasDescendants = (counts != null);

	// fill the R_i counts of descendants
	// computed recursively and lazily
	if (hasDescendants && !totalsComputed) {
	    computeCounts();
	}
	// compute and fill total
	int[] result = new int[count];
	// With matched {true,false} and counts {2,0}, the totals are {3,0}.
	for (int i = 0; i < count; i++) {
	    int thisCount = matched[i]? 1: 0;
	    if (hasDescendants) {
		thisCount += counts[i];
	    }
	    result[i] = thisCount;
	}
	totals = result;

	return result;
    }
}
