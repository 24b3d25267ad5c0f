package pritevel.javastar.internal;

import java.awt.AWTEvent;

/**
 * Base class for AWTEvents posted to GUI event queue.
 */

public abstract  class DispatchEvent2 extends AWTEvent
{
    static DispatchComponent eventSource = new DispatchComponent();

    public DispatchEvent2()
    {
        // All instances share one source. 200000 lies above AWTEvent.RESERVED_ID_MAX, clear of
        // AWT's own event ids.
        super(eventSource, 200000);
    }

    public abstract void dispatch();

}
