/*
 * Runs a worker thread that drains a message queue. Any thread can call add, which inserts under
 * this object's lock and wakes the worker. In run, the worker waits on that same lock until a
 * message is pending, then removes it and passes it to the registered Notifier.
 */
package pritevel.utils.threads;

import pritevel.utils.base.Notifier;
import pritevel.utils.base.NotifierPair;
import pritevel.utils.collections.Queue;
import pritevel.utils.utils.Debug;

/**
 * Removes objects from a queue, send to a handler.<p>
 */
public class QueueThread extends Thread
{
	protected Queue messageQueue = new Queue();
	protected Notifier handler = null;

	public QueueThread() { this(false);}

	public QueueThread(boolean daemon) 
    {
		setDaemon(daemon);

		String   name = getName();
		int      endix = name.lastIndexOf('-');
		// For a default name such as "Thread-3", this keeps "-3", so the thread is renamed to this
		// class's name followed by "-3".
		String   suffix = name.substring(endix);

		setName(getClass().getName() + suffix);
		start();
	}

	public synchronized void add(Object msg) 
    {
		messageQueue.insert(msg);

        if (Debug.flag)
        {
            int size = messageQueue.pendingCount();
            // Logs only at sizes 20, 30, 40 and so on.
            if ((size > 19) && ((size % 10) == 0))
            {
                Debug.println(this + ": Qsize: " + messageQueue.pendingCount());
            }
        }
		notify();
	}


	public synchronized void register(Notifier handler) 
    {
		if (this.handler == null) 
	    {
			this.handler = handler;
		}
		else 
	    {
			// A second registration wraps both handlers in a NotifierPair instead of replacing the
			// first.
			this.handler = new NotifierPair(handler, this.handler);
		}
	}

	public void run() 
    {
        // run loop
        for (;;) 
	    {
            // wait for work
            synchronized (this) 
		    {
		        while (messageQueue.pendingCount() < 1) 
			    {
		            try
			        {
                        wait();
		            }
                    catch (InterruptedException ignored) {}
		        }
            }
			
            // take the next message
            Object       msg;
            msg = messageQueue.remove();
            
            // send in to handler.
            if (handler != null) handler.notify(msg);
        }
    }
}
