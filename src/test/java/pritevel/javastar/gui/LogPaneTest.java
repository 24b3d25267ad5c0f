package pritevel.javastar.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

import pritevel.utils.gui.TextWrapper;

/**
 * The recorder's log pane: text printed through the TextAreaWriter that stands as the console's
 * delegate is shown in the ScrollTextPane, line by line.
 */
public class LogPaneTest {
    Frame frame;

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test(timeout = 20000)
    public void printedTextReachesThePane() throws Exception {
        ScrollTextPane[] pane = new ScrollTextPane[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("log");
            pane[0] = new ScrollTextPane();
            frame.add("Center", pane[0]);
            frame.setSize(300, 200);
            frame.setVisible(true);
        });
        TextAreaWriter writer = new TextAreaWriter(pane[0], 10000);
        writer.print("Playing step 1\n");
        writer.print("Playing step 2\n");
        String expected = "Playing step 1\nPlaying step 2\n";
        while (!expected.equals(pane[0].getText()) && pane[0].getText().length() < expected.length())
            Thread.sleep(50);
        assertEquals(expected, pane[0].getText());
        EventQueue.invokeAndWait(() -> assertEquals(2, pane[0].container.getComponentCount()));
    }

    @Test(timeout = 20000)
    public void aWrapperNarrowerThanOneCharacterSplitsALineIntoCharacters() throws Exception {
        EventQueue.invokeAndWait(() -> frame = new Frame("log"));
        TextWrapper wrapper = new TextWrapper(frame.getFontMetrics(new Font("Dialog", Font.PLAIN, 12)), 0);
        assertArrayEquals(new String[] { "a", "b", "c" }, wrapper.split("abc"));
    }
}
