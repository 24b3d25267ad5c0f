package pritevel.javastar.gui;

import java.awt.Label;

/**
 * Has only the implicit constructor, which calls Label(), so instances start with empty text.
 */
class EmptyLabel extends Label {
} // class EmptyLabel
