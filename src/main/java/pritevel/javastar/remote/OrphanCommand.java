/*
 * Reloads the given component with an orphan of the named type, found through that component's own
 * parent.
 */
package pritevel.javastar.remote;

public class OrphanCommand implements ComponentEvaluator {
    String name;
    OrphanCommand(String name) {
        this.name = name;
    }
    public void eval(GuiComponent parent) {
        parent.reload(parent.parent.findOrphanByType(name));
    }
    public String toString() {
        return ".orphan(" + CommandRecorder.str(name) + ")";
    }
}
