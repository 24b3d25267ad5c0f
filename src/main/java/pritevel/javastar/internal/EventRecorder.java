/*
 * Turns captured AWT events into script lines printed to a TextPrinter. processEventAt finds the
 * event's component, drops hidden window moves and anything accept rejects by type or Filter bit.
 * It then either buffers the event or prints an EventScriptGenerator line carrying the delay since
 * lastEventTime. Window move/resize lines, mouse sequences in MouseEventRecorder and typed text in
 * KeyTypingRecorder are held back; other buffers are flushed before a different line is written,
 * and flush empties all three.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.MenuComponent;
import java.awt.TestTool;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowEvent;

import pritevel.javastar.listener.DialogHandler;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.gui.Recorder;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.base.LineConstants;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.Debug;

/**
 * This object hooks into AWT and captures GUI events as they appear
 * and generates the code for replaying them via Java*.
 */
public class
    EventRecorder
    implements EventFilter, DialogHandler, ModifierMasks {

  /**
   * When false, key events bypass KeyTypingRecorder and take the other recording paths.
   */
  public boolean useKeyBuffer=true;

  public boolean enabled = true;

  /**
   * Time of the last written or buffered event; the next line's delay is measured from it.
   */
  protected long lastEventTime;
  public TextPrinter ps;

  protected int eventCount = 0;

  /**
   * Bit mask read by accept, where each set bit drops one optional event kind.
   */
  protected int
      Filter = 766;

  MouseEventRecorder pendingEvents = new MouseEventRecorder();
  /**
   * Counts MOUSE_MOVED events on visible components since the last accepted event. Any accepted
   * event resets it, so it only climbs while accept rejects moves (Filter bit 0x80), and the third
   * such move flushes the mouse buffer.
   */
  int consecutiveMoveCount = 0;

  /**
   * A held move or resize line and its window. A later move or resize of the same window
   * overwrites it, so only the last of a run is printed.
   */
  Component pendingComponent=null;
  String pendingText="";

  public EventRecorder(String host_name,
                       String script_name,
                       TextPrinter printer,
                       String[] document_text,
                       String class_name,
                       boolean running_from_6n,
                       int filter) {
    this(printer, filter);
  }


  public EventRecorder(TextPrinter printer, int filter) {
    ps = printer;
    this.Filter=filter;
    // A Recorder with PlaybackMain.guiEnabled skips the header here; every other instance writes
    // it now.
    if (this instanceof Recorder) {
      if (!PlaybackMain.guiEnabled) {
        init();
      }
    } else
      init();
    lastEventTime = System.currentTimeMillis();
    // On Solaris, buffered output is flushed at exit.
    if (JavaStarConfig.isSolaris())
      Runtime.getRuntime().addShutdownHook(new Thread(this::flush));
  }


  /**
   * A null event is rejected. Action, item and adjustment events pass for any component, even a
   * FileDialog, while other FileDialog events and all container, paint and text events are
   * dropped. The rest depend on id and Filter, where a set bit rejects: 1 window move/resize, 2
   * focus lost, 4 focus gained, 8 iconified, 0x10 deiconified, 0x20 mouse entered, 0x40 exited,
   * 0x80 moved, 0x200 key released. Key typed and unlisted ids are rejected; for example Filter
   * 0x80 drops only mouse moves.
   */
  public boolean accept(Component c, AWTEvent e) {
    if (e == null) {
      return false;
    }

    if (e instanceof ActionEvent) {
      return true;
    }
    if (e instanceof ItemEvent) {
      return true;
    }
    if (e instanceof AdjustmentEvent) {
      return true;
    }
    if (c instanceof FileDialog) {
      return false;
    }
    if (e instanceof ContainerEvent) {
      return false;
    }
    if (e instanceof PaintEvent) {
      return false;
    }
    if (e instanceof TextEvent) {
      return false;
    }

    int id = e.getID();
    if ( (e instanceof ComponentEvent) &&
        (c instanceof Window) &&
        (id == ComponentEvent.COMPONENT_MOVED ||
            id == ComponentEvent.COMPONENT_RESIZED)) {
      if ( (Filter & 1) != 0) {
        return false;
      } else {
        return true;
      }
    }
    if (e instanceof KeyEvent) {
      if (id == KeyEvent.KEY_PRESSED) {
        return true;
      } else if (id == KeyEvent.KEY_TYPED) {
        return false;
      } else if (id == KeyEvent.KEY_RELEASED) {
        if ( (Filter & 0x200) != 0) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    if (e instanceof MouseEvent) {
      if (id == MouseEvent.MOUSE_PRESSED) {
        return true;
      } else if (id == MouseEvent.MOUSE_RELEASED) {
        return true;
      } else if (id == MouseEvent.MOUSE_CLICKED) {
        return true;
      } else if (id == MouseEvent.MOUSE_DRAGGED) {
        return true;
      } else if (id == MouseEvent.MOUSE_ENTERED) {
        if ( (Filter & 0x20) != 0) {
          return false;
        } else {
          return true;
        }
      } else if (id == MouseEvent.MOUSE_EXITED) {
        if ( (Filter & 0x40) != 0) {
          return false;
        } else {
          return true;
        }
      } else if (id == MouseEvent.MOUSE_MOVED) {
        if ( (Filter & 0x80) != 0) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    if (e instanceof WindowEvent) {
      if (id == WindowEvent.WINDOW_CLOSING) {
        return true;
      } else if (id == WindowEvent.WINDOW_ICONIFIED) {
        if ( (Filter & 8) != 0) {
          return false;
        } else {
          return true;
        }
      } else if (id == WindowEvent.WINDOW_DEICONIFIED) {
        if ( (Filter & 0x10) != 0) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    if (e instanceof FocusEvent) {
      if (id == FocusEvent.FOCUS_GAINED) {
        if ( (Filter & 4) != 0) {
          return false;
        } else {
          return true;
        }
      } else if (id == FocusEvent.FOCUS_LOST) {
        if ( (Filter & 2) != 0) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    }
    return false;
  }

  public void finalize() throws Throwable {
    flush();
    super.finalize();
  }
  /**
   * Order is held window line, then typed keys, then mouse sequence.
   */
  protected void flush() {
    if(pendingComponent!=null) {
      ps.print(pendingText);
      pendingComponent=null;
      pendingText="";
    }
    if(useKeyBuffer)
      KeyTypingRecorder.flush(ps);
    pendingEvents.flush(ps);
  }

  /**
   * Buffers are written first so the dialog line follows them in the script.
   */
  public void handleFileDialog(FileDialog d) {
    flush();
    long now = System.currentTimeMillis();
    long time = now - lastEventTime;

    EventScriptGenerator j =
        new EventScriptGenerator(time, d);
    ps.println(j);

    lastEventTime = now;
    eventCount++;
  }

  public void dismissDialog(){}

  /**
   * A menu source is replaced by its first ancestor that is not a MenuComponent. Null is returned
   * for a null event or source, or when the result is not a Component.
   */
  public static Component getEventComponent(AWTEvent e)
  {
    if(e==null)
      return null;
    Object source = e.getSource();
    if (source == null)
      return null;
    if ( (source instanceof MenuComponent)) {
      source=TestTool.getRealParent((MenuComponent)source);
      while(source instanceof MenuComponent) {
        source=TestTool.getRealParent((MenuComponent)source);
      }
    }
    if (!(source instanceof Component)) {
      return null;
    }
    return ((Component) source);
  }

  /**
   * Resetting lastEventTime makes the first event's delay count from the header.
   */
  public void init() {
    ps.println("  public void play(String[] args) throws Throwable {");
    lastEventTime = System.currentTimeMillis();
  }

  public boolean accepts(AWTEvent e) {
    return processEventAt(e, System.currentTimeMillis(), false);
  }

  /**
   * Synchronized, so buffers and lastEventTime change for one event at a time. Returns true only
   * when the component has no peer or building the line throws; every other path returns false,
   * whether the event was written, buffered or dropped.
   */
  protected final synchronized boolean processEventAt(
      AWTEvent e, long eventTime, boolean record) {
    long time = eventTime - lastEventTime;

    Component c = getEventComponent(e);
    if (c == null) {
      Debug.println(e + " gives null!");
    }

    boolean hidden = !EventSpy.isComponentVisible(c,true);

    boolean windowEvent =
        (  (e instanceof ComponentEvent)
           && (c instanceof Window)
           && (  (e.getID() == ComponentEvent.COMPONENT_MOVED)
              || (e.getID()==ComponentEvent.COMPONENT_RESIZED)
              )
           );

    // A move or resize of a hidden window is dropped before accept runs and without flushing
    // anything.
    if(windowEvent && hidden)
      return false;

    boolean accept = accept(c, e);
    if(accept) {
      // a held move/resize line is written out unless this event replaces it
      if(pendingComponent!=null) {
        if(windowEvent && (pendingComponent == c)) {
        } else {
          ps.print(pendingText);
          pendingComponent=null;
          pendingText="";
        }
      }
    }
    // Events for hidden components skip the mouse and key buffers: everything held is flushed, and
    // an accepted event is written at once between deliverEventToHidden(true) and (false) lines.
    if(hidden) {
      flush();
      if(!accept)
        return false;
    } else {
      if (e.getID() == MouseEvent.MOUSE_MOVED) {
        consecutiveMoveCount++;
        if (consecutiveMoveCount > 2) {
          pendingEvents.flush(ps);
          consecutiveMoveCount = 0;
        }
      }

      if(!accept)
        return false;
      consecutiveMoveCount = 0;

      // An event for the component the mouse buffer is attached to joins that sequence if
      // recordable, with typed keys flushed first so they precede it. Any other accepted event
      // closes the sequence.
      if(pendingEvents.isAttached()) {
        if ((c == pendingEvents.current())
            && (pendingEvents.isRecordableEvent(e))) {
          if(useKeyBuffer)
            KeyTypingRecorder.flush(ps);
          pendingEvents.add(e,ps,time);
          lastEventTime = eventTime;
          return false;
        }
        pendingEvents.flush(ps);
      }
      // Text-input keys are buffered rather than written, but the time still advances so the next
      // delay starts here.
      if(useKeyBuffer && e instanceof KeyEvent
          && KeyTypingRecorder.isTextInputEvent( (KeyEvent) e) ) {
        KeyTypingRecorder.add(c,(KeyEvent)e,time,ps);
        lastEventTime=eventTime;
        return false;
      }

      if(useKeyBuffer)
        KeyTypingRecorder.flush(ps);

      if (pendingEvents.isRecordableEvent(e)) {
        pendingEvents.open(c,e, time, ps);
        lastEventTime = eventTime;
        return false;
      }
    }

    if (Debug.flag) {
      Debug.println("Capture.processEvent0(" + e + ")");
    }
    try {
      EventScriptGenerator j =
          new EventScriptGenerator(time, c, e);
      // With no peer nothing is written and lastEventTime is left unchanged.
      if (TestTool.getPeer(c) == null) {
        return true;
      }

      // When consecutive resizes of one window reach this point, each replaces pendingText, so
      // only the last is printed once another accepted event or a flush arrives.
      if (windowEvent) {
        pendingText=(j.toString() +LineConstants.LINE_SEPARATOR);
        pendingComponent=c;
      } else {
        if(hidden) {
          ps.println("    JS.deliverEventToHidden(true);");
        }
        ps.println(j.toString());
        if(hidden) {
          ps.println("    JS.deliverEventToHidden(false);");
          ps.println();
        }
      }
    } catch (Throwable ex) {
      return true;
    }
    if (Debug.flag) {
      Debug.println("Capture.processEvent0(" + e + ") done2");
    }
    eventCount++;
    lastEventTime = eventTime;
    return false;
  }

  public int getFilter() {
    return Filter;
  }

  public void setFilter(int Filter) {
    this.Filter = Filter;
  }
}
