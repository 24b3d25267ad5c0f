/*
 * Message dialog with a single OK button, where messages can be wrapped to about 80 columns by
 * wrapText. The button reports to onValueChanged, which sets the received flag inherited from
 * WaitDialog, disables the button and the dialog's mouse events, and calls execute. execute
 * informs completionListener and then hides the dialog through DialogCloser.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;

public class OkDialog extends WaitDialog implements ValueListener {
   protected TextButton okButton = null;
   public pritevel.javastar.gui.DoneListener completionListener = null;

   public OkDialog(Frame frame, String frameTitle, String message)
   {
      this(frame, frameTitle, message, true);
   }

   public OkDialog(Frame frame, String frameTitle, String message, boolean longMessage)
   {
      this(frame, frameTitle, message, longMessage, true);
   }

   public OkDialog(Frame frame, String frameTitle, String message, boolean longMessage, boolean modal)
   {
      // The shorter constructors pass longMessage and modal as true, so their messages are wrapped
      // and the dialog is modal.
      this(frame, frameTitle, new LabelledDialog(longMessage ? wrapText(message) : message), modal);
   }

   public OkDialog(Frame frame, String frameTitle, LabelledDialog messageLabel, boolean modal)
   {
      super(frame, frameTitle, modal);
      setLayout(new BorderLayout());
      add("Center", messageLabel);
      // Then the okButton.
      okButton = new TextButton("OK", this, 0, 0);
      // Registering this as the button's listener is what routes a press to onValueChanged.
      okButton.setListener(this);
      okButton.setWidthInChars(8);
      Container okPanel = new MarkerPanel();
      okPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
      okPanel.add(okButton);
      Container southPanel = new MarkerPanel();
      southPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
      southPanel.add(new Separator(2, Orientation.defaultStyle));
      southPanel.add(okPanel);
      add("South", southPanel);
      pack();
   }

   public void dis()
   {
      okButton.dis();
   }

   /**
    * The button and mouse events are disabled before execute, so the listener runs with the dialog
    * already inert.
    */
   public void onValueChanged(Object object)
   {
      received = true;
      okButton.dis();
      disableEvents(AWTEvent.MOUSE_EVENT_MASK);
      execute();
   }

   /**
    * The listener is called before the dialog is hidden.
    */
   public void execute()
   {
      if (completionListener != null) {
         completionListener.done(this);
      }
      received = true;
      DialogCloser.hide(this);
   }

   @Override
   public boolean isFocusTraversable()
   {
      return true;
   }

   /**
    * Text shorter than 80 characters is returned as is, and a newline before column 80 splits the
    * text after it. Otherwise columns 60 to 79 are scanned: a ')' or ',' stays at the end of the
    * line, while a space is replaced by the newline. For a 100-character line with its first space
    * at index 65, the result is the first 65 characters, a newline, then the last 34 characters.
    * Each remaining part is wrapped again by recursion, and a null argument throws
    * NullPointerException.
    */
   public static String wrapText(String iText)
   {
      if (iText.length() < 80) {
         return iText;
      } else {
         int iNextEOL = iText.indexOf('\n');
         if (iNextEOL > -1 && iNextEOL < 80) {
            return iText.substring(0, 1 + iNextEOL) + wrapText(iText.substring(1 + iNextEOL));
         } else {
            for (int i = 60; i < 80; i++) {
               char c = iText.charAt(i);
               if (c == ')' || c == ',') {
                  return iText.substring(0, i + 1) + '\n' + wrapText(iText.substring(i + 1));
               } else if (c == ' ') {
                  return iText.substring(0, i) + '\n' + wrapText(iText.substring(i + 1));
               }
            }
            // Wrap at column 70 if no better break point is found.
            return iText.substring(0, 70) + '\n' + wrapText(iText.substring(70));
         }
      }
   }

   /**
    * Mouse events are disabled before the peer goes away.
    */
   @Override
   public void removeNotify()
   {
      disableEvents(AWTEvent.MOUSE_EVENT_MASK);
      super.removeNotify();
   }
}
