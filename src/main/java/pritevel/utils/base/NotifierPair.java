package pritevel.utils.base;

/**
 * Pair of Notifier objects, which can be used as
 * single Notifier object. In this way
 * multi-level notification information can be realized
 */
public class NotifierPair implements Notifier {
    protected Notifier first,  second;

    public NotifierPair(Notifier first,  Notifier second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Notifies second before first. A null member is skipped, so either member may be null.
     */
    public void notify(Object message) {
        if (second != null) {
            second.notify(message);
        }
        if (first != null) {
            first.notify(message);
        }
    }
}
