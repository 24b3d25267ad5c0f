package pritevel.utils.tree;

/**
 *  A NodeSource knows how to get the children of any node of a tree.  This is
 *  an interface so you can treat arbitrary data structures as trees and
 *  apply the algorithms of this package to them.
 */
public interface NodeSource {

    /**
     *  Gets the children of a node.  Each child can be another node or null.
     *
     *
     *@param  node                 A node in a tree
     *@return                      an array of node's children or null for no
     *      children
     *@exception  TreeException  Thrown if a problem arises getting the
     *      children.
     */
    public Object[] getChildren(Object node) throws TreeException;
}
