package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.FileDialog;

import pritevel.javastar.gui.SuspendableAction;
import pritevel.javastar.help.HelpMap;
import pritevel.javastar.listener.DialogHandler;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.ScriptCommand;

/**
 * Passes <code>AWTEvent</code>s to its owner
 * (a <code>ScriptCommand</code>), consuming them if marked as handled
 * by that owner.
 */
public class MenuEventHandler implements DialogHandler,
EventFilter {

  ScriptCommand handler;

  /** Create an event handler owned by the given owner */
  public MenuEventHandler(ScriptCommand h) {
    handler = h;
  }

  /**
   * File dialogs are deliberately ignored.
   */
  public void handleFileDialog(FileDialog fd) {}

  public void dismissDialog() {
    handler.action();
  }

  /**
   * keyAction 1 fires the owner's action. 3 suspends a SuspendableAction, or else fires the
   * action. 2 shows help for the source, which must be a Component. Returns false only when the
   * owner consumes the event, and that happens after any action has already run.
   */
  public boolean accepts(AWTEvent ev) {
    int action = KeyActionMapper.keyAction(ev);
    if (action == 1)
      handler.action();
    if (action == 3) {
      if (handler instanceof SuspendableAction)
        ( (SuspendableAction) handler).
            suspend();
      else
        handler.action();
    }
    if (action == 2)
      HelpMap.
          map( (Component) ev.
              getSource());
    if (handler.consumeEvent(ev))
      return false;
    return true;
  }
}
