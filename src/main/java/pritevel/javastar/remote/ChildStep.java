package pritevel.javastar.remote;

/**
 * Finds the child at a layout position of the parent container: "N", "S", "E", "W", "C" or a
 * child index.
 */
class ChildStep implements ComponentEvaluator {
    String position;
    String type;
    String label;
    ChildStep(String position, String type, String label) {
        this.position = position;
        this.type = type;
        this.label = label;
    }
    public void eval(GuiComponent c) {
        c.reload(((ContainerComponent) c.parent).findChild(position, type, label));
    }
    /**
     * Example: "N" gives .north("java.awt.Button", "OK") and "2" gives .child(2, ...).
     */
    public String toString() {
        String call;
        if (position.equals("N")) {
            call = ".north(";
        } else if (position.equals("S")) {
            call = ".south(";
        } else if (position.equals("E")) {
            call = ".east(";
        } else if (position.equals("W")) {
            call = ".west(";
        } else if (position.equals("C")) {
            call = ".center(";
        } else {
            call = ".child(" + position + ", ";
        }
        return call + CommandRecorder.str(type) + ", " + CommandRecorder.str(label) + ")";
    }
}
