package pritevel.javastar.gui;

import java.awt.ScrollPane;

/**
 * Scroll pane used by the gui components.<p>
 */
class ScrollPanel extends ScrollPane {

    /**
     * Uses ScrollPane's default policy, showing scrollbars only when needed.
     */
    ScrollPanel() {
        super();
    }

    ScrollPanel(int policy) {
        super(policy);
    }
}
