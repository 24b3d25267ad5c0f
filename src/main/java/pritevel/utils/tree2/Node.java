package pritevel.utils.tree2;

import pritevel.utils.collections.Any;

/**
 * <p>Interface definition for a tree node.
 * Nodes can have a parent or be untethered (<code>getParent()</code> returns null).
 */
public interface Node {
    public Node getParent();
    public Object getTarget();
    public boolean hasValue();
    public int getKind();
    /**
     * May return null for a node without children, which is why dump checks for it.
     */
    public Node[] getChildren();
    public String getLabel();
    public String type();
    public Any value();
}
