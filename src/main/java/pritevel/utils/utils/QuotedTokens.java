package pritevel.utils.utils;

import java.util.Vector;

/**
 *  Class that splits text strings into string tokens, optionally in
 *  quotes.
 *
 *  Quoted string values don't do any of the 'oddball shell
 *  processing' such as substitution of variable values, etc.  The
 *  inside of the String will have any recognized escape sequences
 *  expanded, though: \" to ", \n to <newline>, etc.
 */
public class QuotedTokens
{
    /** 
     *  array of string or string-constant tokens
     */
    protected String[] tokens;

    /**
     * The whole line is tokenized here; any syntax error throws, so no instance with partial
     * tokens exists.
     */
    protected QuotedTokens(String line)
        throws Exception
    {
        line = skipWhite(line);
        Vector v = new Vector();

        while (!line.equals("")) {
            // handle quoted strings
            if (line.charAt(0) == '\"') {
                String vals[] = stripQuote(line);
                // there must be a space between the string constant and 
                // whatever follows
                String rest = skipWhite(vals[0]);
                // If skipWhite removed nothing and text remains, a character directly follows the
                // closing quote, e.g. "ab"cd is rejected.
                if (rest.equals(vals[0]) && !rest.equals(""))
                    throw new Exception("String constant not followed by white space: " + line);
                line = rest;
                v.addElement(vals[1]);
            } else {
                // not a quoted string
                // break on first white space or quote char
                int fwspos = line.length(); // first white space
                // fwspos ends at the earliest of the four whitespace characters, or at the line
                // length if there is none.
                for (int i=0; i<white.length(); i++) {
                    int pos = line.indexOf(white.charAt(i));
                    // is this (that space) the first one?  if so, use it
                    if (pos>=0)
                        fwspos = Math.min(fwspos, pos);
                }
                int quotePos = line.indexOf('\"');
                // A quote inside a bare token is rejected, e.g. ab"cd; a quote after whitespace
                // starts the next token instead.
                if (quotePos!=-1 && quotePos<fwspos)
                    throw new Exception("Double quote may not appear in the middle of a string: " + line);
                // The line starts with a non-white character here, so fwspos is above zero and
                // bare tokens are never empty.
                v.addElement(line.substring(0, fwspos));
                line = skipWhite(line.substring(fwspos));
            }
        }
        tokens = StringUtils.vectorToArray(v);
    }

    protected String[] getValues()
    {
        return tokens;
    }

