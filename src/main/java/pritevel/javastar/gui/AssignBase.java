/*
 * Base dialog for choosing an action on a recorder session, holding the session, the workspace
 * frame, a listener and an option code. Every constructor funnels into the six-argument one, which
 * builds the title from the option, sets a BorderLayout and registers the dialog as its own window
 * listener. Closing the window and pressing the Close button both reach cancel(), the single
 * teardown path.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.utils.base.Notifier;

/**
 *  Base dialog for selecting for verification, declaration, inspection
 *  or synchronization
 */
public class AssignBase extends SizedDialog implements WindowListener, Notifier {
  /**
   * Option codes; the constructor names the title for 0, 2 and 3, and any other value, including
   * 1, gets the Synchronization title.
   */
  public static final int VERIFICATION   = 0;
  public static final int SYNCHRONIZATION= 1;
  public static final int ASSIGN         = 2;
  public static final int INSPECTION     = 3;

  public static AppSettings shared = new AppSettings();
  Notifier listener;
  Recorder session;
  RecorderFrame workspace = null;
  boolean ready = false;
  boolean cancelled = false;
  boolean modal = false;
  int option;
  protected MarkerPanel contentPane = new MarkerPanel();
  protected MarkerPanel buttonPanel = new MarkerPanel();
  /**
   * Created with this dialog as its notifier, so a press arrives in notify(), which matches it by
   * identity.
   */
  protected ColoredButton cancelButton = new ColoredButton("Close", this);

  public AssignBase(RecorderFrame ws, Recorder session, int option, 
                    Notifier listener) {
    this(ws, session, option, false, listener);
  }
  public AssignBase(RecorderFrame ws, Recorder session, int option, 
                    Notifier listener, boolean modal) {
    this(ws, session, option, false, listener, modal);
  }
  public AssignBase(RecorderFrame ws, Recorder session, int option, 
                    boolean repeat, Notifier listener) {
    this(ws, session, option, repeat, listener, false);
  }
  public AssignBase(RecorderFrame ws, Recorder session, int option, 
                    boolean repeat, Notifier listener, boolean modal) 
  {
    // The owner is the session's frame rather than ws; the title starts empty and is set once the
    // option is known.
    super(session.frame, "", false);
    this.workspace = ws;
    this.modal = modal;
    this.option = option;
    String title = "Select for ";
    if (option == VERIFICATION)
      title = title + "Verification";
    else if (option == ASSIGN)
      title = title + "Declaration";
    else if (option == INSPECTION)
      title = title + "Inspection";
    else
      title = title + "Synchronization";
    setTitle(title);
    setLayout(new BorderLayout());
    this.session = session;
    this.listener = listener;
    addWindowListener(this);
    contentPane.setLayout(new BorderLayout());
  }

  /**
   * Teardown order depends on modal: a non-modal dialog flushes the session before anything else,
   * while a modal one restores the session's post-compare state only after the dialog is hidden.
   * The listener is removed before hiding, so later window events no longer reach cancel().
   */
  protected void cancel() {
    if (!modal)
      session.flushAndDispatch();
    removeWindowListener(this);
    workspace.restoreButtons();
    DialogCloser.hide(this);
    if (modal)
      session.restoreStateAfterCompare();
  }

  public void notify(Object target) {
    if (target == cancelButton)
      cancel();
  }

  public void windowActivated(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowClosing(WindowEvent e) {
    cancel();
  }
  public void windowDeactivated(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowOpened(WindowEvent e) { }
}
