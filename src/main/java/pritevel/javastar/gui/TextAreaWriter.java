/*
 * Routes printed text into a ScrollTextPane without writing it directly: print only queues the
 * string in a QueueThread, and the buffer, to which this object registers as Notifier, passes
 * items back through notify. appendAndTrim then appends under the pane's lock and cuts old text
 * once maxLength is exceeded.
 */
package pritevel.javastar.gui;

import pritevel.utils.base.Notifier;
import pritevel.utils.io.AbstractPrintStream;
import pritevel.utils.threads.QueueThread;

public class TextAreaWriter extends AbstractPrintStream implements Notifier
{
   protected QueueThread buffer = new QueueThread();
   ScrollTextPane textArea;
   String cache = null;
   int maxLength;

   public TextAreaWriter(ScrollTextPane output,int m)
   {
      textArea = output;
      maxLength = m;
      // Without this registration queued text never reaches the pane.
      buffer.register( this );
   }

   public boolean checkError()
   {
      return false;
   }

   public void close()
   {
   }

   public void flush()
   {
   }

   public void notify(Object ob)
   {
      appendAndTrim( (String)ob );
   }

   public void print( String x )
   {
      buffer.add(x==null?"null":x);
   }

   void appendAndTrim( String x )
   {
      // The append, read and trim run as one step under the pane's lock.
      synchronized( textArea.lock ) {
         textArea.appendText(x);
         String b = textArea.getText();
         if (b==null) return;
         int bufferLength = b.length();
         // keep only the newest half once the limit is passed
         if(bufferLength > maxLength)
         {
            // Example: maxLength 1000 and 1200 characters keep the last 500, starting at index
            // 700.
            b = b.substring(bufferLength - (maxLength / 2));
            textArea.setText(b);
            textArea.scrollToEnd();
         }
      }
   }

   public void write(int c)
   {
      char[] temp = new char[1];
      temp[0] = (char)c;
      print( new String( temp ) );
   }

   public void write(byte buffer[], int off, int len)
   {
      // This String constructor makes each byte a char with a zero high byte.
      print(new String(buffer, 0, off, len));
   }
}
