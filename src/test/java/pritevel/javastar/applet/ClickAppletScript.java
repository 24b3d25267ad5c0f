package pritevel.javastar.applet;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import pritevel.javastar.lib.Script;

/**
 * A script as the recorder writes them for an applet page: the application is JSAppletViewer and
 * its argument the page. play finds the applet, checks the button its param labels, and clicks it.
 */
public class ClickAppletScript extends Script
{
  public static String[] Args = new String[0];

  public String[] getAppArgs() { return Args; }

  public String getAppClass() { return "pritevel.javastar.applet.JSAppletViewer"; }

  public void run() throws Throwable
  {
    JSAppletViewer.main(Args);
  }

  public void play(String argv[]) throws Throwable
  {
    Applet applet = null;
    for (int tries = 0; applet == null && tries < 100; tries++) {
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; i++)
        if (frames[i].isShowing() && frames[i].getComponentCount() > 0 && frames[i].getComponent(0) instanceof Applet)
          applet = (Applet) frames[i].getComponent(0);
      Thread.sleep(100);
    }
    Button button = (Button) applet.getComponent(0);
    System.out.println("applet " + applet.getClass().getName() + " button " + button.getLabel());
    Point at = button.getLocationOnScreen();
    Robot robot = new Robot();
    robot.mouseMove(at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    for (int tries = 0; !button.getLabel().equals("clicked") && tries < 50; tries++)
      Thread.sleep(100);
    System.out.println("after click " + button.getLabel());
  }

  /** Plays the script as the played JVM does: run starts the application, play drives it. */
  public static void main(String[] args) throws Throwable
  {
    Args = args;
    Script script = new ClickAppletScript();
    script.run();
    script.play(new String[0]);
    System.exit(0);
  }
}
