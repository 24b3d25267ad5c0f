package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Label;

/**
 * Remote methods used on a LabelComponent object.  Currently it provides no
 * additional methods to pritevel.javastar.remote.GuiComponent.  It checks that the instance is accessing
 * a java.awt.Label component.
 *
 * @see GuiComponent
 */
public class LabelComponent extends GuiComponent {
  /**
   * Only comps[0] is checked; the other components in the array need not be Labels.
   */
  public LabelComponent(Component[] comps) {
    super(comps);
    // An empty array fails here with ArrayIndexOutOfBoundsException if the super constructor
    // accepts it.
    if (!(comps[0] instanceof Label))
      throw new IllegalArgumentException(comps[0] + " is not Label");
  }
}
