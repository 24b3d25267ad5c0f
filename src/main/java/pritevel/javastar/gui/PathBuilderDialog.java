/*
 * Lets the user build a list of file paths joined by the platform path separator. A directory tree
 * shows folders plus any file the given filter accepts, an editable field holds the current item,
 * and buttons add it to a list box, reorder entries or delete them. Each list change rebuilds the
 * joined text in pathField, and entering text there rebuilds the list. OK stores that text in
 * selectedPath and tells pathPicker; Cancel clears it and tells pathPicker null. roots, base and
 * opened are static, so every dialog instance shares them.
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
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.utils.StringUtils;

public class PathBuilderDialog extends SizedDialog
       implements    ValueListener,
                     ActionListener,
                     BaseActionListener, CommandHandler {
    Toolkit tk = Toolkit.getDefaultToolkit();
    public PathPickerListener pathPicker = null;
    /**
     * Filled from FileRootUtils by the first dialog constructed and reused by all later ones.
     */
    public static String[] roots = null;
    /**
     * Strings kept by addOpened, which skips duplicates, and by removeOpened, which drops entries
     * by prefix.
     */
    public static Vector opened = new Vector();
    /**
     * Optional transform used by translate; while null, translate returns its input unchanged.
     */
    public StringTransformer pathListener = null;
    public String selectedPath = null;
    public boolean cancelled = false;
    public TextFieldInput itemField = new TextFieldInput(30);
    public TextFieldInput pathField = new TextFieldInput(60);
    TextButton okButton;
    TextButton updateButton;
    TextButton cancelButton;
    TextButton upButton;
    TextButton downButton;
    TextButton addButton;
    TextButton updateItemButton;
    TextButton deleteButton;
    
    TextFieldInput baseField = new TextFieldInput();
    ListBox pathList = new ListBox(10, false);
    private PathTreePanel treeBrowser = null;
    public String id = null;
    TreePanel baseTree = null;
    public FileFilter fileFilter = null;
    /**
     * Top directory of the tree browser, shared by all instances; null means every file-system
     * root is listed, and setBase overwrites it.
     */
    public static String base = null;

public PathBuilderDialog(Frame frame, FilenameFilter filter) {
    this(frame, "Build a list", filter);
}

public PathBuilderDialog(Frame frame, String t, FilenameFilter filter) {
    this(frame, t, "Select an item", false, filter);
}

