/*
 * Shows a non-modal dialog, owned by the given frame, telling the user that the application
 * exited, the script was saved, and the named script is now being compiled.
 */
package pritevel.javastar.gui;

import java.awt.Dialog;
import java.awt.Frame;

class CompilingDialog extends Dialog {
    public CompilingDialog(Frame controller, String scriptName) {
        super(controller, "Compiling", false);
        setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

        DialogCloser.add(this);
        HeadingLabel applet = new HeadingLabel("Application/Applet exited, script saved");
        HeadingLabel compiling = new HeadingLabel("Compiling script:" + scriptName + ".java");

        add(applet);
        add(compiling);

        pack();
    }
}
