/*
 * Builds a script line that pauses for a recorded delay, or an empty string when suppressed or not
 * positive.
 */
package pritevel.javastar.internal;

import pritevel.javastar.remote.CommandRecorder;

public class DelayCodeGenerator
{
  /** Suppress the delay. */
  public static boolean suppressDelay = false;

  public static String delayCode( long delay ){
    if( suppressDelay ) return "";
    if( delay <= 0 ){
      return "";
    }
    return "    JS.delay("+delay+");" + CommandRecorder.separator;
  }
}
