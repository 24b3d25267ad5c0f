/*
 * Asks for confirmation before quitting. It lays out a message in the centre and, below a
 * separator, a light-gray row holding two buttons. Button events reach onValueChanged. Confirming
 * runs exit hooks and two cleanup calls and then ends the JVM, while the other button calls the
 * superclass's execute.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.javastar.remote.JSRuntime;

public class QuitDialog extends WaitDialog implements ValueListener {

    TextButton confirmQuitButton;
    TextButton cancelButton;

    public QuitDialog(Frame parent, boolean clearOfError) {
        super(parent, "Quit?", false);
        AppSettings settings = new AppSettings();
        Color foreground = settings.getForegroundColor();
        Color background = settings.getBackgroundColor();

        setLayout(new BorderLayout());
        String message = "This will terminate "
                + JavaStarConfig.productName + " Recorder/Player.";
        add("Center", new LabelledDialog(message));

        MarkerPanel buttonPanel = new MarkerPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
        buttonPanel.setForeground(foreground);
        // Light gray matches the fill drawn in paint, so the button row blends with the dialog.
        buttonPanel.setBackground(Color.lightGray);

        confirmQuitButton = new TextButton("Confirm quit", this, 0, 0);
        cancelButton = new TextButton("Do not quit", this, 0, 0);

        buttonPanel.add(confirmQuitButton);
        buttonPanel.add(cancelButton);

        Container bp = new MarkerPanel();
        // Stacks the separator and the button row from the top within the south region.
        bp.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        bp.add(new Separator(2, Orientation.defaultStyle));
        bp.add(buttonPanel);

        add("South", bp);
        pack();
    }

    public void onValueChanged(Object context) {
        if (context == cancelButton)
            execute();

        // Cleanup runs before System.exit(0) because exit ends the process; nothing after this
        // branch runs for that button.
        if (context == confirmQuitButton) {
            received = true;
            JSRuntime.runExitHooks();
            PlaybackMain.doNothing();
            ScriptLauncher.deleteIncompleteFile();
            System.exit(0);
        }
    }

    /**
     * Fills the whole dialog with light gray first so the children paint over a uniform
     * background.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, d.width, d.height);
        super.paint(g);
    }

}
