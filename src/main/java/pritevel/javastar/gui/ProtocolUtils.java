/*
 * Classifies a URL string as http, file or local by its prefix, and strips that prefix. Any string
 * containing a space is treated as local and left whole.
 */
package pritevel.javastar.gui;

import pritevel.utils.utils.StringUtils;

public class ProtocolUtils {

   public static final int LOCAL= 0;
   public static final int HTTP = 1;
   public static final int FILE = 2;

   public static int getProtocol(String input) {
      int rv=LOCAL;
      if(input==null) return rv;
      input=input.trim();
      if(StringUtils.isBlank(input)) return rv;
      String [] pieces = StringUtils.splitOn(input,' ');
      if(pieces.length>1) {
         return LOCAL;
      }
      if(input.startsWith("http://")) {
         rv=HTTP;
      } else if(input.startsWith("file:/")) {
         rv=FILE;
      }
      return rv;
   }

   public static String stripProtocol(String input) {
      String rv=null;
      int offset=0;
      if(input==null) return rv;
      input=input.trim();
      if(StringUtils.isBlank(input)) return input;
      String [] pieces = StringUtils.splitOn(input,' ');
      if(pieces.length>1) {
         return input;
      }
      if(input.startsWith("http://")) {
         offset=7;
      } else if(input.startsWith("file:/")) {
         offset=5;
      } else {
         return input;
      }
      rv=input.substring(offset);
      return rv;
   }
}