public PathBuilderDialog(
            Frame frame,
            String t,
            String dlgTitle,
            String baseDir,
            boolean limitBase,
            FilenameFilter filter
        ) {
    super(frame, t, false);
    this.limitBase = limitBase;
    base = baseDir;
    // The owner shows a wait cursor while the tree and icons load, and gets the default cursor
    // back at the end of construction.
    if (frame != null) {
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    if (roots == null) {
        roots = FileRootUtils.getRoots();
    }

    // The wrapper always lets directories through, so the tree can still be browsed when the
    // caller's filter rejects them.
    fileFilter = new FileFilter(filter);
    if (treeBrowser == null) {
        treeBrowser = new PathTreePanel(itemField, baseField, roots, this.limitBase);
        treeBrowser.setFilter(fileFilter);
        if (base == null) {
            for (int k = 0; k < roots.length; k++) {
                treeBrowser.addChildPath("", roots[k], treeBrowser.getRoot());
            }
        } else {
            treeBrowser.addChildPath("", base, treeBrowser.getRoot());
        }
    } else {
        treeBrowser.setFilter(fileFilter);
        treeBrowser.reset(itemField, baseField, roots);
    }
    treeBrowser.browser = this;
    Image folderIcon = null;
    Image closedFolderIcon = null;
    Image pageIcon = null;

    // Each icon loads in its own try, so one missing image leaves only that icon null and the
    // other two still load.
    try {
        pageIcon = (Image) ResourceLoader.getImage("page.gif", getClass());
    } catch (Exception e) { e.printStackTrace(System.out); }
    try {
        folderIcon = (Image) ResourceLoader.getImage("folder.gif", getClass());
    } catch (Exception e) { e.printStackTrace(System.out); }
    try {
        closedFolderIcon = (Image) ResourceLoader.getImage("closedfolder.gif", getClass());
    } catch (Exception e) { e.printStackTrace(System.out); }
    // These are static on TreeNode, so the icons apply to every tree node in the program, not just
    // this dialog.
    TreeNode.expandedIcon = folderIcon;
    TreeNode.collapsedIcon = closedFolderIcon;
    TreeNode.page = pageIcon;
    // Blocks until each icon has fully loaded, so nodes never paint with half-loaded images.
    waitForImage(this, folderIcon);
    waitForImage(this, closedFolderIcon);
    waitForImage(this, pageIcon);

    setLayout(new BorderLayout(0, 0));
    MarkerPanel listButtons = new MarkerPanel();
    listButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    MarkerPanel listPanel = new MarkerPanel();
    listPanel.setLayout(new BorderLayout(0, 0));
    MarkerPanel pathFieldPanel = new MarkerPanel();
    pathFieldPanel.setLayout(new BorderLayout(0, 0));

    okButton = new TextButton("OK", this, 0, 0);
    updateButton = new TextButton("Update", this, 0, 0);
    cancelButton = new TextButton("Cancel", this, 0, 0);
    okButton.setWidthInChars(8);
    updateButton.setWidthInChars(8);
    cancelButton.setWidthInChars(8);
    upButton = new TextButton("Up", this, 0, 0);
    upButton.setWidthInChars(6);
    downButton = new TextButton("Down", this, 0, 0);
    downButton.setWidthInChars(6);
    addButton = new TextButton("Add to list", this, 0, 0);
    updateItemButton = new TextButton("Update", this, 0, 0);
    deleteButton = new TextButton("Delete", this, 0, 0);
    deleteButton.setWidthInChars(6);
    listButtons.add(upButton);
    listButtons.add(downButton);
    listButtons.add(deleteButton);

    MarkerPanel currentItem = new MarkerPanel();
    currentItem.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
    currentItem.add(itemField);

    Box currentItemBox = new TitledBox(currentItem, "Current item", true);

    currentItemBox.build();
    MarkerPanel addPanel = new MarkerPanel();
    addPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
    addPanel.add(addButton);
    currentItem.add(addPanel);
    currentItem.add(new Separator(2, Orientation.defaultStyle));

    listPanel.add("Center", pathList);
    listPanel.add("South", listButtons);
    Box listBox = new TitledBox(listPanel, "List of paths", true);
    listBox.build();

    MarkerPanel updateList = new MarkerPanel();
    updateList.setLayout(new BorderLayout());
    updateList.add("North", currentItemBox);
    updateList.add("Center", listBox);
    pathFieldPanel.add("Center", pathField);

    MarkerPanel pathPanel = new MarkerPanel();
    pathPanel.setLayout(new BorderLayout());
    pathPanel.add("Center", treeBrowser);

    MarkerPanel baseLabelPanel = new MarkerPanel();
    baseLabelPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    baseTree = new TreePanel();
    baseTree.browser = this;
    // setBase clears the tree and refills it from the given directory. With no base, the roots
    // added above are therefore replaced by the home directory, and the static base becomes
    // non-null from then on.
    if (base == null) {
        setBase(FileRootUtils.homeDir);
    } else {
        setBase(base);
    }

    baseField.setEditable(false);
    baseLabelPanel.add(baseField);
    pathPanel.add("North", baseTree);
    pathPanel.add("South", baseLabelPanel);
    // This local Box and the one below shadow the pathListener and pathList fields, so here
    // pathList means the titled box, not the ListBox.
    Box pathListener = new TitledBox(pathPanel, dlgTitle, true);
    pathListener.build();

    Box pathList = new TitledBox(pathFieldPanel, "Path list", true);
    pathList.build();

    MarkerPanel updatePanel2 = new MarkerPanel();
    updatePanel2.setLayout(new BorderLayout());
    updatePanel2.add("Center", pathListener);
    updatePanel2.add("East", updateList);
    updatePanel2.add("South", pathList);

    MarkerPanel buttonsPanel2 = new MarkerPanel();
    FlowLayout okLayout = new FlowLayout(FlowLayout.CENTER, 15, 5);
    buttonsPanel2.setLayout(okLayout);

    buttonsPanel2.add(okButton);
    buttonsPanel2.add(cancelButton);

    MarkerPanel borderPanel = new MarkerPanel();
    borderPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    Separator sep = new Separator(2, Orientation.defaultStyle);
    borderPanel.add(sep);
    borderPanel.add(buttonsPanel2);
    add("Center", updatePanel2);
    add("South", borderPanel);

    pack();

    if (frame != null) {
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}

/**
 * Passes a null base directory, so the main constructor starts the tree at the home directory, and
 * uses a fixed title for the tree box.
 */
public PathBuilderDialog(
                Frame frame,
                String t,
                String statusLabel,
                boolean limitBase,
                FilenameFilter filter
            ) {
    this(frame, t, "Select an item", null, limitBase, filter);

}

/**
 * Dispatches on the event source: picking a list entry copies it into itemField, and an action in
 * pathField reparses the whole list. An action in itemField overwrites the selected entry.
 */
public void actionPerformed(ActionEvent event) {
    if (event.getSource() == pathList) {
        String item = pathList.getSelectedItem();
        itemField.setText(item);
    } else if (event.getSource() == pathField) {
        setListItems(pathField.getText());
    } else if (event.getSource() == itemField) {

        // update currently selected item and pathField
        int i = pathList.getSelectedIndex();
        // With no entry selected, the edited item is not added; that happens only through the Add
        // button.
        if (i != -1) {
            pathList.replaceItem(itemField.getText(), i);
            // Selects index i again so the edited entry stays current for later Up, Down or Delete
            // presses.
            pathList.select(i);
            updatePathField();
        }
    }
}

public String getPath() {
    return pathField.getText();
}

/**
 * Uses MediaTracker ID 0 for a single image; an interrupt is swallowed and the method returns
 * early.
 */
public static void waitForImage(Component target, Image icon) {
    MediaTracker tracker = new MediaTracker(target);

    try {
        tracker.addImage(icon, 0);
        tracker.waitForID(0);
    } catch (InterruptedException e) {}
}

public String translate(String s) {
    if (pathListener != null) { s = pathListener.transform(s); }
    return s;
}

public void addOpened(String dl) {
    if (!opened.contains(dl)) { opened.addElement(dl); }
}

/**
 * Button handler that compares the source by identity with each button field. Each list edit ends
 * with updatePathField, so pathField always matches the list.
 */
public void onValueChanged(Object o) {
    if (o == addButton) {
        int i = pathList.getSelectedIndex();
        String item = itemField.getText();
        // Blank or whitespace-only items are ignored.
        if (item.trim().equals("")) { return; }
        // With no selection the item goes to the end; otherwise it goes just after the selection,
        // so with index 2 selected it lands at index 3.
        if (i == -1) {  // not selected
            pathList.add(item);
        } else {
            pathList.add(item, i+1);
        }
        updatePathField();
    } else if (o == deleteButton) {
        int i = pathList.getSelectedIndex();
        if (i != -1) {
            pathList.remove(i);
            updatePathField();
            // After a removal the selection stays at the same index or moves to the new last one.
            // For example, deleting index 2 of three entries leaves j = 1, so index 1 is selected.
            int j = pathList.getItemCount() -1;
            if (j >= 0) {
                if (i > j) { i = j; }
                pathList.select(i);
            }
        }
    } else if (o == upButton) {
        int i = pathList.getSelectedIndex();
        // The check i > 0 rejects both the top entry and no selection (-1).
        if (i > 0) {
            String item = pathList.getSelectedItem();
            pathList.remove(i);

            pathList.add(item, i-1);
            pathList.select(i - 1);

            updatePathField();
        }
    } else if (o == downButton) {
        int i = pathList.getSelectedIndex();
        if (i != -1) {
            // The last entry cannot move down, so the list is left untouched.
            if (i >= pathList.getItemCount() - 1) { return; }

            String item = pathList.getSelectedItem();
            pathList.remove(i);

            pathList.add(item, i+1);
            pathList.select(i + 1);

            updatePathField();
        }
    } else if (o == updateButton) {
        // Rebuilds the tree from scratch, the same way the constructor does, so directory changes
        // made since it was built appear.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        treeBrowser.clear();
        if (base == null) {
            for (int i = 0; i < roots.length; i++) {
                treeBrowser.addChildPath("", roots[i], treeBrowser.getRoot());
            }
        } else {
            treeBrowser.addChildPath("", base, treeBrowser.getRoot());
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } else if (o == okButton) {
        selectedPath = pathField.getText();
        if (pathPicker != null) { pathPicker.onPathSelected(this, selectedPath); }
        cancelled = false;
        DialogCloser.hide(this);
    } else if (o == cancelButton) {
        // Cancel clears pathField, so getPath returns an empty string afterwards.
        pathField.setText("");
        if (pathPicker != null) { pathPicker.onPathSelected(this, null); }
        cancelled = true;
        DialogCloser.hide(this);
    }
}

/**
 * Splits the path on the file separator and walks down from the tree root, matching each part
 * against a child's value. Closed nodes are opened on the way. The walk stops at the first part
 * with no matching child and scrolls to the deepest node found.
 */
public void selectPath(String path) {
    String[] toks = StringUtils.splitOnKeep(path, File.separatorChar, false);
    TreeNode tn = treeBrowser.getRoot();
    TreeNode kid = null;

    for (int i = 0; i < toks.length; i++) {
        int j = tn.getChildCount();
        // An empty part is replaced by the separator itself, so it can match a node whose value is
        // that separator.
        if (toks[i].equals("")) { toks[i] = File.separator; }
        boolean found = false;

        for (int k = 0; k < j; k++) {
            kid = tn.getChild(k);

            if (kid.value.equals(toks[i])) {
                tn = kid;
                found = true;

                if (! tn.isOpen()) {
                    treeBrowser.tool.openNode(tn);
                }
                break;
            }
        }
        if (! found) {
            break;
        }
    }
    // Scrolls only when at least one part matched.
    if (tn != treeBrowser.getRoot()) {
        treeBrowser.scrollTo(tn);
    }
}

/**
 * Joins the list items in order with File.pathSeparator. On Unix the items "a" and "b" give "a:b";
 * an empty list gives "".
 */
public void updatePathField() {
    String[] ts = pathList.getItems();
    String f = "";
    if (ts.length > 0) {
        f = ts[0];

        for (int i = 1; i < ts.length; i++) {
            f = f + File.pathSeparator + ts[i];
        }
    }
    pathField.setText(f);
}

public void setPathText(String s) {
    pathField.setText(s);
    setListItems(pathField.getText());
}

/**
 * Demo entry point; the null filter means only directories are shown.
 */
public static void main(String[] args) {
    Frame frame = new Frame("Path buider");
    PathBuilderDialog browser = new PathBuilderDialog(frame, null);
    browser.pack();
    browser.show();
}
/**
 * Opens the tree along each entry of a path-separator-joined list, one entry after another.
 */
public void selectPaths(String pe) {
    String[] toks = StringUtils.splitOnKeep(pe, File.pathSeparatorChar, false);
    for (int i = 0; i < toks.length; i++) { selectPath(toks[i]); }
}

/**
 * Removes every entry that starts with dl. The index is stepped back after each removal so the
 * element that moves into slot i is checked too.
 */
public void removeOpened(String dl) {
    for (int i = 0; i < opened.size(); i++) {
        String dlo = (String)opened.elementAt(i);
        if (dlo.startsWith(dl)) {
            opened.removeElement(dlo);
            i--;
        }
    }
}

/**
 * StringTokenizer skips empty segments, so "a::b" yields just two items. The list is cleared
 * before it is refilled.
 */
public void setListItems(String pe) {
    StringTokenizer toks = new StringTokenizer(pe, File.pathSeparator);
    pathList.removeAll();
    while (toks.hasMoreTokens()) { pathList.add(toks.nextToken()); }
}

private boolean limitBase = false;

/**
 * On Windows, a path that does not start with defaultRoot gets it as a prefix. A separator goes
 * between the two unless the path already starts with one or is empty, so "temp" becomes
 * defaultRoot, then the separator, then "temp".
 */
public void setBase(String s) {
    String old = "";
    String sep = "";
    if (FileRootUtils.isWindows()) {
        if (! s.startsWith(FileRootUtils.defaultRoot)) {
            sep = File.separator;
            if (s.startsWith(sep)) { sep = ""; }
            if (s.equals("")) { sep = ""; }

            s = FileRootUtils.defaultRoot + sep + s;
        }
    }

    // Clears the browser's nodes and top node, puts back the filter and back reference, then adds
    // base as the only child. After that, baseTree is rebuilt from the same path.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    base = s;
    treeBrowser.centerPanel.invalidateLayout();
    treeBrowser.getRoot().removeAllChildren();
    treeBrowser.top = null;
    treeBrowser.setFilter(fileFilter);
    treeBrowser.browser = this;
    treeBrowser.addChildPath(old, base, treeBrowser.getRoot());

    treeBrowser.redo();
    baseTree.getRoot().removeAllChildren();
    baseTree.browser = this;
    baseTree.setPath(base, baseTree.getRoot());
    baseTree.redo();

    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    treeBrowser.centerPanel.invalidateLayout();
}

/**
 * Accepts any directory; other names pass only when the wrapped filter accepts them, and with no
 * wrapped filter only directories pass.
 */
class FileFilter implements FilenameFilter {
    public FileFilter(FilenameFilter f) { filter = f; }
    public boolean accept(File file, String s) {
        if (filter != null) {
            return FileAccess.isDirectory(new File(file, s)) ? true : filter.accept(file, s);
        } else {
            return FileAccess.isDirectory(new File(file, s));
        }
    }

    private FilenameFilter filter = null;
}

}
