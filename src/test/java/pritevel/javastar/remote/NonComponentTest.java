package pritevel.javastar.remote;

import static org.junit.Assert.*;

import java.awt.FlowLayout;
import java.awt.event.InputEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSComponent;
import pritevel.javastar.lib.JSNonComponent;

/** JList, JTree, JTable, JTabbedPane and JComboBox items through getNonComponent. */
public class NonComponentTest {
    static final String NCL = "pritevel.javastar.map.jfc.newNCL";
    JFrame frame;
    JList list;
    JTree tree;
    JTable table;
    JTabbedPane tabs;

    class ItemScript extends Playback.AppScript {
        public void run() {
            frame = new JFrame("Swing Items");
            frame.getContentPane().setLayout(new FlowLayout());
            list = new JList(new String[] {"Red", "Green", "Blue"});
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
            root.add(new DefaultMutableTreeNode("A"));
            root.add(new DefaultMutableTreeNode("B"));
            tree = new JTree(root);
            table = new JTable(new Object[][] {{"a1", "a2"}, {"b1", "b2"}}, new Object[] {"One", "Two"});
            tabs = new JTabbedPane();
            tabs.addTab("First", new JLabel("1"));
            tabs.addTab("Second", new JLabel("2"));
            frame.getContentPane().add(list);
            frame.getContentPane().add(tree);
            frame.getContentPane().add(table);
            frame.getContentPane().add(tabs);
            frame.getContentPane().add(new JComboBox(new String[] {"Alpha", "Beta"}));
            frame.pack();
            frame.setVisible(true);
        }

        public void play(String[] args) {
            int click = InputEvent.BUTTON1_MASK;
            JSComponent f = JS.frame("Swing Items");
            JSNonComponent green = f.member("javax.swing.JList").getNonComponent(NCL, "1:Green");
            assertEquals("Green", green.getReference());
            green.multiClick(3, 3, click, 1);
            JSNonComponent b = f.member("javax.swing.JTree").getNonComponent(NCL, "2:Root##B");
            assertEquals("B", b.getReference().toString());
            b.multiClick(3, 3, click, 1);
            JSNonComponent cell = f.member("javax.swing.JTable").getNonComponent(NCL, "1,1");
            assertEquals("b2", cell.getReference());
            cell.multiClick(3, 3, click, 1);
            JSNonComponent second = f.member("javax.swing.JTabbedPane").getNonComponent(NCL, "1:Second");
            assertEquals(Integer.valueOf(1), second.getReference());
            second.multiClick(5, 5, click, 1);
            JSNonComponent beta = f.member("javax.swing.JComboBox").getNonComponent(NCL, "Beta");
            assertEquals("Beta", beta.getReference());
            JS.flushEventQueue();
            assertEquals(1, list.getSelectedIndex());
            assertArrayEquals(new int[] {2}, tree.getSelectionRows());
            assertEquals(1, table.getSelectedRow());
            assertEquals(1, tabs.getSelectedIndex());
        }
    }

    @After
    public void tearDown() throws Exception {
        Playback.dispose(frame);
    }

    @Test(timeout = 60000)
    public void reachesSwingItems() throws Throwable {
        Playback.init(2);
        // the player installs the locators named by its options
        assertEquals(0, NonComponentLocators.setLocatorClasses(new String[] {NCL}).length);
        Playback.play(new ItemScript());
    }
}
