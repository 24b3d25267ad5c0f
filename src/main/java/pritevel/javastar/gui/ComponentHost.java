package pritevel.javastar.gui;

import java.awt.Component;

/**
 * Interface for an object that uses attached Component objects.
 */
public interface ComponentHost {
    /**
     * Attach component.
     */
    void attach(Component c);

    /**
     * Detach component.
     */
    void detach(Component c);
}
