package pritevel.utils.threads;

import java.util.Vector;

public
class ComponentUtils
{
	private static Vector outbox = new Vector(); // waiting to be received in 
                                                 // sender thread.
    private static Vector inbox = new Vector();  // waiting to be received in 
                                                 // accept thread.

    public static
    void receive(Object property)
    {   // wait for sender.
		// Blocks until a sender has queued an equal property; each receive removes only one
		// matching element.
		synchronized (inbox) 
        {
            while (!inbox.contains(property)) 
			{ 
				try {inbox.wait();} catch (Exception e) {};
			}
            inbox.removeElement(property);
		}

		// signal end of read.
		outbox.addElement(property); // mark that property has been read.
		// Wakes every thread blocked in send; each one rechecks whether its own property has been
		// echoed back.
		synchronized (outbox) {outbox.notifyAll();}
    }


    /*
	 * send(property) - waits until property has been received.
     * Utilizes wait/signal mechanism on the inbox and outbox queues.
     */
    
    public static
    void send(Object property)
    {   // hand property to the receiving thread.
		inbox.addElement(property);
		synchronized (inbox) {inbox.notifyAll();}

        // wait for end of read.
		synchronized (outbox) 
        {
			// Returns only after some receive has taken this property and echoed it into outbox.
			while (!outbox.contains(property)) 
			{ 
				try {outbox.wait();} catch(Exception e) {};
			}
            outbox.removeElement(property);
		}
    }
}
