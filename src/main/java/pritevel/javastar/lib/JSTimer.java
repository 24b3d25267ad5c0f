package pritevel.javastar.lib;

/**
 * A static class which can be used to create and access
 * timers, as a convenience to scripters. Timers may
 * be started, stopped, and queried.
 *
 */
public class JSTimer
{
	
	/**
	 * Both getters read through getElapsed; true selects the elapsed time and false the start
	 * time.
	 */
	public static long getElapsedTime(java.lang.String name)
	{
		return(pritevel.javastar.remote.JSTimer.getElapsed(name, true));
	}
	
	public static long getStartTime(java.lang.String name)
	{
		return(pritevel.javastar.remote.JSTimer.getElapsed(name, false));
	}
	
	public static void register(JSTimerCallback observer,
									  boolean forElapsedTime)
	{
		pritevel.javastar.remote.JSTimer.scheduleCallback(observer, forElapsedTime);
	}
	
	public static long start(java.lang.String name)
	{
		return(pritevel.javastar.remote.JSTimer.start(name));
	}
	
	public static long stop(java.lang.String name)
	{
		return(pritevel.javastar.remote.JSTimer.stop(name));
	}
	
}
