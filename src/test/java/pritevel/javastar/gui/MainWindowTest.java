package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.io.FileInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Presses and releases the mouse over a button, as a user's click does. */
  static void click(final Component c) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        int x = c.getWidth() / 2, y = c.getHeight() / 2;
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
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
    click(editor.newButton);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("-Default-"); i++) Thread.sleep(100);

    editor.projectPage.descriptionArea.setText("first project");
    editor.testPage.workDirField.setText(dir.getPath());
    File jpr = new File(dir, "p1.jpr");
    click(editor.saveAsButton);
    answer(jpr);
    for (int i = 0; i < 100 && !main.getTitle().endsWith("p1"); i++) Thread.sleep(100);
    assertTrue(jpr.exists());
    String saved = new String(Files.readAllBytes(jpr.toPath()));
    assertTrue(saved, saved.contains("first project"));
    assertEquals(dir.getPath(), main.getDataDir());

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
    prefs.guiPage.foregroundRed.setText("12");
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
    ed.dirField.setText(dir.getPath());
    ed.testNameField.setText("T.java");
    enter(ed.testNameField);
    for (int i = 0; i < 100 && !ed.textArea.getText().contains("int a"); i++) Thread.sleep(100);

    ed.textArea.setText("public class T {\n  int a;\n  int b;\n}\n");
    click(ed.check);
    OkDialog ok = (OkDialog) waitFor(OkDialog.class);
    close(ok);
    assertTrue(new File(dir, "T.class").exists());
    assertTrue(new String(Files.readAllBytes(src.toPath())).contains("int b;"));

    ed.textArea.setText("public class T {\n  int a;\n  bad line\n}\n");
    click(ed.check);
    CompileErrorsDialog errors = (CompileErrorsDialog) waitFor(CompileErrorsDialog.class);
    assertTrue(errors.lineMap.containsValue(Integer.valueOf(3)));
    close(errors);

    click(ed.gotoButton);
    GoToLineDialog go = (GoToLineDialog) waitFor(GoToLineDialog.class);
    go.lineField.setText("2");
    click(go.okButton);
    waitHidden(go);
    for (int i = 0; i < 100 && !"  int a;".equals(ed.textArea.getSelectedText()); i++) Thread.sleep(100);
    assertEquals("  int a;", ed.textArea.getSelectedText());

    click(ed.find);
    FindReplaceDialog find = (FindReplaceDialog) waitFor(FindReplaceDialog.class);
    find.findTextField.setText("bad line");
    find.replaceTextField.setText("int c;");
    click(find.replaceAllButton);
    for (int i = 0; i < 100 && !ed.textArea.getText().contains("int c;"); i++) Thread.sleep(100);
    assertTrue(ed.textArea.getText().contains("int c;"));
    close(find);
  }

  @Test(timeout = 60000)
  public void classBrowserListsMembers() throws Exception {
    click(main.editorButton);
    ScriptEditorDialog ed = (ScriptEditorDialog) waitFor(ScriptEditorDialog.class);
    click(ed.classBrowserButton);
    ClassBrowser browser = (ClassBrowser) waitFor(ClassBrowser.class);
    TextField classField = (TextField) find(browser, TextField.class);
    TextArea source = (TextArea) find(browser, TextArea.class);
    classField.setText("java.util.Stack");
    enter(classField);
    for (int i = 0; i < 100 && !source.getText().contains("push"); i++) Thread.sleep(100);
    assertTrue(source.getText().contains("peek"));
    close(browser);
  }
}
