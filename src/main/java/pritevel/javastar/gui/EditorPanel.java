/*
 * Editor for the session's recorded output: the constructor loads session.out's text with platform
 * line separators turned into \n and keeps a copy in savedText to detect unsaved edits. Every
 * button press comes through notify(), which dispatches to saving, compiling, find/replace,
 * reference insertion or the class browser. Go to line and closing with unsaved edits block on
 * dialogs, so they run on a new thread through run(), which picks its job from the pendingGoto and
 * closePending flags. A completed close ends in closeEditor().
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import pritevel.javastar.config.OptionsReader;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.LogStreams;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.DescribedOutputStream;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.TeePrinter;
import pritevel.utils.utils.StringUtils;

/**
 *  Panel that edits the recorded output text
 */
public class EditorPanel
  extends Panel implements Notifier, Runnable, WindowListener, IntValueListener 
{
  ValidatingTextArea editor = new ValidatingTextArea(25, 80);
  /**
   * Baseline compared with the editor text by requestClose() and run(); refreshed only after a
   * successful save and just before a confirmed close.
   */
  String savedText = "";
  /**
   * Static, so shared by all editors; it is prepended to the text when compiling, and its line
   * count shifts reported error lines.
   */
  static String header = "";
  SelectionDialog assignDialog;
  MarkerPanel panel1 = new MarkerPanel();
  MarkerPanel panel2 = new MarkerPanel();
  MarkerPanel panel3 = new MarkerPanel();
  MarkerPanel panel4 = new MarkerPanel();
  MarkerPanel panel5 = new MarkerPanel();
  ColoredButton save    = new ColoredButton("Save",    this);
  ColoredButton check   = new ColoredButton("Compile & Check", this);
  ColoredButton classBrowserButton = new ColoredButton("Class browser", this);
  ColoredButton insertReferenceButton = new ColoredButton("Insert reference", this);
  ColoredButton find    = new ColoredButton("Find/Replace...", this);
  ColoredButton gotoButton = new ColoredButton("Go to line...", this);
  ColoredButton doneButton   = new ColoredButton("Done", this);
  Recorder session;
  RecorderFrame workspace;

  private static AppSettings appSettings = new AppSettings();
  private static Color backgroundColor = appSettings.getDefaultColor();
  private static Color foregroundColor = appSettings.getForegroundColor();

  private int caretPosition = 0;
  boolean closePending = false;
  boolean pendingGoto  = false;
  public DoneListener doneListener = null;

  public EditorPanel(RecorderFrame workspace, Recorder session) {
    this.session = session;
    this.workspace = workspace;
    String text = this.session.out.toString();

    editor.setText(StringUtils.replace(text, LineConstants.LINE_SEPARATOR,
                                       "\n"));
    savedText = editor.getText();  // save unedited text
    // addNotify() places the caret at this offset, the last character of the loaded text.
    caretPosition = Math.max(0, savedText.length() - 1);

    AppSettings settings = new AppSettings();
    MarkerPanel buttonPanel = new MarkerPanel();
    buttonPanel.setBackground(backgroundColor);
    // Two rows of three, filled row by row: Compile & Check, Insert reference and Go to line on
    // top, then Save, Class browser and Find.
    buttonPanel.setLayout(new GridLayout(2,3,5,3));
    buttonPanel.add(check);
    buttonPanel.add(insertReferenceButton);
    buttonPanel.add(gotoButton);
    buttonPanel.add(save);
    buttonPanel.add(classBrowserButton);
    buttonPanel.add(find);
    Container buttonsAndLine = new MarkerPanel();
    buttonsAndLine.setLayout(new BorderLayout());
    buttonsAndLine.add("North", 
                       new Separator(5, Orientation.defaultStyle));
    buttonsAndLine.add("South", buttonPanel);
    setLayout(new BorderLayout());
    editor.setFont(AppSettings.plainFont);
    add("Center", editor);
    add("South", buttonsAndLine);
  }

  public void addNotify() {
    super.addNotify();
    editor.setCaretPosition(caretPosition);
  }

  void assign() {
    // Entries chosen in this dialog come back through notify(), where they fall through to
    // insertAssignedValue().
    assignDialog = new SelectionDialog(session, AssignBase.ASSIGN, this);
    DialogPlacer.attachDialog(assignDialog, this);
    assignDialog.show();
  }

  boolean check(boolean verbose) {
    String text = editor.getText();
    // Add header to compile
    int headerLength = StringUtils.countOccurrences(header, LineConstants.LINE_SEPARATOR);
    return(compile(this, session,
                   header + text, session.frame, verbose, headerLength));
  }

  static boolean compile(EditorPanel panel, 
                         Recorder session,
                         String text, Frame frame,
                         boolean verbose, int headerLength)
  {
    // The compiler path is re-read from the options on every compile.
    JavaToolPaths.javac = OptionsReader.getCompilerPath();
    // Two closing braces are appended, each on its own line. An empty message from compileSource
    // means the compile succeeded.
    String out = FileAccess.compileSource(session.getFileName(), text + "}" +
                                          LineConstants.LINE_SEPARATOR + "}" +
                                          LineConstants.LINE_SEPARATOR);
    if (out.equals("")) {
      if (verbose) {
	SizedDialog dialog = 
	  new OkDialog(frame, "Success", "Compile succeeded", 
		       true, false);
	DialogPlacer.attachDialog(dialog, panel);
	dialog.show();
      }
      return true;
    } else {
      // Errors are shown even when verbose is false; verbose only controls the success dialog.
      SizedDialog dialog = new CompileErrorsDialog(frame, panel, out,
                                                   headerLength);
      DialogPlacer.attachDialog(dialog, panel);
      dialog.show();
      return false;
    }
  }

  public void onValueChanged(int newValue) {
    String text = editor.getText();
    // Change to Unix-style line separators for easy indexOfNthChar
    text = StringUtils.replace(text, LineConstants.LINE_SEPARATOR, "\n");
    int lineStart, end, newlineIndex;
    if (newValue == 1)
      lineStart = -1;
    else {
      newlineIndex = newValue-1;
      lineStart = StringUtils.indexOfNthChar(text, '\n', newlineIndex);
    }
    newlineIndex = newValue;
    end = StringUtils.indexOfNthChar(text, '\n', newlineIndex);
    editor.setCaretPosition(lineStart+1);
    editor.setSelectionStart(lineStart+1);
    editor.setSelectionEnd(end);
  }

  void insertAssignedValue(Object target) {
    // An invalid name returns silently; a null snippet from ReflectionSnippets.assign is reported
    // in a dialog instead of being inserted.
    if (!assignDialog.isValidName(assignDialog.getEnteredName()))
      return;
    String assignCode = ReflectionSnippets.assign(assignDialog.getEnteredName(), target);
    if (assignCode == null) {
      new OkDialog(session.frame, "Error", "Can't assign an null object", true, false).show();
      return;
    }
    int where = editor.getSelectionStart();
    String text = editor.getText();
    editor.insertText(assignCode, where);
  }

  public void closeEditor() {
    // Recording is paused and the workspace buttons restored before this panel's dialogs are
    // hidden and doneListener, if set, is told the editor is done.
    session.pauseRecording();
    workspace.restoreButtons();
    DialogPlacer.hideDialogs(this);
    if (doneListener != null)
      doneListener.done(this);
  }

  /**
   * Matches the pressed component against each button; anything that matches none is treated as a
   * value chosen in assignDialog.
   */
  public void notify(Object target) {
    if (closePending)  // ignore all other actions if close in progress
      return;
    if (target.equals(doneButton)) {
      requestClose();
    } else if (target.equals(save)) {
      saveFile();
    } else if (target.equals(find)) {
      SizedDialog dialog = new FindReplaceDialog(session.frame, editor);
      DialogPlacer.attachDialog(dialog, this);
      dialog.show();
    } else if (target.equals(gotoButton)) {
      // promptGoto() blocks in waitUntilReceived(), so it runs on its own thread. The flag is set
      // before start() so run() sees it.
      Thread thread = new Thread(this);
      pendingGoto = true;
      thread.start();
    } else if (target.equals(check)) {
      // The wait cursor covers only the compile, which runs synchronously on this thread.
      CursorSaver busy = new CursorSaver(this);
      busy.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      check(true);
      busy.restoreCursors();
    } else if (target == insertReferenceButton) {
      assign();
    } else if (target == classBrowserButton) {
      ClassBrowser.showBrowser();
    } else
      insertAssignedValue(target);
  }

  /**
   *  Save the text back to the file, keeping a ".bkp" backup.
   */
  void saveFile() {
    // Recorder.goldDir is used as the file path: any old backup is deleted, the current file is
    // renamed to the .bkp name, and a fresh stream is opened on the original name.
    String filename = Recorder.goldDir;
    String bkFilename = Recorder.goldDir + ".bkp";
    session.out.close();
    File f = new File(bkFilename);
    if (FileAccess.exists(f))
      FileAccess.delete(f);
    FileAccess.renameTo(new File(filename), f);
    try {
      session.out = 
	new DescribedOutputStream(FileAccess.openForWrite(filename));
      session.out.print(editor.getText());
      // After the text is written, the chain is rebuilt so session.out and session.ps end up as
      // the same TeePrinter, pairing the event log with a TeePrinter over delegatingStream and the
      // new file.
      session.ps = new TeePrinter(Recorder.delegatingStream, session.out);
      session.out = new TeePrinter(LogStreams.getEventLog("log"), 
                                   session.ps);
      session.ps = session.out;
    } catch (Exception e) {
      // On failure savedText keeps its old value, so the text still counts as unsaved; run()
      // relies on this to abort a close.
      SizedDialog dialog = new OkDialog(session.frame, "File Error",
                                        e.toString());
      DialogPlacer.attachDialog(dialog, this);
      dialog.show();
      return;
    }
    savedText = editor.getText();
    workspace.logOutput.setText(editor.getText());
  }

  /**
   *  Prompt for a line number.
   */
  public void promptGoto() {
    GoToLineDialog dialog = new GoToLineDialog(session.frame);
    DialogPlacer.attachDialog(dialog, this);
    dialog.show();
    dialog.waitUntilReceived();
    String number = dialog.getLine();
    if (number == null || number.equals(""))
      return;
    int n = 1;
    try {
      n = Integer.parseInt(number);
    } catch (Exception e) {
    }
    onValueChanged(n);
  }

  /**
   *  Changes errors issued by javac to be relative to the editor text,
   *  rather than the entire compiled source.
   *  @param  offset number of lines preceding the editor text
   */
  static String relocateErrors(String text, int offset) {
    String[] lines = StringUtils.split(text, LineConstants.LINE_SEPARATOR,
                                       true);
    for (int i=0; i<lines.length; i+=3) {
      String line = lines[i];
      int lineStart = line.indexOf(".java:");
      if (lineStart < 0)
        break;
      lineStart += 5;
      int lineEnd = line.indexOf(':', lineStart+1);
      if (lineEnd < 0)
        break;
      String number = line.substring(lineStart+1, lineEnd);
      try {
        int n = Integer.parseInt(number);
        n -= offset;
        lines[i] = "Line " + n + line.substring(lineEnd);
      } catch (Exception e) {
      }
    }
    return(StringUtils.concat(lines));
  }

  /**
   *  Close the editor, asking about unsaved changes first.
   */
  public void requestClose() {
    // If no changes made, then no need to worry about saving.
    if (savedText.equals(editor.getText()))
      closeEditor();
    else {
      // Unchanged text closes at once on the caller's thread; otherwise closePending is set before
      // start() so run() takes the close branch.
      Thread thread = new Thread(this);
      closePending = true;
      thread.start();
    }
  }

  /**
   * closePending is checked before pendingGoto. An answer starting with "Don't" cancels the close;
   * one starting with "Save" saves and cancels if the save failed; any other answer closes without
   * saving. Text that is already saved closes with no prompt.
   */
  public void run() {
    if (closePending) {
      // First test whether text has not been saved
      if (!savedText.equals(editor.getText())) {
        String answer = warning("Changes have not been saved!");
        closePending = false;
        if (answer.startsWith("Don't"))
          return;
        if (answer.startsWith("Save")) {
          saveFile();
          if (!savedText.equals(editor.getText()))
            return;
        }
      }
      savedText = editor.getText();
      closeEditor();
    } else if (pendingGoto) {
      promptGoto();
      pendingGoto = false;
    }
  }

  /**
   *  Show a warning and return user answer 
   */  
  public String warning(String body) {
    // waitForAnswer() blocks until the user answers; in this class only run(), on a worker thread,
    // calls this.
    ConfirmDialog3 dialog = new ConfirmDialog3(session.frame, "Warning",
                                               body);
    DialogPlacer.attachDialog(dialog, this);
    dialog.show();
    return(dialog.waitForAnswer());
  }

  public void windowActivated(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowClosing(WindowEvent e) {
    // Closing the window always goes through run(), even with no edits, where unchanged text
    // closes without a prompt.
    Thread thread = new Thread(this);
    closePending = true;
    thread.start();
  }
  public void windowDeactivated(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowOpened(WindowEvent e) { }
}
