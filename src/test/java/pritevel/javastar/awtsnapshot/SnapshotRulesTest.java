package pritevel.javastar.awtsnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;

import org.junit.After;
import org.junit.Test;

import pritevel.utils.utils.BitSets;

/**
 * Rules of the Swing snapshot and its comparison: node numbering, per-type decoding of recorded
 * constants, and the tree's selected rows.
 */
public class SnapshotRulesTest {

    JFrame frame;

    void show(Runnable fill) throws Exception {
        EventQueue.invokeAndWait(() -> {
            frame = new JFrame("rules");
            fill.run();
            frame.setSize(240, 200);
            frame.setVisible(true);
        });
        GoldFileJobsTest.waitShowing(frame);
    }

    Properties snapshot() {
        return ComponentSnapshot.componentProperties(frame, false, false, true);
    }

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test(timeout = 30000)
    public void menuBarNodesKeepTheirOwnIds() throws Exception {
        show(() -> {
            JMenuBar bar = new JMenuBar();
            JMenu menu = new JMenu("File");
            menu.add(new JMenuItem("Open"));
            bar.add(menu);
            frame.setJMenuBar(bar);
            frame.add(new JButton("b"));
        });
        Properties p = snapshot();
        String bar = p.getProperty("0#MenuBar");
        assertEquals("JMenuBar", p.getProperty(bar + "#SubclassOf"));
        String menu = p.getProperty(bar + "#Menu#0");
        assertEquals("JMenu", p.getProperty(menu + "#SubclassOf"));
        String popup = p.getProperty(menu + "#JPopupMenu");
        assertNotEquals(menu, popup);
        assertEquals("JPopupMenu", p.getProperty(popup + "#SubclassOf"));
    }

    @Test(timeout = 30000)
    public void differencesNameTheConstantsOfEachType() throws Exception {
        JList[] list = new JList[1];
        show(() -> {
            list[0] = new JList(new String[] { "a", "b" });
            list[0].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            frame.add(list[0]);
        });
        Properties gold = snapshot();
        EventQueue.invokeAndWait(() -> {
            list[0].setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        });
        Properties real = snapshot();
        assertFalse(PropertiesComparer.compare(gold, real, new File(".")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PropertiesComparer.printDifference(gold, real, new PrintStream(out, true));
        String text = out.toString();
        assertTrue(text, text.contains("old value:SINGLE_SELECTION"));
        assertTrue(text, text.contains("new value:MULTIPLE_INTERVAL_SELECTION"));
        assertTrue(text, text.contains("old value:HIDE_ON_CLOSE"));
        assertTrue(text, text.contains("new value:DISPOSE_ON_CLOSE"));
    }

    @Test(timeout = 30000)
    public void treeWithSelectedRowMatchesItself() throws Exception {
        JTree[] tree = new JTree[1];
        show(() -> {
            tree[0] = new JTree();
            tree[0].setSelectionRow(1);
            frame.add(tree[0], BorderLayout.CENTER);
        });
        Properties gold = snapshot();
        assertTrue(PropertiesComparer.compare(gold, snapshot(), new File(".")));
        EventQueue.invokeAndWait(() -> tree[0].setSelectionRow(2));
        assertFalse(PropertiesComparer.compare(gold, snapshot(), new File(".")));
    }

    @Test(timeout = 30000)
    public void tableSelectionDifferenceMarksTheSelectedRows() throws Exception {
        JTable[] table = new JTable[1];
        show(() -> {
            table[0] = new JTable(3, 2);
            table[0].setRowSelectionInterval(0, 0);
            frame.add(table[0]);
        });
        Properties gold = snapshot();
        EventQueue.invokeAndWait(() -> table[0].setRowSelectionInterval(1, 1));
        Properties real = snapshot();
        assertFalse(PropertiesComparer.compare(gold, real, new File(".")));
        String id = GoldFileJobsTest.idWith(gold, AttributeNames.SUBCLASS_OF, "JTable");
        assertTrue(BitSets.input(gold.getProperty(id + "#" + AttributeNames.name[AttributeNames.ERROR])).get(AttributeNames.SELECTED_ROWS));
        // the difference of the list attribute is printed
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PropertiesComparer.printDifference(gold, real, new PrintStream(out, true));
        assertTrue(out.toString(), out.toString().contains("Attribute:\t" + AttributeNames.name[AttributeNames.SELECTED_ROWS]));
    }
}
