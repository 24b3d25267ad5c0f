package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Remote methods of a java.awt.Window, a container; Frames and Dialogs build on it.
 */
public class WindowRef extends ContainerComponent {
    /**
     * Only all[0] is type-checked.
     */
    public WindowRef(Component[] all) {
        super(all);
        if (!(all[0] instanceof Window)) {
            throw new IllegalArgumentException(all[0] + " is not Window");
        }
    }

    /**
     * Records the call, gives the window the new bounds and posts the matching move event.
     */
    public void windowMoved(int x, int y, int width, int height) {
        Window w = (Window) getComponent();
        log(w, x, y, width, height);
        w.setBounds(x, y, width, height);
        EventPoster.postEvent(w, new ComponentEvent(w, ComponentEvent.COMPONENT_MOVED));
        JSRuntime.flushEvents();
    }
}
