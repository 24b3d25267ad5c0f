/*
 * Shows a trial-expiry notice. The constructor formats the expiry timestamp, prepends it to the
 * fixed notice text in a LabelledDialog, shows that in an OkDialog titled from
 * JavaStarConfig.productName, and then passes the dialog to WindowUtils.waitWhileVisible.
 */
package pritevel.javastar.gui;

import java.awt.Frame;
import java.util.Date;

import pritevel.utils.gui.WindowUtils;

public class TrialDialog {
	OkDialog dialog;
	
	public TrialDialog(Frame parent, long expireDate){

        Date date = new Date(expireDate);
        // getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900, giving
        // month/day/four-digit-year.
        String dateStr=  (date.getMonth()+1) + "/" + date.getDate() + "/" + (date.getYear() + 1900);
        String s =  "\n\nThe trial license will expire on " +  dateStr ;

		LabelledDialog drawer = new LabelledDialog(s + trialNotice, 1);
        dialog = new OkDialog(parent, productTitle, drawer, false);
        dialog.show();
        WindowUtils.waitWhileVisible(dialog);

	}
 
	private static String productTitle = JavaStarConfig.productName + " Evaluation Edition";
	
	private final static String trialNotice = 
        "\n\n" +
		JavaStarConfig.productName +
        " is a professional GUI testing tool for Java applications and applets,"+
        "\nproviding regression testing through Capture / Replay / Comparison capabilities."+
		"\n\nYou may use this trial version free of charge.\nHowever, " +
		"it is not to be used for production testing. Technical support is"+
		"\nnot available for the trial version\n\n"+
		"To purchase registered versions, please visit our web site at:\n"+
		"http://www.toolvendor.example/products\n";		
}
