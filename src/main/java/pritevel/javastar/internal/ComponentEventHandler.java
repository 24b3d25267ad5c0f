/*
 * Applies the effect of AWT events to components and forwards the events to EventSpy. send routes
 * Choice, List, Checkbox and Scrollbar events to handlers that change the component or its peer,
 * and menuEvent does the same for menu items. Text keys use a handshake over shared static fields:
 * sendTextEditAndWait stores a selection range and completion flag, posts the key event and waits
 * on lock. applyTextKeyEvent reads those fields, edits the text and calls notifyAll on lock when
 * it finishes.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.TestTool;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextComponentPeer;

import pritevel.utils.threads.LazyValue;
import pritevel.utils.utils.SystemProps;

public class ComponentEventHandler {
  private static boolean isWin95 = SystemProps.get("os.name").indexOf("95") >= 0;

  public static boolean isWindows = SystemProps.get("os.name").startsWith("W");

  /**
   * lock guards busy, which lets only one text edit be outstanding at a time. The selection fields
   * and completionFlag hand that edit's range and flag to applyTextKeyEvent.
   */
  static Object lock = new Object();
  static boolean busy = false;
  static int selectionStart, selectionEnd;
  static LazyValue completionFlag=null;

  static void handleCheckboxEvent(Checkbox c, AWTEvent e) {
    if (e instanceof ItemEvent) {
      ItemEvent ie = (ItemEvent)e;
      boolean state=(ie.getStateChange()==ItemEvent.SELECTED);
      EventSpy.repostEvent(new CheckboxStateDispatch(c,state));
    }
    return;
  }
  /**
   * Selects the first entry equal to the String item. A non-String item, an item with no matching
   * entry or a non-ItemEvent changes nothing.
   */
  static void handleChoiceEvent(Choice c, AWTEvent e) {
    if (e instanceof ItemEvent) {
      ItemEvent ie = (ItemEvent) e;
      Object item = ie.getItem();
      if (!(item instanceof String)) {
        return;
      }
      String value = (String) item;
      for (int i = 0; i < c.getItemCount(); i++) {
        if (c.getItem(i).equals(value)) {
          c.select(i);
          break;
        }
      }
      return;
    }
  }
  /**
   * An ItemEvent carries a row index and selects or deselects that row through the peer. An
   * ActionEvent carries item text: a selected item is deselected in multiple mode, and an
   * unselected one selects the first matching row, with nothing done when no row matches. A List
   * without a peer is skipped.
   */
  static void handleListEvent(List l, AWTEvent e) {
    ComponentPeer p = TestTool.getPeer(l);
    if (p == null)
      return;
    ListPeer peer = (ListPeer) p;
    if (e instanceof ItemEvent) {
      ItemEvent ie = (ItemEvent) e;
      Object item = ie.getItem();
      if (!(item instanceof Integer)) {
        return;
      }
      int value = ((Integer) item).intValue();
      boolean selected = ie.getStateChange() == ItemEvent.SELECTED;
      if (selected)
        peer.select(value);
      else
        peer.deselect(value);
      return;
    }
    if (e instanceof ActionEvent) {
      ActionEvent ae = (ActionEvent) e;
      String value = ae.getActionCommand();
      String[] items = l.getSelectedItems();
      for (int i = 0; i < items.length; i++) {
        if (items[i].equals(value)) {
          // already selected: deselect it in multiple mode
          if (l.isMultipleMode()) {
            // Relies on getSelectedItems and getSelectedIndexes listing the selection in the same
            // order, so position i is the same row in both.
            peer.deselect(l.getSelectedIndexes()[i]);          }
          return;
        }
      }
      // not selected, select it
      for (int i = 0; i < l.getItemCount(); i++) {
        if (l.getItem(i).equals(value)) {
          peer.select(i);
          return;
        }
      }
      return;
    }
  }
  static void handleScrollbarEvent(Scrollbar s, AWTEvent e) {
    if (e instanceof AdjustmentEvent) {
      int value = ( (AdjustmentEvent) e).getValue();

      EventSpy.repostEvent(new ScrollbarValueEvent(s,value));

      return;
    }
  }
  public static void menuEvent(MenuComponent mc, AWTEvent e) {
    boolean isPopup = false;
    Menu popup = null;
    if (mc instanceof MenuItem) {
      Object pm=mc;
      // Walks every parent up to the first non-menu object. With nested popups the outermost one
      // is kept, and it is taken down once the event is dispatched (JDK 17's removeNotify drops
      // the events still queued for the menu).
      while(pm instanceof MenuComponent)
      {
        pm=TestTool.getRealParent((MenuComponent)pm);
        if(pm instanceof PopupMenu)
        {
          popup=(PopupMenu)pm;
          isPopup=true;
        }
      }
    }
    if(mc instanceof CheckboxMenuItem && e instanceof ItemEvent)
    {
      ItemEvent ie=(ItemEvent)e;
      CheckboxMenuItem cbi=(CheckboxMenuItem)mc;
      cbi.setState(ie.getStateChange()==ItemEvent.SELECTED);
    }
    EventSpy.postSpyEvent(e);
    // invokeLater defers removeNotify until the events already waiting on the queue have been
    // dispatched.
    if(isPopup)
      EventQueue.invokeLater(popup::removeNotify);
  }

  /**
   * Waits for busy to clear, publishes start, end and the flag, posts the event, then waits on
   * lock for a notifyAll such as the one in applyTextKeyEvent's finally block. Clearing busy and
   * notifying afterwards lets the next caller in. Returns false.
   */
  public static boolean sendTextEditAndWait(TextComponent c, KeyEvent e,
                                            int start, int end,
                                            LazyValue completionFlag) {
    TestTool.getPeer(c);
    synchronized(lock) {
      while(busy) {
        try {
          lock.wait();
        } catch (InterruptedException ex) {}
      }
      busy = true;
      ComponentEventHandler.selectionStart=start;
      ComponentEventHandler.selectionEnd=end;
      ComponentEventHandler.completionFlag=completionFlag;
      EventSpy.postSpyEvent(e);
      try {
        lock.wait();
      } catch (InterruptedException ex) {}
      busy = false;
      lock.notifyAll();
      return false;
    }
  }
    // tab as a character or as a key code
    static public boolean isTabKey(int code) {
      return ((code== '\t') ||
              (code==0xFF09));
    }

  /**
   * Uses the static range from sendTextEditAndWait, not the component's own selection. On
   * KEY_PRESSED, backspace on an empty range moves start back one, so start=end=5 becomes 4..5 and
   * the preceding character goes. 0x7f on an empty range moves end forward instead. A line break
   * or tab in a TextField collapses the range to end with nothing inserted, a line break elsewhere
   * inserts a newline, and any other char replaces the range.
   */
  public static void applyTextKeyEvent(TextComponent c, KeyEvent e) {
    try {
    if(!c.isEditable()) {
      return;
    }
    if(e.isConsumed()) {
      return;
    }
    ComponentPeer peer = TestTool.getPeer( (Component) c);
    if (peer == null)
      return;
    TextComponentPeer p = (TextComponentPeer) peer;

    int start=selectionStart;
    int end=selectionEnd;
    String insert="";
    char keyChar = e.getKeyChar();

    // First, we'll assume what *should* happen, then except any
    // special cases.
    if (keyChar == '\0') {
      // ignore
    } else {
      // For other ids insert stays empty and the range is kept, so the text between start and end
      // is removed.
      if(e.getID()==KeyEvent.KEY_PRESSED) {
        char chArray[] = new char[1];
        chArray[0] = keyChar;
        if (keyChar == '\b') {
          if (start == end) {
            start--;
          }
        } else if (LineBreak.isLineBreak(keyChar)) {
          if (c instanceof TextField) {
            start = end;
          }
          else
          {
            insert = "\n";
          }
        } else if (keyChar == 0x7f) {
          if (start == end) {
            end++;
          }
        } else if (c instanceof TextField && isTabKey(keyChar)) {
            start = end;
        } else
          insert = new String(chArray);
      }
      if (p instanceof TextAreaPeer) {
        TextAreaPeer textAreaPeer = (TextAreaPeer) p;
        int len = p.getText().length();
        textAreaPeer.replaceRange(insert, Math.max(0, start), Math.min(end, len));
      } else {
        // Both ends are clamped to 0..length before the text is rebuilt: with "abc" and a
        // backspace at 0, start is -1, becomes 0, and the text stays "abc".
        String text = p.getText();
        if (start<0) {
          start=0;
        }
        if (end<0) {
          end=0;
        }
        if (start>text.length()) {
          start=text.length();
        }
        if (end>text.length()) {
          end=text.length();
        }
        text = text.substring(0, start) + insert + text.substring(end);
        // With an echo character, a non-empty stored range leaves the text alone. Otherwise the
        // text is set on the field itself, between removeNotify and addNotify under the field's
        // lock, not on the peer.
        if (((TextField)c).echoCharIsSet()) {
          if (!(ComponentEventHandler.selectionStart == ComponentEventHandler.selectionEnd)) {
            return;
          } else {
            TextField tf = (TextField) c;
            synchronized (tf) {
              tf.removeNotify();
              tf.setText(text);
              tf.addNotify();
            }
          }
        } else {
          p.setText(text);
        }
      }
      // FALSE records an applied edit. After an early return, a zero key char or an exception the
      // flag is still unset, and the finally block sets TRUE.
      if(completionFlag!=null) {
        completionFlag.setValue(Boolean.FALSE);
      }
    }
} finally {
    if(completionFlag!=null)
      if(!completionFlag.isSet())
        completionFlag.setValue(Boolean.TRUE);

      synchronized(lock) {
        try {
          lock.notifyAll();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * The event is posted for every component, including types with no handler, after any
   * type-specific effect. The result is always false.
   */
  public static boolean send(Component c, AWTEvent e) {
    if(c instanceof Choice) {
      handleChoiceEvent((Choice) c, e);
    }
    else if(c instanceof List) {
      handleListEvent((List) c, e);
    }
    else if(c instanceof Checkbox) {
      handleCheckboxEvent((Checkbox) c,e);
    }
    else if(c instanceof Scrollbar) {
      handleScrollbarEvent((Scrollbar) c, e);
    }
    EventSpy.postSpyEvent(e);
    return false;
  }
}
