package pritevel.javastar.remote;

/**
 * Representation of a JS.dialog call: top windows of a class, filtered by title.
 */
class DialogStep implements ComponentEvaluator {
    String className;
    String title;
    int matchMode;
    DialogStep(String className, String title, int matchMode) {
        this.className = className;
        this.title = title;
        this.matchMode = matchMode;
    }
    public void eval(GuiComponent c) {
        c.reload(JSRuntime.findDialog(className, title, matchMode));
    }
    public String toString() {
        return "JS.dialog" + JSRuntime.getCallPrefix(matchMode) + CommandRecorder.str(className)
            + ", " + CommandRecorder.str(title) + ")";
    }
}
