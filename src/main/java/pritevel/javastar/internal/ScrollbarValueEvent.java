package pritevel.javastar.internal;

import java.awt.Scrollbar;

/**
 * Sets a Scrollbar to a given value when dispatched.
 */

class ScrollbarValueEvent extends DispatchEvent2
{
    protected int position;
    protected Scrollbar scrollbar;

    ScrollbarValueEvent(Scrollbar target, int position)
    {
        this.scrollbar = target;
        this.position = position;
    }

    public void dispatch()
    {
        // Scrollbar.setValue clamps a position outside minimum to maximum minus visible amount.
        scrollbar.setValue(position);
    }
}
