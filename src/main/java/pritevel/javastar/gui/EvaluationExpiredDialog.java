/*
 * Shows an expiry notice. The constructor builds a labelled message in an 18-point bold font and
 * wraps it in an OK dialog over the given frame. It shows the dialog and then waits until the
 * dialog is no longer visible, so the constructor returns only after the notice has been
 * dismissed.
 */
package pritevel.javastar.gui;

import java.awt.Font;
import java.awt.Frame;

import pritevel.javastar.internal.Version;
import pritevel.utils.gui.WindowUtils;

public class EvaluationExpiredDialog {

    public EvaluationExpiredDialog(Frame parent) {
        LabelledDialog ed = new LabelledDialog(expiredMessage, 1);
        ed.setFont(new Font("Times-Roman", Font.BOLD, 18));
        SizedDialog d = new OkDialog(parent, expiredTitle, ed, false);
        d.show();
        WindowUtils.waitWhileVisible(d);
    }

    /**
     * Built once when the class loads, from the configured product name.
     */
    private static String expiredTitle =
        JavaStarConfig.productName+" Evaluation Edition";

    /**
     * Leading blank line and doubled line breaks space the text inside the labelled message.
     */
    private static final String expiredMessage =
        ("\n"+
         "This Evaluation Edition of "+Version.productVersion+
         " has expired.\n\n"+
         "To purchase registered versions, please visit our web site at:\n"+
         "http://www.examplecorp.example/testing");
}
