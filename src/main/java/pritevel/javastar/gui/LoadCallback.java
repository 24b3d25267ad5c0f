/*
 * Callback interface with a completion hook and a load-result flag.
 */
package pritevel.javastar.gui;

public interface LoadCallback {
   public void onFinished();

   public void loaded(boolean ok);
}
