/*
 * Collects a line number from the user in a dialog built on WaitDialog. Pressing Enter in the
 * field, or pressing OK, stores the field's text; Cancel or closing the window stores null. Every
 * path then calls execute, and getLine returns the stored text afterwards. The text is not parsed
 * or checked here.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.Notifier;

/** Dialog asking for a line number to go to */
public class GoToLineDialog extends WaitDialog implements Notifier, 
  ActionListener 
{
    /**
     * Both buttons are given this dialog, which tells them apart in notify.
     */
    ColoredButton okButton = new ColoredButton("OK", this),
        cancel = new ColoredButton("Cancel", this);
    MarkerPanel mainPanel = new MarkerPanel(),
       linePanel = new MarkerPanel();
    Label prompt = new Label("Go to line:");
    public TextFieldInput lineField = new TextFieldInput(30);

    String line = null;

    public GoToLineDialog(Frame fr) {
        super(fr, "Go to Line Number", false);
        this.setLayout(new BorderLayout());
        Container cPanel = new MarkerPanel();
        cPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
   	okButton.setWidthInChars(8); 
	cancel.setWidthInChars(8); 
        cPanel.add(okButton);
        cPanel.add(cancel);

        mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
        linePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        linePanel.add(prompt);
        lineField.addActionListener(this);
        linePanel.add(lineField);

        mainPanel.add(linePanel);
        mainPanel.add(new Separator(2, Orientation.defaultStyle));
        this.add("Center", mainPanel);
        this.add("South", cPanel);
        this.pack();
    }

    /* Enter in the line field accepts the input */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == lineField) {
            line = lineField.getText();
            execute();
        }
    }

     /* Sets focus to text field */
    public void addNotify() {
        // Focus is requested only after super.addNotify has created the peers, so the field can be
        // focused when the dialog first appears.
        super.addNotify();
        lineField.requestFocus(); 
	lineField.setCaretPosition(0);
    }

    public String getLine() {
        return line; 
    }

    /* Requests input focus explicitly for text Field and then waits */
    public void waitUntilReceived() {
	// Focus is requested again each time the dialog is waited on, since addNotify does not run on
	// every wait.
	lineField.requestFocus(); 
        super.waitUntilReceived();
    }

     /* close window */
    public void closeWindow(Window wi) {
        // Closing the window counts as a cancel.
        line = null;
        execute();
    }

    public void notify(Object target) {
        if (target == okButton) {
            line = lineField.getText();
            execute();
        }else if (target == cancel) {
            line = null;
            execute();
        }
    }

    private void doNothing() {
    }

}
