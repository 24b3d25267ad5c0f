/*
 * A tree node that holds a link to its parent and an Any value. Each value-taking constructor
 * copies the value's type string at build time, so the value must be non-null there. childCount
 * can report a stored count in place of the length of the children array. Only the constructor
 * that takes both children and a target sets the back-links on the children.
 */
package pritevel.utils.tree2;

import pritevel.utils.collections.Any;

/**
 * <p>"Parented" nodes link to their parent as well.
 *
 * @see <code>TreeParser</code>
 *
 */
public class ParentedNode implements Node, Countable {

    protected Any value;
    protected Node parent;
    protected Node[] children;
    protected int kind;
    protected Object target;
    protected String typeName;
    protected String label;
    protected boolean isCounted = false;
    protected int count = 0;
    
    /**
     * The no-argument constructor leaves value null, which is why value() can return null.
     */
    public ParentedNode() {}

    /**
     * A counted node keeps children null; childCount then returns the stored count, not an array
     * length.
     */
    public ParentedNode(int count, Object target, Any value, int kind) {

        this.target = target;
        this.value = value;
        this.typeName = value.getTypeString();
        this.kind = kind;
        isCounted = true;
        this.count = count;
    }
    /**
     * A leaf with no children and no target.
     */
    public ParentedNode(Any value, int kind) {

        this.value = value;
        this.typeName = value.getTypeString();
        this.kind = kind;
    }
    public ParentedNode(Node children[], Object target, Any value, int kind) {

        this.children = children;
        this.target = target;
        this.value = value;
        this.typeName = value.getTypeString();
        this.kind = kind;

        // link each child back to this node
        if(this.children != null) {
            for(int i = 0; i < this.children.length; i++) {
                // ParentedNode children get their parent field set directly, and TreeNode2
                // children through setParent. Children of any other Node type are left unlinked.
                if(this.children[i] instanceof ParentedNode) {
                    ((ParentedNode)this.children[i]).parent = this;
                } else if(this.children[i] instanceof TreeNode2) {
                    ((TreeNode2)this.children[i]).setParent(this);
                }
            }
        }
    }
    /**
     * The children keep whatever parent they had before. A caller who needs back-links must call
     * setParent on each child.
     */
    public ParentedNode(Node children[], Any value, int kind) {
	
        this.children = children;
        this.value = value;
        this.typeName = value.getTypeString();
        this.kind = kind;

        // children are not linked back to this node here
    }
    public Node getParent() { return parent; }
    public Object getTarget() { return target; }
    public boolean hasValue() { return value != null; }
    public void setLabel(String label) { this.label = label; }
    public int getKind() { return kind; }
    public Node[] getChildren() { return children; }
    public String getLabel() { return label; }

    // "Countable" interface methods
    public boolean isCounted() { return isCounted; }
    /**
     * For example, a counted node built with count 5 returns 5. An uncounted node with null
     * children returns 0, and one with three children returns 3.
     */
    public int childCount() {
        if(isCounted) {
            return count;
        } else if(children == null) { return 0; }
        return children.length;
    }
    
    // "Settable" attribute
    public void setParent(Node parent) { this.parent = parent; }

    public String type() { return typeName; }
    public Any value() { return value; }   // null is possible
};
