/*
 * Wraps an AWT event whose source must be a Component; dispatch delivers it to that component,
 * then reports it to EventSpy even if delivery throws.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;

public class
    EventDispatchTask
    extends DispatchEvent2 {

  protected AWTEvent event;

  public EventDispatchTask(AWTEvent e) {
    event = e;
    if(!(event.getSource() instanceof Component)) {
      throw new IllegalArgumentException();
    }
  }

  public void dispatch() {
    Object src = event.getSource();
    try {
      ( (Component)  src ).dispatchEvent(event);
    } finally {
      EventSpy.dispatchComponentEvent((Component)src,event);
    }
  }
}
