/*
 * Panel that hosts a RecordingPanel editor for one recorder above Apply and Done buttons. Both
 * constructors store the workspace and recorder and then call build(), which creates the editor
 * and wires the buttons to this panel. Presses arrive through onValueChanged: Apply calls the
 * editor's apply(), while Done, like closing the window, restores the workspace buttons, and Done
 * also notifies doneListener when one is set.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class CapPanel extends Panel implements ValueListener, WindowListener {

 CardLayout cards = new CardLayout();
 Panel cardPane = new MarkerPanel();
 RecorderFrame workspace = null;
 Recorder cap = null;
 RecordingPanel capEditor = null;

 MarkerPanel capPane = new MarkerPanel();
 MarkerPanel centerPane = new MarkerPanel();
 MarkerPanel outerPanel = new MarkerPanel();
 MarkerPanel spacerPanel = new MarkerPanel();
 MarkerPanel buttonPanel = new MarkerPanel();

 TextButton applyButton;
 TextButton doneButton;

 /**
  * Shared by all instances; the colours are read once when the class loads.
  */
 private static AppSettings appSettings = new AppSettings();
 private static Color backgroundColor = appSettings.getDefaultColor();
 private static Color foregroundColor = appSettings.getForegroundColor();

  /**
   * Set by the caller after construction; while null, Done only restores the workspace buttons.
   */
  public DoneListener doneListener = null;

  public CapPanel(RecorderFrame workspace, Recorder recorder, String s, boolean i) {
    this.workspace = workspace;
    cap = recorder;

    build();
  }

  public CapPanel(RecorderFrame workspace, Recorder recorder, boolean i) {
    this.workspace = workspace;
    cap = recorder;

    build();
  }

  private void apply() {
    capEditor.apply();
  }

  private void build() {

    // Both buttons take this panel as their listener, so their presses come back through
    // onValueChanged.
    applyButton = new TextButton("Apply", this, 0, 0);
    doneButton  = new TextButton("Done", this, 0, 0);

    outerPanel.setLayout(new BorderLayout());
    outerPanel.setBackground(backgroundColor);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));
    buttonPanel.add(applyButton);
    buttonPanel.add(doneButton);

    capPane.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
    // capEditor is created only here, and apply() uses it, so build() must have run before any
    // button press.
    capEditor = new RecordingPanel(cap, workspace, true);
    capEditor.init();
    capPane.add(capEditor);

    setLayout(new BorderLayout());
    centerPane.setLayout(new BorderLayout());
    centerPane.add("Center", capPane);
    // capPane goes straight into this panel's centre; since an AWT component has a single parent,
    // this takes it out of centerPane.
    add("Center", capPane);
    add("South", buttonPanel);
  }

  public void onValueChanged(Object source) {
    if (source == applyButton)
      apply();
    else if (source == doneButton) {
      workspace.restoreButtons();
      if (doneListener != null)
        doneListener.done(this);
    }
  }

  public void windowActivated(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowClosing(WindowEvent e) {
    workspace.restoreButtons();
  }
  public void windowDeactivated(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowOpened(WindowEvent e) { }

}
