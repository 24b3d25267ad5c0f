/*
 * Serves the bytes of a string, as converted by StringUtils.toBytes, as an input stream with the
 * mark, reset and available behaviour of ByteArrayInputStream.
 */
package pritevel.utils.io;

import java.io.ByteArrayInputStream;

import pritevel.utils.utils.StringUtils;

public class StringInputStream extends ByteArrayInputStream
  {
    public StringInputStream (String s)
      { super (StringUtils.toBytes (s)); }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
