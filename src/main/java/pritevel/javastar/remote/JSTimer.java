package pritevel.javastar.remote;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JSTimerCallback;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.StringUtils;

/**
 * Utility class for recording timer events.
 */
public class JSTimer {
    
    /** 
     * prefix of timer events in properties 
     */
    private static final String PREFIX = "@#$JS$#@";
    
    /**
     * print writer for timer logging. 
     */
    private static TextPrinter printer = null;
    
    /**
     * registry for timer callbacks
     */
    private static TimerRegistry registry = new TimerRegistry();

    /**
     * Parses the given timer log entry.
     */
    public TimerEntry parseEntry(String inp) {
        // Format after optional 'M' and 't': ["a"|"z"] space start elapsed quoted-name. For
        // example, "ta 1000 -1 \"x\"" gives start, 1000, -1, x. Missing spaces or numbers throw an
        // index or NumberFormatException.
        if (inp.startsWith("M"))
            inp = inp.substring(1);
        if (inp.startsWith("t"))
            inp = inp.substring(1);
        boolean isStart = false;
        if (inp.startsWith("a"))
            isStart = true;
        inp = inp.substring(2); //ignore start/stop character and separator after it.
        int i = inp.indexOf(' ');
        String startStr = inp.substring(0, i);
        inp = inp.substring(i+1);
        int j = inp.indexOf(' ');
        String elapsedStr = inp.substring(0, j);
        String nameStr = inp.substring(j+1);
        // Assumes the name is wrapped in exactly one quote character on each side.
        String name = StringUtils.unescapeJava(nameStr.substring(1, nameStr.length()-1)); // strip surrounding quotes and unescape.
    	return new TimerEntry(isStart, Long.parseLong(startStr), Long.parseLong(elapsedStr), name);        
	}		

    /**
     * Record start of an event.
     *
     * @param name timer name to record.
     * @return time elapsed since an earlier unstopped start of the same timer, or -1.
     */
    public static long start(String name) {
        return recordEvent(name, true);
    }

    /**
     * Record stop of an event.
     *
     * @param name timer name to record.
     * @return time elapsed since the matching start, or -1.
     */
    public static long stop(String name) {
        return recordEvent(name, false);
    }

    /**
     * Returns the time elapsed since the recorded start, or the recorded start time itself
     * if <code>start</code> is false; -1 if nothing is recorded.
     */
    public static synchronized long getElapsed(String name, boolean start) {
         if (name == null)
             throw new NullPointerException();
         // The property holds the start time in milliseconds. A non-numeric value throws
         // NumberFormatException.
         String data = JSRuntime.getProperty(PREFIX + name);
         if (data != null) {
             long recorded = Long.parseLong(data);
             if (start)
                 return System.currentTimeMillis() - recorded;
             else
                 return recorded;
         }
         return -1;
    }            

    /** 
     * Schedules the given callback for timer events.
     */
    public static void scheduleCallback(JSTimerCallback callback, boolean enabled) {
        if (callback == null) {
            throw new NullPointerException();
        }
        // Each call registers a new entry; the same callback registered twice is notified twice.
        registry.scheduleCallback(callback, enabled);                
    }
        
    private static synchronized long recordEvent(String name, boolean start) {
        if (name == null)
            throw new NullPointerException();
        // Synchronized so that reading the previous time and storing the new one happen together
        // for each name.
        long curtime = System.currentTimeMillis();
        String key = PREFIX + name;
        String data = JSRuntime.getProperty(key);
        // For example, a start at 1000 and a stop at 1250 give 250. A second start without a stop
        // measures from the first start and replaces its time.
        long elapsed = -1;
        if (data != null) {
             long recorded = Long.parseLong(data);
             elapsed = curtime - recorded;
        }
        JS.log.println("    JSTimer.st" + (start?"art(":"op(") + CommandRecorder.str(name) + "); /* at time " + curtime + " - elapsed " + elapsed + " */");        
        // A stop stores null in place of a time.
        JSRuntime.setProperty(key, start ? String.valueOf(curtime) : null);
        if (printer == null) {
            try {
                // If the log cannot be opened, the entry is neither queued nor printed, and
                // printer stays null so the next call tries again.
                printer = LogStreams.getMachineLog(PlaybackMain.logFile);
            } catch (Exception e) {
                // no timer log available.
                return elapsed;
            }
        }
        registry.add(new TimerEntry(start, curtime, elapsed, name));
        // the 't' prefix is stripped again by parseEntry
        printer.println("t" + (start ? "a" : "z") + " " + curtime + " " + elapsed + " " + CommandRecorder.str(name));
        return elapsed;
    }
}
