/*
 * Reads an input stream byte by byte on a thread started by the constructor, buffers it in memory,
 * and at end of stream or on a read failure closes the stream and hands the text to the listener
 * once.
 */
package pritevel.utils.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Collects a stream's output and hands it to the listener when the stream ends.
*/
public class StreamDrainer implements Runnable{
   OutputListener listener;
   InputStream input;

public StreamDrainer(InputStream input,OutputListener listener){
   this.listener=listener;
   this.input=input;
   (new Thread(this)).start();
   }
OutputStream buffer=new ByteArrayOutputStream();
public void run(){
   try{
      int nextByte=this.input.read();
      while(nextByte!=-1){
         this.buffer.write(nextByte);
         nextByte=this.input.read();
         }
      }
   catch(Exception e){
      }
   finally{
      try{
         this.input.close();
         }
      catch(Exception e){
         //ignored
         }
      // Called from finally, so the listener hears back even after a read error; JavacRunner's
      // value waits until both drainers have reported.
      this.listener.done(this.buffer.toString(), this);
      }
   }
}
