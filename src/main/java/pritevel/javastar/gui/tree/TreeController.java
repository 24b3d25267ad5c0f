/*
 * Wraps a Tree2 and broadcasts tree events: each operation first updates the node or the tree,
 * then calls the matching method on every registered TreeObserver, in the order they were added.
 * Observers added or removed take effect from the next event.
 */
package pritevel.javastar.gui.tree;

import java.util.Enumeration;
import java.util.Vector;

public class TreeController
{
	Tree2 tree;

	Vector	observers;

	public TreeController(Tree2 tree)
	{
		this.tree = tree;
		observers = new Vector(3);
	}

	public void openNode(TreeNode node)
	{
		node.open();
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeOpened(node);
	}

	public void closeNode(TreeNode node)
	{
		node.close();
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeClosed(node);
	}

	/**
	 * Unlike the other operations, this leaves the node itself untouched; marking it selected is
	 * left to observers such as TreePanel.nodeSelected.
	 */
	public void selectNode(TreeNode node)
	{
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeSelected(node);
	}

	public void unselectNode(TreeNode node)
	{
		node.deselect();
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeUnselected(node);
	}

	public void addNode(TreeNode parent, TreeNode node)
	{
		// Observers are notified even when Tree2.addNode finds no parent and returns early.
		tree.addNode(parent, node);
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeAdded(parent, node);
	}

	public void removeNode(TreeNode node)
	{
		tree.removeNode(node);
		for (Enumeration e = observers.elements(); e.hasMoreElements(); )
			((TreeObserver)e.nextElement()).nodeRemoved(node);
	}

	public void addObserver(TreeObserver observer)
	{
		observers.addElement(observer);
	}

	public void removeObserver(TreeObserver observer)
	{
		observers.removeElement(observer);
	}

    /**
     * This only broadcasts; nothing in the node or the tree is changed here.
     */
    public void notifyChanged(TreeNode node)
    {
        for (Enumeration e =observers.elements(); e.hasMoreElements(); ) {
            ((TreeObserver)e.nextElement()).nodeChanged(node);
        }
    }
}
