package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import pritevel.utils.base.Notifier;

/**
 * Buttons and the answer dialogs: a click on a ColoredButton (the screens' LabelButton) reaches
 * its listener, and each dialog returns the answer whose button was clicked.
 */
public class ButtonAndDialogTest {
    Frame frame;
    Window dialog;

    @After
    public void dispose() throws Exception {
        EventQueue.invokeAndWait(() -> {
            if (dialog != null) dialog.dispose();
            if (frame != null) frame.dispose();
        });
    }

    /** A press and release inside the button, as the mouse delivers them. */
    static void click(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, 0, 3, 3, 1, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 3, 3, 1, false));
        });
    }

    void show(Window w) throws Exception {
        dialog = w;
        EventQueue.invokeAndWait(() -> w.setVisible(true));
    }

    @Test(timeout = 20000)
    public void coloredButtonClickReachesItsListener() throws Exception {
        Vector heard = new Vector();
        ColoredButton[] button = new ColoredButton[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("buttons");
            button[0] = new ColoredButton("Apply", new Notifier() {
                public void notify(Object o) { heard.addElement(o); }
            });
            frame.add("Center", button[0]);
            frame.pack();
            frame.setVisible(true);
        });
        click(button[0]);
        assertEquals(1, heard.size());
        assertSame(button[0], heard.elementAt(0));
        // a disabled button stays silent
        EventQueue.invokeAndWait(() -> button[0].disable());
        click(button[0]);
        assertEquals(1, heard.size());
    }

    @Test(timeout = 20000)
    public void dialogsReturnTheClickedAnswer() throws Exception {
        EventQueue.invokeAndWait(() -> frame = new Frame("owner"));

        OkDialog[] ok = new OkDialog[1];
        Vector done = new Vector();
        EventQueue.invokeAndWait(() -> {
            ok[0] = new OkDialog(frame, "Error", "Name field is empty", true, false);
            ok[0].completionListener = new DoneListener() {
                public void done(Component o) { done.addElement(o); }
            };
        });
        show(ok[0]);
        click(ok[0].okButton);
        ok[0].waitUntilReceived();
        assertEquals(1, done.size());
        assertFalse(ok[0].isVisible());

        ConfirmDialog2[] confirm = new ConfirmDialog2[1];
        EventQueue.invokeAndWait(() -> confirm[0] = new ConfirmDialog2(frame, "Warning", "OK to Continue"));
        show(confirm[0]);
        click(confirm[0].cancelButton);
        assertFalse(confirm[0].isAccepted());

        ConfirmDialog3[] save = new ConfirmDialog3[1];
        EventQueue.invokeAndWait(() -> save[0] = new ConfirmDialog3(frame, "Warning", "Unsaved changes!", "Close"));
        show(save[0]);
        click(save[0].discardButton);
        assertEquals("Close without saving", save[0].waitForAnswer());
    }

    @Test(timeout = 20000)
    public void choiceDialogReturnsThePickedEntry() throws Exception {
        Vector logs = new Vector();
        logs.addElement("a/first.log");
        logs.addElement("b/second.log");
        ChoiceDialog2[] choice = new ChoiceDialog2[1];
        EventQueue.invokeAndWait(() -> {
            frame = new Frame("owner");
            choice[0] = new ChoiceDialog2(frame, "Log files", logs);
        });
        show(choice[0]);
        EventQueue.invokeAndWait(() -> choice[0].list.select(1));
        click(choice[0].okButton);
        assertEquals("b/second.log", choice[0].getSelection());

        EventQueue.invokeAndWait(() -> choice[0] = new ChoiceDialog2(frame, "Log files", logs));
        show(choice[0]);
        click(choice[0].cancelButton);
        assertNull(choice[0].getSelection());
    }
}
