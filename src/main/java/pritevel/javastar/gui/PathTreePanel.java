/*
 * Shows the file system as an AWT tree inside a scroll pane. Each node holds one path segment, and
 * getPath rebuilds a full path by walking up through the node's ancestors with tree.findParent.
 * The controller reports events back to this panel as its observer. Opening a node throws away its
 * children and lists the directory again; each entry goes through addNode, which runs entries that
 * are not directories through the optional filename filter. Selecting a node writes its path into
 * pathSource, and nodeChanged hands a listable directory to the browser as the new base. Windows
 * paths get extra handling for leading separators and bare drive letters.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;

import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.gui.tree.TreeHistory;
import pritevel.javastar.gui.tree.TreePanel;
import pritevel.javastar.gui.tree.TreeObserver;
import pritevel.javastar.gui.tree.TreeController;
import pritevel.javastar.gui.tree.Tree2;
import pritevel.utils.order.StringOrder;

public class PathTreePanel extends Panel implements TreeObserver,ActionListener  {

    /**
     * Synthetic top node with the value "ROOT"; getPath returns an empty string for it, so its
     * value never appears in a path.
     */
    public TreeNode root=null;
    /**
     * The first node created by addChildPath; init clears it.
     */
    public TreeNode top=null;
    /**
     * Set by nodeSelected and setBasePath; cleared by nodeUnselected and after a base path is
     * accepted.
     */
    public TreeNode selected=null;
    private Tree2 tree=null;
    public TreeController tool=null;
    private ScrollPane scrollPane;
    public TreePanel centerPanel ;
    private Hashtable pathCache=new Hashtable(); 
    private Frame frame ;

    Hashtable nodeMap=new Hashtable();

    public FilenameFilter filter=null;

    TextFieldInput pathSource;
    TextFieldInput pathTarget;
    String[] roots;
    public CommandHandler browser=null;
    TreeHistory history=null;
    TreeNode pending=null;
    /**
     * Passed to every isListable and listFiles call, so one flag decides whether hidden entries
     * are shown.
     */
    private boolean showHidden=false;

    public PathTreePanel(
                Frame frame,
			    boolean withHeader,
			    Font myFont,
	            TextFieldInput pathSource,
                TextFieldInput pathTarget,
                String[] roots,
                boolean showHidden) {
        this.showHidden=showHidden;
        // Stores the text fields and roots before the tree is built; loadNodeContents and
        // addChildPath later report status through pathTarget.
        reset(pathSource,pathTarget,roots);
        this.frame=frame;
        root = new TreeNode("ROOT",true,true);
        tree = new Tree2(root);
        tool = new TreeController(tree);
		// Registering here routes open, select and change events from the controller to the
		// nodeOpened, nodeSelected and nodeChanged methods below.
		tool.addObserver(this);
        scrollPane = new ScrollPane();
        // Each scroll-arrow step moves 20 pixels.
        scrollPane.getVAdjustable().setUnitIncrement(20);
		
       
	    centerPanel=new TreePanel(tool, 400, 500);
	    centerPanel.verticalGap = 7;
	    centerPanel.backgroundColor = Color.lightGray;
	    centerPanel.attach();
	   
	    setLayout(new BorderLayout());
        scrollPane.add(centerPanel);
		if (withHeader) {
			add("North", createHeader(myFont));
		}
	    add("Center", scrollPane);
	    invalidate();
	    validate();
	    validate();	
    }
    public PathTreePanel(TextFieldInput pathSource,TextFieldInput pathTarget,String[] roots,boolean showHidden) {
        this(null,false,null,pathSource,pathTarget,roots,showHidden);
    }
	public void actionPerformed(ActionEvent ae) {
	    if (browser != null) {
 		    browser.actionPerformed(ae);
	     }	
	}

	/**
	 * Builds the child's full path as the parent path plus a separator plus the child path. The
	 * separator is dropped when the parent path is empty, already ends with one, or the child
	 * starts with one. With "/" as the separator, parent "/home" and child "a.txt" give
	 * "/home/a.txt", and parent "/" gives "/a.txt".
	 */
	public void addNode(TreeNode parent, TreeNode n) {
        String path;
        File f;
        boolean doAdd=true;
        // entries that cannot be listed must pass the filename filter
        if (filter!=null && n!=root) {
            String pcleanpath=getPath(parent);
            String ccleanpath=getPath(n);
            String sep=File.separator;
            // On Windows a parent equal to the default root counts as empty, so a drive-level
            // child is not prefixed with it.
            if (FileRootUtils.isWindows() && pcleanpath.equals(FileRootUtils.defaultRoot)) {
                pcleanpath="";
            }

            if (pcleanpath.equals("")) {
                sep="";
            } else if (pcleanpath.endsWith(sep)) {
                sep="";
            }
            else if (ccleanpath.startsWith(sep)) {
                sep="";
            }
            path=new StringBuffer(pcleanpath).append(sep).append( ccleanpath).toString();
            f=new File(path);
            File ff=FileRootUtils.normalize(f);
            // Only entries that cannot be listed, which are plain files, are tested against the
            // filter. It is called with their normalized parent directory and their name, so
            // directories are always added.
            if (!FileRootUtils.isListable(f,showHidden)) {
                String p=ff.getParent();
                // With no parent directory, doAdd stays true and the entry is kept.
                if (p!=null) {
                    File dir=new File(p);
                    String name=f.getName();
                    doAdd=filter.accept(dir,name);
                }
            }
        }
        if (doAdd) {
    		// The node is given to the drawing panel and then linked into the tree model.
    		centerPanel.add(n);
	    	tool.addNode(parent, n);
        }
	}

  
	public void clear() {
		int count = root.getChildCount();
        pathCache=new Hashtable();
		// Children are removed from the last index down, so the indices still to be visited stay
		// valid as the list shrinks.
		for (int i = count - 1; i >= 0; i--) {
			TreeNode node = root.getChild(i);
			tool.removeNode(node);
		}
		invalidate();
		doLayout();
    }
	public java.awt.Dimension getMinimumSize() {
		return new Dimension(300, 150);
    }
	public java.awt.Dimension getPreferredSize() {
		return new Dimension(300, 150);
    }
	public TreeNode getRoot() {
		return root;
    }
    /**
     * Exact string match against FileRootUtils.roots; "C:" and "C:\" count as different strings.
     */
    public boolean isRootPath(String p) {
        for (int i=0;i<FileRootUtils.roots.length;i++) {
            if (FileRootUtils.roots[i].equals(p)) {
                return true;
            }
        }
        return false;
    }

  	public void nodeClosed(TreeNode n) {

	}

    public TreeNode getPending() {
        return pending;
    }
	public void nodeUnselected(TreeNode n) {
        selected=null;

	}

	/**
	 * Lists one directory level under n and adds a child for every sorted entry. A wait cursor is
	 * shown while it runs if a browser is attached.
	 */
	public void loadNodeContents(TreeNode n) {
        if (browser !=null) {
            browser.setCursor(new Cursor(Frame.WAIT_CURSOR));
        }
        String path=getPath( n);
        boolean atRoot=false;
        // Windows example: "\C:" loses its leading separator and becomes "C:". That ends with ":",
        // so it becomes "C:\" and is treated as a root.
        if (FileRootUtils.isWindows()) {
            if (path.startsWith(File.separator)) {
                path=path.substring(1);
            }
            atRoot=isRootPath(path);
            if (path.endsWith(File.separator)){
                path=path.substring(0,path.length()-1);
            }
            // a bare drive letter needs a trailing separator
            if (path.endsWith(":")) {
                path=new StringBuffer(path).append(File.separator).toString();
                atRoot=true;
            }
        }

        File f=new File(path);
        Runtime r=Runtime.getRuntime();			
        System.gc();
        r.gc();
        // Roots are listed even when isListable rejects them.
        if (atRoot || FileRootUtils.isListable(f,showHidden)) {
            StatusTextUpdater statupdater=new StatusTextUpdater(pathTarget);
            statupdater.setMessage(new StringBuffer("Loading contents of ").append(path).toString());
            String[] contents=FileRootUtils.listFiles(f,showHidden);
            String[] sortedFiles=StringOrder.sort(contents,true);
            // A null sort result adds nothing, but the status updater is still stopped.
            if (sortedFiles!=null) { 
                statupdater.setMessage(new StringBuffer(path).append(" has ").append(contents.length).append(" item(s)").toString());
                        for (int i=0;i<sortedFiles.length;i++) {
                            File tf=new File(new StringBuffer(path).append(File.separator).append(sortedFiles[i]).toString());
                    TreeNode kid=new TreeNode(sortedFiles[i],false,false);
                    // Marks directory children as expandable before their own contents have been
                    // loaded.
                    kid.forceNotLeaf=FileRootUtils.isListable(tf,showHidden);
                    addNode(n,kid);
                    statupdater.setMessage(new StringBuffer("item:").append(i).append(" of ").append(contents.length).toString());
    
                        }
            }
            statupdater.stop();		
        }
        if (browser !=null) {
            browser.setCursor(new Cursor(Frame.DEFAULT_CURSOR));
        }
        scrollPane.invalidate();
        scrollPane.doLayout();

	}
   	public TreeNode getSelected() {
		return selected;
    }
	/**
	 * Empties the tree and attaches a new model and controller to the same root node, so the root
	 * and its getPath behaviour stay the same.
	 */
	public void init(String str) throws Exception {
        history=null;
		clear();
		top = null;
	    tree = new Tree2(root);
		tool = new TreeController(tree);
		tool.addObserver(this);
	}

	/**
	 * The tree panel is painted before the container's own children.
	 */
	public void paint(Graphics g) {
		centerPanel.paint(g);
		super.paint(g);
	}
	public void nodeOpened(TreeNode n) {
        // Recomputes the scroll layout before relisting, so the pane reflects the node's new open
        // state.
        scrollPane.invalidate();
        scrollPane.doLayout();
        // Existing children are discarded on every expansion and listed afresh, so nothing kept
        // under a node outlives its next opening.
        n.removeAllChildren();
        loadNodeContents(n);
	}
    /**
     * The selection is recorded even for a null node or a node with a null value; in those cases
     * pathSource keeps its old text.
     */
    public void nodeSelected(TreeNode n) {
        String npath;
        selected=n;
		if (n!=null && n.value != null) {
            npath=getPath( n);
            if (browser !=null) {
                // The browser may rewrite the path before it is displayed.
                npath=browser.translate(npath);
            }
			pathSource.setText(npath);
		}
	}

	public void nodeAdded(TreeNode n1, TreeNode n2) {
	}

	public void nodeRemoved(TreeNode n) {
	}

	/**
	 * A double click on a node makes its directory the base.
	 */
	public void nodeChanged(TreeNode n) {
		setBasePath(n);
	}

    /**
     * Adds one entry under parent. It is treated as absolute when basePath is empty and path
     * starts with the default root; otherwise it is joined as basePath + separator + path. Windows
     * paths are then normalized the same way as in loadNodeContents.
     */
    public void addChildPath(String basePath,String path,TreeNode parent) {
		// The third constructor argument is true only for entries placed directly under the root.
		TreeNode n = new TreeNode(path,false,(parent == root));
        String pathToBe=null;
        boolean atRoot=false;
        if (basePath.equals("") && path.startsWith(FileRootUtils.defaultRoot)) {
            pathToBe=path;
        }
        else {
            pathToBe=new StringBuffer(basePath).append(File.separator).append(path).toString();
        }
        if (FileRootUtils.isWindows()) {
            if (pathToBe.startsWith(File.separator)) {
                pathToBe=pathToBe.substring(1);
            }
            atRoot=isRootPath(pathToBe);
            if (pathToBe.endsWith(File.separator)){
                pathToBe=pathToBe.substring(0,pathToBe.length()-1);
            }
            if (pathToBe.endsWith(":")) {
                pathToBe=new StringBuffer(pathToBe).append(File.separator).toString();
                atRoot=true;
            }
        }


		File f=new File(pathToBe);
        // Set before addNode, so directories show as expandable whether or not their contents are
        // loaded.
        n.forceNotLeaf=(atRoot || FileRootUtils.isListable(f,showHidden));
		if (top == null) {
			top = n;
		}
		addNode(parent, n);
		// on Windows the contents are loaded only when the node is opened
		if (FileRootUtils.isWindows()) {
			n.close();
			return;
		}
        // Outside Windows, one level of the directory is read right away and attached under the
        // new node.
        Runtime r=Runtime.getRuntime();			
        System.gc();
        r.gc();
        if (atRoot || FileRootUtils.isListable(f,showHidden)) {
            StatusTextUpdater statupdater=new StatusTextUpdater(pathTarget);
            // The status shows the parent's value, while the count message below uses the new
            // entry's path.
            statupdater.setMessage(new StringBuffer("Loading contents of ").append(parent.value).toString());
            String[] contents=FileRootUtils.listFiles(f,showHidden);
            String[] sortedFiles=StringOrder.sort(contents,true);
            statupdater.setMessage(new StringBuffer(path).append(" has ").append(contents.length).append(" item(s)").toString());
			for (int i=0;i<sortedFiles.length;i++) {
                File tf=new File(new StringBuffer(pathToBe).append(File.separator).append(sortedFiles[i]).toString());
				TreeNode kid=new TreeNode(sortedFiles[i],false,false);
				kid.forceNotLeaf=FileRootUtils.isListable(tf,showHidden);
				addNode(n,kid);
                statupdater.setMessage(new StringBuffer("item:").append(i).append(" of ").append(contents.length).toString());
			}
    	    statupdater.stop();		
		}

    }

	/**
	 * Builds a header strip holding a "Paths" label. If no font is given it uses the panel's own
	 * font, and the label is placed seven character widths in from the left.
	 */
	public Panel createHeader(Font myFont) {
		Panel p = new Panel();
		Font f = myFont;

		if (f == null) {
			f = p.getFont();
		}
		p.setBackground(new Color(230, 230, 230));

		Label l;
		
		int h = 20;
		// Fallback width for the label offset when no font metrics are available.
		int w = 6;

		if (f != null) {
			FontMetrics fm = p.getFontMetrics(f);				
			w = fm.charWidth('X');
			h = fm.getHeight();
		}
		
		p.setLayout(new PreferredSizeLayout());
		l = new Label("Paths");
		p.add(l);
		l.setLocation(w * 7, 0);
		
		return p;
	}
    public TreeHistory getHistory() {
        return history;
    }
    /**
     * Rebuilds a node's full path from its ancestors' values. A separator is added between values
     * unless a value already ends with one. With "/" as the separator, nodes home → user → a.txt
     * give "home/user/a.txt". The default root adds nothing on Windows, so drive paths come out
     * without it.
     */
    public String getPath(TreeNode node) {
        String s="";
        if (node==root) {
            return s;
        }
        String v=node.value;
    	String p="";
        // A value equal to the default root plus a separator is reduced to the default root alone.
        if (v.equals(new StringBuffer( FileRootUtils.defaultRoot).append(File.separator).toString())) {
            return  FileRootUtils.defaultRoot;
        }
        if (v.equals(FileRootUtils.defaultRoot)) {
            return v;
        }
        if (v.startsWith(FileRootUtils.defaultRoot) && FileRootUtils.isWindows()) {
            v=v.substring( FileRootUtils.defaultRoot.length());
            if (v.startsWith(File.separator)) {
                v=v.substring(1);
            }
        }
        // The immediate parent is handled apart from the loop so that a Windows default-root
        // parent can be blanked below.
        TreeNode n=tree.findParent(root,node);
        String ppath="";
        if (n!=null && n!=root) {
            ppath=n.value;
            n=tree.findParent(root,n);
        }
        if (ppath.equals(FileRootUtils.defaultRoot) && FileRootUtils.isWindows()) {
            ppath="";
        }
        // prepend the values of the remaining ancestors
        while (n!=null && n!=root && n.value != null){
          if (n.value.equals( FileRootUtils.defaultRoot)) {
              if (!FileRootUtils.isWindows()) {
                  ppath=new StringBuffer(n.value).append(ppath).toString();
              }
          }
          else if (n.value.endsWith(File.separator)) {
            ppath=new StringBuffer(n.value).append(ppath).toString();
          } else {
            ppath=new StringBuffer(n.value).append(File.separator).append(ppath).toString(); 
          }
		  n=tree.findParent(root,n);        
        }   
        if (node.value!=null) {
            if (ppath.equals( FileRootUtils.defaultRoot)) {
                if (FileRootUtils.isWindows()) {
                    p=v;
                }
                else {
                    p=new StringBuffer(ppath).append(v).toString();
                }
            }
            else if (ppath.endsWith(File.separator) || ppath.equals("")) {
                p=new StringBuffer(ppath).append(v).toString();
            } else {
                p=new StringBuffer(ppath).append(File.separator).append(v).toString();
            }
        }
        // On Windows, a leading default root and separator still left in the joined path are
        // stripped.
        if (p.startsWith(new StringBuffer( FileRootUtils.getDefaultRoot()).append(File.separator).toString()) && FileRootUtils.isWindows()) {
            p=p.substring( FileRootUtils.defaultRoot.length()+1);
        }
        return p;

    }
    /**
     * Makes n's directory the browser's base and then clears the selection. An unlistable path
     * returns early and leaves selected pointing at n. The browser must be set by the time a
     * listable node arrives here, since it is used without a check.
     */
    public void setBasePath(TreeNode n) {
        selected=n;
        String path=getPath(selected);
        File f=new File(path);
        if (!FileRootUtils.isListable(f,showHidden)) {
            return ;
        }
        browser.setBase(path);
        selected=null;
	}
	/**
	 * Forces layout to be recomputed for the panel, the tree panel and the scroll pane, in that
	 * order.
	 */
	public void redo() {
		invalidate();
		validate();
		validate();
		centerPanel.invalidateLayout();
		centerPanel.invalidate();
		centerPanel.doLayout();
        scrollPane.invalidate();
        scrollPane.doLayout();
	}
	public void reset(TextFieldInput pathSource, TextFieldInput pathTarget,String[] roots) {
		this.pathSource = pathSource;
		this.pathTarget = pathTarget;
		this.roots=roots;
	}
	/**
	 * Scrolls so the node sits 70 pixels below the top of the view. For y = 200 the view moves to
	 * 130; nodes within 70 pixels of the top leave the position unchanged.
	 */
	public void scrollTo(TreeNode n) {
        int ypos=n.y;
        if (ypos>70) {
            ypos-=70;
            scrollPane.setScrollPosition(0,ypos);
        }
        scrollPane.invalidate();
        scrollPane.doLayout();
    }
    public void setFilter(FilenameFilter filt) {
        filter=filt;
    }
	public void setTree(TreeNode tn) {
		// Passes the selection to the drawing panel rather than to the controller.
		centerPanel.nodeSelected(tn);
	}

	public void update(Graphics g) {
		centerPanel.update(g);
		super.update(g);
	}

   /**
    * Pairs a path with a display name.
    */
   class PathEntry {
        String path;
        String name;
        public PathEntry(String p, String n) {
           path=p;
           name=n;
        }
    }
}
