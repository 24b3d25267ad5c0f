/*
 * Remembers each string's result from the wrapped Matcher so that repeated queries do not call it
 * again.
 */
package pritevel.utils.regex;

import java.util.Hashtable;

/** A "memo-izing" Matcher */
public class CachingMatcher implements Matcher {

  Hashtable cache;
  final Matcher delegate;

  public CachingMatcher( Matcher delegate ) {
    cache = new Hashtable();

    this.delegate = delegate;
  }

  public boolean match( String s ) {
    // Hashtable rejects null keys, so match(null) throws NullPointerException here.
    Boolean b = (Boolean)cache.get( s );
    if( b != null ) {
      return b.booleanValue();
    }
    else {
      boolean bb = delegate.match( s );
      cache.put( s, bb ? Boolean.TRUE : Boolean.FALSE );
      return bb;
    }
  }
 
}
