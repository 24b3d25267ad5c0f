package pritevel.javastar.internal;

import java.awt.AWTEvent;

/**
   Decide whether an event came from the AWT (the system, or the user at the
   keyboard and mouse) rather than from the tool itself.
*/

public class EventStackChecker {

  /**
      The hooks see an event when it is dispatched, when no stack shows who
      posted it, so this rests on what the tool itself posted: an event
      still pending from EventSpy.postSpyEvent is the tool's, any other
      came from the AWT.
  */
  static public boolean isEventFromSunAwt(AWTEvent event) {
    return !EventSpy.isSpyPosted(event);
  }
}
