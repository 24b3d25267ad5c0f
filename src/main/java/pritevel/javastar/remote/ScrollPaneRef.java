package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.ScrollPane;

public class ScrollPaneRef extends ContainerComponent {
    public ScrollPaneRef(Component[] all) {
        super(all);
        if (!(all[0] instanceof ScrollPane)) {
            throw new IllegalArgumentException(all[0] + " is not ScrollPane");
        }
    }
}
