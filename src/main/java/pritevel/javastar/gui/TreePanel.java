package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.io.File;
import java.util.Vector;

import pritevel.javastar.gui.tree.Tree2;
import pritevel.javastar.gui.tree.TreeController;
import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.gui.tree.TreeObserver;

/**
 * The base directory as a tree, one node per path component, each under the one before. A
 * click on a node makes that directory the browser's base.
 */
public class TreePanel extends Panel implements TreeObserver {
	public CommandHandler browser = null;
	TreeNode root = new TreeNode("ROOT", true, true);
	TreeController tool = new TreeController(new Tree2(root));
	pritevel.javastar.gui.tree.TreePanel view;

	public TreePanel() {
		view = new pritevel.javastar.gui.tree.TreePanel(tool, 400, 100);
		view.verticalGap = 2;
		view.backgroundColor = Color.lightGray;
		view.attach();
		tool.addObserver(this);
		setLayout(new BorderLayout());
		add("Center", view);
	}

	public TreeNode getRoot() {
		return root;
	}

	/**
	 * Adds the components of path below parent: "/home/me" gives "/", then "home", then "me".
	 * Each node's data is the path up to it.
	 */
	public void setPath(String path, TreeNode parent) {
		File f = new File(path);
		Vector chain = new Vector();
		for (; f != null; f = f.getParentFile())
			chain.insertElementAt(f, 0);
		for (int i = 0; i < chain.size(); i++) {
			File part = (File)chain.elementAt(i);
			String name = (part.getParentFile() == null) ? part.getPath() : part.getName();
			TreeNode n = new TreeNode(name, false, true, part.getPath());
			view.add(n);
			tool.addNode(parent, n);
			parent = n;
		}
	}

	public void redo() {
		view.invalidateLayout();
		invalidate();
		validate();
	}

	public void nodeSelected(TreeNode node) {
		if (browser != null && node.data != null)
			browser.setBase(node.data);
	}

	public void nodeOpened(TreeNode node) {
	}

	public void nodeClosed(TreeNode node) {
	}

	public void nodeUnselected(TreeNode node) {
	}

	public void nodeAdded(TreeNode node, TreeNode child) {
	}

	public void nodeRemoved(TreeNode node) {
	}

	public void nodeChanged(TreeNode node) {
	}
}
