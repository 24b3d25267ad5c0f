/*
 * Shows the message with a row of buttons. Append appears only when entryOnly is false and
 * Overwrite entry only when it is true, while Overwrite and Cancel are always present. Button
 * clicks arrive through notify, which records a choice string and calls done; done hides the
 * dialog and raises the received flag. Another thread blocks in waitForChoice, polling that flag.
 * Closing the window also calls done, leaving the choice null.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.utils.base.Notifier;

/**
 * asks the user how to handle an existing archive
 *
*/
public class OverwriteDialog extends SizedDialog
        implements Notifier, WindowListener {

    ColoredButton appendButton, overwriteButton, overwriteEntryButton, cancelButton;
    String accept = null;
    /**
     * Volatile so the polling thread in waitForChoice sees the flag written by whichever thread
     * calls done.
     */
    volatile boolean received = false;

    public OverwriteDialog(Frame parent, String title, String msg) {
        this(parent, title, msg, false);
    }

    public OverwriteDialog(Frame parent, String title, String msg,
                           boolean entryOnly) {
        super(parent, title, false);
        add("Center", new LabelledDialog(msg));

        Container p = new DebugPanel(1, 3);
        appendButton = new ColoredButton("Append to archive", this);
        overwriteButton = new ColoredButton("Overwrite archive", this);
        overwriteEntryButton = new ColoredButton("Overwrite entry", this);
        cancelButton = new ColoredButton("Cancel", this);
        // entryOnly false gives Append, Overwrite, Cancel; true gives Overwrite, Overwrite entry,
        // Cancel, which fills the three-cell row either way.
        if (!entryOnly)
            p.add(appendButton);
        p.add(overwriteButton);
        if (entryOnly)
            p.add(overwriteEntryButton);
        p.add(cancelButton);
        add("South", p);

        pack();
        addWindowListener(this);
    }

    /**
     * Callers assign accept before calling done, so once received reads true the choice is already
     * in place.
     */
    private void done() {
        DialogCloser.hide(this);
        received = true;
    }

    /**
     * Results are append, overwrite, logoverwrite for Overwrite entry, or cancel; contexts other
     * than the four buttons are ignored.
     */
    public void notify(Object context) {
        if (context == appendButton) {
            accept = "append";
            done();
        } else if (context == overwriteButton) {
            accept = "overwrite";
            done();
        } else if (context == overwriteEntryButton) {
            accept = "logoverwrite";
            done();
        } else if (context == cancelButton) {
            accept = "cancel";
            done();
        }
    }

    /**
     * Checks every 50 ms until done has run and returns the recorded choice, which is null if the
     * window was closed without a button.
     */
    public String waitForChoice() {
        while (received == false) {
            try {
                Thread.sleep(50);
            } catch (Exception e) { } // ignore any interruption
        }
        return accept;
    }

    // WindowListener Methods

    public void windowActivated(WindowEvent e) { }

    public void windowClosed(WindowEvent e) { }

    /**
     * Closing counts as an answer with accept still null, which releases waitForChoice.
     */
    public void windowClosing(WindowEvent e) {
        done();
    }

    public void windowDeactivated(WindowEvent e) { }

    public void windowDeiconified(WindowEvent e) { }

    public void windowIconified(WindowEvent e) { }

    public void windowOpened(WindowEvent e) { }

}
