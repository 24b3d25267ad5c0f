/*
 * Collects written bytes as characters in a buffer and hands them to a TextPrinter, either on an
 * explicit flush or from a daemon thread that wakes every interval milliseconds. write and
 * flushBuffer synchronize on the stream, so the background thread and callers never touch the
 * buffer at the same time. close stops the thread before making the final flush.
 */
package pritevel.utils.io;

import java.io.OutputStream;

public class PeriodicFlushStream extends OutputStream
				 implements Runnable
  {
    protected StringBuffer buffer = new StringBuffer ();
    protected int interval;
    protected TextPrinter target;
    private volatile boolean closed;
    private Thread flusher;

    public PeriodicFlushStream (TextPrinter target,  int interval)
      {
        this.target = target;
	this.interval = interval;
	// Being a daemon, the flushing thread does not keep the JVM alive.
	flusher = new Thread (this);
	flusher.setDaemon (true);
	flusher.start ();
      }

    public void close ()
      {
        closed = true;
        // The interrupt wakes the sleeping thread so it exits at once instead of after the next
        // interval.
        flusher.interrupt ();
        flushBuffer ();
	target.close ();
      }

    public void flush ()
      {
        flushBuffer ();
	target.flush ();
      }

    synchronized protected void flushBuffer ()
      {
        if (buffer.length() > 0)
	  {
	    target.print (buffer);
	    buffer = new StringBuffer ();
	  }
      }

    public void run ()
      {
        while (!closed)
	  {
	    // An interruption ends the loop; other sleep failures are ignored, and the loop flushes
	    // and sleeps again.
	    try { Thread.sleep (interval); }
	    catch (InterruptedException e) { break; }
	    catch (Exception e) {}

	    if (!closed)
	      flushBuffer ();
	  }
      }

    /**
     * Each byte becomes one char, so multi-byte encodings are not decoded.
     */
    public synchronized void write (int b)
      { buffer.append ((char)b); }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
