package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.FileDialog;

import pritevel.javastar.listener.DialogHandler;
import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.listener.EventHandler;

/**
   Package-private class implementing the event filter, dialog
   and event handler interfaces for the recorder.
 */
class EventForwarder extends Object
          implements EventFilter,
    DialogHandler,
    EventHandler {

  /** Ignores file dialogs.
   *
   * @param source java.awt.FileDialog
   */
  public void handleFileDialog(FileDialog source) {}

  /** Called for dismissal events; passes the idle or active value
   * to the recorder frame depending on its state.
   */
  public void dismissDialog() {
    // In state 0 nothing is pressed; in any other state Pause/Continue is, so a paused recording
    // resumes to record the dialog.
    RecorderFrame f = Recorder.current.frame;
    if (f.state == RecorderFrame.STOPPED)
      f.onValueChanged(null);
    else
      f.onValueChanged(f.pauseRecordButton);
  }

  //  EVENT HANDLER
  public boolean accepts(AWTEvent e) {
    // Every event reaches the recorder, and true is returned for all of them.
    Recorder.handleGlobalEvent(e);
    return true; // consume
  }

  // Forwards to accepts
  public void handleEvent(AWTEvent e) {
    // The boolean from accepts is dropped; only the forwarding to the recorder matters here.
    accepts(e);
  }

}
