/*
 * Finds a menu item by index, name and nesting flag under the node's MenuRef parent, and renders
 * itself as the matching recorder call.
 */
package pritevel.javastar.remote;

public class ItemRef implements Evaluator {
    int index;
    String name;
    boolean nested;
    ItemRef(int index, String name, boolean nested) {
        this.index=index;
        this.name=name;
        this.nested=nested;
    }
    public void eval(MenuComponentNode component) {
        MenuRef refObject=(MenuRef)component.parent;
        component.reload(refObject.findItems(index, name, nested));
    }
    /**
     * An index below zero drops the index part, so index -1 gives .item( followed by the recorded
     * name, while index 2 gives .item(2, first.
     */
    public String toString() {
        return new StringBuffer(nested?".nested":".item").append("(")
          .append(index>-1? new StringBuffer().append(index).append(", ").toString(): "")
          .append(CommandRecorder.str(name))
          .append(")").toString();
    }
}
