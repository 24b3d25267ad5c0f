package pritevel.utils.utils;

import pritevel.utils.base.StringConverter;

class EscapeConverter implements StringConverter
{
  /**
   * convert from escaped to unescaped
   *
   * 1. backslash followed by backslash converted to backslash
   * 2. backslash followed by n converted to newline
   * 3. *note that \ followed by anything else is kept as \*
   *
   * convert from unescaped to escaped
   *
   * 1. backslashes converted to double backslashes
   * 2. newlines converted to backslash followed by n
   */

  protected boolean escapeMode;

  public EscapeConverter(boolean escapeMode) // if out is escaped
  {
    this.escapeMode = escapeMode;
  }

  public String convert(String in)
  {
    // Backslashes must be doubled before newlines are converted. In the other order, the backslash
    // written for each newline would be doubled as well.
    if(escapeMode)
    {
      // to...

      in = StringUtils.replace(in,"\\","\\\\");
      in = StringUtils.replace(in,"\n","\\n");

      return in;
    } else {
      // from...

      char[] inChars = in.toCharArray();
      // The output is never longer than the input, since each escape pair shrinks to one
      // character.
      char[] tmp = new char[inChars.length];

      int wp = 0;

      for(int rp = 0; rp < inChars.length; rp++)
      {
        char next;
        char nextOut = inChars[rp];

        // A lone backslash at the end is copied as is. Pairs are consumed left to right, so
        // backslash, backslash, n unescapes to a backslash followed by n.
        if(nextOut == '\\' && rp < inChars.length-1)
        {
          next = inChars[rp+1];

          if(next == '\\')
          {
            nextOut = '\\';
            rp++;
          } else if(next == 'n') {
            nextOut = '\n';
            rp++;
          }
        }

        tmp[wp++] = nextOut;
      }

      return new String(tmp, 0, wp);
    }
  }
}
