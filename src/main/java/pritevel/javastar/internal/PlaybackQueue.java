package pritevel.javastar.internal;

import pritevel.javastar.multi.WatchdogThread;
import pritevel.javastar.remote.GuiRetry;
import pritevel.utils.utils.Debug;

/**
  * The PlaybackQueue class is a thread which runs posted
  * commands one at a time.
  */


public class PlaybackQueue extends Thread {

    static private QueueNode it = null;

    /**
     * Creating this instance starts the playback thread as soon as the class loads.
     */
    static private PlaybackQueue q = new PlaybackQueue();

    private PlaybackQueue() {
	start();
    }

    /**
     * Post a command to the queue, then wait briefly.
     */
    public static void post(Runnable o) {
	post(o, true);
    }

    public static void post (Runnable o, boolean addDelay) {
	// encapsulate commands, so we have a node we can
        // splice around
	QueueNode item = new QueueNode(o);

	synchronized(q) {
	    // wait for empty queue
	    while (it != null) {
		try {
		    q.wait();
		}
		catch (InterruptedException e) {}
	    }
	    // A null command still waits for the queue to drain, so post(null) waits for pending work
	    // and returns without the delay.
	    if (o == null) {
		// nothing to queue
		return;
	    }
	    if (it == null) {
		it = item;
		q.notifyAll();
	    } else {
		it.add(item);
	    }
	}
	
	if (addDelay) {
	    try {
		// The delay follows queuing, not completion of the command.
		sleep(200);
	    }
	    catch (InterruptedException e) {}
	}
    }

   public void run() {
	while (true)
	    synchronized(this) {
	    while (it == null) {
		try {
		    wait();
		}
		catch (Exception event) {}
	    }

	    Runnable playback = it.item;
	    // slowMode is reset before every command.
	    GuiRetry.slowMode = false;
	    if (Debug.flag) {
		Debug.println("PlaybackQueue: " + playback);
	    }
	    try {

		// ping watchdog thread
		WatchdogThread.ping();
		
		// All Throwables are swallowed so that one failing command does not end the thread; the
		// queue advances either way.
		playback.run();
	    } catch (Throwable e) {
	    }

	    it = it.next;
	    // Wakes a poster waiting for the queue to empty.
	    notify();
	}
    }
}
