/*
 * Callback interface that receives the new integer value whenever a value change is reported.
 */
package pritevel.javastar.gui;

public interface IntValueListener {

	public void onValueChanged(int i);

}
