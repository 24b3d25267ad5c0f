/*
 * Shows compiler output in a non-modal dialog where each recognised error gets a button labelled
 * with its line number, next to the rest of its message. The constructor parses the text and maps
 * each line button to its number in lineMap. onValueChanged then passes a clicked button's number
 * to the IntValueListener given at construction. The Close button and the window's close box both
 * hide the dialog.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import pritevel.utils.utils.StringUtils;

public class CompileErrorsDialog extends SizedDialog implements ValueListener,WindowListener {
   TextButton cb;   
   IntValueListener listener;
   /**
    * Maps each line button to its Integer line number; only buttons made by the parser are keys.
    */
   Hashtable lineMap = new Hashtable();
      
   public CompileErrorsDialog(Frame frame,IntValueListener listener,String text,int maxWidth) {
      super(frame,"Compile Errors",false);
      this.listener=listener;
      setLayout(new GridLayoutEx(GridLayoutEx.TOP,2,2,true));
      addWindowListener(this);

      cb=new TextButton("Close",this,0,0);

      String textBlob = StringUtils.replace(text,"\r","");
      String[] lines = StringUtils.split(textBlob,"\n",false);
      // Steps three lines at a time, so only every third line is read as an error header and the
      // two lines after it are skipped.
      for(int i=0;i<lines.length;i+=3) {
         String line = lines[i];
         int javaIndex = line.indexOf(".java:");
         // The first header without .java: ends parsing: it is shown as plain text and no later
         // lines are read.
         if (javaIndex<0) {
            HeadingLabel info = new HeadingLabel(line);
            add(info);
            break;
         }
         // Moves from the dot to the colon after java. For example, Foo.java:12: error finds the
         // dot at 3, so the colon is at 8 and the next colon at 11; the number is substring(9,11)
         // = 12, and : error is left for the label.
         javaIndex+=5;
         int endIndex = line.indexOf(':',javaIndex+1);
         if (endIndex<0) {
            HeadingLabel info = new HeadingLabel(line);
            add(info);
            break;
         }
         String lineNumber = line.substring(javaIndex+1,endIndex);
         try {
            // If the number fails to parse, the empty catch drops this error without a row and the
            // loop goes on.
            int lineNumInt  = Integer.parseInt(lineNumber);
            TextButton lineButton = new TextButton("Line "+lineNumInt,this,0,0);
            lineMap.put(lineButton,new Integer(lineNumInt));
            HeadingLabel info = new HeadingLabel(line.substring(endIndex));
            Container infoRow = new MarkerPanel();
            infoRow.setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
            infoRow.add(lineButton);
            infoRow.add(info);
            add(infoRow);
         } catch (Exception e) {}
      }

      cb.setListener(this);                             
      add(cb);
      pack();
      
   }

   public void onValueChanged(Object source) {
      if (source==cb) {DialogCloser.hide(this);}
      else {
        int line = -1;
        // Sources that are not in lineMap are ignored.
        if (lineMap.get(source)!=null) {
           line = ((Integer)lineMap.get(source)).intValue();
           listener.onValueChanged(line);
        }
      }
   }
   
   public void windowActivated(WindowEvent event) {}
   public void windowClosed(WindowEvent event) {}
   public void windowClosing(WindowEvent event) {DialogCloser.hide(this);}
   public void windowDeactivated(WindowEvent event) {}
   public void windowDeiconified(WindowEvent event) {}
   public void windowIconified(WindowEvent event) {}
   public void windowOpened(WindowEvent event) { }      
}
