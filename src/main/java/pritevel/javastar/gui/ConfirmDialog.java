/*
 * Builds a small dialog with a heading, a separator and OK/Cancel buttons, and reports the user's
 * choice to a ComponentHost. Button clicks reach notify(), which hides the dialog through
 * DialogCloser and then calls detach on the host for OK, or attach for anything else. Closing the
 * window takes the same path as Cancel. The constructor lays out and packs the dialog before
 * showing it, either directly or through a WindowShowThread when modal is true.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;

public class ConfirmDialog extends SizedDialog
                           implements Notifier,
                                      WindowListener {

   static String defaultTitle = null;
   public static boolean mapping = false;

   ColoredButton okButton     = new ColoredButton("OK",this);
   ColoredButton cancelButton = new ColoredButton("Cancel",this);

   MarkerPanel mainPanel = new MarkerPanel();
   MarkerPanel spacerPanel = new MarkerPanel();
   MarkerPanel titlePanel = new MarkerPanel();
   ComponentHost listener=null;
   Frame parentFrame;
   boolean modal=false;

   public ConfirmDialog(Frame p,
                        String title,
                        ComponentHost listener) {
      this(p,false,title,listener);
   }
   public ConfirmDialog(Frame p,
                        boolean modal,
                        String mapTitle,
                        ComponentHost l) {
      // The dialog is created non-modal with an empty window title; the modal flag only chooses
      // how it is shown below, and mapTitle becomes the heading label rather than the window
      // title.
      super(p,"",false);
      listener=l;
      this.modal=modal;
      parentFrame=p;
      setMaxWidth(500);
      setLayout(new BorderLayout());
      Container buttonRow= new MarkerPanel();
      buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
      okButton.setWidthInChars(8);
      buttonRow.add(okButton);
      cancelButton.setWidthInChars(8);
      buttonRow.add(cancelButton);
      mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,2,2,true));
      titlePanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
      HeadingLabel title = new HeadingLabel(mapTitle);
      titlePanel.add(title);
      mainPanel.add(titlePanel);
      mainPanel.add(new Separator(2,
                                  Orientation.defaultStyle));
      mainPanel.add(buttonRow);

      add("Center",mainPanel);
      pack();

      addWindowListener(this);
      // Set on every construction and not cleared anywhere in this class.
      mapping=true;
      if(modal) {
         WindowShowThread t = new WindowShowThread(this);
         t.start();
      } else show();
   }
   private void hideDialog() {
      DialogCloser.hide(this);
   }
   /**
    * Any source other than okButton, including cancelButton, counts as a cancel: the dialog is
    * hidden first and then the host's attach is called.
    */
   public void notify(Object source) {
      if(source==okButton) {
         hideDialog();
         listener.detach(this);
      } else {
         hideDialog();
         listener.attach(this);
      }
   }
   private void placeholder() {
   }
   public void windowActivated(WindowEvent e){}
   public void windowClosed(WindowEvent e) {}
   /**
    * The window close box counts as Cancel, matching the non-OK branch of notify().
    */
   public void windowClosing(WindowEvent e) {
      hideDialog();
      listener.attach(this);
   }
   public void windowDeactivated(WindowEvent e){}
   public void windowDeiconified(WindowEvent e) {}
   public void windowIconified(WindowEvent e) {}
   public void windowOpened(WindowEvent e){}
}
