/*
 * Callback interface that receives the new integer size whenever a size change is reported.
 */
package pritevel.javastar.gui;

public interface IntSizeListener {
	public void onSizeChanged(int size);
}
