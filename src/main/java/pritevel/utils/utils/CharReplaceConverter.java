/*
 * Builds a converter that replaces every occurrence of one fixed character with another, using
 * String.replace.
 */
package pritevel.utils.utils;

import pritevel.utils.base.StringConverter;

class CharReplaceConverter implements StringConverter
{
  protected char In,Out;

  public CharReplaceConverter(char from, char to)
  {
    In = from;
    Out = to;
  }

  public String convert(String in)
  {
    return in.replace(In, Out);
  }
}
