/*
 * Splits a command line into tokens with a two-state scanner and keeps them in a Vector, which
 * getValue exposes and toArray copies out; exec passes those tokens to Runtime.exec. Quote
 * characters stay inside the tokens, and a backslash right before a quote stops that quote from
 * toggling quote mode.
 */
package pritevel.utils.utils;

import java.io.IOException;
import java.util.Vector;

/**
 * Splits a command line into whitespace-separated tokens; whitespace inside
 * double quotes does not split a token.
 */
public class CommandTokenizer
{
  Vector tokens = new Vector();

  public CommandTokenizer(String string)
  {
    char c;
    char[] cs = string.toCharArray();
    int state = 0; // 0-idle,1-collect
    int state2 = 0; // 0-not in quotes,1-in quotes
    int offset = 0;

    for(int i = 0; i < cs.length; i++)
    {
      c = cs[i];

      boolean whitespace = (c == ' ' || c == '\t' || c == '\n' || c == '\r');

      switch(state)
      {
        case 0: // idle
          if(!whitespace)
          {
            offset = i;
            state = 1;
          }

          break;

        case 1: // collect

          if(state2 == 0 && whitespace)
          {
            String word = string.substring(offset,i);
            tokens.addElement(word);
            state = 0;
          }

          break;
      }

      // handle quotes
      if(c == '\"')
      {
        if(i == 0 || cs[i-1] != '\\')
        {
          state2 = 1-state2;
        }
      }
    }

    // A token still being collected at the end of input has no whitespace after it to close it, so
    // it is added here.
    if(state == 1)
      tokens.addElement(string.substring(offset));

    // This check runs after the last token is added, so an unbalanced quote rejects the whole line
    // even though tokens were collected.
    if(state2 == 1)
      throw new IllegalArgumentException("Mismatched quotes");
  }

  public static Process exec(String commandLine) throws IOException
  {
    CommandTokenizer tokenizer = new CommandTokenizer(commandLine);

    return Runtime.getRuntime().exec(tokenizer.toArray());
  }

  public Vector getValue()
  {
    return tokens;
  }

  public String[] toArray()
  {
    return StringUtils.vectorToArray(tokens);
  }
}
