/*
 * Re-resolves a menu node to its parent frame's menu bar; the parent must be a FrameComponent.
 */
package pritevel.javastar.remote;

public class MenuBarCommand implements Evaluator {
    public void eval(MenuComponentNode node) {
        node.reload(((FrameComponent) node.parent).getMenuBar());
    }
    public String toString() {
        return ".menubar()";
    }
}
