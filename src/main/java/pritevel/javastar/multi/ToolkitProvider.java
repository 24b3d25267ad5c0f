/*
 * Serves a single ScriptPlayer as the ScriptCommand for every lookup, whatever the name. It
 * creates the player, and initialises JSRuntime with the event and result logs, on the first call.
 * Failures go to error, which prints to the error log and falls back to System.err.
 */
package pritevel.javastar.multi;

import pritevel.javastar.listener.ScriptCommand;
import pritevel.javastar.listener.TargetFinder;
import pritevel.javastar.remote.JSRuntime;
import pritevel.utils.io.ForwardingPrintStream;

public class ToolkitProvider
  implements TargetFinder
{
  ScriptCommand toolkit;

  public static void error(Throwable t)
  {
    try {
      t.printStackTrace
        (new ForwardingPrintStream(LogStreams.getErrorLog(PlaybackMain.logFile)));
    } catch (Exception e) {
      t.printStackTrace(System.err);
    }
  }

  public ScriptCommand lookup(String name)
  {
    if (toolkit != null)
    {
      return toolkit;
    }
    // If the ScriptPlayer constructor throws, toolkit stays null and the next lookup tries again;
    // if only initialize throws, the player is already stored and is returned.
    try {
      toolkit = new ScriptPlayer
        (JSRuntime.getScale(), PlaybackMain.logFile, this);
      JSRuntime.initialize
        (LogStreams.getEventLog(PlaybackMain.logFile),
         LogStreams.getResultLog(PlaybackMain.logFile),
         toolkit);
    } catch (Throwable t) {
      error(t);
    }
    return toolkit;
  }
}
