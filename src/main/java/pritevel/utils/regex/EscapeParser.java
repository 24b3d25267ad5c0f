/*
 * Splits an expression into the characters it denotes and parallel flags telling whether each was
 * preceded by a backslash.
 */
package pritevel.utils.regex;

/**
 * Finds escaped characters in a String expression.
 */
public class EscapeParser {

  /**
   * Holds the characters with the backslashes removed; it has the same length as escaped.
   */
  public char[] literalChars;

  public boolean[] escaped;

  public EscapeParser( String expression ) throws IllegalArgumentException {
    char[] rawChars = expression.toCharArray();
    
    char[] literalsTryA = new char[rawChars.length];
    boolean[] escapedTryA = new boolean[rawChars.length];
    
    int currentOffset = 0;
    
    boolean isEscaped = false;
    
    // The expression a\.b gives {a, ., b} with {false, true, false}, and a doubled backslash
    // yields one escaped backslash.
    for ( int i = 0 ; i < rawChars.length ; i++ ) {
      if ( isEscaped ) {
        literalsTryA[currentOffset] = rawChars[i];
        escapedTryA[currentOffset] = true;
        
        currentOffset++;
        isEscaped = false;
      }
      else if ( rawChars[i] == '\\' ) {
        isEscaped = true;
      }
      else {
        literalsTryA[currentOffset] = rawChars[i];
        escapedTryA[currentOffset] = false;
        
        currentOffset++;
      }
    }
    
    if ( isEscaped ) {
      throw new IllegalArgumentException( "Expression may not end in single backslash." );
    }
    
    // Trims both arrays to the count actually filled, which shrinks by one per escaping backslash.
    literalChars = new char[currentOffset];
    System.arraycopy( literalsTryA , 0 , literalChars , 0 , currentOffset );
    
    escaped = new boolean[currentOffset];
    System.arraycopy( escapedTryA , 0 , escaped , 0 , currentOffset );
  }
}
