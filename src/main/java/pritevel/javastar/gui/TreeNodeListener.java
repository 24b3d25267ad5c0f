package pritevel.javastar.gui;

import pritevel.javastar.gui.tree.TestResultNode;

/** Listens to tree nodes
 */
public interface TreeNodeListener
{
    /**
     * Called with the node the user selected.
     */
    public void onNodeSelected(TestResultNode trn);
}