    /**
     *  Encode an array of tokens into a single string that may be
     *  decoded by split().
     *
     *  A token that needs quoting is quoted and escaped; an empty
     *  token is written as "".  Otherwise the token is written as is.
     */
    public static String quoteTokens(String[] tokens)
    {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<tokens.length; i++) {
            // Tokens are separated by single spaces, which split treats as ordinary whitespace.
            if (i!=0)
                sb.append(" ");
            String token = tokens[i];
            // An empty token is written as "" so that split reads it back as an empty token
            // instead of dropping it.
            if (StringUtils.needsQuoting(token, true, true)) {
                sb.append("\"");
                sb.append(StringUtils.escapeJavaLiteral(token));
                sb.append("\"");
            } else if (token.length()==0) {
                sb.append("\"\"");
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    private String[] stripQuote(String s)
        throws Exception
    {
        return unescapeQuoted(s.substring(1));
    }

    private int hex(char hexDigit, Exception hexError)
        throws Exception
    {
        // Either letter case is accepted, e.g. 'B' and 'b' both give 11.
        if (hexDigit >= '0' && hexDigit <= '9')
            return hexDigit - '0';
        else if (hexDigit >= 'a' && hexDigit <= 'f')
            return hexDigit - 'a' + 10;
        else if (hexDigit >= 'A' && hexDigit <= 'F')
            return hexDigit - 'A' + 10;
        throw hexError;
    }

    private static final String white = " \t\n\r";
    
    /**
     *  skip white space
     */
    private String skipWhite(String cl)
    {
        int i;
        for (i=0; i<cl.length(); i++)
            if (white.indexOf(cl.charAt(i))==-1)
                break;
        // Returns "" when cl is all whitespace, which ends the constructor's loop.
        return cl.substring(i);
    }
    
    /**
     *  On entry, s points to the character just after the opening
     *  quote.
     *
     *  Stop at (and consume) first unescaped quote.  Translates
     *  backslash-escape sequences in s.
     *
     *  @return  two-element string array, first element
     *  being the rest of the string after the closing quote and
     *  second being the unescaped string before the first unescaped quote.
     */
    private String[] unescapeQuoted(String s)
        throws Exception
    {
        char[] instr = s.toCharArray();
        char[] outstr = new char[instr.length];
    
        int escInc = 0; // escape sequences increment i but not j
        
        int i, j;
        for (i=0, j=0; i+escInc<instr.length; i++, j++) {
            char c=instr[i+escInc];
            switch (c) {
              case '\\':
                if (i+escInc+1 >= instr.length)
                    throw new Exception("Unterminated String constant: " + s);
                char nextC = instr[i+escInc+1];
                escInc++;
                switch (nextC) {
                  case '\"': c='\"'; break;
                  case 't':  c='\t'; break;
                  case 'n':  c='\n'; break;
                  case 'r':  c='\r'; break;
                  case 'b':  c='\b'; break;
                  case '\\': c='\\'; break;
                  case '\'': c='\''; break;
                  case 'u':
                  {
                      Exception hexError = 
                          new Exception("invalid \\u sequence " + s.substring(i+escInc-1));
                      if (instr.length > i+escInc+4) {
                          c = (char)(hex(instr[i+escInc+1], hexError) << 12 | 
                                     hex(instr[i+escInc+2], hexError) << 8 | 
                                     hex(instr[i+escInc+3], hexError) << 4 | 
                                     hex(instr[i+escInc+4], hexError)); 
                          escInc += 4;
                      } else {
                          // not enough characters left for 4 hex digits
                          throw hexError;
                      }
                  }
                  break;
                  default:
                    // Only the escapes listed above are accepted; any other, e.g. \x, throws.
                    throw new Exception("invalid \\ sequence " + s.substring(i+escInc-1));
                }
                outstr[j] = c;
                break;
              case '\"':
              {
                  String[] rval = new String[2];
                  // The text after the closing quote goes back to the constructor, which checks
                  // that whitespace follows.
                  rval[0] = s.substring(i+escInc+1); // rest of the line past quote
                  rval[1] = new String(outstr, 0, j); // processed string value
                  return rval;
              }
              default:
                outstr[j] = c;
                break;
            }
        }
        // Reached when the input ends before any unescaped quote.
        throw new Exception("Unterminated String constant: " + s);
    }

    /**
     *  Parse &lt;line&gt;, splitting on white space outside quoted
     *  strings.
     */
    public static
    String[] split(String line)
        throws Exception
    {
        return new QuotedTokens(line).getValues();
    }

    /**
     *  The line is split as in split().  If it fails, an Exception is
     *  thrown.  If the result is empty, "" is returned.  If it has
     *  more than one element, the whole line is tried as one quoted
     *  token; if that does not give exactly one element, an
     *  Exception is thrown.  Otherwise, the element of the result is
     *  returned.
     */
    public static
    String singleton(String line)
        throws Exception
    {
        // Errors from this first split propagate unchanged.
        String[] toks = new QuotedTokens(line).getValues();
        if (toks.length > 1) {
            String[] retokd;
            // check whether quoting it would make it all one token
            try {
                // Retry the whole line as one quoted string, so a b yields the single token "a b"
                // instead of failing; errors from the retry end in the generic exception below.
                retokd = split("\"" + StringUtils.escapeJavaLiteral(line) + "\"");
                if (retokd.length==1)
                    return retokd[0];
            } catch (Exception e) {
            }
            throw new Exception("Expected singleton: " + line);
        } else if (toks.length == 0) {
            return "";
        } else {
            return toks[0];
        }
    }
}
