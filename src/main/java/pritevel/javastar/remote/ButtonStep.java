package pritevel.javastar.remote;

/**
 * Finds the buttons below the parent by label; the match mode selects button, buttonRE or
 * buttonRX.
 */
class ButtonStep implements ComponentEvaluator {
    String label;
    int matchMode;
    ButtonStep(String label, int matchMode) {
        this.label = label;
        this.matchMode = matchMode;
    }
    public void eval(GuiComponent c) {
        c.reload(c.parent.findButtonByLabel(label, matchMode));
    }
    public String toString() {
        return ".button" + JSRuntime.getCallPrefix(matchMode) + CommandRecorder.str(label) + ")";
    }
}
