/*
 * Re-resolves a GUI component as a dialog found in its parent frame, and prints itself as the
 * script call that repeats that lookup.
 */
package pritevel.javastar.remote;

class DialogCommand implements ComponentEvaluator {
    String name;
    String value;
    int kind;
    boolean withName;
    DialogCommand(String name, boolean withName, String value, int kind) {
        this.name = name;
        this.value = value;
        this.kind = kind;
        this.withName = withName;
    }
    public void eval(GuiComponent cmp) {
        // The parent must be a FrameComponent, or this cast throws ClassCastException.
        cmp.reload(((FrameComponent) cmp.parent).findComponent(name, withName, value, kind));
    }
    public String toString() {
        // The name is printed only when withName is set.
        return ".dialog" + JSRuntime.getCallPrefix(kind) + (withName ? CommandRecorder.str(name) + ", " : "") + CommandRecorder.str(value) + ")";
    }
}
