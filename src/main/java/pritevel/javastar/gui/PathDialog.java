/*
 * Non-modal dialog for building a list of directories joined by the platform path separator. The
 * text in pathField and the entries of itemList mirror each other: setItemsFromPath splits the
 * text into entries, and updatePathFromItems joins the entries back into the text after each list
 * edit. A static, directory-only file tree shared by every instance lets the user browse, seeded
 * either from the file-system roots or from a base directory. OK reports the path text to handler
 * and Cancel reports null; both mark the dialog dismissed and hide it.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.utils.StringUtils;

public class PathDialog extends SizedDialog  implements ValueListener,ActionListener,BaseActionListener ,CommandHandler
{
	Toolkit tk = Toolkit.getDefaultToolkit();

	/**
	 * Static list of path strings, pruned by prefix in removeOpenedUnder.
	 */
	static public Vector opened = null;
	/**
	 * Static; filled from FileRootUtils on the first construction and reused by later dialogs and
	 * by the refresh button.
	 */
	public static String[] roots=null;
	/**
	 * Receives the path text on OK and null on Cancel; when null, nobody is notified.
	 */
	public ResultListener handler = null;
	/**
	 * Set only by OK, whereas dismissed is set by both OK and Cancel.
	 */
	public String selectedPath = null;
	public boolean dismissed = false;

	TextFieldInput itemField = new TextFieldInput(30);
	TextFieldInput pathField = new TextFieldInput(60);

	TextButton okButton;
	TextButton refreshButton;
	TextButton cancelButton;
	TextButton upButton;
	TextButton downButton;
	TextButton addButton;
	TextButton replaceButton;
	TextButton deleteButton;
	TextFieldInput selectedDirField = new TextFieldInput();
	
	ListBox itemList = new ListBox(10, false);
	
	/**
	 * Static, so every dialog shows the same tree; each constructor and setBase rebind its browser
	 * to the dialog that ran them.
	 */
	static PathTreePanel fileTree=null;
	TreePanel directoryTree = null;
	
	 /**
	  * Static, so a value set by one dialog, including the prefixed form from setBase, is seen by
	  * all of them.
	  */
	 public static String base=null;
	 public String id=null;
	 FileFilter fileFilter=null;
	
	public PathDialog(Frame frame, String id) {
		this(frame, id, "Select a directory", null);
	}
	public PathDialog(Frame frame, String id, String title) {
		this(frame, id, title, null);
	}

	public PathDialog(Frame frame, String id, String title, String base) {
		super(frame, title, false);
		this.base = base;
		this.id = id;
		// Roots are looked up only once per class, the first time a dialog is built.
		if(roots==null) roots=FileRootUtils.getRoots();
		
		fileFilter=new FileFilter();
		// the file tree is shared between dialogs and only reset when it already exists
		if (fileTree == null) {
			fileTree = new PathTreePanel(pathField, selectedDirField, roots, false);
			fileTree.setFilter(fileFilter);
			// Without a base, each root becomes a top-level child; with one, only the base does.
			if (this.base == null) {
				for (int i = 0; i < roots.length; i++) {
					fileTree.addChildPath("", roots[i], fileTree.getRoot());
				}
			}
			else {
				fileTree.addChildPath("", this.base, fileTree.getRoot());
			}
		}
		else {
			fileTree.setFilter(fileFilter);
			fileTree.reset(pathField, selectedDirField, roots);
		}
		fileTree.browser = this;

		// Each icon loads in its own try, so a failure leaves just that image null and
		// construction goes on.
		Image im0 = null, im1 = null, im2 = null;
		try {
			im2 = (Image) ResourceLoader.getImage("page.gif", getClass());
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		try {
			im0 = (Image) ResourceLoader.getImage("folder.gif", getClass());
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		try {
			im1 = (Image) ResourceLoader.getImage("closedfolder.gif", getClass());
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		// These icons are static on TreeNode and therefore apply to every tree, not only this
		// dialog's.
		TreeNode.expandedIcon = im0;
		TreeNode.collapsedIcon = im1;
		TreeNode.page = im2;
		waitForImage(this, im0);
		waitForImage(this, im1);
		waitForImage(this, im2);
		setLayout(new BorderLayout(0, 0));
		
		MarkerPanel p0 = new MarkerPanel();
		p0.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

		MarkerPanel p01 = new MarkerPanel();
		p01.setLayout(new BorderLayout(0, 0));

		MarkerPanel p5 = new MarkerPanel();
		p5.setLayout(new BorderLayout(0, 0));

		okButton = new TextButton("OK", this, 0, 0);
		refreshButton=new TextButton("Update",this, 0, 0);
		cancelButton = new TextButton("Cancel", this, 0, 0);
		okButton.setWidthInChars(8);
		refreshButton.setWidthInChars(8);
		cancelButton.setWidthInChars(8);
		upButton = new TextButton("Up", this, 0, 0);
		downButton = new TextButton("Down", this, 0, 0);
		addButton = new TextButton("Add", this, 0, 0);
		// Shares the "Update" label with refreshButton; onValueChanged tells the two apart by
		// object identity.
		replaceButton = new TextButton("Update", this, 0, 0);
		deleteButton = new TextButton("Delete", this, 0, 0);
		p0.add(upButton);
		p0.add(downButton);
		p0.add(new Separator(5, Orientation.defaultStyle));
		p0.add(addButton);
		p0.add(replaceButton);
		p0.add(deleteButton);

		MarkerPanel p4 = new MarkerPanel();
		p4.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

		p01.add("Center", itemList);
		p01.add("East", p0);
		p4.add(new HeadingLabel("Current item:"));
		p4.add(itemField);
		p01.add("South", p4);

		p5.add("Center", pathField);
		
		MarkerPanel p6 = new MarkerPanel();
		p6.setLayout(new BorderLayout());
		p6.add("Center", fileTree);

		MarkerPanel p61 = new MarkerPanel();
		p61.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

		directoryTree = new TreePanel();
		directoryTree.browser = this;
		
		// setBase clears the shared tree's root and reseeds it with this single directory, so the
		// tree ends up showing it rather than the roots added above.
		if (this.base == null)
			setBase(FileRootUtils.homeDir);
		else
			setBase(this.base);
		
		selectedDirField.setEditable(false);
		p61.add(selectedDirField);

		p6.add("North", directoryTree);
		p6.add("South", p61);
		
		Box p6b = new TitledBox(p6, "Select an item", true);
		p6b.build();

		Box box=new TitledBox(p01, "Edit list", true);
		box.build();

		Box box1=new TitledBox(p5, "Selected directory",true);
		box1.build();

		MarkerPanel p=new MarkerPanel();
		p.setLayout(new BorderLayout());
		p.add("Center",p6b);
		p.add("South", box1);

		// The tree is registered for actions from the list and from both text fields.
		itemList.addActionListener(fileTree);
		pathField.addActionListener(fileTree);	
		itemField.addActionListener(fileTree);

		MarkerPanel p22 = new MarkerPanel();
		p22.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
		p22.add(okButton);
		p22.add(cancelButton);
		MarkerPanel p2 = new MarkerPanel();
		p2.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		p2.add(new Separator(2, Orientation.defaultStyle));
		p2.add(p22);
		
		add("Center", p);
		add("South", p2);
		
		pack();
	}

	/**
	 * A list action copies the selected entry into itemField; an action on pathField re-splits the
	 * text into entries; an action on itemField replaces the selected entry and rejoins the path,
	 * doing nothing when no entry is selected.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == itemList) {
			String item = itemList.getSelectedItem();
			itemField.setText(item);
		}
		else if (evt.getSource() == pathField) {
			setItemsFromPath(pathField.getText());
		}
		else if (evt.getSource() == itemField) {
			int index = itemList.getSelectedIndex();
			if (index != -1) {
				itemList.replaceItem(itemField.getText(), index);
				itemList.select(index);
				updatePathFromItems();
			}
		}
	}

	public String getPath() {
		return pathField.getText();
	}

	/**
	 * Blocks on a fresh MediaTracker under ID 0 until the image finishes loading; an interruption
	 * is swallowed and the method returns early.
	 */
	public static void waitForImage(Component c, Image im) {
		MediaTracker mt = new MediaTracker(c);
		try {
			mt.addImage(im, 0);
			mt.waitForID(0);
		}
		catch (InterruptedException ex) {
		}
	}

	public String translate(String msg) {
		return msg;
	}

	/**
	 * Dispatches on which button fired, and every list edit is followed by updatePathFromItems so
	 * the path text stays in step.
	 */
	public void onValueChanged(Object source) {

		if (source == addButton) {
			int j = itemList.getSelectedIndex();
			// Inserts after the selection or appends when nothing is selected; e.g. [a,b,c] with
			// index 1 selected, adding x gives [a,b,x,c].
			if (j == -1)
				itemList.add(itemField.getText());
			else {
				itemList.add(itemField.getText(), j + 1);
			}
			updatePathFromItems();
		}
		else	if (source == deleteButton) {
			int j = itemList.getSelectedIndex();
			if (j != -1) {
				itemList.remove(j);
				updatePathFromItems();
			}
		}
		else	if (source == replaceButton) {
			int j = itemList.getSelectedIndex();
			if (j != -1) {
				itemList.replaceItem(itemField.getText(), j);
				updatePathFromItems();
			}
		}
		else	if (source == upButton) {
			int j = itemList.getSelectedIndex();
			// j > 0 excludes both no selection and the first entry; e.g. [a,b,c] with index 2
			// selected becomes [a,c,b] with index 1 selected.
			if (j > 0) {
				String item = itemList.getSelectedItem();
				itemList.remove(j);
				itemList.add(item, j - 1);
				itemList.select(j - 1);
				updatePathFromItems();
			}
		}
		else	if (source == downButton) {
			int j = itemList.getSelectedIndex();
			// Needs a selection that is not the last entry, so moving down never runs past the
			// end.
			if (j != -1 && j < itemList.getItemCount() - 1) {
				String item = itemList.getSelectedItem();
				itemList.remove(j);
				itemList.add(item, j + 1);
				itemList.select(j + 1);
				updatePathFromItems();
			}
		}
		else if(source==refreshButton){
			
			// Rebuilds the shared tree under a wait cursor from roots, or from base when one is
			// set; after setBase, base is non-null.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			fileTree.clear();
			if(base==null){
				for(int i=0;i<roots.length;i++){
					fileTree.addChildPath("",roots[i], fileTree.getRoot());
				}
			}
			else fileTree.addChildPath("",base, fileTree.getRoot());
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}
		else	 if (source == okButton) {
			selectedPath = pathField.getText();
			if (handler != null)
				handler.onResult(this, selectedPath);
			dismissed = true;
			
			DialogCloser.hide(this);

		}
		else	 if (source == cancelButton) {
			// Clearing the field makes getPath return an empty string after Cancel.
			pathField.setText("");
			if (handler != null)
				handler.onResult(this, null);
			dismissed = true;
			DialogCloser.hide(this);
			
		}
	}
	/**
	 * Splits the path on the file separator and walks down from the tree root, matching each
	 * segment against a child's value and opening closed nodes. It stops at the first segment with
	 * no match, then scrolls to the last node it looked at.
	 */
	public void revealPath(String path){
		String[]list=StringUtils.splitOnKeep(path, File.separatorChar, false);
		TreeNode parent=fileTree.getRoot();
		TreeNode last=null;
		for(int i=0;i<list.length;i++){
			int n=parent.getChildCount();
			boolean matched=false;
			// An empty segment is compared as the separator string, so it can match a node whose
			// value is the separator.
			if(list[i].equals("")) list[i]=File.separator;
			for(int j=0;j<n;j++){
				last=parent.getChild(j);
				if(!last.value.equals(list[i])) continue;
				parent=last;
				matched=true;
				if(!last.isOpen()) fileTree.tool.openNode(last);
				break;
			}
			if(!matched) break;
		}
		if(last!=null) fileTree.scrollTo(last);
	}
	
	/**
	 * Joins entries with File.pathSeparator; on a ':' platform, [/a,/b] gives "/a:/b", and an
	 * empty list gives "".
	 */
	public void updatePathFromItems() {
		String[] items=itemList.getItems();
		String str="";

		if(items.length>0){
			str=items[0];
			for(int i=1;i<items.length;i++) str+=File.pathSeparator+items[i];
		}
		pathField.setText(str);
	}
	public void setPath(String path) {
		pathField.setText(path);
		setItemsFromPath(pathField.getText());
	}
	public static void main(String [] args){
		Frame f=new Frame("Path buider");
		
		PathDialog pd=new PathDialog(f,"MAIN",null);
		pd.pack();
		pd.show();
	}

	/**
	 * Uses a prefix match; the i-- offsets the shift caused by removal so the element that moves
	 * into slot i is still checked.
	 */
	public void removeOpenedUnder(String under) {
		int i;
		for (i = 0; i < opened.size(); i++) {
			String path = (String) opened.elementAt(i);
			if (path.startsWith(under)) {
				opened.removeElement(path);
				i--;
			}
		}
	}
	/**
	 * StringTokenizer drops empty tokens, so "a::b" with ':' as separator yields only the two
	 * entries a and b.
	 */
	public void setItemsFromPath(String path) {
		StringTokenizer tok = new StringTokenizer(path, File.pathSeparator);
		itemList.removeAll();
		while (tok.hasMoreTokens()) {
			itemList.add(tok.nextToken());
		}
	}
	
	/**
	 * On Windows, a path not starting with FileRootUtils.defaultRoot gets it prepended. The
	 * separator is added only when the path neither starts with one nor is empty, e.g. "x" becomes
	 * defaultRoot+"\"+"x", "\x" becomes defaultRoot+"\x", and "" becomes defaultRoot. The shared
	 * tree is then reseeded with that one directory under the directory-only filter, and the
	 * directory tree is set to the same base.
	 */
	public void setBase(String which) {
		String nextBase="";
		String pathSep=File.separator;
		
		// on Windows, prefix the default root unless the path already starts with it
		if (FileRootUtils.isWindows() && !which.startsWith(FileRootUtils.defaultRoot)) {
			if(which.startsWith(pathSep)) pathSep="";
			if(which.equals("")) pathSep="";
			which = FileRootUtils.defaultRoot + pathSep + which;
		}
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		base = which;
		fileTree.centerPanel.invalidateLayout();
		fileTree.getRoot().removeAllChildren();
		fileTree.top=null;
		fileTree.setFilter(fileFilter);
		fileTree.browser=this;
			fileTree.addChildPath(nextBase, which, fileTree.getRoot());
		
		fileTree.redo();
		directoryTree.getRoot().removeAllChildren();
		directoryTree.browser = this;
		directoryTree.setPath(base, directoryTree.getRoot());
		directoryTree.redo();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		fileTree.centerPanel.invalidateLayout();
	}
	
	/**
	 * Swaps the shared tree's filter; a later setBase puts the directory-only filter back, but
	 * refresh keeps whichever filter is current.
	 */
	public void setFilter(FilenameFilter ff){
		fileTree.setFilter(ff);
	}
	
	/**
	 * Accepts a name only when FileAccess reports it as a directory, so the tree lists folders,
	 * not files.
	 */
	class FileFilter implements FilenameFilter
	{
	    public boolean accept(File dir, String name)
	    {
	        File file = new File(dir, name);
	        return FileAccess.isDirectory(file);
	    }
	}
}
