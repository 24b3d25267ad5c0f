package pritevel.utils.tree;

import java.util.Vector;

import pritevel.utils.intcollections.IntVector;
import pritevel.utils.collections.Set;
import pritevel.utils.utils.ObjectArrays;
import pritevel.utils.utils.VectorUtils;

public class Trees {

    /**
     *  Returns the path through a tree from a source node to a destination
     *  node.  The ith element of the returned array is the index of the child
     *  to follow at the ith step of the path.
     *
     *
     *@param  s         the node source
     *@param  fromNode  the node the path starts at
     *@param  toNode    the node the path ends at
     *@return           the child indexes of the path, an empty array if both
     *      nodes are the same, or null if toNode can't be reached
     */
    public static int[] find(NodeSource s,
                             Object fromNode,
                             Object toNode) {
        // Nodes are matched by identity (==), not equals, both here and in findPath. Null
        // arguments throw instead of counting as unreachable.
        if (fromNode == null || toNode == null || s == null)
            throw new NullPointerException();
        // check for bail out
        if (fromNode == toNode) return new int[0];

        // recursively search the tree
        IntVector result = new IntVector();
        // The visited set is shared by all branches, so each node is searched only once and cycles
        // end. The result is the first path found in depth-first child order, which need not be
        // the shortest.
        if (findPath(s, fromNode, toNode, result, new Set())) {
            // build the array
            return result.toArray();
        }
        return null;
    }

    /**
     *  Gets the node at a given path.  A path is an array of child indexes.
     *  The first element is the index of the child, the next the index of the
     *  grandchild, and so on.  The result is a descendant of the given
     *  fromNode or null if the path was invalid for the tree.
     *
     *
     *@param  s         Tree containing path starting at the fromNode.
     *@param  fromNode  A node in the tree instance.
     *@param  path      The child indexes making up the path.
     *@return           The node reached by following the path from fromNode,
     *      or null.
     */
    public static Object getNodeAtPath(NodeSource s,
                                       Object fromNode,
                                       int[] path) {
        if (s == null || fromNode == null)
            throw new NullPointerException();
        if (path == null) return null;


        try {
            Object node = fromNode;
            // An empty path returns fromNode itself.
            for (int i = 0; i < path.length; i++) {
                // Indexes count positions in the raw child array, null slots included, which
                // matches the indexes find() produces.
                Object[] children = s.getChildren(node);
                if (children == null)
                    return null;
                // An index that is too large returns null here. A negative index fails on the
                // array access below and is caught, so it also gives null.
                if (children.length <= path[i])
                    return null;
                node = children[path[i]];
                if (node == null)
                    return null;
            }
            return node;
        } catch (Exception e) {
            // any failure while walking the path means there is no node there
            return null;
        }
    }

    /**
     *  Gets a reachable set of nodes from a given node.
     *
     *
     *@param  s         a tree source
     *@param  fromNode  most likely the rootNode
     *@return           a set of all elements of the node source reachable from
     *      this node.
     */
    public static Vector reachableNodes(NodeSource s,
                                        Object fromNode) {
        Set result = new Set();
        // The result includes fromNode itself. Recursion depth grows with the longest path, so a
        // very deep tree can overflow the stack.
        collectReachable(result, s, fromNode);
        return result.members();
    }

