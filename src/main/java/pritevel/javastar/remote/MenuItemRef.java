package pritevel.javastar.remote;

import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Fires actions for menu items.
 */
public class MenuItemRef extends MenuComponentNode {
    public MenuItemRef(MenuComponent[] components) {
        super(components);
    }

    /**
     * Records ".action()" and posts an ActionEvent carrying the item's action command.
     */
    public void action() {
        MenuItem mi = (MenuItem) getValidUnique();
        ActionEvent ae = new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand());
        CommandRecorder.output(this, mi);
        EventPoster.postEvent(mi, ae);
        JSRuntime.flushEvents();
    }
}
