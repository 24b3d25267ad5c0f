package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import pritevel.javastar.gui.tree.TreeNode;

/**
 * Choosing a directory: PathDialog shows the directory tree under its base, and OK hands the
 * clicked directory to the dialog's ResultListener.
 */
public class PathDialogTest implements ResultListener {
    Frame frame;
    PathDialog dialog;
    String result;
    PathDialog resultFrom;

    public void onResult(PathDialog d, String path) {
        resultFrom = d;
        result = path;
    }

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> {
            if (dialog != null) dialog.dispose();
            frame.dispose();
        });
    }

    static void press(Component c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    @Test(timeout = 30000)
    public void pathDialogReturnsTheChosenDirectory() throws Exception {
        File dir = Files.createTempDirectory("pick").toFile();
        new File(dir, "results").mkdir();
        new File(dir, "work").mkdir();
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("owner");
            dialog = new PathDialog(frame, "WORK", "Work directory", dir.getPath());
            dialog.handler = this;
            dialog.setVisible(true);
        });
        EventQueue.invokeAndWait(() -> {
            TreeNode top = PathDialog.fileTree.getRoot().getChild(0);
            assertEquals(dir.getPath(), top.value);
            assertEquals("results", top.getChild(0).value);
            TreeNode work = top.getChild(1);
            assertEquals("work", work.value);
            press(PathDialog.fileTree.centerPanel, work.x + work.indent, work.y + 2);
        });
        EventQueue.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            Component ok = dialog.okButton;
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_PRESSED, t, 0, 3, 3, 1, false));
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, t, 0, 3, 3, 1, false));
        });
        assertEquals(dialog, resultFrom);
        assertEquals(new File(dir, "work").getPath(), result);
        assertFalse(dialog.isVisible());
    }
}
