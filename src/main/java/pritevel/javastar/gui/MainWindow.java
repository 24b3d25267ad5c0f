package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectFile;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.utils.StringUtils;

/**
 * The project window that opens after the licence check. A row of buttons opens each screen on the
 * current project; Project shows the project editor in the window itself.
 */
public class MainWindow extends ProjectWindow implements ValueListener, WindowListener {

  TextButton projectButton = new TextButton("Project", this, 0, 0);
  TextButton recordButton = new TextButton("Record...", this, 0, 0);
  TextButton runButton = new TextButton("Run...", this, 0, 0);
  TextButton composerButton = new TextButton("Test composer", this, 0, 0);
  TextButton editorButton = new TextButton("Script editor", this, 0, 0);
  TextButton resultsButton = new TextButton("Results", this, 0, 0);
  TextButton statusButton = new TextButton("Status", this, 0, 0);
  TextButton preferencesButton = new TextButton("Preferences", this, 0, 0);
  TextButton quitButton = new TextButton("Quit", this, 0, 0);

  MarkerPanel cards = new MarkerPanel();
  CardLayout cardLayout = new CardLayout();
  ProjectEditor projectEditor = null;
  TestComposer composer = null;
  ScriptEditorDialog scriptEditor = null;
  StatusMonitor statusMonitor = null;

  public MainWindow() {
    super("");
    File file = OptionsStore.getCurrentFile();
    setTitle(JavaStarConfig.productName + "- Project: " +
             (file == null ? "-Default-" : ProjectFile.getBaseName(file.getPath())));
    String dir = OptionsStore.get().workingDirectory;
    if (!StringUtils.isBlank(dir)) setDataDir(dir);

    MarkerPanel buttonRow = new MarkerPanel();
    buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    buttonRow.add(projectButton);
    buttonRow.add(recordButton);
    buttonRow.add(runButton);
    buttonRow.add(composerButton);
    buttonRow.add(editorButton);
    buttonRow.add(resultsButton);
    buttonRow.add(statusButton);
    buttonRow.add(preferencesButton);
    buttonRow.add(quitButton);
    MarkerPanel north = new MarkerPanel();
    north.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    north.add(buttonRow);
    north.add(new Separator(2, Orientation.defaultStyle));

    cards.setLayout(cardLayout);
    cards.add("Empty", new MarkerPanel());
    setLayout(new BorderLayout());
    add("North", north);
    add("Center", cards);
    addWindowListener(this);
    new Thread(new ResultsWatcher(this)).start();
  }

  public void onValueChanged(Object source) {
    if (source == projectButton) {
      if (projectEditor == null) {
        projectEditor = new ProjectEditor(this);
        cards.add("Project", projectEditor);
      }
      cardLayout.show(cards, "Project");
      pack();
    }
    else if (source == recordButton) {
      if (recordDialog == null)
        recordDialog = new StartScriptDialog(this, JavaStarConfig.productName + " Record", "");
      recordDialog.show();
    }
    else if (source == runButton) {
      // The run dialog is modal, so it waits on a thread of its own.
      new Thread() {
        public void run() {
          new RunTestDialog(MainWindow.this, testFile).show();
        }
      }.start();
    }
    else if (source == composerButton) {
      if (composer == null) composer = new TestComposer(this);
      else composer.show();
    }
    else if (source == editorButton) {
      if (scriptEditor == null) scriptEditor = new ScriptEditorDialog(this, getDataDir());
      scriptEditor.show();
    }
    else if (source == resultsButton) {
      new ResultsViewer().build(resultsDir == null ? getDataDir() : resultsDir, getLog());
    }
    else if (source == statusButton) {
      if (statusMonitor == null) statusMonitor = new StatusMonitor(this);
      else statusMonitor.show();
    }
    else if (source == preferencesButton) {
      new PreferencesDialog(this, JavaStarConfig.productName + " Preferences", false);
    }
    else if (source == quitButton) {
      quit();
    }
  }

  /**
   * Asks about unsaved project changes on a thread of its own, since the question waits for its
   * answer, then shuts down.
   */
  void quit() {
    new Thread() {
      public void run() {
        if (projectEditor != null && projectEditor.confirmDiscard("Quit")) return;
        new ShutdownTask(MainWindow.this);
      }
    }.start();
  }

  public void windowClosing(WindowEvent e) { quit(); }
  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
}
