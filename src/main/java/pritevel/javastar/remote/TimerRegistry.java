/*
 * Queue thread that receives TimerEntry notifications and queues them. scheduleCallback registers
 * a child registry that wraps the callback and carries its own enabled flag. Entries with negative
 * elapsed time are queued only when enabled is true.
 */
package pritevel.javastar.remote;

import pritevel.javastar.lib.JSTimerCallback;
import pritevel.utils.base.Notifier;
import pritevel.utils.threads.QueueThread;

public class TimerRegistry extends QueueThread implements Notifier {
    private boolean enabled = true;
    public TimerRegistry() {
        super();
    }
    
    /**
     * Builds one child per callback, registering the callback's notifier on that child before its
     * enabled flag is set.
     */
    private TimerRegistry(JSTimerCallback callback, boolean enabled) {
        register(new TimerCallbackNotifier(callback));
        this.enabled = enabled;
    }    
        
    public void scheduleCallback(JSTimerCallback callback, boolean enabled) {
        register(new TimerRegistry(callback, enabled));
    }

    private boolean match(JSTimerCallback callback, boolean enabled) {
        if (enabled != this.enabled)
           return false;
        return ((TimerCallbackNotifier)handler).isFor(callback);
    }   

    /**
    * Receives a timer entry and queues it.
    * <code>arg</code> is the TimerEntry.
    */
    public void notify(Object arg) {
        TimerEntry te = (TimerEntry) arg;
        // Example: a first start has elapsed -1, so a registry with enabled false drops it, while
        // a later stop with elapsed 250 is queued.
        if (te.elapsed < 0 && !enabled)
            return; // entries without an elapsed time are dropped unless enabled
        add(arg);
    }
}
