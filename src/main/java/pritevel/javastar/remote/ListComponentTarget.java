package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.List;

import pritevel.javastar.internal.EventPoster;

/**
 * Remote methods of a java.awt.List. Items are given by index, by label, or by both.
 */
public class ListComponentTarget extends GuiComponent {
    public ListComponentTarget(Component[] all) {
        super(all);
        if (!(all[0] instanceof List)) {
            throw new IllegalArgumentException(all[0] + " is not List");
        }
    }

    /**
     * Waits until the List holds the item, records the call as made and posts the event. A
     * negative index selects the item by label.
     */
    private void fire(int index, String value, int type) {
        List list = (List) getComponent();
        ListWaiting lw = new ListWaiting(list, index, value, type);
        // Taken before the wait, which fills in the index of an item found by label.
        String command = lw.toString();
        ComponentWaiter.wait(lw, this + command + " timed out.");
        CommandRecorder.output(this, list, command);
        EventPoster.postEvent(list, lw.event());
        JSRuntime.flushEvents();
    }

    public void action(String value) {
        fire(-1, value, ListWaiting.ACTION);
    }

    public void deselect(int index) {
        fire(index, null, ListWaiting.DESELECT);
    }

    public void deselect(int index, String value) {
        fire(index, value, ListWaiting.DESELECT);
    }

    public void deselect(String value) {
        fire(-1, value, ListWaiting.DESELECT);
    }

    public void select(int index) {
        fire(index, null, ListWaiting.SELECT);
    }

    public void select(int index, String value) {
        fire(index, value, ListWaiting.SELECT);
    }

    public void select(String value) {
        fire(-1, value, ListWaiting.SELECT);
    }
}
