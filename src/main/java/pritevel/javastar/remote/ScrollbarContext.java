/*
 * GuiComponent whose constructor throws IllegalArgumentException unless the first component is a
 * Scrollbar.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Scrollbar;

public class ScrollbarContext extends GuiComponent {
    public ScrollbarContext(Component[] comps) {
        super(comps );
        if (!(comps[0] instanceof Scrollbar))
        throw new IllegalArgumentException(comps[0]+" is not Scrollbar");
    }
}
