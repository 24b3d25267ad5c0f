/*
 * Edits the working directory, results directory, JST path, test classpath, delay factor and
 * timeout held in the shared CompilerOptions. init copies the options into the text fields, and
 * apply writes the fields back, also pushing the work directory to the ProjectWindow and the JST
 * path to TestNode. The Browse and Edit Path buttons report to onValueChanged, which opens a path
 * dialog on its own thread and disables this panel. The dialog answers through onResult or
 * onPathSelected, which re-enable the panel and copy the chosen path into the matching field. The
 * static last* fields keep each dialog's start directory across panel instances.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.multi.TestNode;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.utils.StringUtils;

/**
 * Represents the page that defines the locations of the
 * various paths and delay time.
 */
public class PathSettingsPanel extends Panel implements ValueListener,
        PathPickerListener, ResultListener {
    /**
     * Shared start directory for both PathDialogs; onResult updates it from the dialog's base when
     * a non-blank path comes back.
     */
    static String lastWorkDir = null;

    static String lastJstPath = null;

    static String lastTestClasspath = null;

    ProjectWindow cap;

    public PathSettingsPanel(ProjectWindow cap) {
        super();
        this.cap = cap;
        this.build();
    }

    /**
     * Copies data out of the dialog view state into the model
     *
     */
    public void apply() {
        // Fields are stored in order. A non-numeric delay or timeout throws NumberFormatException
        // from valueOf, before any field has been written to the options.
        Double delay = Double.valueOf(delayField.getText());
        // Integer.valueOf rejects "1.5", which Double.valueOf accepts for the delay, so a decimal
        // timeout also aborts before any option is written.
        Integer timeout = Integer.valueOf(timeoutField.getText());
        CompilerOptions o = OptionsStore.get();
        String s = workDirField.getText();
        o.workingDirectory = s;
        cap.setDataDir(s);

        s = this.resultsDirField.getText();
        o.resultsDirectory = s;

        s = this.jstPathField.getText();
        o.jstPath = s;
        // The JST path is applied to TestNode at once, not only stored in the options.
        TestNode.setRootPath(s);

        s = this.testClasspathField.getText();
        o.testClasspath = s;

        s = delayField.getText();
        // Stores the value parsed at the top rather than a fresh read of the field.
        o.delay = delay;

        s = timeoutField.getText();
        o.timeout = timeout;
    }

    private void build() {
        Container p = new MarkerPanel();
        // For each setting, its label is added to p and then its row; the order of the p.add
        // calls, not the order in which rows are filled, keeps each label directly before its row
        // (see the timeout block).
        p.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2,
                true));

        // Work directory
        MarkerPanel p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p.add(workDirLabel);
        p1.add(workDirField);
        p1.add(workDirBrowseButton);
        p.add(p1);

        // Shows the default directory from CompilerOptions beside the editable field; that value
        // label is read once, when the panel is built.
        Label lab = new Label("Default:", Label.RIGHT);
        lab.setFont(AppSettings.plainFont);
        p.add(lab);
        workDirValueLabel.setFont(AppSettings.plainFont);
        p.add(workDirValueLabel);

        // Results directory
        p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p.add(resultsDirLabel);
        p1.add(resultsDirField);
        p1.add(resultsDirBrowseButton);
        p.add(p1);

        lab = new Label("Default:", Label.RIGHT);
        lab.setFont(AppSettings.plainFont);
        p.add(lab);
        resultsDirValueLabel.setFont(AppSettings.plainFont);
        p.add(resultsDirValueLabel);

        // JST path
        p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p.add(this.jstPathLabel);
        p1.add(this.jstPathField);
        p1.add(this.jstPathEditButton);
        p.add(p1);

        // Test classpath
        p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p.add(this.testClasspathLabel);
        p1.add(this.testClasspathField);
        p1.add(this.testClasspathEditButton);
        p.add(p1);

        // Delay factor
        p.add(this.delayFactorLabel);
        p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p1.add(this.delayField);
        p1.add(this.delayHintLabel);
        p.add(p1);

        // Time out
        p1 = new MarkerPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        p1.add(this.timeoutField);
        p1.add(this.secondsLabel);
        p.add(this.timeoutLabel);
        p.add(p1);

        this.setLayout(new GridLayoutEx(GridLayoutEx.TOP));
        this.add(p);

    }

    /**
     * Returns the raw field text, which may not be a valid number until apply has parsed it.
     */
    public String getDelay() {
        return delayField.getText();
    }

    public String getTimeout() {
        return timeoutField.getText();
    }

    TextFieldInput workDirField = new TextFieldInput(40);

    TextFieldInput resultsDirField = new TextFieldInput(40);

    TextFieldInput jstPathField = new TextFieldInput(40);

    TextFieldInput testClasspathField = new TextFieldInput(40);

    TextFieldInput delayField = new TextFieldInput(5);

    TextFieldInput timeoutField = new TextFieldInput(5);

    Label workDirLabel = new Label("Work directory:", Label.RIGHT);

    /**
     * Each button receives this panel, and onValueChanged tells the buttons apart by comparing the
     * event source with these fields.
     */
    TextButton workDirBrowseButton = new TextButton("Browse...", this,
            0, 0);

    Label workDirValueLabel = new Label(
            CompilerOptions.getDefaultWorkingDirectory());

    Label resultsDirLabel = new Label("Results directory:", Label.RIGHT);

    TextButton resultsDirBrowseButton = new TextButton("Browse...", this,
            0, 0);

    Label resultsDirValueLabel = new Label(
            CompilerOptions.getDefaultResultsDirectory());

    Label jstPathLabel = new Label("JST path:", Label.RIGHT);

    TextButton jstPathEditButton = new TextButton("Edit Path...", this,
            0, 0);

    Label testClasspathLabel = new Label("Test classpath:", Label.RIGHT);

    TextButton testClasspathEditButton = new TextButton("Edit Path...", this,
            0, 0);

    Label delayFactorLabel = new Label("Delay factor:", Label.RIGHT);

    Label delayHintLabel = new Label("(* the delay time)");

    Label timeoutLabel = new Label("Time out:", Label.RIGHT);

    Label secondsLabel = new Label("seconds");

    /**
     * Records which PathBuilderDialog is open, since both Edit Path buttons share onPathSelected;
     * any value other than JST_PATH_MODE routes the result to the test classpath.
     */
    int mode = JST_PATH_MODE;

    final static int JST_PATH_MODE = 0;

    final static int TEST = 1;

    /**
     * Passes every path through unchanged.
     */
    public String filterPath(PathBuilderDialog dlg, String path) {
        return path;
    }

    public void onValueChanged(Object source) {
        if (source == workDirBrowseButton) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The ids "CWD" and "FAIL" are what onResult matches to choose the field; both dialogs
            // start from lastWorkDir.
            PathDialog d = new PathDialog(cap, "CWD",
                    "Work directory", lastWorkDir);
            d.handler = this;
            // The dialog is shown on its own thread, so this call returns at once; the panel stays
            // disabled with a wait cursor until a callback calls enable.
            new WindowShowThread(d).start();
            this.disable();
            d.setPath(this.workDirField.getText());
        }
        else if (source == resultsDirBrowseButton) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            PathDialog d = new PathDialog(cap, "FAIL",
                    "Results directory", lastWorkDir);
            d.handler = this;
            new WindowShowThread(d).start();
            this.disable();
            d.setPath(this.resultsDirField.getText());
        }
        else if (source == jstPathEditButton) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            PathBuilderDialog dlg = new PathBuilderDialog(cap, "JST Path",
                    "Select a path", lastJstPath, false,
                    null);
            // Set before showing so that onPathSelected sends the result to the JST path field.
            mode = JST_PATH_MODE;
            new WindowShowThread(dlg).start();
            this.disable();
            dlg.setPathText(jstPathField.getText());
            dlg.pathPicker = this;
        }
        else if (source == testClasspathEditButton) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Unlike the JST path dialog, this one is given FileFilter.archiveFilter instead of
            // null.
            PathBuilderDialog dlg = new PathBuilderDialog(cap, "Test classpath",
                    "Select a path", lastTestClasspath, false,
                    FileFilter.archiveFilter);
            mode = TEST;
            new WindowShowThread(dlg).start();
            this.disable();
            dlg.setPathText(testClasspathField.getText());
            dlg.pathPicker = this;
        }

    }

    public void init() {
        CompilerOptions o = OptionsStore.get();
        String d = o.workingDirectory;
        // Null options are shown as empty fields.
        if (d == null) {
            d = "";
        }
        workDirField.setText(d);

        d = o.resultsDirectory;
        if (d == null) {
            d = "";
        }
        this.resultsDirField.setText(d);

        d = o.jstPath;
        if (d == null) {
            d = "";
        }
        this.jstPathField.setText(d);

        d = o.testClasspath;
        if (d == null) {
            d = "";
        }
        this.testClasspathField.setText(d);

        d = String.valueOf(o.delay);
        this.delayField.setText(d);

        d = String.valueOf(o.timeout);
        this.timeoutField.setText(d);
    }

    public void onResult(PathDialog dlg, String path) {
        // Cursor and enabled state are restored before the null checks, so the panel recovers even
        // when the dialog or its id is null.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.enable();

        if (dlg == null){
            return;
        }
        if (dlg.id == null){
            return;
        }
        // Blank and null paths differ: an empty path leaves lastWorkDir alone but, being non-null,
        // still clears the field below; only null leaves the field as it was.
        if (!StringUtils.isBlank(path)) {
            lastWorkDir = dlg.base;
        }


        if (dlg.id.equals("FAIL")) {
            if (path != null) {
                resultsDirField.setText(path);
            }
        }
        else if (dlg.id.equals("CWD")) {
            if (path != null) {
                workDirField.setText(path);
            }
        }
    }

    public void onPathSelected(PathBuilderDialog dlg, String path) {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.enable();
        // Follows the same rules as onResult, with mode choosing the field and the last* directory
        // to update.
        if (mode == JST_PATH_MODE) {
            if (!StringUtils.isBlank(path)) {
                lastJstPath = dlg.base;
            }

            if (path != null) {
                jstPathField.setText(path);
            }
        }
        else {
            if (!StringUtils.isBlank(path)) {
                lastTestClasspath = dlg.base;
            }

            if (path != null) {
                testClasspathField.setText(path);
            }
        }
    }

}
