/*
 * Dialog for the synchronization step, built on AssignBase in SYNCHRONIZATION mode with a
 * SyncWizardPanel and a single cancel button. The four constructors differ only in passing
 * showMissingWarnings and saveFirstIfNeeded to the base class. Each one ends by calling buildUi,
 * so the content is added after the base class is set up.
 */
package pritevel.javastar.gui;

import java.awt.FlowLayout;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;

public class OptionsDialog extends AssignBase {

    /**
     * The null is passed straight to AssignBase in every constructor.
     */
    public OptionsDialog(RecorderFrame workspace, Recorder session) {
        super(workspace, session, SYNCHRONIZATION, null);
        buildUi();
    }

    public OptionsDialog(RecorderFrame workspace, Recorder session,
                         boolean showMissingWarnings) {
        super(workspace, session, SYNCHRONIZATION, showMissingWarnings, null);
        buildUi();
    }

    public OptionsDialog(boolean saveFirstIfNeeded, RecorderFrame workspace,
                         Recorder session) {
        super(workspace, session, SYNCHRONIZATION, null, saveFirstIfNeeded);
        // Saving happens after the base setup and before buildUi creates the sync panel.
        if (saveFirstIfNeeded)
            session.saveState();
        buildUi();
    }

    public OptionsDialog(boolean saveFirstIfNeeded, RecorderFrame workspace,
                         Recorder session,
                         boolean showMissingWarnings) {
        super(workspace, session, SYNCHRONIZATION, showMissingWarnings, null,
              saveFirstIfNeeded);
        if (saveFirstIfNeeded)
            session.saveState();
        buildUi();
    }

    /**
     * Fills the dialog with the synchronize panel and the button row.
     **/
    public void buildUi() {
        // workspace, session, buttonPanel, cancelButton and contentPane are inherited from
        // AssignBase.
        add("Center", new SyncWizardPanel(workspace, session));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));

        cancelButton.setWidthInChars(8);
        buttonPanel.add(cancelButton);

        // contentPane stacks a separator above the button row and goes to the dialog's south edge.
        contentPane.add("North", new Separator(5, Orientation.defaultStyle));
        contentPane.add("Center", buttonPanel);

        add("South", contentPane);

        pack();
    }
}
