/*
 * Non-modal dialog reporting a finished compile with the given message, or a default text when the
 * message is null or blank. Its Close button hides it through DialogCloser.
 */
package pritevel.javastar.gui;

import java.awt.Dialog;
import java.awt.Frame;

class CompileCompleteDialog extends Dialog implements ValueListener {
    TextButton cb;
    public CompileCompleteDialog(Frame fr, String message) {
        super(fr, "Compile Complete", false);
        this.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
        DialogCloser.add(this);
        cb = new TextButton("Close", this, 0,0);
        String msg = message;
        if ((message == null) || message.trim().equals("")) 
            msg = "Compile complete";

        this.add(new LabelledDialog(msg));
        cb.setListener(this);
        this.add(cb);
        this.pack();
    } 

    public void onValueChanged(Object source) {
        // Only the Close button hides the dialog; other sources are ignored.
        if (source == cb) {
            DialogCloser.hide(this);
        }
    }

}
