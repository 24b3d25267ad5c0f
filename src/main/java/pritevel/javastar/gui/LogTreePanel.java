/*
 * Shows a tree of test results that are loaded from a results file, or from a .log entry inside a
 * .zip archive. init resets the tree and its controller, then starts a LoadThread. That thread
 * loads the data through ScriptLoader, keeps it in loadedData for later reloads, and rebuilds the
 * nodes recursively with buildTree, applying the filter held in mode. The panel observes its
 * TreeController, so selection callbacks update selected and pass the node's renderer to the
 * TreeNodeListener. setFileEntry marks one data entry: the node built for it becomes pendingNode,
 * and its result becomes lastRootNode.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.javastar.result.ProcessResult;
import pritevel.javastar.result.ScriptLoader;
import pritevel.javastar.gui.tree.TestResultNode;
import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.gui.tree.TreePanel;
import pritevel.javastar.gui.tree.TreeObserver;
import pritevel.javastar.gui.tree.TreeController;
import pritevel.javastar.gui.tree.Tree2;
import pritevel.utils.tree2.Node;
import pritevel.utils.tree2.ParentedNode;
import pritevel.utils.tree2.TreeNode2;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;

public class LogTreePanel extends Panel implements TreeObserver{

	private TreeNodeListener nodeListener;

	private Frame frame;

	private Tree2 tree = null;
	private TreeController tool = null;
	private ScrollPane scrollPane;
	private TreePanel centerPanel;
	private Hashtable nodeCache = new Hashtable();

	private TreeNode root = null;
	private TreeNode top = null;
	public TreeNode selected = null;
	/**
	 * Filter that buildTree applies below the top level; it is compared against the ResultsViewer
	 * FILTER constants.
	 */
	public int mode = ResultsViewer.FILTER_ALL;
	LoadCallback loadListener = null;
	Node loadedData;
	TestResultNode lastRootNode = null;
	/**
	 * Tree node built for the entry equal to fileEntry; setFileEntry resets it to null.
	 */
	TreeNode pendingNode = null;
	private ParentedNode fileEntry = null;

	public LogTreePanel() {
		this(null, false, null);
	}

	public LogTreePanel(Frame f, boolean addHeader, Font font) {
		this.frame = f;
		// Invisible anchor node: buildTree hangs the loaded data under it, and nodes whose parent
		// is root are never filtered out.
		root = new TreeNode("ROOT",true, true);
		tree = new Tree2(root);
		tool = new TreeController(tree);
		tool.addObserver(this);
		scrollPane = new ScrollPane();
		// Each scroll step moves 20 pixels vertically.
		scrollPane.getVAdjustable().setUnitIncrement(20);
		centerPanel = new TreePanel(tool, 400, 500);
		centerPanel.backgroundColor = Color.lightGray;
		centerPanel.attach();
		setLayout(new BorderLayout());
		scrollPane.add(centerPanel);
		if (addHeader) {
			add("North", buildHeaderPanel(font));
		}
		add("Center", scrollPane);
		invalidate();
		// validateTree must be called while holding the AWT tree lock.
		synchronized (getTreeLock()) { validateTree(); }
		validate();
	}

	public void clear() {
		int childCount = root.getChildCount();
		nodeCache = new Hashtable();
		// Removes children from last to first, so the indices of the children still waiting to be
		// removed do not shift.
		for(int count = childCount - 1; count >= 0; count --) {
			TreeNode node = root.getChild(count);
			tool.removeNode(node);
		}
		invalidate();
		doLayout();
	}

	public Dimension getMinimumSize() {
		return new Dimension(300, 300);
	}

	public Dimension getPreferredSize() {
		return new Dimension(300, 300);
	}

	public TreeNode getRoot() {
		return root;
	}

	/*
		Find the log files within the archive.
		Opens a selection dialog if more than one file found,
		otherwise returns the item found (or null if there is none)
	*/

	public String pickLogFile(ZipFile f) {
		String chosen = null;
		Vector found = findLogEntries(f);
		if (found.size() == 0) {
			return null;
		}
		else if (found.size() == 1) {
			return (String)found.elementAt(0);
		}
		else {
			// With two or more .log entries, the user picks one in a dialog shown through
			// WindowShowThread, and its selection is returned.
			ChoiceDialog2 cd = new ChoiceDialog2(frame, "Log files", found);
			new pritevel.utils.gui.WindowShowThread(cd).start();
			chosen = cd.getSelection();
		}
		return chosen;
	}

	public void nodeUnselected(TreeNode n) {
		selected = null;
	}

	/**
	 * Matches on a case-sensitive ".log" suffix of the full entry name, so "run/a.log" is found
	 * but "a.LOG" is not; the order follows zip.entries().
	 */
	public static Vector findLogEntries(ZipFile zip) {
		Vector found = new Vector();
		Enumeration entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry e = (ZipEntry)entries.nextElement();
			String name = e.getName();
			if (name.endsWith(".log")) {
				found.addElement(name);
			}
		}
		return found;
	}

	/**
	 * Builds the node for ps under n, then recurses into its children; the first node built
	 * becomes top.
	 */
	private void buildTree(TreeNode n, Node ps) {
		try {
			String fname = "";
			String title = "Unknown";
			String src = "";
			TestResultNode trn = new TestResultNode();
			boolean last = false;
			if (ps instanceof ParentedNode) {
				ParentedNode ten = (ParentedNode)ps;
				trn.loadResult(ten);
				// The entry registered through setFileEntry records its result here even when the
				// filter below skips it; pendingNode is set only if a node is actually built.
				if (ten.equals(fileEntry)) {
					last = true;
					lastRootNode = trn;
				}
				ProcessResult pr = (ProcessResult)ten.value().getObject();
				// Total of check and verify failures, for example 2 check failures plus 1 verify
				// failure gives 3.
				int faults = pr.checkFailedCount + pr.verifyFailedCount;
				// Nodes below the top level are dropped together with their whole subtree when the
				// count their filter checks is zero; for example, under FILTER_FAILURES a node
				// with faults 0 is skipped.
				if (
					((mode == ResultsViewer.FILTER_FAILURES) && (n != root) && (faults == 0 ))
					||
					((mode == ResultsViewer.FILTER_EXCEPTIONS) && (n != root) && (pr.exceptionCount == 0 ))
					||
					((mode == ResultsViewer.FILTER_RESTARTS) && (n != root) && (pr.processCount == 0))
				) {
					return;
				}
				Object to = ten.getTarget();
				if (to instanceof String) {
					title = (String)to;
				}
			}
			else if (ps instanceof TreeNode2) {
				TreeNode2 tn2 = (TreeNode2) ps;
				// Script lines are joined with a newline after each one, so {"a","b"} becomes
				// "a\nb\n"; the title is the node kind shown as a single character.
				String[] sa = ScriptLoader.contents(tn2);
				for(int count = 0; count < sa.length; count ++ ) {
					src = src + sa[count] + "\n";
				}
				title = String.valueOf((char)tn2.getKind());
			}

			// The flag n==root marks top-level nodes.
			TreeNode tn = new TreeNode(title, false, n==root, src, trn);
			if (last) {
				pendingNode = tn;
			}

			if (top == null) {
				top = tn;
			}
			centerPanel.add(tn);
			tool.addNode(n, tn);

			// Only ParentedNodes whose title ends in ".jst" get child nodes; all other nodes stay
			// leaves.
			if ((ps instanceof ParentedNode) && title.endsWith(".jst")) {
				Node[] children = ps.getChildren();
				for(int count = 0; count < children.length; count ++) {
					buildTree(tn, children[count]);
				}
			}
		}
		catch (Exception e) {
			System.out.println("Exc:" + e.getMessage());
		}
	}
	public void nodeAdded(TreeNode n, TreeNode n2) {
	}

	public void nodeRemoved(TreeNode n) {
	}

	public TreeNode getPendingNode() {
		return pendingNode;
	}

	/**
	 * Opening a node changes the height of the content, so the scroll pane is laid out again.
	 */
	public void nodeOpened(TreeNode n) {
		scrollPane.invalidate();
		scrollPane.doLayout();
	}

	public TreeNode getSelected() {
		return selected;
	}

	/*
		Initialise from results file
		Proceeds on seperate thread
	*/

	public void init(String file, TreeNodeListener listener) throws Exception {
		init(file, listener, true);
	}

	/*
		If 'fromFile' load from parameter file
		else just reload existing (loadedData)
	*/
	public void init(String file, TreeNodeListener listener, boolean fromFile) throws Exception {
		// Resets the state from the previous load and builds a fresh Tree2 and controller around
		// the same root, registering this panel as observer again.
		lastRootNode = null;
		clear();
		this.nodeListener = listener;
		top = null;
		tree = new Tree2(root);
		tool = new TreeController(tree);
		tool.addObserver(this);
		// Returns before loading finishes; the result is reported through loadListener.loaded(true
		// or false).
		LoadThread lt = new LoadThread(this, file, fromFile);
		lt.start();
	}

	public void paint(Graphics g) {
		centerPanel.paint(g);
		super.paint(g);
	}


	public void nodeClosed(TreeNode n) {
		scrollPane.invalidate();
		scrollPane.doLayout();
	}


	public void nodeSelected(TreeNode n) {
		if (nodeListener != null) {
			nodeListener.onNodeSelected(n.renderer);
		}
		selected = n;
	}

	public Panel buildHeaderPanel(Font f) {
		Panel p = new Panel();
		Font font;
		if (f == null) {
			font = p.getFont();
		}
		else {
			font = f;
		}
		p.setBackground(new Color(230, 230, 230));
		int y = 20;
		int x = 6;
		if (font != null) {
			FontMetrics fm = p.getFontMetrics(font);
			// The label is placed 7 character widths from the left, for example 56 pixels when 'X'
			// is 8 pixels wide.
			x = fm.charWidth('X');
			y = fm.getHeight();
		}
		p.setLayout(new PreferredSizeLayout());
		Component c = new Label("Test Results");
		p.add(c);
		c.setLocation(x * 7, 0);
		return p;
	}

	/**
	 * Must be called before a load, so that buildTree can recognise the entry while it builds.
	 */
	public void setFileEntry(ParentedNode ten) {
		this.fileEntry = ten;
		lastRootNode = null;
		pendingNode = null;
		return;
	}

	public TestResultNode getLastRootNode() {
		return lastRootNode;
	}

	public void setLoadListener(LoadCallback cb) {
		loadListener = cb;
	}

	public void nodeChanged(TreeNode n) {
		if (nodeListener != null) {
			nodeListener.onNodeSelected(n.renderer);
		}
		selected = n;
	}

	public void redo() {
		invalidate();
		synchronized (getTreeLock()) { validateTree(); }
		validate();
		centerPanel.invalidateLayout();
		centerPanel.invalidate();
		centerPanel.doLayout();
		scrollPane.invalidate();
		scrollPane.doLayout();
	}

	public void scrollTo(TreeNode n) {
		int newy = n.y;
		// Leaves 70 pixels above the node, for example y 250 scrolls to 180; nodes with y of 70 or
		// less leave the scroll position unchanged.
		if (newy > 70) {
			newy = newy - 70;
			scrollPane.setScrollPosition(0, newy);
		}
		scrollPane.invalidate();
		scrollPane.doLayout();
	}

	public void setTree(TreeNode n) {
		centerPanel.nodeSelected(n);
	}

	public void update(Graphics g) {
		centerPanel.update(g);
		super.update(g);
	}

	/**
	 * Background loader: it shows a wait cursor, obtains the data, rebuilds the outer panel's tree
	 * and reports the outcome to the LoadCallback.
	 */
	public static class LoadThread extends Thread {

		private final LogTreePanel outer;

		public LoadThread(LogTreePanel otree, String fname) {
			this.outer = otree;
			this.file = null;
			this.loadFromFile = true;
			this.file = fname;
		}

		/**
		 * When lf is false, run ignores fname and rebuilds from the outer panel's loadedData.
		 */
		public LoadThread(LogTreePanel otree, String fname, boolean lf) {
			this.outer = otree;
			this.file = null;
			this.loadFromFile = true;
			this.file = fname;
			this.loadFromFile = lf;
		}

		String file = null;
		boolean loadFromFile = true;

		public void run() {
			CursorSaver cs = new CursorSaver(outer.frame);
			cs.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				Node ps;
				if (loadFromFile) {
					/* If the parameter file is a zip archive,
					pick one of the log files it contains */
					if (file.endsWith(".zip")) {
						String chosen = null;
						ZipFile zip = new ZipFile(file);
						try {
							chosen = outer.pickLogFile(zip);
							// Either there is no .log entry or nothing was selected: the cursor is
							// restored and the thread ends without calling loaded.
							if (chosen == null) {
								cs.restoreCursors();
								return;
							}
							InputStream is = zip.getInputStream(zip.getEntry(chosen));
							try {
								// The tree is cleared and onFinished is signalled before parsing
								// starts.
								outer.clear();
								if (outer.loadListener != null) {
									outer.loadListener.onFinished();
								}
								ps = ScriptLoader.load(is, file);
							}
							finally {
								is.close();
							}
						}
						finally {
							zip.close();
						}
					}
					else {
						outer.clear();
						if (outer.loadListener != null) {
							outer.loadListener.onFinished();
						}
						ps = ScriptLoader.load(file);
					}
				}
				else {
					ps = outer.loadedData;
				}
				// save for reload
				outer.loadedData = ps;
				// Drops the root's children before buildTree adds the new top-level node.
				outer.root.removeAllChildren();
				outer.buildTree(outer.root, ps);
				if (outer.top != null) {
					// Selects the first node both in the panel and through nodeSelected, so the
					// TreeNodeListener is told about it.
					outer.centerPanel.nodeSelected(outer.top);
					outer.nodeSelected(outer.top);
				}
				outer.redo();
				if (outer.loadListener != null) {
					outer.loadListener.loaded(true);
				}
			}
			catch (Exception e) {
				// Any exception during loading or building reports loaded(false); the cursor is
				// restored in both cases.
				if (outer.loadListener != null) {
					outer.loadListener.loaded(false);
				}
			}
			cs.restoreCursors();
		}
	}
}
