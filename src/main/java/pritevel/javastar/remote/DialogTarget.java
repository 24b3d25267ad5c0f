/*
 * Window reference that accepts only component arrays whose first element is an AWT Dialog.
 */
package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.Dialog;

public class DialogTarget extends WindowRef {
    public DialogTarget(Component[] wind) {
        super(wind);
        if (!(wind[0] instanceof Dialog))
            throw new IllegalArgumentException(wind[0] + " is not Dialog");
    }
}
