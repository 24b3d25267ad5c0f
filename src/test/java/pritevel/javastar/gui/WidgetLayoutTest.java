package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;

/**
 * Dialogs and panels built from the layout parts: each component gets a size and a place inside
 * its window.
 */
public class WidgetLayoutTest {
    Frame frame;

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    static void assertInside(Component c, Container parent) {
        Rectangle b = c.getBounds();
        assertTrue(c + " has no size", b.width > 0 && b.height > 0);
        assertTrue(c + " lies outside " + parent.getSize(),
                b.x >= 0 && b.y >= 0 && b.x + b.width <= parent.getWidth()
                        && b.y + b.height <= parent.getHeight());
    }

    /** The compile notice is a GridLayoutEx stack of two headings, one under the other. */
    @Test(timeout = 20000)
    public void compilingDialogStacksItsHeadings() throws Exception {
        Component[][] parts = new Component[1][];
        CompilingDialog[] dialog = new CompilingDialog[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("owner");
            dialog[0] = new CompilingDialog(frame, "Script1");
            dialog[0].setVisible(true);
            dialog[0].validate();
            parts[0] = dialog[0].getComponents();
        });
        EventQueue.invokeAndWait(() -> {
            assertEquals(2, parts[0].length);
            assertInside(parts[0][0], dialog[0]);
            assertInside(parts[0][1], dialog[0]);
            assertTrue(parts[0][1].getY() >= parts[0][0].getY() + parts[0][0].getHeight());
            // fill: both rows take the same inner width
            assertEquals(parts[0][0].getWidth(), parts[0][1].getWidth());
        });
    }

    /** A titled box holds its group below the title; the group's rows stack top to bottom. */
    @Test(timeout = 20000)
    public void titledBoxHoldsAStackedGroup() throws Exception {
        Label[] rows = new Label[3];
        MarkerPanel[] group = new MarkerPanel[1];
        TitledBox[] box = new TitledBox[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("box");
            group[0] = new MarkerPanel();
            group[0].setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new Label("row " + i);
                group[0].add(rows[i]);
                if (i == 0)
                    group[0].add(new Separator(2, Orientation.defaultStyle));
            }
            box[0] = new TitledBox(group[0], "Group", true);
            box[0].build();
            frame.add("Center", box[0]);
            // as NodeEditDialog's comments: a plain box shown without build() still holds its group
            MarkerPanel comments = new MarkerPanel();
            comments.add(new Label("comment"));
            TitledBox plain = new TitledBox(comments, "Comments", false);
            assertEquals(plain, comments.getParent());
            frame.add("South", plain);
            frame.pack();
            frame.setVisible(true);
        });
        EventQueue.invokeAndWait(() -> {
            assertEquals(box[0], group[0].getParent());
            assertInside(group[0], box[0]);
            // below the title line
            assertTrue(group[0].getY() >= box[0].getFontMetrics(box[0].getFont()).getHeight() - 4);
            int lastBottom = -1;
            for (Label row : rows) {
                assertInside(row, group[0]);
                assertTrue(row.getY() > lastBottom);
                assertEquals(group[0].getWidth() - 4, row.getWidth());
                lastBottom = row.getY() + row.getHeight() - 1;
            }
        });
    }
}
