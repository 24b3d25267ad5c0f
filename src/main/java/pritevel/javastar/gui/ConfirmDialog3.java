/*
 * Three-button confirmation dialog offering save, discard and cancel, whose answer is a phrase
 * built from the actions verb. The buttons report back through notify, and both notify and
 * windowClosing set received, hide the dialog and call completionListener. A caller on another
 * thread can instead block in waitForAnswer, which polls received and then returns accept.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.utils.base.Notifier;

public class ConfirmDialog3 extends SizedDialog implements Notifier, WindowListener {
   ColoredButton save;
   ColoredButton discardButton;
   ColoredButton cancelButton;
   String actionLabel;
   /**
    * Receives this dialog after any button press or window close; null means no callback.
    */
   public pritevel.javastar.gui.DoneListener completionListener = null;
   String actions = "Quit";
   /**
    * Only notify sets this, so closing the window without pressing a button leaves it null and
    * waitForAnswer then returns null.
    */
   String accept = null;
   /**
    * Volatile because waitForAnswer polls it while notify or windowClosing set it, possibly on
    * another thread.
    */
   volatile boolean received = false;

   public ConfirmDialog3(Frame frame, String title, String message)
   {
      this(frame, title, message, "Quit");
   }

   public ConfirmDialog3(Frame frame, String title, String message, String actions)
   {
      this(frame, title, message, actions, false);
   }

   public ConfirmDialog3(Frame frame, String title, String message, String actions, boolean wait)
   {
      super(frame, title, wait);
      add("Center", new LabelledDialog(message));
      this.actions = actions;
      Container c = new DebugPanel(1, 3);
      save = new ColoredButton("Save changes", this);
      discardButton = new ColoredButton("Discard changes", this);
      cancelButton = new ColoredButton("Cancel", this);
      actionLabel = actions;
      c.add(save);
      c.add(discardButton);
      c.add(cancelButton);
      add("South", c);
      pack();
      addWindowListener(this);
   }

   /**
    * With actions "Quit" the answers are "Save then Quit", "Quit without saving" and "Don't Quit".
    * accept is set before received so a waiter never sees received without the answer, and objects
    * other than the three buttons are ignored.
    */
   public void notify(Object object)
   {
      if (object == save) {
         accept = "Save then " + actions;
         setVisible(false);
         received = true;
         if (completionListener != null) {
            completionListener.done(this);
         }
      } else if (object == discardButton) {
         accept = actions + " without saving";
         setVisible(false);
         received = true;
         if (completionListener != null) {
            completionListener.done(this);
         }
      } else if (object == cancelButton) {
         accept = "Don't " + actions;
         setVisible(false);
         received = true;
         if (completionListener != null) {
            completionListener.done(this);
         }
      }
   }

   /**
    * Sleeps 50 ms between checks and has no timeout; it must not run on the thread that delivers
    * the button and window events, since only notify or windowClosing can end the loop.
    */
   public String waitForAnswer()
   {
      while (!received) {
         try {
            Thread.sleep(50);
         } catch (Exception e) {
         }
      }
      return accept;
   }

   @Override
   public void windowActivated(WindowEvent windowEvent)
   {
   }

   @Override
   public void windowClosed(WindowEvent windowEvent)
   {
   }

   /**
    * Closing counts as an answer for waiters and the listener but leaves accept as it was.
    */
   @Override
   public void windowClosing(WindowEvent windowEvent)
   {
      received = true;
      pritevel.javastar.gui.DialogCloser.hide(this);
      if (completionListener != null) {
         completionListener.done(this);
      }
   }

   @Override
   public void windowDeactivated(WindowEvent windowEvent)
   {
   }

   @Override
   public void windowDeiconified(WindowEvent windowEvent)
   {
   }

   @Override
   public void windowIconified(WindowEvent windowEvent)
   {
   }

   @Override
   public void windowOpened(WindowEvent windowEvent)
   {
   }
}
