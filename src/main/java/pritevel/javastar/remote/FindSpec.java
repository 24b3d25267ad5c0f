package pritevel.javastar.remote;

/**
 * Representation of a JS.find call: tracked components of a class, filtered by text.
 */
class FindSpec implements ComponentEvaluator {
    String className;
    String text;
    int matchMode;
    FindSpec(String className, String text, int matchMode) {
        this.className = className;
        this.text = text;
        this.matchMode = matchMode;
    }
    public void eval(GuiComponent c) {
        c.reload(JSRuntime.findComponents(className, text, matchMode));
    }
    public String toString() {
        return "JS.find" + JSRuntime.getCallPrefix(matchMode) + CommandRecorder.str(className)
            + ", " + CommandRecorder.str(text) + ")";
    }
}
