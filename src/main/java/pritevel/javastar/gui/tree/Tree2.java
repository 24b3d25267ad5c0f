/*
 * Holds the root TreeNode and finds nodes by a recursive depth-first search that uses equals.
 * addNode attaches a child under the first match, and removeNode detaches a node from the parent
 * whose hasChild reports it. When no match is found, each of them prints a message and leaves the
 * tree unchanged.
 */
package pritevel.javastar.gui.tree;

public  class  Tree2
{
	TreeNode	root;

	public Tree2(TreeNode root)
	{
		this.root = root;
	}

	public void  addNode(TreeNode parent,  TreeNode child)
	{
		TreeNode	node;

		node = findNode(root,  parent);
		if (node == null)
		{
			System.out.println("Tree::addNode() Node not in root tree");
			return;
		}
		node.addChild(child);
	}

	public TreeNode findNode(TreeNode root, TreeNode node)
	{
		TreeNode result = null;

		// Closed subtrees are searched too; a leaf that is not the target ends its branch.
		if (root.equals(node))
			return root;
		else if (root.isLeaf())
			return null;
		int childCount = root.getChildCount();
		for (int i=0; result == null && i < childCount; i++)
			result = findNode(root.getChild(i), node);
		return result;
	}

    public void removeNode(TreeNode node)
    {
        TreeNode parent = findParent(root, node);
        if (parent == null) {
            System.out.println("Tree::removeNode() parent node not in tree");
            return;
        }
        parent.removeChild(node);
    }


	public TreeNode findParent(TreeNode root, TreeNode node)
	{
		TreeNode result = null;

		if (root.equals(node))
			return null;
		else if (root.isLeaf())
			return null;
		if (root.hasChild(node)) {
			return root;
		}
		int childCount = root.getChildCount();
		for (int i=0; result == null && i < childCount; i++)
			result = findParent(root.getChild(i), node);
		return result;
	}
}
