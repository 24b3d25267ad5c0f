/*
 * Matches exactly one character that is in the set, or not in it when negated, and generates such
 * a character at random. ignoreCase widens the set in place and returns the same object for
 * chaining.
 */
package pritevel.utils.regex;

import java.util.Random;

/**
 * Transition that matches a single character from
 * a specific set.
 *
 */
public class CharSetTransition implements Transition, Generator {

  char[] chars;
  int target;

  boolean negated = false;

  public CharSetTransition( int target , char character ) {

    this.chars = new char[1];
    this.chars[0] = character;

    this.target = target;
  }
  
  public CharSetTransition ( int target , char character , boolean negated ) {
    this( target , character );
    
    this.negated = negated;
  }

  /**
   * The caller's array is kept, not copied; ignoreCase later swaps in a new array instead of
   * changing it.
   */
  public CharSetTransition( int target , char[] alts ) {



    this.chars = alts;

    this.target = target;
  }

  public CharSetTransition ( int target , char[] alts , boolean negated ) {
    this( target , alts );

    this.negated = negated;
  }

  public String generate( Random r ) {
    if (! negated ) {
      // The remainder's magnitude is below chars.length, so abs gives a valid index.
      char index = chars[Math.abs( r.nextInt() % chars.length )];

      return new String( new char[] { index } );
    }
    else {
      // Draws random char values until one falls outside the set.
      char c = 0;

      do {
        c = (char)r.nextInt();
      }
      while ( in( c ) );

      return new String( new char[] { c } );
    }
  }

  /**
   * Adds at most one case variant per character: the upper case when it differs, otherwise the
   * lower case. For {'a', 'B', '1'} the set becomes {'a', 'B', '1', 'A', 'b'}, and index ends at
   * 5.
   */
  public CharSetTransition ignoreCase( boolean ignore ) {

    if ( ignore ) {

      char[] newChars = new char[2 * chars.length];
      System.arraycopy( chars , 0 , newChars , 0 , chars.length );

      int index = chars.length;

      for ( int i = 0 ; i < chars.length ; i++ ) {
        char c = chars[i];
        char upper = Character.toUpperCase( c );
        char lower = Character.toLowerCase( c );



        if ( c != upper ) {
          newChars[ index++ ] = upper;
        }
        else if (c != lower){
          newChars[ index++ ] = lower;
        }
      }

      // Trims to the characters actually filled in, since digits and similar add nothing.
      this.chars = new char[index];
      System.arraycopy( newChars , 0 , this.chars , 0 , index );


    }

    return this;
  }

  public int getTarget() {
    return target;
  }


  private boolean in( char c ) {

    for ( int i = 0 ; i < chars.length ; i++ ) {
      if ( c == chars[i] ) {
        return true;
      }
    }

    return false;

  }

  public int matchAt( String s , int offset ) {

    // Even a negated set needs a character, so end of input never matches.
    if ( offset >= s.length() ) {
      return -1;
    }

    char c = s.charAt( offset );

    for ( int i = 0 ; i < chars.length ; i++ ) {
      if ( c == chars[i] ) {
        return negated ? -1 : offset + 1;
      }
    }

    return negated ? offset + 1 : -1;
  }
  
  

}
