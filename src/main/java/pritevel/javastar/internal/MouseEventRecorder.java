/*
 * Turns AWT mouse and action events on one component at a time into script lines printed to a
 * TextPrinter, merging press, drag, release and click into as few calls as it can. add keeps the
 * current sequence in flags and coordinates. When an event cannot extend that sequence,
 * flush(event, ...) prints it through flushPending, detaches, and open reattaches to the event's
 * source and replays the event into add. Consecutive clicks fold into clickCount and print as one
 * multiClick call.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pritevel.javastar.remote.CommandRecorder;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.LocatorPair;
import pritevel.javastar.remote.NonComponentLocators;
import pritevel.utils.io.TextPrinter;

public class MouseEventRecorder {

  protected Component component = null;
  protected boolean isButton = false;
  protected GuiComponent guiComponent;
  /**
   * Delay text from the time of the first event after the last output. It is printed ahead of the
   * next emitted line, then reset to empty.
   */
  protected String pendingText = "";

  protected boolean pressed = false;
  protected int pressX, pressY, pressModifiers;
  protected boolean dragging = false;
  protected int dragX, dragY, dragModifiers;
  protected boolean released = false;
  protected int releaseX, releaseY, releaseModifiers;
  protected boolean clicked = false;
  protected int clickX, clickY, clickModifiers;
  /**
   * Set by an ActionEvent; flushPending then prints buttonPress or action instead of mouse calls.
   */
  protected boolean Action = false;
  /**
   * Clicks already folded into a pending multiclick; lastClick* holds the latest folded click's
   * position and modifiers.
   */
  protected int clickCount = 0;
  protected int lastClickX, lastClickY, lastClickModifiers;
  /**
   * Set when buttonPress was printed before its click arrived, so the later MOUSE_CLICKED on a
   * button is not kept as a click.
   */
  protected boolean pendingButtonRelease = false;

  public synchronized void add(AWTEvent event, TextPrinter b, final long time) {

    if (pendingText.equals(""))
      pendingText = DelayCodeGenerator.delayCode(time);


    if (event instanceof ActionEvent) {
      Action = true;
      flush(b);

    } else {

      int id = event.getID();

      // Moves and any non-mouse event end the current sequence without starting a new one.
      if (!(event instanceof MouseEvent) || id == MouseEvent.MOUSE_MOVED) {
        flush(b);
        return;
      }

      MouseEvent mev = (MouseEvent) event;
      int mouseX = mev.getX();
      int mouseY = mev.getY();
      int modifiers = mev.getModifiers();
      int clicks = mev.getClickCount();

      switch (id) {
        case MouseEvent.MOUSE_CLICKED:
          if (clicked) {
            flush(event, b, time);
            return;
          }
          // On a non-button, a click more than one pixel from the release point ends the sequence,
          // e.g. release at (10,10) and click at (12,10) gives spanX 2.
          if (released && !isButton && (releaseX != mouseX || releaseY != mouseY)) {
            int spanX = Math.abs(releaseX - mouseX);
            int spanY = Math.abs(releaseY - mouseY);
            if (spanX > 1 || spanY > 1) {
              // end sequence if user did multiclick with drag
              flush(event, b, time);
              return;
            }
          }
          // A click count not above the folded count begins a new series, so the old one is
          // printed first; e.g. clickCount 2 followed by clicks 1 prints multiClick(...,2).
          if (clickCount >= clicks)
            flushClicks(b);

          clicked = true;
          clickX = mouseX;
          clickY = mouseY;
          clickModifiers = modifiers;


          if (!isButton) {
            // clicked was just set, so this folds a full press-release-click whose count is one
            // higher: the first click takes clickCount from 0 to 1 and a double click's second
            // takes it to 2. The cleared flags let the next press continue the series instead of
            // flushing.
            if (pressed && released && clicked && clicks == clickCount + 1) {
              // pair thru to the next click of a multiclick reusing basic methods
              clickCount = clicks;
              pressed = false;
              dragging = false;
              released = false;
              clicked = false;
              lastClickX = clickX;
              lastClickY = clickY;
              lastClickModifiers = clickModifiers;
            }
          } else {
            if (pendingButtonRelease) {
              // allow clear of button release forced (to prevent multiclicks off button)
              clicked = false;
              pendingButtonRelease = false;
            }
          }
          return;

        case MouseEvent.MOUSE_PRESSED:
          if (pressed || released || dragging || clicked || Action) {
            // end a existing sequence
            flush(event, b, time);
            return;

          }
          // start a sequence
          if (guiComponent.pointerItemChanged(mev)) {
            flushClicks(b);
          }

          guiComponent.recordMouse(mev);
          pressed = true;
          pressX = mouseX;
          pressY = mouseY;
          pressModifiers = modifiers;
          return;

        case MouseEvent.MOUSE_RELEASED:
          if (released) {
            // end a sequence if necessary
            flush(event, b, time);
            return;

          }
          if (pressed && !isButton && (mouseX != pressX || mouseY != pressY)) {
            int spanX = Math.abs(mouseX - pressX);
            int spanY = Math.abs(mouseY - pressY);
            // allow up to 1 pixel of move without turning this into a drag
            if (spanX > 1 || spanY > 1) {
              flush(event, b, time);
              return;
            }
          }
          released = true;
          releaseX = mouseX;
          releaseY = mouseY;
          releaseModifiers = modifiers;
          return;

        case MouseEvent.MOUSE_DRAGGED:
          // On a non-button each drag after the first prints what is pending: the previous drag
          // point, plus the press the first time. Only the newest drag stays pending.
          if (dragging && !isButton) {
            flushPending(b);
          }
          guiComponent.recordMouse(mev);
          dragging = true;
          dragX = mouseX;
          dragY = mouseY;
          dragModifiers = modifiers;

          return;

        default:
          return;
      }
    }

  }

  public Component current() {
    return component;
  }

  /**
   * Prints and detaches, then open reattaches to the event's source, which must be a Component,
   * and feeds the event back through add.
   */
  public synchronized void flush(AWTEvent event, TextPrinter b, long time) {
    flush(b);
    open((Component) event.getSource(), event, time, b);
  }


  public synchronized void flush(TextPrinter b) {
    flushPending(b);
    component = null;
    guiComponent = null;
  }

  /**
   * ActionEvents count only from Buttons, and moves only while the attached component is a Button;
   * press, drag, release and click always count.
   */
  public boolean isRecordableEvent(AWTEvent event) {
    if (event instanceof ActionEvent) {
      return event.getSource() instanceof Button;
    } else if (!(event instanceof MouseEvent)) {
      return false;
    }
    int id = event.getID();
    if (id == MouseEvent.MOUSE_PRESSED) {
      return true;
    }
    if (id == MouseEvent.MOUSE_DRAGGED) {
      return true;
    }
    if (id == MouseEvent.MOUSE_RELEASED) {
      return true;
    }
    if (id == MouseEvent.MOUSE_MOVED) {
      return isButton;
    }
    if (id == MouseEvent.MOUSE_CLICKED) {
      return true;
    }
    return false;
  }

  /**
   * Prints pendingText even when no multiclick is pending; multiClick is printed only for a
   * non-button with at least one folded click.
   */
  private synchronized void flushClicks(TextPrinter printer) {
    printer.print(pendingText);
    pendingText = "";

    if (!isButton && clickCount > 0) {
      printer.println(formatCall(".multiClick(", lastClickX, lastClickY, lastClickModifiers, new StringBuffer(",").append(clickCount).append(")").toString()));
    }
    clickCount = 0;

  }

  public synchronized void flushPending(TextPrinter printer) {

    if (guiComponent == null)
      return;

    pendingButtonRelease = false;
    // With nothing pending, not even pendingText is printed; pendingButtonRelease has still been
    // cleared above.
    if (clickCount < 1 && !pressed && !dragging && !clicked && !released && !Action)
      return;

    // regardless of what happens we're going to be printing something

    printer.print(pendingText);
    pendingText = "";


    if (Action) {
      // An action that arrived along with mouse state prints buttonPress; a lone action prints
      // action.
      if (pressed || dragging || clicked || released) {
        printer.println(formatPlain(".buttonPress()"));
        if (!clicked) {
          pendingButtonRelease = true;
        }
      } else {
        printer.println(formatPlain(".action()"));
      }
    } else {
      flushClicks(printer);
      if (!isButton) {
        // An unfolded press-release-click collapses to multiClick with count 1 and clears its
        // flags, so the separate calls below are skipped.
        if (pressed && released && clicked) {
          // single click
          printer.println(formatCall(".multiClick(", clickX, clickY, clickModifiers, ",1)"));
          pressed = false;
          released = false;
          clicked = false;
          dragging = false;
        }
      }
      if (pressed) {
        printer.println(formatCall(".mousePressed(", pressX, pressY, pressModifiers, ")"));
      }
      if (dragging) {
        printer.println(formatCall(".mouseDragged(", dragX, dragY, dragModifiers, ")"));
      }
      if (released) {
        printer.println(formatCall(".mouseReleased(", releaseX, releaseY, releaseModifiers, ")"));
      }
      if (clicked) {
        printer.println(formatCall(".mouseClicked(", clickX, clickY, clickModifiers, ")"));
      }
    }
    // All flags and the click count are cleared after printing, so the next event starts a fresh
    // sequence.
    pressed = false;
    dragging = false;
    released = false;
    clicked = false;
    Action = false;
    clickCount = 0;
    pendingText = "";

  }

  public synchronized void open(Component comp, AWTEvent event, long time, TextPrinter printer) {
    // open must run before add sees presses or drags, since those paths call guiComponent and
    // flushPending prints nothing without it.
    guiComponent = EventScriptGenerator.getRecorderFor(comp).getRemote();
    component = comp;
    isButton = component instanceof Button;
    add(event, printer, time);
  }

  private String formatCall(String paramLine, int x, int y, int modifiers, String command) {

    // Without a locator the call is paramLine, x, y, modifiers and command joined, e.g.
    // .mousePressed( with 5, 7, 16 and ) gives .mousePressed(5,7,16). With a locator, its tail is
    // prepended and the coordinates come from NonComponentLocators.output.
    LocatorPair locator = NonComponentLocators.getLocatorInfo(guiComponent);

    if (locator == null) {
      return formatPlain(new StringBuffer().append(paramLine).append(x).append(",").append(y).append(",").append(modifiers).append(command).toString());
    }

    // prefix the call with the locator's tail
    return formatPlain(
            new StringBuffer().append(
            NonComponentLocators.tail(locator.locator, locator.data)
    ).append(paramLine).append(
            NonComponentLocators.output(guiComponent, x, y)).append(",").append(modifiers).append(command).toString()
            );

  }

  private String formatPlain(String paramLine) {
    // CommandRecorder.stringValue turns the call text, together with the remote and the AWT
    // component, into the printed line.
    return CommandRecorder.stringValue(guiComponent, component, paramLine);
  }

  public synchronized boolean isAttached() {
    return component != null;
  }

}
