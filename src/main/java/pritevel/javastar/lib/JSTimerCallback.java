/*
 * Receives a timer's name, start time and elapsed time on start and stop.
 */
package pritevel.javastar.lib;

public interface JSTimerCallback 
{
	public void timerStarted(String timerName, long startTime, long elapsedTime);
	public void timerStopped(String timerName, long startTime, long elapsedTime);
}
