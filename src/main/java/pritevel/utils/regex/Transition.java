package pritevel.utils.regex;

/**
 * Interface implemented by transitions.
 *
 */
public interface Transition {
  //@return the target of this transition
  public int getTarget();

  /**
   * Searches for a match at the given offset.
   *
   * @return offset of the longest match
   * @return -1 for no match
   */
  public int matchAt( String s, int offset );


}
