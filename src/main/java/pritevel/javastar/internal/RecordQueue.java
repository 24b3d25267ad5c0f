/*
 * Keeps a linked list of EventRequest objects starting at head and drains it on one max-priority
 * thread that is created when the class is initialised. Posting methods append under the instance
 * lock; run processes the head outside the lock and unlinks it only afterwards, so a request
 * counts as pending until it finishes. post(null) blocks until the list is empty, and recordEvent
 * and processImmediate do not use the list.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TestTool;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import pritevel.javastar.listener.EventFilter;
import pritevel.utils.utils.Debug;

// processes posted event requests one after another on its own thread

public class RecordQueue extends Thread {

  /**
   * The request being processed or next to run; later requests hang off it through next.
   */
  private static EventRequest head = null;

  /**
   * Created eagerly, so the thread starts as soon as the class is initialised.
   */
  private static RecordQueue instance = new RecordQueue();

  private RecordQueue() {
    super("RecordQueue");
    setPriority(Thread.MAX_PRIORITY);
    start();
  }

  public static void postRecord(AWTEvent event, EventQueue queue) {
    EventRequest req = new EventRequest(null, event, queue, true);
    post(req);
  }

  public static void recordEvent(AWTEvent event) {
    NotifyWaitQueue.addAndNotify(event);
  }

  /**
   * Runs on the calling thread, ahead of anything already queued.
   */
  public static void processImmediate(EventFilter listener, AWTEvent event,
      EventQueue queue) {
    Debug.println("immediate:");
    EventRequest req = new EventRequest(listener, event, queue);
    req.process(true);
  }

  public static void post(EventFilter listener, AWTEvent event, EventQueue queue) {
    EventRequest req = new EventRequest(listener, event, queue);
    // A focus gain moves each queued, unhandled key event to the component that just got focus.
    if (event instanceof FocusEvent) {
      FocusEvent fevt = (FocusEvent) event;
      if (fevt.getID() == FocusEvent.FOCUS_GAINED) {
        Component other = fevt.getComponent();
        if (other != null) {
          synchronized(queue) {
            EventRequest trav = head;
            while (trav != null) {
              // pending key events are redirected to the newly focused component
              if (!trav.handled) {
                AWTEvent tevt = trav.event;
                if (tevt instanceof KeyEvent) {
                  TestTool.setSource(tevt, other);
                }
              }
              trav = trav.next;
            }
          }
        }
      }
    }
    post(req);
  }

  public static void post(EventFilter listener, FileDialog dialog) {
    EventRequest req = new EventRequest(listener, dialog);
    post(req);
  }

  /**
   * A null request waits until the queue is empty, which lets a caller flush everything posted
   * before it; a real request either becomes head and wakes run or is appended.
   */
  public static void post(EventRequest req) {
    synchronized (instance) {
      if (req == null) {
        while (head != null) {
          try {
            instance.wait();
          } catch (InterruptedException e) {
          }
        }
        if (req == null)
          return;
      }
      if (head == null) {
        head = req;
        instance.notifyAll();
      } else
        head.add(req);
    }
  }

  public void run() {
    while (true) {
      synchronized (this) {
        while (head == null)
          try {
            wait();
          } catch (Exception e) {
          }
      }
      try {
        // Processing runs outside the lock so posting is not blocked; a failure is logged and the
        // request is still removed.
        head.process(); 
      } catch (Throwable t) {
        Debug.println("Failure for " + head);
        Debug.printThrowable(t);
      }
      synchronized (this) {
        // Unlinking only after processing and then notifying wakes callers waiting in post(null).
        head = head.next;
        notifyAll();
      }
    }
  }
}
