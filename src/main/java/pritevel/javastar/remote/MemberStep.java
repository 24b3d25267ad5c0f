package pritevel.javastar.remote;

/**
 * Finds the members of a type below the parent by label; the match mode selects member,
 * memberRE or memberRX.
 */
class MemberStep implements ComponentEvaluator {
    String type;
    String label;
    int matchMode;
    MemberStep(String type, String label, int matchMode) {
        this.type = type;
        this.label = label;
        this.matchMode = matchMode;
    }
    public void eval(GuiComponent c) {
        c.reload(c.parent.findByTypeLabel(type, label, matchMode));
    }
    public String toString() {
        return ".member" + JSRuntime.getCallPrefix(matchMode) + CommandRecorder.str(type) + ", "
            + CommandRecorder.str(label) + ")";
    }
}
