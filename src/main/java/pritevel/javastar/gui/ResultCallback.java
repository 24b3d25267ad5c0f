package pritevel.javastar.gui;

/** Receives a string result.
  */

public interface ResultCallback {

    /**
     * Called with the resulting string.
     * @param source the result
     */
    public void onResult(String source);
}
