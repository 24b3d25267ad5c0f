/*
 * Immutable timer event: start or stop, event time in milliseconds, elapsed time and name; JSTimer
 * stores -1 as elapsed when no earlier start was recorded.
 */
package pritevel.javastar.remote;

public class TimerEntry {
    public final boolean isStart;
    public final long startTime;
    public final long elapsed;
    public final String Name;
    
    public TimerEntry(boolean isStart, long startTime, long elapsed, String Name) {
        this.isStart = isStart;
        this.startTime = startTime;
        this.elapsed = elapsed;
        this.Name = Name;
    }
}
