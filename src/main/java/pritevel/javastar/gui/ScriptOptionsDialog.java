/*
 * Provides a dialog, built on AssignBase in VERIFICATION mode, that shows a VerificationPanel for
 * the inherited workspace and session above a separator and a Cancel button. The constructors
 * differ in modality and in whether the recorder's state is saved before the layout is built.
 */
package pritevel.javastar.gui;

import java.awt.FlowLayout;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;

public class ScriptOptionsDialog extends AssignBase {

     
    /** Creates new ScriptOptionsDialog */
    public ScriptOptionsDialog(RecorderFrame owner, Recorder recorder) {
        super(owner, recorder, VERIFICATION, null);
        buildLayout();
    }

    public ScriptOptionsDialog(RecorderFrame owner, Recorder recorder, boolean modal) {
    	super(owner, recorder, VERIFICATION, modal, null);
        buildLayout();        
    }

    /**
     * When saveState is true, recorder.saveState runs after the base constructor and before
     * buildLayout.
     */
    public ScriptOptionsDialog(boolean saveState, RecorderFrame owner, Recorder recorder) {
        super(owner, recorder, VERIFICATION, null, saveState);
        if (saveState) recorder.saveState();
        buildLayout();
    }

    public ScriptOptionsDialog(boolean saveState, RecorderFrame owner, Recorder recorder, boolean modal) {
        super(owner, recorder, VERIFICATION, modal, null, saveState);
        if (saveState) recorder.saveState();
        buildLayout();        
    }

    /**
     * Only the cancel button goes into the button panel, which sits in the south region below the
     * separator.
     */
    public void buildLayout() {
	  add("Center", new VerificationPanel(workspace, session));
	  buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
	  cancelButton.setWidthInChars(8);
	  buttonPanel.add(cancelButton);
	  contentPane.add("North", new Separator(5, Orientation.defaultStyle));
	  contentPane.add("Center", buttonPanel);
	  add("South", contentPane);
	  pack();
    }
}
