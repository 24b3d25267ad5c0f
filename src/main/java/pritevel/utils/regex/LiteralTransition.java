/*
 * Matches a fixed string at the offset, optionally ignoring case, and generates it unchanged.
 */
package pritevel.utils.regex;

import java.util.Random;

/**
 * Transition that matches 1..n literal characters
 *
 */
public class LiteralTransition implements Transition, Generator {

  String literal;
  int target;
  boolean caseInsensitive = false;

  public LiteralTransition( int target , String literal ) {

    this.target = target;
    this.literal = literal;
  }

  public LiteralTransition( int target , String literal , boolean caseInsensitive ) {

    this.target = target;
    this.literal = literal;
    this.caseInsensitive = caseInsensitive;
  }

  public String generate( Random r ) {
    return literal;
  }

  public int getTarget() {
    return target;
  }

  public int matchAt( String s , int offset ) {

    // For "abc" at offset 2, a match returns 5.
    int target = offset + literal.length();

    // This check keeps both substring calls below within bounds; an empty literal matches at any
    // offset up to the string's length.
    if ( s.length() < target ) {
      return -1;
    }

    if ( s.substring( offset ).startsWith( literal ) ) {
      return target;
    }
    else if ( caseInsensitive ) {
      // Tried only after the exact comparison fails.
      if ( s.substring( offset , target ).equalsIgnoreCase( literal ) ) {
        return target;
      }
    }

    return -1;
  }
  
  

}
