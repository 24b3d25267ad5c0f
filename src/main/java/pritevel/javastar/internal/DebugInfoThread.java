/*
 * Every five seconds, endlessly, logs the first two event handlers reported by EventSpy. When the
 * first one is a MenuEventHandler, its handler field is logged as well. An interruption only cuts
 * a sleep short, and the loop carries on.
 */
package pritevel.javastar.internal;

import pritevel.javastar.listener.EventFilter;
import pritevel.utils.utils.Debug;

/**
 * AsyncDebugInfo thread. Dumps debugging information.
 */

public class DebugInfoThread extends Thread
{
    public DebugInfoThread()
    {
        super("AsyncDebugInfo");
    }

    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException x)
            {
            }
            EventFilter[] filters = EventSpy.getEventHandlers();

            Debug.println("PEH: " + filters[0]);

            if (filters[0] instanceof MenuEventHandler)
            {
                Debug.println("PEH.SC: " + ((MenuEventHandler) filters[0]).handler);
            }

            Debug.println("EH: " + filters[1]);

        }
    }
}