    /**
     *  This is a helper method for reachableNodes.  It collects all reachable
     *  nodes from a particular node in a recursive call to it.
     *
     *
     *@param  set       A set of unique values.  Method adds nodes to this set
     *      as it visits the tree rooted at fromNode.
     *@param  s         Node source; contains a tree graph.
     *@param  fromNode  Current node during traversal.
     */
    private static void collectReachable(Set set,
                                         NodeSource s,
                                         Object fromNode) {
        // Checking membership before descending stops cycles and shared subtrees from being
        // visited twice.
        if (set.isMember(fromNode)) return;
        set.add(fromNode);
        Object[] children;
        try {
            children = s.getChildren(fromNode);
            if (children == null) return;
        } catch (TreeException te) {
            // A TreeException is rethrown here as an Error, whereas findPath treats it as a node
            // without children.
            throw new Error(
              s + " threw " + te + " for " + fromNode);
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null)
                collectReachable(set, s, children[i]);
        }
    }

    /**
     *  This is a helper function for find(...).  It recursively searches the
     *  tree and records the child indexes of the path in pathVector.
     *
     *
     *@param  source        the node source
     *@param  node          the node currently searched
     *@param  toNode        the node looked for
     *@param  pathVector    the child indexes of the path so far
     *@param  visitedNodes  the nodes already searched
     *@return               true if the subtree rooted at node contains
     *      toNode.  If true, pathVector will be set.
     */
    private static boolean findPath(NodeSource source,
                                    Object node,
                                    Object toNode,
                                    IntVector pathVector,
                                    Set visitedNodes) {
        // Null child slots are skipped, but their positions still count toward the indexes of
        // later siblings.
        if (node == null) return false;
        // base case
        if (node == toNode) {
            return true;
        }
        // Marking a node before recursing stops cycles. A node first reached through a dead-end
        // branch is not searched again from another parent.
        if (visitedNodes.isMember(node)) return false;
        visitedNodes.add(node);
        try {
            // If getChildren throws, the node is treated as a leaf and the search carries on
            // elsewhere.
            Object[] children = source.getChildren(node);
            if (children != null) {

                // check each child
                for (int i = 0; i < children.length; i++) {
                    Object child = children[i];
                    // push
                    pathVector.addElement(i);
                    // Pushing before the recursion and popping on failure keeps pathVector equal
                    // to the indexes from fromNode to the current node. On success it is left as
                    // the answer.
                    if (findPath(source, child, toNode, pathVector, visitedNodes)) {
                        return true;  // we found the path
                    } else {
                        // pop
                        pathVector.removeElementAt(pathVector.size() - 1);
                    }
                }
                // if we got here, the subtree rooted at node doesn't
                // contain toNode.
                return false;
            }
        } catch (TreeException te) { }
        // there were no children
        return false;
    }

    /**
     *  Returns a vector of all the nodes reachable from the given node but not
     *  in the array of nodes to exclude.
     *
     *
     *@param  graph             Tree.
     *@param  fromNode          Reachable set is recalculated for this node.
     *@param  dontCalculateFor  Array of nodes not to include in the calculation
     *      of reachable nodes.
     *@return                   Vector of reachable nodes for the graph.
     */
    public static Vector reachableExcept(NodeSource graph,
                                         Object fromNode,
                                         Object[] dontCalculateFor) {
        Set set = new Set();
        collectReachable(set, graph, fromNode);
        // The traversal ignores dontCalculateFor, so nodes reachable only through an excluded node
        // are still collected. Only the listed nodes are taken out, and only after the traversal.
        return Set.difference(new Set(dontCalculateFor), set).members();
    }

    /**
     *  Used internally by the allPaths(...) method.
     *
     *
     *@param  searchSet  Result set for method.
     *@param  path       Keeps the state for the current path being formed by
     *      the graph walk-through.
     *@param  graph      The tree.
     *@param  node       Current node of the walk.
     */
    private static void collectPaths(Vector searchSet,
                                     Vector path,
                                     NodeSource graph,
                                     Object node) {
        // check for cycle
        int cycleIndex = path.indexOf(node);
        // Vector.indexOf compares with equals. On a repeat, only the part of the path from the
        // first occurrence onwards is recorded. For example, path [r, a, b] reaching a again
        // records [a, b].
        if (cycleIndex != -1) {
            // we have found a cycle.  Add only the cycle.
            searchSet.addElement(VectorUtils.subVector(path, cycleIndex, path.size()));
            return;
        } else {
            // add the node to the path
            path.addElement(node);
        }
        Object children[];
        try {
            // Null children are dropped so they never appear in a path. A node whose children are
            // all null ends the walk like a leaf.
            Object[] candidates = graph.getChildren(node);
            if (candidates == null) return;
            else children = ObjectArrays.nonNullCopy(candidates);
        } catch (TreeException te) {
            throw new Error(
              graph + " threw " + te + " for " + node);
        }
        // Note: this loop is performed only for nodes with at least
        //       1 non-null child
        if (children.length > 0) {
            // Every branch except the last gets its own copy of the path, so siblings don't see
            // each other's nodes. The last branch may take the original because no later branch
            // needs it.
            for (int i = 0; i < children.length - 1; i++) {
                collectPaths(searchSet, VectorUtils.clone(path), graph, children[i]);
            }
            // re-use the vector to save creating an extra one.
            collectPaths(searchSet, path, graph, children[children.length - 1]);
        }
    }

    /**
     *  Returns all the paths from the graph's root node to any leaf node.  A
     *  cycle is also considered a path.  A path that is a rotation of an
     *  earlier path is not included in the results.
     *
     *
     *@param  graph  The tree to search
     *@param  root   The node the paths start at
     *@return        The paths for the graph
     */
    public static Vector[] allPaths(NodeSource graph,
                                    Object root) {
        Vector path = new Vector();
        Vector p = new Vector();
        collectPaths(p, path, graph, root);

        // filter out multiple paths.
        for (int i = 0; i < p.size(); i++) {
            Vector v = (Vector) p.elementAt(i);
            // Walking j downwards keeps the indexes still to be checked valid after a removal. A
            // cycle found from different starting nodes, such as [a, b, c] and [b, c, a], is kept
            // only once, in its earlier form.
            for (int j = p.size() - 1; j > i; j--) {
                if (VectorUtils.isRotation(v, (Vector) p.elementAt(j))) {
                    p.removeElementAt(j);
                }
            }
        }

        Vector[] pathArray = new Vector[p.size()];
        p.copyInto(pathArray);
        return pathArray;
    }
}
