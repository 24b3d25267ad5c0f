package pritevel.utils.tools;

/**
 * Reports a state of interest as an integer.
 */
public interface StatusProvider {

  /**
   * Unlike ErrorMessage.NORMAL, which is 3, NORMAL here is 0.
   */
  public static final int NORMAL = 0;
  public static final int STATE_FIRST = 1;
  public static final int STATE_SECOND = 2;

  /**
   * Returns an integer indicating a state of interest.
   */
  public int getState();

}
