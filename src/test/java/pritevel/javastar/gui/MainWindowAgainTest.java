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
}
