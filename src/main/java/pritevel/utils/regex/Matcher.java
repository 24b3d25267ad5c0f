package pritevel.utils.regex;

/**
 * CachingMatcher relies on match giving the same answer for each string.
 */
public interface Matcher {
  /** Query whether a string is in a set.
   *
   *  @param s the string to query
   *  @return 'true' if 's' is in the set; 'false' otherwise
   */
  public boolean match( String s );

}
