/*
 * Thin subclass of java.awt.List that passes its constructor arguments straight through.
 */
package pritevel.javastar.gui;

import java.awt.List;

class ListEx extends List {
    ListEx() {
        super();
    }

    ListEx(int rows, boolean multipleMode) {
        super(rows, multipleMode);
    }

}
