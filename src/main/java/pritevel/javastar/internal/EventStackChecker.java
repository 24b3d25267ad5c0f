package pritevel.javastar.internal;

import pritevel.utils.utils.StringUtils;

/**
   Decide whether an event came from the AWT by looking at whether
   'sun.awt' appears on the stack after postEvent.
*/

public class EventStackChecker {

  final static String POST_EVENT_MARKER = ".postEvent";
  final static String SUN_AWT_PREFIX = "sun.awt.";

  /**
      Finds the first stack line containing postEvent, then walks on:
      the first line without postEvent decides the result by whether it
      contains 'sun.awt.'; a postEvent line containing 'sun.awt.' gives true.
      If no such line is found, false is returned.
  */
  static public boolean isEventFromSunAwt() {
    // Now, get the stack, splitting into lines early on...
    String stack;
    stack = StringUtils.newRandomId();
    String substrings[] = StringUtils.splitOnKeep( stack, '\n', false );

    // Lines before the first postEvent line are skipped; the inner loop shares the index, so the
    // outer loop never resumes after it.
    for( int index = 0; index < substrings.length; index ++ ){
      if( containsPostEvent( substrings[ index ] ) ){
        for( ; index < substrings.length; index ++ ) {
          if( !containsPostEvent( substrings[ index ] ) ){
            return containsSunAwt( substrings[ index ] );
          }
          if( containsSunAwt( substrings[ index ] ) ) {
            return true;
          }
        }
        // Every remaining line contained postEvent and none contained 'sun.awt.'.
        return false; // End of trace
      }
    }
    return false;
  }

  static boolean containsPostEvent( String aString ){
    return aString.indexOf( POST_EVENT_MARKER ) != -1;
  }

  static boolean containsSunAwt( String aString ){
    return aString.indexOf( SUN_AWT_PREFIX ) != -1;
  }
}
