package pritevel.javastar.remote;

import pritevel.javastar.lib.JSTimerCallback;
import pritevel.utils.base.Notifier;

/**
 * Hands the timer entries of a TimerRegistry on to one script callback.
 */
class TimerCallbackNotifier implements Notifier {
    JSTimerCallback callback;

    TimerCallbackNotifier(JSTimerCallback callback) {
        this.callback = callback;
    }

    boolean isFor(JSTimerCallback callback) {
        return this.callback == callback;
    }

    /**
     * msg is a TimerEntry; a start calls timerStarted and a stop timerStopped.
     */
    public void notify(Object msg) {
        TimerEntry te = (TimerEntry) msg;
        if (te.isStart) {
            callback.timerStarted(te.Name, te.startTime, te.elapsed);
        } else {
            callback.timerStopped(te.Name, te.startTime, te.elapsed);
        }
    }
}
