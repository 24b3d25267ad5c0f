package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pritevel.javastar.gui.tree.TreeNode;

/**
 * The path picker's trees: the file tree lists a directory and puts the clicked entry's path in
 * the item field; the base tree above it moves the base when one of its parents is clicked.
 */
public class PathPickerTreeTest {
    Frame frame;
    File dir;
    TextFieldInput itemField;
    TextFieldInput statusField;

    /** Stands where PathDialog stands: it receives the trees' commands. */
    static class Browser implements CommandHandler {
        String base;
        public void actionPerformed(ActionEvent e) {}
        public void setBase(String s) { base = s; }
        public String translate(String s) { return s; }
        public void setCursor(Cursor c) {}
    }

    @Before
    public void makeDirectory() throws Exception {
        dir = Files.createTempDirectory("picker").toFile();
        new File(dir, "beta").mkdir();
        new File(dir, "alpha/inner").mkdirs();
        new File(dir, "notes.txt").createNewFile();
    }

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> { if (frame != null) frame.dispose(); });
    }

    static TreeNode child(TreeNode n, String value) {
        for (int i = 0; i < n.getChildCount(); i++)
            if (n.getChild(i).value.equals(value))
                return n.getChild(i);
        return null;
    }

    /** Clicks a node the way a user does: a mouse press on its label. */
    static void click(pritevel.javastar.gui.tree.TreePanel view, TreeNode n) {
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                0, n.x + n.indent, n.y + 2, 1, false));
    }

    @Test(timeout = 30000)
    public void fileTreeListsADirectoryAndReturnsTheClickedPath() throws Exception {
        PathTreePanel[] tree = new PathTreePanel[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("picker");
            itemField = new TextFieldInput(30);
            statusField = new TextFieldInput();
            tree[0] = new PathTreePanel(itemField, statusField, new String[] {dir.getPath()}, false);
            // as PathDialog's filter: directories only
            tree[0].setFilter(new FilenameFilter() {
                public boolean accept(File d, String name) { return new File(d, name).isDirectory(); }
            });
            tree[0].browser = new Browser();
            frame.add("Center", tree[0]);
            frame.add("South", itemField);
            tree[0].addChildPath("", dir.getPath(), tree[0].getRoot());
            tree[0].redo();
            frame.pack();
            frame.setVisible(true);
        });
        EventQueue.invokeAndWait(() -> {
            TreeNode top = tree[0].getRoot().getChild(0);
            assertEquals(dir.getPath(), top.value);
            assertEquals(2, top.getChildCount());
            assertEquals("alpha", top.getChild(0).value);
            assertEquals("beta", top.getChild(1).value);
            click(tree[0].centerPanel, top.getChild(1));
        });
        EventQueue.invokeAndWait(() -> {
            assertEquals(new File(dir, "beta").getPath(), itemField.getText());
            // opening a directory lists its own entries
            TreeNode alpha = child(tree[0].getRoot().getChild(0), "alpha");
            tree[0].tool.openNode(alpha);
            assertNotNull(child(alpha, "inner"));
            assertTrue(child(alpha, "inner").y > alpha.y);
        });
    }

    @Test(timeout = 30000)
    public void baseTreeMovesTheBaseToAClickedParent() throws Exception {
        TreePanel[] baseTree = new TreePanel[1];
        Browser browser = new Browser();
        File alpha = new File(dir, "alpha");
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("base");
            baseTree[0] = new TreePanel();
            baseTree[0].browser = browser;
            baseTree[0].setPath(alpha.getPath(), baseTree[0].getRoot());
            frame.add("North", baseTree[0]);
            frame.pack();
            frame.setVisible(true);
            baseTree[0].redo();
        });
        EventQueue.invokeAndWait(() -> {
            // one node per component: "/", ..., the temp directory, "alpha"
            TreeNode n = baseTree[0].getRoot();
            while (n.getChildCount() > 0 && !n.getChild(0).value.equals(dir.getName()))
                n = n.getChild(0);
            TreeNode dirNode = n.getChild(0);
            assertEquals("alpha", dirNode.getChild(0).value);
            click(baseTree[0].view, dirNode);
        });
        EventQueue.invokeAndWait(() -> assertEquals(dir.getPath(), browser.base));
    }
}
