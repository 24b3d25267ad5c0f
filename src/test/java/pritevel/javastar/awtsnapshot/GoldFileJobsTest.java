package pritevel.javastar.awtsnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pritevel.javastar.gui.AppLoader;
import pritevel.javastar.gui.GoldFileManager;
import pritevel.javastar.gui.Recorder;
import pritevel.javastar.multi.FileAccess;

/**
 * The gold-file jobs on one AWT frame with Swing parts: record a snapshot with images, compare,
 * accept the new results as gold, and rebuild a look-alike window from the gold file.
 */
public class GoldFileJobsTest {

    /** A paintable canvas, so the snapshot takes an image of it. */
    static class Swatch extends Canvas {
        public void paint(Graphics g) {
            g.setColor(Color.red);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        public Dimension getPreferredSize() {
            return new Dimension(24, 16);
        }
    }

    File dir;
    File goldDir;
    Frame frame;
    Button button;
    JButton swingButton;
    Window rebuilt;

    @Before
    public void showFrame() throws Exception {
        dir = Files.createTempDirectory("gold").toFile();
        // Outside a script, snapshot images go to <goldDir>.gold/C<n>.I<m>, beside the gold files.
        Recorder.goldDir = new File(dir, "t").getPath();
        goldDir = new File(Recorder.goldDir + ".gold");
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("snap");
            frame.add(new Label("north label"), BorderLayout.NORTH);
            Panel center = new Panel();
            button = new Button("press");
            center.add(button);
            center.add(new Checkbox("tick", true));
            List list = new List(3);
            list.add("a");
            list.add("b");
            list.select(1);
            center.add(list);
            center.add(new Swatch());
            frame.add(center, BorderLayout.CENTER);
            JPanel south = new JPanel();
            swingButton = new JButton("swing");
            south.add(swingButton);
            south.add(new JLabel("jl"));
            frame.add(south, BorderLayout.SOUTH);
            frame.setSize(320, 200);
            frame.setVisible(true);
        });
        waitShowing(frame);
    }

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> {
            frame.dispose();
            if (rebuilt != null)
                rebuilt.dispose();
        });
    }

    static void waitShowing(Component c) throws Exception {
        while (!c.isShowing())
            Thread.sleep(50);
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> { });
    }

    /** Records the frame as the recorder's compare step (SaveTask.saveCompare) does. */
    File recordGold() throws Exception {
        Properties props = ComponentSnapshot.componentProperties(frame, true, true, AttributeNames.DEFAULT_ATTRIBUTES);
        goldDir.mkdirs();
        File gold = new File(goldDir, "C1");
        OutputStream out = FileAccess.openOutputStream(gold.getPath());
        props.save(out, "Data to compare " + frame);
        out.close();
        return gold;
    }

    /** Compares the frame with a gold file as a script's verifyWithFile does. */
    Properties[] compare(File gold, boolean expected) throws Exception {
        Properties p = FileAccess.loadProperties(gold.getPath());
        Properties real = ComponentSnapshot.componentProperties(frame, false, ComponentSnapshot.checkImage(p),
                ComponentSnapshot.hasMarkerProperty(p));
        assertEquals(expected, PropertiesComparer.compare(p, real, new File(gold.getParent())));
        return new Properties[] { p, real };
    }

    /** Changes the frame, fails the comparison, reports it and writes the fail file. */
    File failComparison(File gold, ByteArrayOutputStream report) throws Exception {
        EventQueue.invokeAndWait(() -> {
            button.setLabel("pressed");
            swingButton.setText("swung");
        });
        Thread.sleep(300);
        Properties[] pr = compare(gold, false);
        PropertiesComparer.saveImages(pr[1]);
        PropertiesComparer.printDifference(pr[0], pr[1], new PrintStream(report, true));
        File fail = new File(goldDir, "C1.f");
        FileAccess.storeProperties(pr[1], fail.getPath(), "Failed comparison of " + frame);
        return fail;
    }

    static String idWith(Properties p, int attr, String value) {
        for (Object k : p.keySet()) {
            String key = (String) k;
            if (key.endsWith("#" + AttributeNames.name[attr]) && value.equals(p.get(key)))
                return key.substring(0, key.indexOf('#'));
        }
        return null;
    }

    @Test(timeout = 30000)
    public void recordsAwtAndSwingTreeWithImagesIntoGoldFile() throws Exception {
        File gold = recordGold();
        Properties p = FileAccess.loadProperties(gold.getPath());
        assertEquals("Frame", p.getProperty("0#SubclassOf"));
        assertEquals("Button", p.getProperty(idWith(p, AttributeNames.LABEL, "press") + "#SubclassOf"));
        assertEquals("AbstractButton", p.getProperty(idWith(p, AttributeNames.TEXT, "swing") + "#SubclassOf"));
        assertTrue(ComponentSnapshot.hasMarkerProperty(p));
        // the root's image: width, height, then the pixels
        DataInputStream in = new DataInputStream(new FileInputStream(new File(goldDir, p.getProperty("0#Image"))));
        assertEquals(frame.getWidth(), in.readInt());
        assertEquals(frame.getHeight(), in.readInt());
        in.close();
        // the canvas's image holds its red pixels
        in = new DataInputStream(new FileInputStream(new File(goldDir, p.getProperty(idWith(p, AttributeNames.SUBCLASS_OF, "Canvas") + "#Image"))));
        assertEquals(24, in.readInt());
        assertEquals(16, in.readInt());
        assertEquals(Color.red.getRGB(), in.readInt());
        in.close();
        assertTrue(PropertiesComparer.collectImageNames(p).length >= 4);
    }

    @Test(timeout = 30000)
    public void comparesUnchangedAndChangedFrame() throws Exception {
        File gold = recordGold();
        compare(gold, true);
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        File fail = failComparison(gold, report);
        String text = report.toString();
        assertTrue(text, text.contains("Attribute:\tLabel"));
        assertTrue(text, text.contains("old value:\"press\""));
        assertTrue(text, text.contains("new value:\"pressed\""));
        assertTrue(text, text.contains("new value:\"swung\""));
        // the fail file lists the new images, which are written beside it
        String[] newImages = PropertiesComparer.readSavedImages(FileAccess.loadProperties(fail.getPath()));
        assertTrue(newImages.length > 0);
        for (int i = 0; i < newImages.length; i++)
            assertTrue(newImages[i], new File(goldDir, newImages[i]).isFile());
    }

    @Test(timeout = 30000)
    public void acceptedResultsBecomeGold() throws Exception {
        File gold = recordGold();
        File fail = failComparison(gold, new ByteArrayOutputStream());
        String oldRootImage = FileAccess.loadProperties(gold.getPath()).getProperty("0#Image");
        // GoldFileManager's update: the result file takes the gold file's place, then commit
        assertTrue(FileAccess.delete(gold));
        assertTrue(FileAccess.renameTo(fail, gold));
        GoldFileManager.commit(fail, gold);

        assertFalse(new File(goldDir, oldRootImage).exists());
        compare(gold, true);
    }

    @Test(timeout = 30000)
    public void rebuildsLookAlikeWindowFromGoldFile() throws Exception {
        File gold = recordGold();
        rebuilt = AppLoader.openFileWithSkin(gold, null);
        waitShowing(rebuilt);
        assertTrue(rebuilt instanceof Frame);
        // a themed frame shows the recorded title after its own
        assertTrue(((Frame) rebuilt).getTitle().endsWith("\"snap\""));
        assertEquals(3, rebuilt.getComponentCount());
        assertEquals("press", ((Button) find(rebuilt, Button.class)).getLabel());
        assertEquals("north label", ((Label) find(rebuilt, Label.class)).getText());
        assertEquals(1, ((List) find(rebuilt, List.class)).getSelectedIndex());
        // the canvas shows its recorded image
        Canvas swatch = (Canvas) find(rebuilt, Canvas.class);
        assertEquals(new Dimension(24, 16), swatch.getPreferredSize());
    }

    @Test(timeout = 30000)
    public void changedChildCountStillWritesFailFile() throws Exception {
        File gold = recordGold();
        EventQueue.invokeAndWait(() -> {
            button.getParent().add(new Button("extra"));
            frame.validate();
        });
        Thread.sleep(300);
        Properties[] pr = compare(gold, false);
        PropertiesComparer.saveImages(pr[1]);
        File fail = new File(goldDir, "C1.f");
        FileAccess.storeProperties(pr[1], fail.getPath(), "Failed comparison of " + frame);
        assertTrue(fail.isFile());
    }

    @Test(timeout = 30000)
    public void rebuildsWindowWithScrollPaneFromGoldFile() throws Exception {
        EventQueue.invokeAndWait(() -> {
            ScrollPane scroll = new ScrollPane();
            scroll.add(new Label("scrolled"));
            frame.add(scroll, BorderLayout.EAST);
            frame.validate();
        });
        Thread.sleep(300);
        File gold = recordGold();
        rebuilt = AppLoader.openFileWithSkin(gold, null);
        waitShowing(rebuilt);
        assertNotNull(find(rebuilt, ScrollPane.class));
    }

    @Test(timeout = 30000)
    public void zeroWidthComponentMatchesItsSavedImage() throws Exception {
        Canvas empty = new Canvas();
        empty.setSize(0, 10);
        String path = new File(dir, "zero").getPath();
        ImageSnapshot.takeSnapshot(empty, path);
        assertNull(ImageSnapshot.compare(path, empty));
    }

    /** The first component of the type, depth first. */
    static Component find(Container c, Class type) {
        Component[] all = c.getComponents();
        for (int i = 0; i < all.length; i++) {
            if (type.isInstance(all[i]))
                return all[i];
            if (all[i] instanceof Container) {
                Component f = find((Container) all[i], type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
