package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pritevel.javastar.awtsnapshot.AttributeNames;
import pritevel.javastar.awtsnapshot.ComponentSnapshot;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.internal.AppletConfig;
import pritevel.javastar.internal.ClassPathInfo;

/**
 * Starts where JavaStarMain goes once the licence check has passed (ApplicationGenerator) on a
 * temporary home and project directory, and opens each screen through the main window's buttons.
 */
public class MainWindowTest {

  static File dir;
  static MainWindow main;

  @BeforeClass
  public static void start() throws Exception {
    dir = Files.createTempDirectory("app").toFile();
    System.setProperty("user.home", dir.getPath());
    new ApplicationGenerator(new ClassPathInfo(new AppletConfig()), null);
    main = (MainWindow) waitFor(MainWindow.class);
    main.setDataDir(dir.getPath());
  }

  @AfterClass
  public static void stop() {
    // child JVMs that a failed test left running would put their windows on other tests' screen
    for (Object runner : main.getRunners().toArray())
      if (((ProcessRunner) runner).running()) ((ProcessRunner) runner).stop();
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Presses, releases and clicks the mouse over a component, as a user's click does. */
  static void click(final Component c) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        int x = c.getWidth() / 2, y = c.getHeight() / 2;
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** Sets a text component's text on the event thread. */
  static void setText(final java.awt.TextComponent t, final String text) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        t.setText(text);
      }
    });
  }

  /** Presses Enter in a text field. */
  static void enter(final TextField f) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, f.getText()));
      }
    });
  }

  /** The first showing window of the class, waiting up to 10 s. */
  static Window waitFor(Class type) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return w;
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName() + " showing");
  }

  /** Waits up to 10 s until the window is hidden. */
  static void waitHidden(Window w) throws InterruptedException {
    for (int i = 0; i < 100 && w.isShowing(); i++) Thread.sleep(100);
    assertTrue(!w.isShowing());
  }

  /** The first component of the class inside the container. */
  static Component find(Container c, Class type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  static void close(Window w) throws Exception {
    w.dispose();
  }

  /** A file dialog answered with the given file. */
  static void answer(File file) throws Exception {
    FileDialog fd = (FileDialog) waitFor(FileDialog.class);
    fd.setDirectory(file.getParent());
    fd.setFile(file.getName());
    fd.setVisible(false);
  }

  @Test(timeout = 60000)
  public void opensEachScreen() throws Exception {
    click(main.projectButton);
    for (int i = 0; i < 100 && (main.projectEditor == null || !main.projectEditor.isShowing()); i++)
      Thread.sleep(100);
    assertTrue(main.projectEditor.isShowing());

    Object[][] screens = {
      {main.recordButton, StartScriptDialog.class},
      {main.runButton, RunTestDialog.class},
      {main.composerButton, TestComposer.class},
      {main.editorButton, ScriptEditorDialog.class},
      {main.resultsButton, ResultsViewer.class},
      {main.statusButton, StatusMonitor.class},
      {main.preferencesButton, PreferencesDialog.class},
    };
    for (Object[] s : screens) {
      click((Component) s[0]);
      Window w = waitFor((Class) s[1]);
      w.setVisible(false);
    }
  }

  @Test(timeout = 60000)
  public void projectSavesAndOpens() throws Exception {
    click(main.projectButton);
    for (int i = 0; i < 100 && main.projectEditor == null; i++) Thread.sleep(100);
    ProjectEditor editor = main.projectEditor;
    main.setTitle(""); // New runs on a thread of its own and sets the title last
    click(editor.newButton);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("-Default-"); i++) Thread.sleep(100);

    setText(editor.projectPage.descriptionArea, "first project");
    setText(editor.testPage.workDirField, dir.getPath());
    File jpr = new File(dir, "p1.jpr");
    click(editor.saveAsButton);
    answer(jpr);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("p1"); i++) Thread.sleep(100);
    assertTrue(jpr.exists());
    String saved = new String(Files.readAllBytes(jpr.toPath()));
    assertTrue(saved, saved.contains("first project"));
    assertEquals(dir.getPath(), main.getDataDir());

    main.setTitle(""); // New runs on a thread of its own and sets the title last
    click(editor.newButton);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("-Default-"); i++) Thread.sleep(100);
    assertEquals("", editor.projectPage.descriptionArea.getText());
    click(editor.openButton);
    answer(jpr);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("p1"); i++) Thread.sleep(100);
    assertEquals("first project", editor.projectPage.descriptionArea.getText());
    assertEquals(jpr.getPath(), OptionsStore.getCurrentFile().getPath());
  }

  @Test(timeout = 60000)
  public void preferencesApply() throws Exception {
    click(main.preferencesButton);
    PreferencesDialog prefs = (PreferencesDialog) waitFor(PreferencesDialog.class);
    setText(prefs.guiPage.foregroundRed, "12");
    click(prefs.okButton);
    waitHidden(prefs);
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(new File(dir, "." + JavaStarConfig.appDirName + ".prop"));
    p.load(in);
    in.close();
    assertEquals("12", p.getProperty("jstar.f_red"));
  }

  @Test(timeout = 60000)
  public void scriptEditorCompilesAndFinds() throws Exception {
    File src = new File(dir, "T.java");
    FileWriter w = new FileWriter(src);
    w.write("public class T {\n  int a;\n}\n");
    w.close();
    click(main.editorButton);
    ScriptEditorDialog ed = (ScriptEditorDialog) waitFor(ScriptEditorDialog.class);
    setText(ed.dirField, dir.getPath());
    setText(ed.testNameField, "T.java");
    enter(ed.testNameField);
    for (int i = 0; i < 100 && !ed.textArea.getText().contains("int a"); i++) Thread.sleep(100);

    setText(ed.textArea, "public class T {\n  int a;\n  int b;\n}\n");
    click(ed.check);
    OkDialog ok = (OkDialog) waitFor(OkDialog.class);
    close(ok);
    assertTrue(new File(dir, "T.class").exists());
    assertTrue(new String(Files.readAllBytes(src.toPath())).contains("int b;"));

    setText(ed.textArea, "public class T {\n  int a;\n  bad line\n}\n");
    click(ed.check);
    CompileErrorsDialog errors = (CompileErrorsDialog) waitFor(CompileErrorsDialog.class);
    assertTrue(errors.lineMap.containsValue(Integer.valueOf(3)));
    close(errors);

    click(ed.gotoButton);
    GoToLineDialog go = (GoToLineDialog) waitFor(GoToLineDialog.class);
    setText(go.lineField, "2");
    click(go.okButton);
    waitHidden(go);
    for (int i = 0; i < 100 && !"  int a;".equals(ed.textArea.getSelectedText()); i++) Thread.sleep(100);
    assertEquals("  int a;", ed.textArea.getSelectedText());

    click(ed.find);
    FindReplaceDialog find = (FindReplaceDialog) waitFor(FindReplaceDialog.class);
    setText(find.findTextField, "bad line");
    setText(find.replaceTextField, "int c;");
    click(find.replaceAllButton);
    for (int i = 0; i < 100 && !ed.textArea.getText().contains("int c;"); i++) Thread.sleep(100);
    assertTrue(ed.textArea.getText().contains("int c;"));
    close(find);
  }

  @Test(timeout = 30000)
  public void findAgainTakesTheMatchRightAfterTheSelection() throws Exception {
    final Frame frame = new Frame("find");
    final TextArea area = new TextArea("abab");
    final FindReplaceDialog[] find = new FindReplaceDialog[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        frame.add(area);
        frame.pack();
        frame.setVisible(true);
        area.select(0, 2);
        find[0] = new FindReplaceDialog(frame, area);
        find[0].setVisible(true);
      }
    });
    setText(find[0].findTextField, "ab");
    click(find[0].findButton);
    for (int i = 0; i < 50 && area.getSelectionStart() != 2; i++) Thread.sleep(100);
    assertEquals(2, area.getSelectionStart());
    assertEquals(4, area.getSelectionEnd());
    close(find[0]);
    close(frame);
  }

  @Test(timeout = 60000)
  public void classBrowserListsMembers() throws Exception {
    click(main.editorButton);
    ScriptEditorDialog ed = (ScriptEditorDialog) waitFor(ScriptEditorDialog.class);
    click(ed.classBrowserButton);
    ClassBrowser browser = (ClassBrowser) waitFor(ClassBrowser.class);
    TextField classField = (TextField) find(browser, TextField.class);
    TextArea source = (TextArea) find(browser, TextArea.class);
    setText(classField, "java.util.Stack");
    enter(classField);
    for (int i = 0; i < 100 && !source.getText().contains("push"); i++) Thread.sleep(100);
    assertTrue(source.getText().contains("peek"));

    // F1 on a class name selected in the source looks that class up
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        int at = source.getText().indexOf("java.util.Vector");
        source.select(at, at + "java.util.Vector".length());
        source.dispatchEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
      }
    });
    for (int i = 0; i < 100 && !classField.getText().equals("java.util.Vector"); i++) Thread.sleep(100);
    assertEquals("java.util.Vector", classField.getText());
    close(browser);
  }

  /** Opens a log with one failed comparison in the results viewer and steps to the failure. */
  ResultsViewer openLogAtFailure() throws Exception {
    FileWriter w = new FileWriter(new File(dir, "t.log"));
    w.write("M{ (1) demo.T\nMT" + System.currentTimeMillis() + "\nHdemo.T started\nHresults dir: " + dir + "/\n1hello\nRdemo.T.verifyAny failed\nRCalled from:\n"
            + "Rdemo.T.run(T.java:5)\nMVF\nM- " + dir + "/t.gold/C1 " + dir + "/t.fail/C1\n1after\nM} (1) demo.T\n");
    w.close();
    new File(dir, "t.gold").mkdir();
    new File(dir, "t.fail").mkdir();
    snapshot(new File(dir, "t.gold/C1"), "old");
    snapshot(new File(dir, "t.fail/C1"), "new");
    ProjectWindow.resultsDir = dir.getPath();
    main.setLog("t.log");
    click(main.resultsButton);
    ResultsViewer viewer = (ResultsViewer) waitFor(ResultsViewer.class);
    for (int i = 0; i < 100 && !viewer.nextFailureButton.isEnabled(); i++) Thread.sleep(100);
    click(viewer.nextFailureButton);
    for (int i = 0; i < 100 && !viewer.viewFailureButton.isEnabled(); i++) Thread.sleep(100);
    assertTrue(viewer.viewFailureButton.isEnabled());
    return viewer;
  }

  @Test(timeout = 90000)
  public void resultsViewerStepsArchivesExtracts() throws Exception {
    ResultsViewer viewer = openLogAtFailure();

    click(viewer.archiveButton);
    Window archive = waitFor(pritevel.javastar.history.ArchiveDialog.class);
    setText((TextField) field(archive, "archiveNameField"), "t.v1");
    click((Component) field(archive, "applyButton"));
    File zip = new File(dir, "t.v1.zip");
    for (int i = 0; i < 100 && !zip.exists(); i++) Thread.sleep(100);
    assertTrue(zip.exists());

    click(viewer.extractButton);
    ExtractResultsDialog extract = (ExtractResultsDialog) waitFor(ExtractResultsDialog.class);
    File html = new File(dir, "t.html");
    setText(extract.fileField, html.getPath());
    click(extract.applyButton);
    OkDialog saved = (OkDialog) waitFor(OkDialog.class);
    close(saved);
    assertTrue(read(html), read(html).contains("demo.T"));

    close(viewer);
  }

  /** A snapshot of a small frame, as a script's compare step writes it. */
  static void snapshot(File file, String label) throws Exception {
    Frame frame = new Frame("snap");
    frame.add(new Label(label));
    frame.pack();
    frame.setVisible(true);
    while (!frame.isShowing()) Thread.sleep(50);
    Properties props = ComponentSnapshot.componentProperties(frame, false, false, AttributeNames.DEFAULT_ATTRIBUTES);
    frame.dispose();
    // a fail file lists the images it saved; this one saved none
    props.put(AttributeNames.name[AttributeNames.SAVED_IMAGES], "[]");
    FileOutputStream out = new FileOutputStream(file);
    props.store(out, "snapshot");
    out.close();
  }

  @Test(timeout = 90000)
  public void viewFailureAcceptsNewResultAsGold() throws Exception {
    ResultsViewer viewer = openLogAtFailure();
    String newResult = read(new File(dir, "t.fail/C1"));
    click(viewer.viewFailureButton);
    GoldFileManager gold = (GoldFileManager) waitFor(GoldFileManager.class);
    click(gold.updateButton);
    File goldFile = new File(dir, "t.gold/C1");
    for (int i = 0; i < 100 && new File(dir, "t.fail/C1").exists(); i++) Thread.sleep(100);
    assertEquals(newResult, read(goldFile));
    close(gold);
    close(viewer);
  }

  @Test(timeout = 90000)
  public void updateKeepsTheGoldWhenTheNewResultCannotTakeItsPlace() throws Exception {
    ResultsViewer viewer = openLogAtFailure();
    File goldFile = new File(dir, "t.gold/C1");
    String oldGold = read(goldFile);
    click(viewer.viewFailureButton);
    GoldFileManager gold = (GoldFileManager) waitFor(GoldFileManager.class);
    for (int i = 0; i < 100 && !gold.waiting; i++) Thread.sleep(100);
    // the new result is gone before Update is picked, so it cannot be moved onto the gold path
    assertTrue(new File(dir, "t.fail/C1").delete());
    click(gold.updateButton);
    OkDialog error = (OkDialog) waitFor(OkDialog.class);
    assertEquals(oldGold, read(goldFile));
    error.execute();
    click(gold.done);
    waitHidden(gold);
    close(gold);
    close(viewer);
  }

  @Test(timeout = 30000)
  public void graphLoadedBeforeItsPanelIsShownIsDrawn() throws Exception {
    final Frame frame = new Frame("graph");
    final GraphPanel graph = new GraphPanel(null);
    final pritevel.javastar.multi.TestNode tree = new pritevel.javastar.multi.TestNode("A", false);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        graph.load(tree);
        frame.add("Center", graph);
        frame.pack();
        frame.setVisible(true);
      }
    });
    for (int i = 0; i < 50 && graph.getNodes().size() == 0; i++) Thread.sleep(100);
    assertEquals(1, graph.getNodes().size());
    close(frame);
  }

  /** Adds a test through the Add test button and its name dialog. */
  static Node addTest(TestComposer tc, String name) throws Exception {
    click(tc.addNodeButton);
    TestNameDialog d = (TestNameDialog) waitFor(TestNameDialog.class);
    setText(d.nameField, name);
    click(d.okButton);
    waitHidden(d);
    for (int i = 0; i < 100; i++) {
      Node n = node(tc, name);
      if (n != null) return n;
      Thread.sleep(100);
    }
    throw new AssertionError("no node " + name);
  }

  static Node node(TestComposer tc, String name) {
    for (Component c : tc.workArea.getComponents())
      if (c instanceof Node && name.equals(((Node) c).string)) return (Node) c;
    return null;
  }

  @Test(timeout = 90000)
  public void composerConnectsSavesLoadsAndRuns() throws Exception {
    click(main.composerButton);
    TestComposer tc = (TestComposer) waitFor(TestComposer.class);
    setText(tc.workingDirectoryField, dir.getPath());
    setText(tc.jstPathField, dir.getPath());
    Node a = addTest(tc, "A");
    Node b = addTest(tc, "B");
    // drag B away from A
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        long t = System.currentTimeMillis();
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, 202, 102, 0, false));
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 202, 102, 1, false, MouseEvent.BUTTON1));
      }
    });
    click(a);
    click(tc.normalButton);
    click(b);
    click(a);
    click(tc.exceptButton);
    click(b);
    for (int i = 0; i < 100 && (a.getFrom() == null || a.getExcept() == null); i++) Thread.sleep(100);

    File jst = new File(dir, "t.jst");
    setText(tc.jstFileField, jst.getPath());
    click(tc.saveButton);
    for (int i = 0; i < 100 && !jst.exists(); i++) Thread.sleep(100);
    Thread.sleep(500);
    for (Window w : Window.getWindows())
      if (w instanceof OkDialog) w.dispose();

    click(tc.clearButton);
    for (int i = 0; i < 100 && node(tc, "A") != null; i++) Thread.sleep(100);
    click(tc.loadButton);
    for (int i = 0; i < 100 && node(tc, "B") == null; i++) Thread.sleep(100);
    Node loaded = node(tc, "A");
    assertNotNull(loaded.getFrom());
    assertNotNull(loaded.getExcept());

    click(tc.runButton);
    RunTestDialog run = (RunTestDialog) waitFor(RunTestDialog.class);
    assertEquals("t.jst", run.testNameField.getText());
    run.dispose();
    close(tc);
  }

  @Test(timeout = 90000)
  public void composerSavesTheParentJstAfterBack() throws Exception {
    File sub = new File(dir, "s.jst");
    File parent = new File(dir, "p.jst");
    Files.write(sub.toPath(), "count=1\n0%data=demo.HelloTest\n".getBytes());
    Files.write(parent.toPath(), "count=1\n0%data=s.jst\n0%nest=yes\n".getBytes());
    String subText = read(sub);
    click(main.composerButton);
    TestComposer tc = (TestComposer) waitFor(TestComposer.class);
    setText(tc.workingDirectoryField, dir.getPath());
    setText(tc.jstPathField, dir.getPath());
    setText(tc.jstFileField, parent.getPath());
    click(tc.loadButton);
    for (int i = 0; i < 100 && node(tc, "s.jst") == null; i++) Thread.sleep(100);
    click(node(tc, "s.jst"));
    for (int i = 0; i < 100 && !tc.openButton.isEnabled(); i++) Thread.sleep(100);
    click(tc.openButton);
    for (int i = 0; i < 100 && node(tc, "demo.HelloTest") == null; i++) Thread.sleep(100);
    click(tc.backButton);
    for (int i = 0; i < 100 && node(tc, "s.jst") == null; i++) Thread.sleep(100);
    addTest(tc, "C");

    // New asks about the unsaved edit; Save writes the graph shown, the parent, not the sub-jst
    click(tc.newButton);
    click(((ConfirmDialog3) waitFor(ConfirmDialog3.class)).save);
    click(((ConfirmDialog2) waitFor(ConfirmDialog2.class)).okButton);
    click(((ConfirmDialog4) waitFor(ConfirmDialog4.class)).okButton);
    for (int i = 0; i < 100 && node(tc, "s.jst") != null; i++) Thread.sleep(100);
    assertEquals(subText, read(sub));
    for (Window w : Window.getWindows())
      if (w instanceof OkDialog) w.dispose();
    close(tc);
  }

  @Test(timeout = 90000)
  public void composerEditSavedOnCloseKeepsTheComment() throws Exception {
    click(main.composerButton);
    TestComposer tc = (TestComposer) waitFor(TestComposer.class);
    Node a = addTest(tc, "E");
    click(a);
    for (int i = 0; i < 100 && !tc.editButton.isEnabled(); i++) Thread.sleep(100);
    click(tc.editButton);
    final NodeEditDialog edit = (NodeEditDialog) waitFor(NodeEditDialog.class);
    setText(edit.nameField, "E2");
    setText(edit.commentsArea, "checks the sum");
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        edit.dispatchEvent(new WindowEvent(edit, WindowEvent.WINDOW_CLOSING));
      }
    });
    click(((ConfirmDialog3) waitFor(ConfirmDialog3.class)).save);
    waitHidden(edit);
    assertEquals("E2", a.string);
    assertEquals("checks the sum", a.comment);
    // the next composer test starts from an empty graph with nothing to save
    click(tc.clearButton);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        tc.modified = false;
      }
    });
    close(tc);
  }

  /** A small AWT program and a script that plays it slowly, compiled into dir/work as a user would. */
  static File scripts() throws Exception {
    File work = new File(dir, "work");
    File src = new File(dir, "src/demo");
    src.mkdirs();
    Files.write(new File(src, "Hello.java").toPath(), ("package demo;\n"
        + "public class Hello extends java.awt.Frame {\n"
        + "  public Hello() { super(\"Hello\"); add(new java.awt.Button(\"Press\")); pack(); }\n"
        + "  public static void main(String[] args) { new Hello().setVisible(true); }\n"
        + "}\n").getBytes());
    Files.write(new File(src, "SlowTest.java").toPath(), ("package demo;\n"
        + "import pritevel.javastar.lib.JS;\n"
        + "public class SlowTest extends pritevel.javastar.lib.Script {\n"
        + "  public String getAppClass() { return \"demo.Hello\"; }\n"
        + "  public String[] getAppArgs() { return new String[0]; }\n"
        + "  public void run() throws Throwable { Hello.main(getAppArgs()); }\n"
        + "  public void play(String[] argv) throws Throwable {\n"
        + "    JS.frame(\"Hello\");\n"
        + "    if (argv.length > 0) Thread.sleep(120000);\n"
        + "  }\n"
        + "}\n").getBytes());
    work.mkdirs();
    assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", work.getPath(),
        "-cp", System.getProperty("java.class.path"),
        new File(src, "Hello.java").getPath(), new File(src, "SlowTest.java").getPath()));
    return work;
  }

  /** Starts demo.SlowTest from the Run dialog, without the playback window (the recorder's). */
  static File play(File work, String args, String log) throws Exception {
    click(main.runButton);
    RunTestDialog run = (RunTestDialog) waitFor(RunTestDialog.class);
    setText(run.testNameField, "demo.SlowTest");
    setText(run.testArgsField, args);
    setText(run.workDirField, work.getPath());
    setText(run.resultsDirField, work.getPath());
    setText(run.logFileField, log);
    run.hidePlaybackCheck.setState(true);
    click(run.startButton);
    waitHidden(run);
    return new File(work, log);
  }

  @Test(timeout = 180000)
  public void runPlaysAScriptThatTheStatusMonitorListsAndKills() throws Exception {
    File work = scripts();
    File log = play(work, "", "quick.log");
    for (int i = 0; i < 600 && (read(log) == null || !read(log).contains("demo.SlowTest")); i++) Thread.sleep(100);
    assertTrue(read(log), read(log).startsWith("MS demo.SlowTest"));

    // a run that takes its time, with a test argument; the Status monitor keys its rows by the
    // second a run started in, so this one starts in a later second
    Thread.sleep(1000);
    log = play(work, "slow", "slow.log");
    click(main.statusButton);
    StatusMonitor status = (StatusMonitor) waitFor(StatusMonitor.class);
    ActivityLabel row = null;
    for (int i = 0; i < 200 && row == null; i++) {
      Thread.sleep(100);
      for (Object item : status.monitor.items.toArray())
        if (log.getPath().equals(((ActivityLabel) item).log)) row = (ActivityLabel) item;
    }
    assertNotNull(read(log), row);
    click(row);
    for (int i = 0; i < 100 && status.selectedActivity == null; i++) Thread.sleep(100);
    ProcessRunner runner = status.selectedActivity;
    assertTrue(read(log), runner.running());
    click(status.killButton);
    for (int i = 0; i < 300 && runner.running(); i++) Thread.sleep(100);
    assertTrue(!runner.running());
    status.setVisible(false);
  }

  @Test(timeout = 180000)
  public void recordStartsTheRecorderInAChildJvm() throws Exception {
    File work = scripts();
    click(main.recordButton);
    StartScriptDialog rec = (StartScriptDialog) waitFor(StartScriptDialog.class);
    setText(rec.classNameField, "demo.Hello");
    setText(rec.classpathField, work.getPath());
    setText(rec.workDirField, work.getPath());
    setText(rec.resultsDirField, work.getPath());
    setText(rec.logField, "rec.log");
    // arguments with an unterminated quote that ends in a backslash are reported, and nothing starts
    setText(rec.argsField, "\"a\\");
    click(rec.startButton);
    assertEquals("Args problem: Unterminated String constant: a\\", message());
    setText(rec.argsField, "");
    click(rec.startButton);
    String log = new File(work, "rec.log").getPath();
    for (int i = 0; i < 300 && main.recordProcesses.get(log) == null; i++) Thread.sleep(100);
    ProcessRunner runner = (ProcessRunner) main.recordProcesses.get(log);
    assertNotNull(runner);
    assertTrue(main.hasRecord(log));
    // the recorder keeps running in its child JVM until it is ended
    Thread.sleep(5000);
    assertTrue(runner.getLastLine(), runner.running());
    runner.stop();
    assertTrue(!runner.running());
  }

  /** The message of the first showing OkDialog, which is then closed. */
  static String message() throws Exception {
    OkDialog ok = (OkDialog) waitFor(OkDialog.class);
    String text = ((Label) find(ok, Label.class)).getText();
    close(ok);
    return text;
  }

  @Test(timeout = 120000)
  public void runRefusesAClassThatIsNoScriptOrIsMissing() throws Exception {
    File work = scripts();
    click(main.runButton);
    RunTestDialog run = (RunTestDialog) waitFor(RunTestDialog.class);
    setText(run.workDirField, work.getPath());
    setText(run.resultsDirField, work.getPath());
    setText(run.testNameField, "demo.Hello");
    click(run.startButton);
    assertEquals("demo.Hello is not a " + JavaStarConfig.productName + " Script class.", message());
    setText(run.testNameField, "demo.Missing");
    click(run.startButton);
    assertEquals("demo.Missing.class must exist in the classpath", message());
    run.dispose();
  }

  /** Opens the Script editor on class cls, whose file in dir already holds "old". */
  ScriptEditorDialog editorOverAnotherFile(String cls) throws Exception {
    Files.write(new File(dir, cls + ".java").toPath(), "old".getBytes());
    click(main.editorButton);
    ScriptEditorDialog ed = (ScriptEditorDialog) waitFor(ScriptEditorDialog.class);
    setText(ed.dirField, dir.getPath());
    setText(ed.testNameField, cls + ".java");
    setText(ed.textArea, "public class " + cls + " {\n}\n");
    return ed;
  }

  @Test(timeout = 60000)
  public void scriptEditorAsksBeforeOverwritingAnotherFile() throws Exception {
    File other = new File(dir, "U.java");
    ScriptEditorDialog ed = editorOverAnotherFile("U");
    click(ed.check);
    ConfirmDialog confirm = (ConfirmDialog) waitFor(ConfirmDialog.class);
    assertEquals("old", read(other));
    click(confirm.okButton);
    message();
    assertEquals("public class U {\n}\n", read(other));
    assertTrue(new File(dir, "U.class").exists());
  }

  @Test(timeout = 60000)
  public void scriptEditorAsksOnCloseWhenTheOverwriteWasDeclined() throws Exception {
    File other = new File(dir, "V.java");
    ScriptEditorDialog ed = editorOverAnotherFile("V");
    click(ed.save);
    ConfirmDialog confirm = (ConfirmDialog) waitFor(ConfirmDialog.class);
    click(confirm.cancelButton);
    waitHidden(confirm);
    assertEquals("old", read(other));
    // nothing was written, so Close asks before the text is dropped
    click(ed.closeButton);
    ConfirmDialog3 ask = (ConfirmDialog3) waitFor(ConfirmDialog3.class);
    click(ask.discardButton);
    waitHidden(ed);
  }

  @Test(timeout = 180000)
  public void runRefusesTheFullPathOfALogThatARunningTestWrites() throws Exception {
    File work = scripts();
    File log = new File(work, "busy.log");
    play(work, "slow", "busy.log");
    for (int i = 0; i < 600 && !main.hasRecord(log.getPath()); i++) Thread.sleep(100);
    click(main.runButton);
    RunTestDialog run = (RunTestDialog) waitFor(RunTestDialog.class);
    setText(run.testNameField, "demo.SlowTest");
    setText(run.workDirField, work.getPath());
    setText(run.resultsDirField, work.getPath());
    setText(run.logFileField, log.getPath()); // as Browse... fills it in
    click(run.startButton);
    assertEquals(log.getPath() + " Already in use.", message());
    run.dispose();
    ((ProcessRunner) main.processes.get(log.getPath())).stop();
  }

  @Test(timeout = 60000)
  public void projectNewKeepsTheChangesWhenSavingThemFails() throws Exception {
    click(main.projectButton);
    for (int i = 0; i < 100 && main.projectEditor == null; i++) Thread.sleep(100);
    ProjectEditor editor = main.projectEditor;
    // a project saved in a folder that a plain file then replaces, so saving it again fails
    File folder = new File(dir, "gone");
    folder.mkdirs();
    main.setTitle("");
    click(editor.saveAsButton);
    answer(new File(folder, "p2.jpr"));
    for (int i = 0; i < 100 && !main.getTitle().endsWith("p2"); i++) Thread.sleep(100);
    new File(folder, "p2.jpr").delete();
    folder.delete();
    Files.write(folder.toPath(), "".getBytes());

    setText(editor.projectPage.descriptionArea, "unsaved words");
    click(editor.newButton);
    ConfirmDialog3 ask = (ConfirmDialog3) waitFor(ConfirmDialog3.class);
    click(ask.save);
    OkDialog error = (OkDialog) waitFor(OkDialog.class);
    click(error.okButton);
    waitHidden(error);
    Thread.sleep(1000);
    assertEquals("unsaved words", editor.projectPage.descriptionArea.getText());
    assertTrue(main.getTitle(), main.getTitle().endsWith("p2"));

    // leave a new project behind
    click(editor.newButton);
    ask = (ConfirmDialog3) waitFor(ConfirmDialog3.class);
    click(ask.discardButton);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("-Default-"); i++) Thread.sleep(100);
  }

  static String read(File f) throws Exception {
    return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
  }

  /** A field of a window in another package. */
  static Object field(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
