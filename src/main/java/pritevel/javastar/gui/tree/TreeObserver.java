/*
 * Callbacks a TreeController sends after each tree operation; nodeAdded receives the parent first,
 * then the added child.
 */
package pritevel.javastar.gui.tree;

public interface TreeObserver
{
	public void nodeOpened(TreeNode node);
	public void nodeClosed(TreeNode node);
	public void nodeSelected(TreeNode node);
	public void nodeUnselected(TreeNode node);
	public void nodeAdded(TreeNode node, TreeNode child);
	public void nodeRemoved(TreeNode node);
	public void nodeChanged(TreeNode node);
}
