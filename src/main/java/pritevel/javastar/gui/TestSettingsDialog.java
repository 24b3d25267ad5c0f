/*
 * Modal or non-modal AWT dialog that asks for a test name and, depending on flags, for arguments,
 * a property file, a JST path, a delay factor, timeouts and a pause option. A caller invokes
 * runAndGetName, which shows the dialog and polls the volatile finished flag until OK, Enter in
 * the name field, Cancel or the window's close box sets it. It then returns the cleaned-up name,
 * and the getters read the remaining fields. OK with extras writes the delay factor and timeouts
 * into static runtime state that other classes read. Static lastArgs and lastPath carry the last
 * arguments and property path across dialog instances.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.multi.WatchdogThread;
import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;

public class TestSettingsDialog 
extends SizedDialog implements Notifier, ActionListener, WindowListener, ValueListener, PathPickerListener {
  MarkerPanel southPanel = new MarkerPanel();
  ColoredButton browseButton = new ColoredButton("Browse...", this);
  /**
   * Written on the AWT event thread and polled by runAndGetName on the caller's thread, so it is
   * volatile so that the loop sees the change.
   */
  volatile boolean finished = false;
  ColoredButton okButton = new ColoredButton("OK", this);
  ColoredButton cancel = new ColoredButton("Cancel", this);
  TextButton jstBrowseButton;
  MarkerPanel pathRowHolder = new MarkerPanel();
  MarkerPanel pathRow = new MarkerPanel();
  MarkerPanel propertyRow = new MarkerPanel();
  HeadingLabel propertyFileLabel = new HeadingLabel("Property file:", HeadingLabel.RIGHT);
  public TextFieldInput testNameField = new TextFieldInput(30);
  MarkerPanel centerPanel = new MarkerPanel();
  TextButton propertyBrowseButton;
  HeadingLabel testNameLabel = new HeadingLabel("Test name:", HeadingLabel.RIGHT);
  
  TextFieldInput propertyFileField = new TextFieldInput(40);
  MarkerPanel optionsPanel = new MarkerPanel();
  HeadingLabel argsLabel = new HeadingLabel("Args:", HeadingLabel.RIGHT);
  HeadingLabel jstPathLabel = new HeadingLabel("JST path:", HeadingLabel.RIGHT);
  public TextFieldInput jstPathField = new TextFieldInput(40);
  public TextFieldInput argsField = new TextFieldInput(40);
  public TextLabel messageArea = new TextLabel("");
  HeadingLabel delayLabel = new HeadingLabel("Delay factor:", HeadingLabel.RIGHT);
  TextFieldInput scaleField = new TextFieldInput(10);
  TextFieldInput timeoutSecondsField = new TextFieldInput(10);
  HeadingLabel delayNote = new HeadingLabel("(* the delay time)");
  HeadingLabel timeOutLabel = new HeadingLabel("Time out:", HeadingLabel.RIGHT);
  MarkerPanel timeOutRow = new MarkerPanel();
  TextFieldInput hangTimeoutField = new TextFieldInput(10);
  HeadingLabel hangTimeLabel = new HeadingLabel("Hang Time out:");
  HeadingLabel timeOutSecondsLabel = new HeadingLabel("seconds");
  HeadingLabel runSecondsLabel = new HeadingLabel("seconds");
  
  MarkerPanel timeoutRow = new MarkerPanel();
  MarkerPanel scaleRow = new MarkerPanel();
  MarkerPanel fieldsRow = new MarkerPanel();
  MarkerPanel fieldsPanel = new MarkerPanel();
  CheckboxItem pauseBox = new CheckboxItem("Start in pause mode");
  MarkerPanel pauseCheck = new MarkerPanel();
  
  RecorderFrame recorderRef = null;
  /**
   * Chooses in runAndGetName whether the dialog is shown from a separate thread or directly.
   */
  boolean modal;
  
  boolean withPropertyFile = false;
  boolean withExtras = false;
  /**
   * Static, so arguments typed in one dialog prefill the next one. It is only saved and restored
   * when withPropertyFile is true.
   */
  private static String lastArgs = null;
  private static String lastPath = "";
  String initialDirectory = null;
  /**
   * Stays null when the dialog is cancelled or closed. runAndGetName returns it, and isJstFile
   * reads it.
   */
  String name = null;
  /**
   * Set only by OK (from argsField) and cleared by Cancel or close. Enter in the name field leaves
   * it at its previous value.
   */
  String args = null;
  
  public TestSettingsDialog(RecorderFrame recorderRef, String initialDirectory, 
      String testName) {
    this(recorderRef, initialDirectory, testName, false, false);
  }
  
  public TestSettingsDialog(RecorderFrame recorderRef, String initialDirectory, 
      String testName, boolean withPropertyFile, boolean withExtras) {
    this(recorderRef, initialDirectory, testName, withPropertyFile, withExtras, false);
  }
  
  /**
   * The name, path and timing fields are always built, but the args, property file and JST path
   * rows are only added when withPropertyFile is true. The pause checkbox and timing fields are
   * only added when withExtras is true. The getters therefore still return the prefilled defaults
   * when those rows are hidden.
   */
  public TestSettingsDialog(RecorderFrame recorderRef, 
      String initialDirectory, String testName, boolean withPropertyFile, boolean withExtras, boolean modal) {
    super(recorderRef, "Test Name", modal);
    this.modal = modal;
    this.initialDirectory = initialDirectory;
    this.withExtras = withExtras;
    this.withPropertyFile = withPropertyFile;
    this.recorderRef = recorderRef;
    setLayout(new BorderLayout());
    
    MarkerPanel buttons = new MarkerPanel();
    buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
    southPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    okButton.setWidthInChars(8);
    cancel.setWidthInChars(8);
    
    buttons.add(okButton);
    buttons.add(cancel);
    
    centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
    
    optionsPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
    optionsPanel.add(testNameLabel);
    
    pathRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    testNameField.addActionListener(this);
    testNameField.setText(testName);
    
    pathRow.add(testNameField);
    pathRow.add(browseButton);
    
    propertyRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    propertyFileField.setText(lastPath);
    propertyRow.add(propertyFileField);
    
    propertyBrowseButton = new TextButton("Browse...", this, 0, 0);
    propertyRow.add(propertyBrowseButton);
    
    optionsPanel.add(pathRow);
    
    scaleRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    scaleField.setText(String.valueOf(JSRuntime.getScale()));
    
    scaleRow.add(scaleField);
    scaleRow.add(delayNote);
    
    timeoutSecondsField.setText(String.valueOf(JSRuntime.getTimeoutSeconds()));
    timeoutRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    timeoutRow.add(timeoutSecondsField);
    timeoutRow.add(runSecondsLabel);
    
    fieldsPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
    fieldsPanel.add(delayLabel);
    fieldsPanel.add(scaleRow);
    fieldsPanel.add(timeOutLabel);
    fieldsPanel.add(timeoutRow);
    fieldsPanel.add(hangTimeLabel);
    
    // The hang timeout field shows the watchdog's current value. getHangTimeout maps a blank field
    // back to -1.
    timeOutRow.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    // -1 means no hang timeout
    if (WatchdogThread.timeoutSeconds == -1)
      hangTimeoutField.setText("");
    else
      hangTimeoutField.setText(String.valueOf(WatchdogThread.timeoutSeconds));
    
    timeOutRow.add(hangTimeoutField);
    timeOutRow.add(timeOutSecondsLabel);

    fieldsPanel.add(timeOutRow);
    
    pauseCheck.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    pauseCheck.add(pauseBox);
    
    jstPathField.setText(PlaybackMain.jstPath);
    
    if (withPropertyFile) {
      optionsPanel.add(argsLabel);
      if (lastArgs != null)
        argsField.setText(lastArgs);
      jstBrowseButton = new TextButton("Path list...", this, 0, 0);
      
      MarkerPanel jstPathRow = new MarkerPanel();
      jstPathRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      jstPathRow.add(jstPathField);
      jstPathRow.add(jstBrowseButton);
      optionsPanel.add(argsField);
      optionsPanel.add(propertyFileLabel);
      optionsPanel.add(propertyRow);
      optionsPanel.add(jstPathLabel);
      optionsPanel.add(jstPathRow);
    }
    
    centerPanel.add(optionsPanel);
    // Without extras, the pause box and timing fields are never shown, and notify does not write
    // timing state on OK.
    if (withExtras) {
      centerPanel.add(pauseCheck);
      centerPanel.add(fieldsPanel);
    }
    
    add(BorderLayout.CENTER, centerPanel);
    
    Container mh = new MarkerPanel();
    mh.setLayout(new BorderLayout());
    mh.add(messageArea);
    Box msgBox = new TitledBox(mh, "Messages", true);
    msgBox.build();
    southPanel.add(msgBox);
    
    southPanel.add(new Separator(5, Orientation.defaultStyle));
    southPanel.add(buttons);
    add(BorderLayout.SOUTH, southPanel);
    
    // pack sizes the dialog only after every conditional row has been added, so hidden rows take
    // no space.
    pack();
    addWindowListener(this);
  }

  /**
   * Pressing Enter in the name field acts like OK for a non-blank name. It does not copy argsField
   * into args and does not apply the timing fields. A blank name is ignored without a message.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == testNameField) {
      name = testNameField.getText();
      if (!name.trim().equals("")) {
        finished = true;
        finish();
      }
    }
  }
  
  public String filterPath(PathBuilderDialog dialog, String path) {
    return path;
  }
  
  /**
   * A modal dialog's show blocks until it closes, so it is started on a WindowShowThread to reach
   * the polling loop. Either way, the caller's thread sleeps in 500 ms steps until finished is
   * set, so it must not be the AWT event thread, which has to deliver the button events.
   */
  public String runAndGetName() {
    if (modal) {
      new WindowShowThread(this).start();
    } else {
      show();
    }
    testNameField.requestFocus();
    // wait until the dialog has been closed
    while (!finished) {
      try {
        Thread.sleep(500);
      } catch (Exception ex) {
        
      }
    }
    
    if (name == null)
      return name;
    // Strips one source or class suffix, for example "MyTest.java" becomes "MyTest" and
    // "MyTest.class" becomes "MyTest". Other names, such as "demo.jst", are returned unchanged.
    if (name.endsWith(".class"))
      name = name.substring(0, name.length() - ".class".length());
    else if (name.endsWith(".java"))
      name = name.substring(0, name.length() - ".java".length());
    
    testNameField.setText(name);
    invalidate();
    validate();
    doLayout();
    return name;
  }
  
  /**
   * A blank or unparsable field yields 1.0. For example, "2.5" yields 2.5 and "abc" yields 1.0.
   */
  public double getDelayFactor() {
    String scaleText = scaleField.getText();
    double minScale = 1.0;
    if (!scaleText.trim().equals(""))
      try {
        minScale = Double.valueOf(scaleText);
      } catch (Exception ex) {
      }
    return minScale;
  }
  
  private void showError(String err) {
    messageArea.setText(err);
  }
  
  /**
   * The JST path picker is shown on its own thread, and this dialog is disabled with a wait
   * cursor. onPathSelected restores both once the picker reports through pathPicker.
   */
  public void onValueChanged(Object source) {
    if (source == jstBrowseButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      PathBuilderDialog dialog = new PathBuilderDialog
          (recorderRef, "JST path", "Select a path", 
            false, null);
      new WindowShowThread(dialog).start();
      
      setEnabled(false);
      dialog.setPathText(jstPathField.getText());
      dialog.pathPicker = this;
    } else if (source == propertyBrowseButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      LastDirFileDialog fileDialog = new LastDirFileDialog
          (recorderRef, "Property file", FileDialog.LOAD);
      // The file chooser opens in the parent directory of the current property path. An empty
      // field gives a null parent.
      fileDialog.setDirectory(new File(propertyFileField.getText()).getParent());
      
      fileDialog.show();
      
      String fileName = fileDialog.getFile();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // A null file name means the chooser was cancelled, so the field keeps its old value. The
      // cursor has already been reset.
      if (fileName == null)
        return;
      
      String selectedPath = new File(fileDialog.getDirectory() +
          File.separator + fileDialog.getFile()).getPath();
      propertyFileField.setText(selectedPath);
    }
  }

  public boolean isStartPaused() {
    return pauseBox.getState();
  }
  
  /**
   * Remembers the property path for every close, and the arguments only when the property row is
   * shown, before hiding the dialog.
   */
  private void finish() {
    lastPath = propertyFileField.getText();
    if (withPropertyFile)
      lastArgs = argsField.getText();
    
    DialogCloser.hide(this);
  }
  
  /**
   * OK with a blank name shows an error and keeps the dialog open. OK with extras writes the delay
   * factor and timeouts into shared runtime state. Cancel clears name and args, so
   * runAndGetName returns null.
   */
  public void notify(Object source) {
    if (source == TestSettingsDialog.this.okButton) {
      name = testNameField.getText();
      if (name.trim().equals("")) {
        showError("Please enter a testname first");
      } else {
        finished = true;
        args = argsField.getText();
        lastPath = propertyFileField.getText();
        if (this.withExtras) {
          PlaybackMain.scale = getDelayFactor();
          recorderRef.scale = getDelayFactor();
          JSRuntime.setScale(getDelayFactor());
          JSRuntime.setTimeoutSeconds(getTimeOut());
          PlaybackMain.timeout = getTimeOut();
          WatchdogThread.timeoutSeconds = getHangTimeout();
        }
        finish();
      }
      
    } else if (source == TestSettingsDialog.this.cancel) {
      name = null;
      args = null;
      finished = true;
      
      finish();
    } else if (source == browseButton) {
      showError("");
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      LastDirFileDialog dialog = new LastDirFileDialog(recorderRef, "Test", FileDialog.LOAD);
      dialog.setDirectory(initialDirectory);

      dialog.show();
      
      String fileName = dialog.getFile();
      if (fileName != null) {
        boolean isClassFile = fileName.endsWith(".class") ||
            fileName.endsWith(".java");
        if (isClassFile) {
          fileName = FileAccess.classNameOfFile(
              new File(dialog.getDirectory(), fileName));
        }
      
        testNameField.setText(fileName);
        invalidate();
        validate();
        doLayout();
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * True only for a non-null name ending in ".jst". It is false after Cancel or close.
   */
  public boolean isJstFile() {
    if (name == null)
      return false;
    return name.endsWith(".jst");
  }
  
  /**
   * A blank or whitespace-only property field is reported as null, so callers can test for "no
   * property file".
   */
  public String getPropertyFileName() {
    String text = propertyFileField.getText();
    if (text != null && text.trim().equals(""))
      return null;
    return text;
  }
  
  /**
   * A blank or non-integer field gives -1, the same value the constructor shows as an empty field.
   */
  public int getHangTimeout() {
    String hangTimeoutSeconds = hangTimeoutField.getText();
    int hangTimeout = -1;
    if (!hangTimeoutSeconds.trim().equals(""))
      try {
        hangTimeout = Integer.parseInt(hangTimeoutSeconds);
      } catch (Exception ex) {
      }
    return hangTimeout;
  }
  
  /**
   * Called back by the path picker. A null path leaves the JST path field as it was, but the
   * dialog is re-enabled either way.
   */
  public  void onPathSelected(PathBuilderDialog source, String path) {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setEnabled(true);
    if (path != null)
      jstPathField.setText(path); 
  }
  
  /**
   * A blank or non-integer field falls back to 30 seconds. For example, "45" gives 45 and "x"
   * gives 30.
   */
  public int getTimeOut() {
    String timeoutSeconds = timeoutSecondsField.getText();
    int timeout = 30;
    if (!timeoutSeconds.trim().equals(""))
      try {
        timeout = Integer.parseInt(timeoutSeconds);
      } catch (Exception ex) {
      }
    return timeout;
  }
  
  public String getArgs() {
    return args;
  }
  
  private void reset() {
  }
  
  public void windowActivated(WindowEvent e) {}
  
  public void windowClosed(WindowEvent e) {}
  
  /**
   * The close box behaves like Cancel: it clears name and args and releases the polling loop. It
   * also saves lastPath and lastArgs the same way finish does.
   */
  public void windowClosing(WindowEvent e) {
    name = null;
    args = null;
    finished = true;
    lastPath = propertyFileField.getText();
    if (withPropertyFile)
      lastArgs = argsField.getText();
    
    DialogCloser.hide(this);
  }
  
  public void windowDeactivated(WindowEvent e) {}
  
  public void windowDeiconified(WindowEvent e) {}
  
  public void windowIconified(WindowEvent e) {}
  
  public void windowOpened(WindowEvent e) {}
}
