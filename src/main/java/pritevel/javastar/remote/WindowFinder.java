package pritevel.javastar.remote;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TestTool;
import java.awt.Window;
import java.util.Vector;

import pritevel.javastar.internal.EventSpy;
import pritevel.utils.collections.Set;
import pritevel.utils.utils.VectorUtils;

/**
 * Finds the windows and applets that EventSpy tracks.
 */
public class WindowFinder {

    /**
     * Every tracked window, owned ones included.
     */
    public static Vector getTopWindows() {
        return VectorUtils.fromArray(EventSpy.allWindows());
    }

    public static Window[] getWindows() {
        return EventSpy.allWindows();
    }

    /**
     * The tracked components that are applets.
     */
    public static Vector getApplets() {
        Component all[] = EventSpy.getCachedComponents();
        Vector out = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof Applet) {
                out.addElement(all[i]);
            }
        }
        return out;
    }

    public static Component[] getFrames() {
        return ComponentFinder2.toComponents(VectorUtils.filter(EventSpy.allWindows(), new FrameFilter()));
    }

    /**
     * The windows owned by the Frames among the component's components.
     */
    public static Component[] ownedWindows(GuiComponent g) {
        Vector out = new Vector();
        for (int i = 0; i < g.components.length; i++) {
            if (g.components[i] instanceof Frame) {
                Window owned[] = EventSpy.getWindowsOwnedBy((Frame) g.components[i]);
                for (int j = 0; j < owned.length; j++) {
                    out.addElement(owned[j]);
                }
            }
        }
        return ComponentFinder2.toComponents(out);
    }

    /**
     * The windows whose owner is one of the component's components.
     */
    public static Component[] findWindows(GuiComponent g) {
        Set mine = new Set(g.components);
        Window all[] = EventSpy.allWindows();
        Vector out = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (mine.isMember(TestTool.getRealParent(all[i]))) {
                out.addElement(all[i]);
            }
        }
        return ComponentFinder2.toComponents(out);
    }
}
