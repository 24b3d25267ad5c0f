/*
 * Callback that receives a PathDialog and its text on a result.
 */
package pritevel.javastar.gui;

/** Result listener
 */
public interface ResultListener
{
  public void onResult(PathDialog result, String text);
}
