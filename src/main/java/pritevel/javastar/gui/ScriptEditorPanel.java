/*
 * A panel for editing a script: a text area, work directory and script name fields, and a row of
 * buttons to save, compile, go to a line, find/replace and finish. Button clicks arrive through
 * notify(). Actions that may need to wait on a dialog (Done with unsaved changes, loading, go to
 * line) set one of the pending flags and start a new thread on this object, whose run() handles
 * the first flag that is set. Unsaved changes are found by comparing the editor text with the
 * static savedText, which save, compile and load update, so every instance shares it. A relative
 * script name is always joined to the work directory before reading, writing or compiling.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.LineConstants;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.tools.CompilerRunner;
import pritevel.utils.utils.StringUtils;

/**
 * A Panel containing the script text area, the path fields and the editor buttons.
 *
 * @see ValidatingTextArea
 */
public class ScriptEditorPanel extends Panel
    implements Notifier,
              Runnable,
              WindowListener,
              ActionListener,
              IntValueListener
{
    /**
     * Editor text area.
     */
    ValidatingTextArea editor = new ValidatingTextArea(30,80);

    /**
     * Text as last saved or loaded, used to detect unsaved changes.
     */
    static String savedText = "";

    /**
     * Text put before the editor text when compiling; check() counts its line separators to find
     * how many lines it adds ahead of the script.
     */
    static String pathPrefix = "";

    /**
     * Layout panels.
     */
    MarkerPanel
        spareRow = new MarkerPanel(),
        browsePanel = new MarkerPanel(),
        centerPanel = new MarkerPanel(),
        unusedPanel4 = new MarkerPanel(),
        pathPanel = new MarkerPanel()
        ;

    Label
    	workDirLabel = new Label("Work directory:"),
        scriptNameLabel = new Label("Script name:");

    /**
     * A relative name in scriptNameField is joined to workDirField's text; pressing Enter in
     * scriptNameField starts a load through actionPerformed().
     */
    TextFieldInput
        workDirField = new TextFieldInput(20),
        scriptNameField = new TextFieldInput(30);

    /**
     * Opens a file chooser whose chosen directory and name fill the two path fields before a load.
     */
    ColoredButton
        browseButton = new ColoredButton("Browse...", this)
        ;

    MarkerPanel
        unusedPanel1 = new MarkerPanel(),
        bottomPanel = new MarkerPanel(),
        unusedPanel2 = new MarkerPanel(),
        unusedPanel3 = new MarkerPanel()
        ;

    /**
     * Each button reports its clicks to notify(), which tells them apart by comparing against
     * these fields.
     */
    ColoredButton
        load = new ColoredButton("Load file", this),
        classBrowserButton = new ColoredButton("Class Browser", this),
        check = new ColoredButton("Save & Compile", this),
        gotoLineButton = new ColoredButton("Go to line...", this),
        find = new ColoredButton("Find/Replace...", this),
        save = new ColoredButton("    Save    ", this),
        doneButton = new ColoredButton("    Done    ", this)
        ;

    ProjectWindow projectWindow = null;

    /**
     * Window that created this.
     */
    Frame parentFrame = null;

    /**
     * Theme.
     */
    private static AppSettings theme = new AppSettings();

    /**
     * Background of the bottom button row, taken from the shared theme when the class loads.
     */
    public static Color panelColor = theme.getDefaultColor();
    public static Color
        accentColor = theme.getForegroundColor();

    /**
     * Caret position, restored in addNotify().
     */
    private int caretOffset = 0;

    /**
     * Set just before a worker thread starts and read by run(), which checks quit, then load, then
     * checkPending; checkPending means "prompt for a line to go to", not compile.
     */
    boolean quitPending = false,
        loadPending = false,
        checkPending = false;

    /**
     * Told through done(this) when the editor closes; if null, closing only hides the panel's
     * dialogs.
     */
    public DoneListener owner = null;

    /**
     * Builds the layout: path fields above the editor in the centre, and the buttons below a
     * separator at the bottom; a null dir leaves the work directory field empty.
     */
    public ScriptEditorPanel(
        Frame parentFrame,
        String dir)
    {
        this.setLayout(new BorderLayout());

        this.parentFrame = parentFrame;

        // Bottom buttons
        MarkerPanel bottomPanel = new MarkerPanel();
        // This local panel holds the buttons and shadows the bottomPanel field; the field's panel
        // then wraps it with the separator above.
        bottomPanel.setBackground(panelColor);
        bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        bottomPanel.add(save);
        bottomPanel.add(check);
        bottomPanel.add(gotoLineButton);
        bottomPanel.add(find);
        bottomPanel.add(doneButton);

        this.bottomPanel.setLayout(new BorderLayout());
	    this.bottomPanel.add("North", new Separator(5, Orientation.defaultStyle)); // Add strip to separate text field from buttons
        this.bottomPanel.add("South", bottomPanel);

        pathPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));

        // Path panel
        pathPanel.add(workDirLabel);
		workDirField.setFont(theme.plainFont);
        if (dir != null) {
			workDirField.setText(dir);
		}
        pathPanel.add(workDirField);

        pathPanel.add(scriptNameLabel);

        browsePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        scriptNameField.addActionListener(this);
        scriptNameField.setFont(theme.plainFont);
        browsePanel.add(scriptNameField);
        browsePanel.add(browseButton);

        pathPanel.add(browsePanel);

        // Place script area etc. in centre of script editor window
        this.centerPanel.setLayout(new BorderLayout());
        this.centerPanel.add("North", pathPanel);

        editor.setFont(theme.plainFont);
        this.centerPanel.add("Center", editor);

        // Remember the text to detect unsaved changes
        savedText = editor.getText();

        this.add("Center", centerPanel);

        // Starts the caret at the beginning of the text when addNotify() first runs.
        caretOffset = 0;

       this.add("South", this.bottomPanel);
    }

    /**
     * Action handler for the script name field.
     */
    public void actionPerformed(ActionEvent a) {
        // Loading runs on its own thread because run() may first block on a confirmation dialog
        // about unsaved changes.
        Object w = a.getSource();
        if (w == scriptNameField) {
            // Load the named script on a separate thread
            Thread t = new Thread(this);
            this.loadPending = true;
            t.start();
        }
    }

    /**
     * Restore caret position after GUI update.
     */
    public void addNotify() {
        super.addNotify();

        // caretOffset is zero after construction and the index of the last character after a load.
        this.editor.setCaretPosition(caretOffset);
    }

    /**
     * Returns true only when the compile succeeds; any exception from writing or compiling is
     * shown in an error dialog and reported as false.
     */
    boolean check(boolean doSuccessDialog) {
        try {
            String text = editor.getText();

            int n_lines = StringUtils.countOccurrences(pathPrefix, LineConstants.LINE_SEPARATOR);

            return compile(this, this.workDirField, this.scriptNameField, pathPrefix + text,
                this.parentFrame, doSuccessDialog, n_lines);
        } catch (Exception exception) {
            String text = LineConstants.LINE_SEPARATOR + exception.toString();

            new OkDialog(this.parentFrame, "Error", ExceptionMessages.describe(exception),
                true, false).show();

            return false;
        }
    }

    /**
     * Static and takes its fields as arguments; when parent is null the file is still written and
     * compiled, but savedText is left as it was.
     */
    static boolean compile(ScriptEditorPanel parent, TextFieldInput dirField,
        TextFieldInput nameField, String text, Frame frame,
        boolean doSuccessDialog, int n_lines)
            throws Exception
    {
        String fileName = nameField.getText();

        // For example, directory "/work" and name "A.java" give "/work/A.java"; an absolute name
        // is used as it stands.
        if (FileAccess.isAbsolute(new File(fileName)) == false) {
            String dir = dirField.getText();
            fileName = dir + File.separator + fileName;
        }

        writeText(fileName, text);
        if (parent != null) {
            // Records the editor text without the prefix, since that is what Done and Load compare
            // against.
            savedText = parent.editor.getText();
        }

        String message = CompilerRunner.runJavac(PlaybackMain.jcPath,
            StringUtils.vectorToArray(PlaybackMain.kDefines), PlaybackMain.kcpfFlag, fileName);
        // Empty compiler output counts as success; any other output opens the error dialog and
        // returns false.
        if (message.equals("")) {
            if (doSuccessDialog == true) {
                SizedDialog dialog = new OkDialog(frame, "Success", "Compile succeeded", false, false);
                // Registered with DialogPlacer against the panel; closeEditor() calls hideDialogs
                // for the same panel.
                DialogPlacer.attachDialog(dialog, parent);
                dialog.show();
            }
            return true;
        } else {
            SizedDialog dialog = new CompileErrorsDialog(frame, parent, message, n_lines);

            DialogPlacer.attachDialog(dialog, parent);
            dialog.show();

            return false;
        }
    }

    public void find() {
        SizedDialog dialog = new FindReplaceDialog(this.parentFrame, this.editor);
        DialogPlacer.attachDialog(dialog, this);
        dialog.show();
    }

    /**
     * Returns the editor text with every LINE_SEPARATOR replaced by "\n".
     */
    public String getText() {
        // Convert line separators to newlines
        String text = StringUtils.replace(editor.getText(),
            LineConstants.LINE_SEPARATOR, "\n");

        return text;
    }

    /**
     * savedText changes only after the write succeeds, so a failed save keeps the unsaved-changes
     * warnings.
     */
    private void saveToFile(String fileName) {
        try {
            String text = this.editor.getText();

            FileAccess.writeText(fileName, text);
            savedText = text;
        } catch (Exception exception) {
            String message = LineConstants.LINE_SEPARATOR + exception.toString();

            (new OkDialog(this.parentFrame, "Error", ExceptionMessages.describe(exception),
                true, false)).show();
        }
    }

    private static void writeText(String fileName, String text)
        throws Exception
    {
        FileAccess.writeText(fileName, text);
    }

    /**
     * Go to line - select the given line in the editor.
     */
    public void onValueChanged(int lineNo) {
        // Convert newlines to UNIX format first.
        String text = StringUtils.replace(editor.getText(), LineConstants.LINE_SEPARATOR, "\n");

        int lineStart = -1;
        if (lineNo != 1) {
            lineStart = StringUtils.indexOfNthChar(text, '\n', lineNo - 1);
        }
        int lineEnd = StringUtils.indexOfNthChar(text, '\n', lineNo);

        this.editor.setCaretPosition(lineStart + 1);
        this.editor.setSelectionStart(lineStart + 1);
        this.editor.setSelectionEnd(lineEnd);
    }

    /**
     * Hides dialogs registered for this panel before telling the owner.
     */
    void closeEditor() {
        DialogPlacer.hideDialogs(this);

        if (this.owner != null) {
            this.owner.done(this);
        }
    }

    /**
     * Execute command from button.
     */
    public void notify(Object w) {
        // Unchanged text closes at once; otherwise the warning runs on a new thread, since
        // warning() waits for an answer.
        if (w.equals(doneButton)) {
            if (savedText.equals(editor.getText()) == true) {
                closeEditor();
            } else {
                Thread t = new Thread(this);
                this.quitPending = true;
                t.start();
            }
        } else if (w.equals(save)) {
            this.saveFile();

            // saveFile() records the current text as saved once written, so Done and Load no longer warn.
            return;
        } else if (w.equals(load)) {
            Thread t = new Thread(this);
            this.loadPending = true;
            t.start();

            return;
        } else if (w.equals(find)) {
            this.find();
            return;
        } else if (w.equals(gotoLineButton)) {
            // Go to line is deferred to run(), which calls promptGotoLine(), because that dialog
            // is waited on.
            Thread t = new Thread(this);
            this.checkPending = true;
            t.start();
            return;
        } else if (w.equals(this.check)) {
            // Compiling runs directly in notify(), with a wait cursor that is restored afterwards.
            CursorSaver saver = new CursorSaver(this);
            saver.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            check(true);    // Writes file to scriptNameField

            saver.restoreCursors();
            return;
        } else if (w == this.classBrowserButton) {
            // Opens the class browser; the editor's own state is not touched.
            ClassBrowser.showBrowser();
        } else if (w == this.browseButton) {
            // Choose a script file, copy its directory and name to the fields, then load it
            FileDialog dialog = new FileDialog(this.parentFrame, "Test", FileDialog.LOAD);

            // The chooser starts in the work directory only when that field holds more than
            // whitespace.
            String dir = this.workDirField.getText();
            // Don't set dir if empty.
            if (dir.trim().equals("") == false) {
				dialog.setDirectory(dir);
            }

            // FileDialog is modal, so getFile() below is read after the user closes it; it is null
            // on Cancel.
            dialog.show();

            String scriptName = dialog.getFile();

            if (scriptName != null) {
				// Reached only if choice is made other than "Cancel".
                this.workDirField.setText(dialog.getDirectory());
                this.scriptNameField.setText(scriptName);

                // The load goes through run(), which warns first if the editor has unsaved
                // changes.
                Thread t = new Thread(this);
                this.loadPending = true;
                t.start();
            }
        }
    }

    /**
     * Resolves the name the same way as compile(); errors are shown by saveToFile().
     */
    void saveFile() {
        String fileName = this.scriptNameField.getText();

        if (FileAccess.isAbsolute(new File(fileName)) == false) {
            String dirName = workDirField.getText();
            fileName = dirName + File.separator + fileName;
        }

        saveToFile(fileName);
    }

    public void setScriptName(String fileName) {
		this.scriptNameField.setText(fileName);
	}

    /**
     * A blank name only shows an error dialog.
     */
    public void loadFile(String fileName)
    {
        if (fileName.trim().equals("")) {
            new OkDialog(this.parentFrame, "Error", "No filename was entered", true, false).show();
        } else {
            CursorSaver saver = new CursorSaver(this);
            saver.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                File file = new File(fileName);

                int count = 0;

                // Clearing first means a failed read leaves the editor empty; run() then records
                // that empty text as saved.
                this.editor.setText("");
                String text = FileAccess.readFileText(file);

                // Convert newlines to UNIX format for ValidatingTextArea
                text = StringUtils.replace(text, LineConstants.LINE_SEPARATOR, "\n");

                this.editor.setText(text);
            } catch(Exception e){
                String text = LineConstants.LINE_SEPARATOR + e.toString();
                new OkDialog(this.parentFrame, "Error", ExceptionMessages.describe(e),
                    true, false).show();
            } finally {
                // Restores the cursor whether the read succeeds or fails.
                saver.restoreCursors();
            }
        }
    }

	/**
	 * Replace the editor text.
	 */
	public void setText(String text) {
		// Convert line separators to newlines
		text = StringUtils.replace(text, LineConstants.LINE_SEPARATOR, "\n");
		// savedText is not updated here, so the new text counts as unsaved unless it matches the
		// last saved text.
		this.editor.setText(text);
	}

    /**
     * Runs on a worker thread from run() and blocks there until the dialog is answered.
     */
    public void promptGotoLine() {
        // Get line number to position caret - dialog.
        GoToLineDialog dialog = new GoToLineDialog(this.parentFrame);
        DialogPlacer.attachDialog(dialog, this);
        dialog.show();

        // Block until the dialog is answered.
        dialog.waitUntilReceived();

        String text = dialog.getLine();

        // Cleared so the next thread started on this object does not prompt again.
        this.checkPending = false;

        if ((text != null) && (text.equals("") == false)) {
            int lineNo = 1;

            try {
                lineNo = Integer.parseInt(text);
            } catch (Exception exception) {
                ;    // Keep line number 1
            }

            this.onValueChanged(lineNo);
        }
    }

    /**
     * Subtract nLines from line numbers in file names in error output.
	*/
    static String remapErrorLines(String text, int nLines) {
        String lines[] = StringUtils.split(text, LineConstants.LINE_SEPARATOR, true);

        for (int i = 0; i < lines.length; i += 3) {
            String line = lines[i];
            int suffixOffset = line.indexOf(".java:");

            if (suffixOffset < 0) {
                break;
            }

            // Points at the colon after ".java", so the number starts one character later.
            int fileDelimiterOffset = suffixOffset + 5;

            int nameEndIndex = line.indexOf(':', fileDelimiterOffset + 1);

            if (nameEndIndex < 0) {
                break;
            }

            String lineNoText = line.substring(fileDelimiterOffset + 1, nameEndIndex);

            try {
                int lineNo = Integer.parseInt(lineNoText);
                lineNo -= nLines;
                lines[i] = "Line " + lineNo + line.substring(nameEndIndex);
            } catch (Exception exception) {
                // Not a line number; leave the line unchanged.
                ;
            }
        }

        String message = StringUtils.concat(lines);

        return message;
    }

    /**
     * Implement Runnable - switch according to flag, started when a button is clicked.
     */
    public void run() {
        // Only one branch runs per thread; quitPending takes priority over loadPending, which
        // takes priority over checkPending.
        if (quitPending == true) {
            String answer =
                this.warning("Changes have not been saved!", "Quit");

            this.quitPending = false;

            // Answers are matched by their first word: "Don't" cancels, "Save" saves first, and
            // any other answer closes without saving.
            if (answer.startsWith("Don't")) {
                // Don't quit
                return;
            } else if (answer.startsWith("Save")) {
                // Save then quit
                this.saveFile();
            }

            this.closeEditor();
        } else if (this.loadPending == true) {
            // The warning is shown only when the text differs from the last saved or loaded text.
            if (savedText.equals(editor.getText()) == false) {
                String answer =
                    this.warning("Changes have not been saved!", "Load");

                this.loadPending = false;
                // Exit if cancelled
                if (answer.startsWith("Don't")) {
                    return;
                } else if (answer.startsWith("Save")) {
                    // Save first, then load
                    this.saveFile();
                }
            }

            // Cleared here as well, since the branch above clears it only when a warning was
            // shown.
            this.loadPending = false;

            String fileName = scriptNameField.getText();

            if (FileAccess.isAbsolute(new File(fileName)) == false) {
                String dirName = workDirField.getText();
                fileName = dirName + File.separator + fileName;
            }

            loadFile(fileName);
            // The loaded text becomes the saved baseline, and the caret goes to the end the next
            // time addNotify() runs.
            savedText = editor.getText();
            this.caretOffset = savedText.length() - 1;
        } else if (this.checkPending == true) {
            promptGotoLine();
        }
    }

    /**
     * Shows a three-choice warning and returns the chosen answer; it waits for that answer, and
     * callers reach it only from run() on a worker thread.
     */
    public String warning(String text1, String text2) {
        ConfirmDialog3 dialog = new ConfirmDialog3(this.parentFrame, "Warning", text1, text2);
        dialog.show();

        return dialog.waitForAnswer();
    }

    /**
     * Implement WindowListener.
     */
    public void windowActivated(WindowEvent arg0) {
    }

    public void windowClosed(WindowEvent arg0) {
    }

    /**
     * Same check as the Done button: unchanged text closes at once, otherwise run() asks first.
     */
    public void windowClosing(WindowEvent arg0) {
        if (savedText.equals(editor.getText()) == true) {
            // Quit.
            this.closeEditor();
        } else {
            Thread t = new Thread(this);
            this.quitPending = true;
            t.start();
        }
    }

    public void windowDeactivated(WindowEvent arg0) {
    }

    public void windowDeiconified(WindowEvent arg0) {
    }

    public void windowIconified(WindowEvent arg0) {
    }

    public void windowOpened(WindowEvent arg0) {
    }

    /**
     * Shows a RunTestDialog for a test on its own thread.
     */
    class player implements Runnable {
        /**
         * Runs a RunTestDialog on a thread started by the constructor itself, so creating a player
         * is enough to show the dialog.
         */
        ProjectWindow window;
        String testFileName;

        player(ProjectWindow w, String testFileName) {
            window = w;
            this.testFileName = testFileName;

            // Strips a trailing ".java", so "Test1.java" becomes "Test1".
            if (testFileName.endsWith(".java")) {
                this.testFileName = testFileName.substring(0, testFileName.length() - 5);
            }

            Thread t = new Thread(this);
            t.start();
        }

        public void run() {
            new RunTestDialog(window, testFileName).show();
        }
    }
}
