/*
 * Gathers a process's standard output and error. With two StreamDrainers, each calls done when its
 * stream ends; value polls every 100 ms until count reaches 2. The pumping constructors copy
 * streams elsewhere and set count to 2, so value returns the empty buffer at once.
 */
package pritevel.utils.tools;

import java.io.OutputStream;

public class ProcessOutputCollector implements OutputListener {
    
    volatile int count= 0;
    String buffer = "";
    StreamDrainer outReader, errReader;
    String output="", errorOutput="";

public ProcessOutputCollector(Process p) {		 			
	// Holding the lock while assigning the readers makes a synchronized done call wait until src
	// can be compared with them.
	synchronized (this) {
	outReader= new StreamDrainer(p.getInputStream(), this); 
	errReader= new StreamDrainer(p.getErrorStream(), this); 
	}
}

public ProcessOutputCollector(Process p, OutputStream out) {		 			
	new StreamPumper(p.getInputStream(), out); 
	new StreamPumper(p.getErrorStream(), out);
	count = 2; 
}

 public ProcessOutputCollector(Process p, OutputStream out, OutputStream err) {		 			
	new StreamPumper(p.getInputStream(), out, true); 
	new StreamPumper(p.getErrorStream(), err, true); 
	count = 2;
 }

 public synchronized void done (String in, StreamDrainer src) {
		// A leading nine-character "err = 1!\n" is removed before the text is stored.
		if (in.startsWith("err = 1!\n"))
			in= in.substring(9);
		buffer= new StringBuffer(buffer).append(in).toString();
		if (src == outReader)
			output= in;
		if (src == errReader)
			errorOutput= in;
		count++;
		

 }
 public String getErrorOutput() {
 	value();
 	return errorOutput;
 }
 public String getOutput() {
 	value();
 	return output;
 }
   // waits until both streams have been read
   public String value() {
        while (count < 2) {
		 try { 
			 Thread.sleep(100); 
		 }
		 catch (Exception e) { 
		 }
         } 
   return buffer; 
  }



	
	
}
