/*
 * Builds a panel of playback settings as text fields: a delay factor, a time out in seconds and a
 * hang detection time out. The constructor lays the fields out, init fills them once from
 * JSRuntime and WatchdogThread, and the getters hand back the raw field text without parsing it.
 */
package pritevel.javastar.gui;

import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

import pritevel.javastar.multi.WatchdogThread;
import pritevel.javastar.remote.JSRuntime;

public class PlaybackPreferencesPanel extends Panel {

 
    /** Creates new PlaybackPreferencesPanel */
    public PlaybackPreferencesPanel() {
        build();
    }

    public void apply() {
    }

MarkerPanel spareContainer1 = new MarkerPanel();
MarkerPanel timeoutRow = new MarkerPanel();
MarkerPanel delayRow = new MarkerPanel();
MarkerPanel delayTimeoutGroup = new MarkerPanel();
Label titleLabel = new Label("Playback preferences");
Label delayFactorLabel = new Label("Delay factor:", Label.RIGHT);
TextFieldInput delayField = new TextFieldInput(10);
TextFieldInput timeoutField = new TextFieldInput(10);
Label delayNoteLabel = new Label("(* the delay time)");
Label timeoutLabel = new Label("Time out:", Label.RIGHT);
MarkerPanel hangRow = new MarkerPanel();
TextFieldInput hangTimeoutField = new TextFieldInput(10);
Label hangLabel = new Label("Time out for hang detection:");
Label hangSecondsLabel = new Label("Seconds");
Label timeoutSecondsLabel = new Label("seconds");
CheckboxItem  stopOnFailureCheckbox = new CheckboxItem("Stop on compare failures");
MarkerPanel spareContainer2 = new MarkerPanel();



    /**
     * The delay and time out rows go into a labelled two-column group under the title, and the
     * hang row is added last.
     */
    private void build() {
    delayRow.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    delayRow.add(delayField);
    delayRow.add(delayNoteLabel);
    timeoutRow.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    timeoutRow.add(timeoutField);
    timeoutRow.add(timeoutSecondsLabel);
    delayTimeoutGroup.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
	  delayTimeoutGroup.add(delayFactorLabel);
	  delayTimeoutGroup.add(delayRow);
	  delayTimeoutGroup.add(timeoutLabel);
	  delayTimeoutGroup.add(timeoutRow);
    setLayout(new GridLayoutEx(GridLayoutEx.TOP));
    add(titleLabel);
    add(delayTimeoutGroup);
    hangRow.setLayout(new FlowLayout(FlowLayout.LEFT));
    hangRow.add(hangLabel);
    hangRow.add(hangTimeoutField);
    hangRow.add(hangSecondsLabel);
	  add(hangRow);
   }

   /**
    * Returns the text as typed, which may be empty or not a number.
    */
   public String getDelay() {
      return delayField.getText();
   }

   public String getTimeout() {
      return timeoutField.getText();
   }
   /**
    * Guards init so that later calls keep what the user has typed instead of reloading the runtime
    * values.
    */
   boolean initialized = false;
   public void init() {
	     if (initialized)
	        return;
	     initialized = true;

         delayField.setText(String.valueOf(JSRuntime.getScale()));
         timeoutField.setText(String.valueOf(JSRuntime.getTimeoutSeconds()));
	     // A timeout of -1 is shown as an empty field, while any other value is shown as its
	     // digits; for example, 30 shows as "30".
	     int timeout = WatchdogThread.timeoutSeconds;
	     if (timeout == -1)
	        hangTimeoutField.setText(""); 
	     else
	        hangTimeoutField.setText(String.valueOf(timeout)); 
   }

	/**
	 * Like the other getters, returns the raw text, so an empty field comes back as "".
	 */
	public String getHangTimeout() {
		return hangTimeoutField.getText();
	}
}
