/*
 * Runs the test settings dialog on its own thread and, once the user confirms, loads an optional
 * property file and starts the test on the recorder frame. A cancelled dialog or a failed property
 * load resets the frame and runs no test.
 */
package pritevel.javastar.gui;

import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.gui.WindowShowThread;

/* Internal Class for handling test run dialog */
class DialogRunner extends Thread {
    RecorderFrame parent;
    String appTitle;
    boolean modal = false;

    public DialogRunner(RecorderFrame parent, String appTitle) {
        this.parent = parent;
        this.appTitle = appTitle;
        modal = false;
    }


    public DialogRunner(RecorderFrame parent, String appTitle, boolean modal) {
        this.parent = parent;
        this.appTitle = appTitle;
        this.modal = modal;
    }

    public void run() {
        TestSettingsDialog dl;
        String compApName;
        // The modal flag only picks which TestSettingsDialog constructor is used; the extra true
        // argument is passed only in the modal case.
        if (modal == true) {

            dl =  new TestSettingsDialog(parent,
                parent.dn,
                appTitle, true, true, true);

        }else{ 
            dl =  new TestSettingsDialog(parent,
                parent.dn,
                appTitle, true, true);
        }

        DialogPlacer.attachDialog(dl, parent.mainPanel);

        // runAndGetName blocks this thread until the dialog is closed; a null name means it was
        // cancelled.
        compApName = dl.runAndGetName();
        if (compApName == null) {
            parent.reset();
            return;
        }

        String args = dl.getArgs();
        String jstFileName = dl.jstPathField.getText();
        String propName = dl.getPropertyFileName();
        if (propName != null) {
            try {
                JSRuntime.loadProperties(propName, false);
            } catch (Exception jspe) {
                WaitDialog jd =  new OkDialog(
                    parent,
                    "Error",
                    "Loading Property File:"+propName, true, false);
                // The error dialog is shown on a separate thread while this one waits for it to be
                // acknowledged. Then the frame is reset and no test runs.
                WindowShowThread wst = new WindowShowThread(jd);
                wst.start();
                jd.waitUntilReceived();      // Show Error dialog
                parent.reset();
                return;
            }
        }
        boolean isJst = dl.isJstFile();
        parent.runTest(compApName, args, jstFileName, isJst,
            dl.isStartPaused());
    }

}
