package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Remote methods used on a TextFieldComponent object.  In addition to
 * pritevel.javastar.remote.TextComponentTyper it provides action(). It checks that the instance is accessing a
 * java.awt.TextField component.
 *
 * @see TextComponentTyper
 */
public class TextFieldComponent extends TextComponentTyper {
  public TextFieldComponent(Component[] comps) {
    super(comps);
    if (!(comps[0] instanceof TextField))
      throw new IllegalArgumentException(comps[0] + " is not TextField");
  }
  public void action() {
    Component comp = getComponent();
    // The cast relies on the constructor's TextField check of comps[0].
    TextComponent tf = (TextField) comp;
    // The command is the field's current text, as AWT uses for a TextField action.
    ActionEvent evt = new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, tf.getText());
    // The step is written to the output before the event is posted and events are flushed.
    CommandRecorder.output(this, comp, ".action()");
    EventPoster.postEvent(comp, evt);
    JSRuntime.flushEvents();
  }
}
