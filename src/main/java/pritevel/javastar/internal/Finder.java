/*
 * Lets a user pick a GUI component by clicking it or by stepping through the component tree with
 * action keys, and reports a script locator for the pick. Events given to handleEvent wait in
 * eventBuffer, and accepts runs when the buffer hands them to notify: clicks go to select, and
 * action keys move current. select reports through output, which sends text built by id to a
 * StringAction or the component to a Notifier. The first finder to select starts a thread on run
 * that keeps highlighting the chosen component, and the static available, activeFinder and
 * lastFinder fields decide which finder owns that thread, with later finders becoming its
 * delegate.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.TestTool;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.LightweightPeer;

import pritevel.javastar.gui.FlashWindow;
import pritevel.javastar.gui.Recorder;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.EventHandler;
import pritevel.javastar.remote.CommandRecorder;
import pritevel.javastar.remote.LocatorPair;
import pritevel.javastar.remote.NonComponentLocators;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.StringAction;
import pritevel.utils.gui.tree.ComponentNavigator;
import pritevel.utils.threads.QueueThread;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.ThreadUtils;

public class Finder implements EventFilter, Runnable, EventHandler, Notifier {
  /**
   * When true, highlight only asks FlashWindow to flash the component and ignores useEventQueue.
   */
  public static boolean simpleHighlight = true;

	/**
	 * With simpleHighlight off, true flashes background colours and false hides and reshows the
	 * component; run restores saved backgrounds only when this is true.
	 */
	public static boolean useEventQueue = true;

  /**
   * Holds the backgrounds saved before a flash so that flash and run can put them back.
   */
  BackgroundSaver highlighter = new BackgroundSaver();

  /**
   * Shared by all finders: true while no finder owns the highlight thread; select clears it when
   * it starts one.
   */
  static boolean available = true;

  /**
   * The finder whose thread runs the highlight loop; null before any selection and while
   * suspended.
   */
  static Finder activeFinder = null;

  /**
   * The finder parked by setActive(false), which setActive(true) resumes.
   */
  static Finder lastFinder = null;

  boolean isSuspended = false;

  /**
   * The selected component: clicks set it, action keys move it, and the highlight loop polls it.
   */
  Component current = null;

  /**
   * The last clicked component; select starts a thread or sets a delegate only when a click lands
   * on a different one, and key moves leave it unchanged.
   */
  Component lastSelected = null;

  int count = 0;

  boolean highlightOn = false;

  StringAction actionListener = null;

  Notifier notifier = null;

  /**
   * Set on the owning finder when another finder selects, so the owner's thread highlights that
   * finder's current instead of its own.
   */
  Finder delegate = null;

  /**
   * Locator for the non-component part under the last mouse event; when set, getReference returns
   * its reference object instead of current.
   */
  LocatorPair currentRef;

  /**
   * Text appended to the component's recorder output to address that part; empty when there is
   * none.
   */
  String tailText = "";

  String code = null;

  /**
   * This finder is registered as the buffer's notifier, so queued events reach accepts through
   * notify.
   */
  protected QueueThread eventBuffer = new QueueThread(true);

  public Finder(StringAction actionListener) {
    this.actionListener = actionListener;
    eventBuffer.register(this);
  }

  public Finder(Notifier notifier) {
    this.notifier = notifier;
    eventBuffer.register(this);
  }

  /**
   * Built lazily from the current component's recorder plus any non-component tail; id()
   * overwrites it on listener output, and notifier output or clearSelection resets it.
   */
  public String getCode() {
    if (code == null && current != null) {
      code = EventScriptGenerator.getRecorderFor(current).toString()
          + tailText;
    }
    return code;
  }

  public Component getCurrent() {
    return current;
  }

  public Object getReference() {
    if (current == null)
      return null;
    if (currentRef != null) {
      return currentRef.data.Ref;
    }
    return current;
  }

  /**
   * Blinks the component white and then black for 250 ms each, reshowing a window after each
   * change, then restores the saved backgrounds and reshows the enclosing window; saveBackgrounds
   * must run first.
   */
  void flash(Component finish) throws InterruptedException {
    finish.setBackground(Color.white);
    if (finish instanceof Window) {
      finish.invalidate();
      showWindow((Window) finish);
    }
    Thread.sleep(250);
    finish.setBackground(Color.black);
    if (finish instanceof Window) {
      finish.invalidate();
      showWindow((Window) finish);
    }
    Thread.sleep(250);
    highlighter.restoreBackgrounds(finish);
    finish.invalidate();
    showWindow(ComponentNavigator.window(finish, ComponentTreeAdapter.it));
  }

  /**
   * Finds the part of the component under the mouse and keeps both its locator and the text that
   * extends the component path with it.
   */
  private void handleMouse(MouseEvent mouse) {
    currentRef = NonComponentLocators.findNonComponent(mouse.getComponent(), mouse);
    tailText = NonComponentLocators.tail(currentRef);
  }

  private void clearReference() {
    tailText = "";
    currentRef = null;
  }

  /**
   * True when no finder owns the highlight thread yet or one is running it.
   */
  public static boolean isAvailable() {
    return available || (activeFinder != null);
  }

  /**
   * false parks the active Finder as lastFinder and sets its isSuspended flag, so its run loop only
   * sleeps. true hands the thread back to lastFinder and leaves available false, so later
   * selections delegate to it.
   */
  public static void setActive(boolean a) {
    // With no parked finder, passing true only marks the thread slot as free, so the next select
    // starts a new thread.
    if (a) {
      if (lastFinder != null) {
        activeFinder = lastFinder;
        activeFinder.isSuspended = false;
      } else
        available = true;
    } else {
      if (activeFinder != null) {
        lastFinder = activeFinder;
        lastFinder.delegate = null;
        lastFinder.isSuspended = true;
      }
      available = false;
      activeFinder = null;
    }
  }

  /**
   * A modal Dialog is skipped because show on it blocks until the dialog is closed.
   */
  private static void showWindow(Window w) {
    if (!(w instanceof Dialog && ((Dialog) w).isModal()))
      w.show();
  }

  public LocatorPair getRecord() {
    return currentRef;
  }

  /**
   * Any exception, including an interrupt during the sleeps, is swallowed so that the highlight
   * loop keeps running.
   */
  void highlight(Component component) {
    try {
      if (simpleHighlight) {
      	if (component != null) FlashWindow.get(component).flash(component);
				return;
      }
      if (useEventQueue) {
        highlighter.saveBackgrounds(component);
        flash(component);
      } else {
        // The peer is read before hiding, and a window gets focus back only when it had a peer.
        ComponentPeer cp = TestTool.getPeer(component);
        component.setVisible(false);
        component.invalidate();
        if (!(component instanceof Window)) {
          ComponentNavigator.window(component, ComponentTreeAdapter.it).show();
        }
        Thread.sleep(400);
        component.setVisible(true);
        if (!(component instanceof Window)) {
          ComponentNavigator.window(component, ComponentTreeAdapter.it).show();
        } else if (cp != null) {
          component.requestFocus();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * The class tag is the reference object's simple name, e.g. javax.swing.JButton gives JButton,
   * or "null" with no reference; the recorder text comes from the current field and is also cached
   * in code.
   */
  String id(Component actual) {
    String info, cls;
    Object obj = getReference();
    cls = "null";
    if (obj != null) {
      String cnm = obj.getClass().getName();
      cls = cnm.substring(1 + cnm.lastIndexOf('.'));
    }
    info = EventScriptGenerator.getRecorderFor(current).toString()
        + tailText;
    code = info;
    return "("
        + cls
        + ") - "
        + CommandRecorder.separator
        + info
        + ";" + CommandRecorder.separator;
  }

  public static boolean isLight(Component cc) {
    return TestTool.getPeer(cc) instanceof LightweightPeer;
  }

  /**
   * Climbs past lightweight parents and returns the first ancestor whose peer is not a
   * LightweightPeer.
   */
  public static Container nativeContainer(Component cc) {
    Container red = cc.getParent();
    if (isLight(red)) {
      return nativeContainer(red);
    } else
      return red;
  }

  public void notify(Object arg) {
    accepts((AWTEvent) arg);
  }

  /**
   * The listener gets the message plus the locator text; the notifier path clears the cache so
   * getCode rebuilds it on demand.
   */
  void output(String msg, Component current) {
    if (actionListener != null) {
      actionListener.action(msg + id(current));
    } else {
      code = null;
      notifier.notify(current);
    }
  }

  /**
   * Always returns true, so an event is never consumed here.
   */
  public boolean accepts(AWTEvent event) {
    Debug.println("Finder.eventOccurred: " + event);
    Recorder.handleGlobalEvent(event);
    int evtID = event.getID();
    boolean handleKey = true;
    // Events whose source is not a Component, such as menu events, pass through without selecting
    // anything.
    if (!(event.getSource() instanceof Component)) {
      return true;
    }
    Component source = (Component) event.getSource();
    boolean click = false;
    if (event instanceof ActionEvent) {
      click = true;
    }
    if (event instanceof MouseEvent) {
      if (evtID == MouseEvent.MOUSE_CLICKED || evtID == MouseEvent.MOUSE_PRESSED
          || evtID == MouseEvent.MOUSE_RELEASED) {
          click = true;
        Point pt = ((MouseEvent) event).getPoint();
        // Only the point (-1,-1) counts as having no position, and such a press or click is
        // ignored.
        if (pt.x != -1 || pt.y != -1) {
          // Retargets to the innermost component under the point, e.g. a click on a panel over its
          // button selects the button, with the coordinates translated to it.
          Component c = ComponentLocator2.findDeepestComponent(source, pt.x, pt.y);
          if (c != source) {
            event = ComponentLocator2.translateMouseEvent(source, c, (MouseEvent) event);
            source = c;
          }
        } else {
          return true;
        }
      }
    }
    if (click) {
      select(source, event);
      return true;
    }
    // Keys do nothing until something has been clicked.
    if (current == null)
      return true;

    // action keys move the selection through the component tree
    if (event instanceof KeyEvent && evtID == KeyEvent.KEY_PRESSED
        && ((KeyEvent) event).isActionKey()) {
      KeyEvent key = (KeyEvent) event;
      Component comp = null;
      String direction = "";
      int code = key.getKeyCode();
      if (code == KeyEvent.VK_F1) {
        comp = ComponentNavigator.window(current, ComponentTreeAdapter.it);
        direction = "Window: ";
      } else if (code == KeyEvent.VK_UP) {
        comp = ComponentNavigator.parent(current, ComponentTreeAdapter.it);
        direction = "Up to ";
      } else if (code == KeyEvent.VK_DOWN) {
        comp = ComponentNavigator.child(current, ComponentTreeAdapter.it);
        direction = "Down to ";
      } else if (code == KeyEvent.VK_RIGHT) {
        comp = ComponentNavigator.next(current, ComponentTreeAdapter.it);
        direction = "Right to ";
      } else if (code == KeyEvent.VK_LEFT) {
        comp = ComponentNavigator.previous(current, ComponentTreeAdapter.it);
        direction = "Left to ";
      }
      // With a part selected, a key first drops back to the whole component and reports it again
      // instead of moving.
      if (currentRef != null) {
        clearReference();
        output(direction, current);
      } else if (comp != null && comp != current) {
        current = comp;
        clearReference();
        output(direction, current);
      }
    }
    return true;
  }

  public void clearSelection() {
    current = null;
    lastSelected = null;
    currentRef = null;
    tailText = "";
    code = null;
  }

  /**
   * Only queues the event, so the caller returns at once.
   */
  public void handleEvent(AWTEvent event) {
    eventBuffer.add(event);
  }

  public void reset() {
    highlighter.clear();
  }

  /**
   * Loops forever, every 400 ms reading current from the delegate if there is one, else from this
   * finder. A newly seen component is highlighted on three passes in a row (localCount 0, 1, 2)
   * and not again until the value changes; while suspended, each pass only sleeps 200 ms.
   */
  public void run() {
    Component temp;
    int localCount = 0;
    Component myCurrent = current;
    while (true) {
      Finder dele = (delegate == null) ? this : delegate;
      temp = myCurrent;
      try { // current is an instance variable potentially change to null
        temp = dele.current;
      } catch (NullPointerException e) {
      }
      if (isSuspended) {
        ThreadUtils.sleep(200);
        continue;
      }
      if (temp == myCurrent) {
        localCount++;
        if (localCount > 3) {
          highlightOn = false;
        }
      } else {
        localCount = 0;
        highlightOn = true;
      }
      myCurrent = temp;
      try {
        if (localCount < 3)
          highlight(temp);
        Thread.sleep(400);
      } catch (Exception e) {
        // On a failure, puts saved colours back and makes sure the hide-and-show mode does not
        // leave the component hidden.
        if (useEventQueue)
          highlighter.restoreBackgrounds(temp);
        temp.setVisible(true);
      }
    }
  }

  /**
   * The thread hand-off happens only for a new component, but the part lookup and the output
   * happen on every click, even on the same component.
   */
  protected void select(Component comp, AWTEvent event) {
    if (lastSelected != comp) {
      lastSelected = comp;
      current = comp;

      if (available) {
        available = false;
        activeFinder = this;
        new Thread(this).start();
      } else if (activeFinder != null) {
        activeFinder.setDelegate(this);
      }
    }
    if (event instanceof MouseEvent) {
      handleMouse((MouseEvent) event);
    } else {
      clearReference();
    }
    output("", lastSelected);
  }

  protected void setDelegate(Finder fin) {
    delegate = fin;
  }
}
