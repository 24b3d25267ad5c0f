package pritevel.javastar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pritevel.javastar.gui.MainWindowTest.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's screens used a second time, the Project tabs and Record... on the project's values. */
public class MainWindowAgainTest {

  @BeforeClass
  public static void start() throws Exception { MainWindowTest.start(); }

  @AfterClass
  public static void stop() { MainWindowTest.stop(); }

  @Test(timeout = 60000)
  public void scriptEditorStaysAfterCloseAndReopen() throws Exception {
    click(main.editorButton);
    ScriptEditorDialog ed = (ScriptEditorDialog) waitFor(ScriptEditorDialog.class);
    click(ed.closeButton);
    waitHidden(ed);
    click(main.editorButton);
    waitFor(ScriptEditorDialog.class);
    Thread.sleep(10000); // the closed window was disposed 9 s after Close, though shown again
    assertTrue(ed.isDisplayable() && ed.isShowing());
    click(ed.closeButton);
    waitHidden(ed);
  }

  static final Class[] PAGES = {ProjectPanel.class, LaunchPanel.class, PathSettingsPanel.class, LogSettingsPanel.class,
                                RecordPreferencesPanel.class, ClasspathPanel.class, PreferencesPanel.class};

  /** Clicks the Project page's i-th tab with the real mouse pointer; returns the pages then shown. */
  static List<Component> tab(int i) throws Exception {
    if (main.projectEditor == null || !main.projectEditor.isShowing()) {
      click(main.projectButton);
      for (int n = 0; n < 100 && (main.projectEditor == null || !main.projectEditor.isShowing()); n++) Thread.sleep(100);
      Thread.sleep(1000);
    }
    TabBar bar = main.projectEditor.tabBar;
    Point p = bar.getLocationOnScreen();
    int w = bar.getPreferredSize().width / PAGES.length;
    Robot robot = new Robot();
    robot.setAutoDelay(100);
    robot.mouseMove(p.x + i * w + w / 2, p.y + bar.getHeight() / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    List<Component> shown = new ArrayList<Component>();
    for (int n = 0; n < 50 && shown.stream().noneMatch(PAGES[i]::isInstance); n++) {
      Thread.sleep(100);
      shown.clear();
      for (Component c : main.projectEditor.pageCards.getComponents())
        if (c.isVisible()) shown.add(c);
    }
    return shown;
  }

  @Test(timeout = 60000)
  public void eachProjectTabShowsItsOwnPage() throws Exception {
    for (int i : new int[] {1, 2, 3, 4, 5, 6, 0, 1}) {
      List<Component> shown = tab(i);
      assertEquals(i + " " + shown, 1, shown.size());
      assertTrue(i + " " + shown, PAGES[i].isInstance(shown.get(0)));
    }
  }

  @Test(timeout = 60000)
  public void recordStartsFromTheProjectsApplication() throws Exception {
    tab(1);
    LaunchPanel app = main.projectEditor.appPage;
    setText(app.classField, "demo.Hello");
    setText(app.argsField, "a b");
    setText(app.classpathField, "/tmp/work");
    click(main.projectEditor.applyButton);
    click(main.recordButton);
    StartScriptDialog rec = (StartScriptDialog) waitFor(StartScriptDialog.class);
    assertEquals("demo.Hello", rec.classNameField.getText());
    assertEquals("a b", rec.argsField.getText());
    assertEquals("/tmp/work", rec.classpathField.getText());
    rec.setVisible(false);
  }
}
