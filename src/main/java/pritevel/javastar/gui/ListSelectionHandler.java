/*
 * A callback that receives a JList and a retainAnchor flag when the selection changes.
 */
package pritevel.javastar.gui;

public interface ListSelectionHandler {

void onSelectionChanged(JList list, boolean retainAnchor);

}
