/*
 * Callback interface whose single method receives a changed integer index.
 */
package pritevel.javastar.gui;

public interface IndexListener {
	public void onIndexChanged(int index);
}
