/*
 * A serializable tree node whose value lives in a ValueHolder. value() turns that holder into a
 * new Any on each call. The children are typed TreeNode2, so the linking constructor can set each
 * child's parent field directly. copy() makes a detached node that has the same descriptive data.
 */
package pritevel.utils.tree2;

import java.io.Serializable;

import pritevel.utils.collections.Any;

/**
 * <p>A serializable tree node whose value is kept in a <code>ValueHolder</code>.
 */
public class TreeNode2 implements Node, Serializable {

    protected ValueHolder valueHolder;

    protected Node parent;
    protected TreeNode2[] children;
    protected int kind;
    protected String target;
    protected String typeName;
    protected String label;
    
    public TreeNode2(ValueHolder valueHolder, int kind) {

        this.valueHolder = valueHolder;
        this.typeName = valueHolder.getTypeString();
        this.kind = kind;
    }
    /**
     * Every element of children must be non-null, or the back-link loop throws. valueHolder must
     * also be non-null, because getTypeString is called on it.
     */
    public TreeNode2(TreeNode2[] children, String target, ValueHolder valueHolder, int kind) {

        this.children = children;
        this.target = target;
        this.valueHolder = valueHolder;
        this.typeName = valueHolder.getTypeString();
        this.kind = kind;

        // link each child back to this node
        if(this.children != null) {
            for(int i = 0; i < this.children.length; i++) {
                this.children[i].parent = this;
            }
        }
    }
    /**
     * Unlike the constructor above, this one leaves each child's parent unchanged.
     */
    public TreeNode2(TreeNode2[] children, ValueHolder valueHolder, int kind) {
	
        this.children = children;
        this.valueHolder = valueHolder;
        this.typeName = valueHolder.getTypeString();
        this.kind = kind;
    }
    /**
     * The copy shares this node's ValueHolder instance and keeps target, kind and label. It passes
     * null children, so the linking loop is skipped and the copy has no parent or children.
     */
    public TreeNode2 copy() {

        TreeNode2 copy = new TreeNode2(null, target, valueHolder, kind);

        // leave parent, children, etc... null	
        // copy all descriptive information
        copy.label = label;
        return copy;
    }
    public Node getParent() { return parent; }
    public Object getTarget() { return target; }
    public ValueHolder getValueHolder() { return valueHolder; }
    public boolean hasValue() { return valueHolder != null; }
    public void setLabel(String label) { this.label = label; }
    public int getKind() { return kind; }
    public Node[] getChildren() { return children; }
    public String getLabel() { return label; }
    
    // "Settable" attribute
    public void setParent(Node parent) { this.parent = parent; }

    public String type() { return typeName; }   // never null
    /**
     * Builds a new Any from the holder on every call, using the branch that matches the holder's
     * stored kind.
     */
    public Any value() { return valueHolder.toAny(); }   // never null
};
