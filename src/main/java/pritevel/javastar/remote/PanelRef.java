package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Panel;

public class PanelRef extends ContainerComponent {
    public PanelRef(Component[] all) {
        super(all);
        if (!(all[0] instanceof Panel)) {
            throw new IllegalArgumentException(all[0] + " is not Panel");
        }
    }
}
