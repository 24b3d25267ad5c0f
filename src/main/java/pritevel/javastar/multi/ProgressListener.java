/*
 * Callback interface with separate hooks for output text, error text and completion.
 */
package pritevel.javastar.multi;

public interface ProgressListener {
	public void complete();
	public void onOutput(String s);
	public void onError(String s);
}
