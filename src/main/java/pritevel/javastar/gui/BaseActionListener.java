package pritevel.javastar.gui;

import java.awt.event.ActionListener;

/**
 * Marks the path dialogs, which take the actions of their trees and fields.
 */
public interface BaseActionListener extends ActionListener {
}
