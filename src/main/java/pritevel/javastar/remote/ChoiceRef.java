package pritevel.javastar.remote;

import java.awt.Choice;
import java.awt.Component;
import java.awt.event.ItemEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Remote methods of a java.awt.Choice.
 */
public class ChoiceRef extends GuiComponent {
    public ChoiceRef(Component[] all) {
        super(all);
        if (!(all[0] instanceof Choice)) {
            throw new IllegalArgumentException(all[0] + " is not Choice");
        }
    }

    /**
     * Waits until the Choice holds the item, then records the call and posts its selection.
     */
    public void select(String label) {
        Choice choice = (Choice) getComponent();
        String command = ".select(" + CommandRecorder.str(label) + ")";
        ComponentWaiter.wait(new ChoiceItemWaiting(choice, label), this + command + " timed out.");
        CommandRecorder.output(this, choice, command);
        EventPoster.postEvent(choice, new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
            label, ItemEvent.SELECTED));
        JSRuntime.flushEvents();
    }
}
