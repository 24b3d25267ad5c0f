package pritevel.javastar.remote;

/**
 * Points a component at a frame found by label and match mode, and renders itself as the
 * matching recorder call.
 */
class FrameRefStep implements ComponentEvaluator {
    String label;
    int matchMode;
    FrameRefStep(String label, int matchMode) {
        this.label=label;
        this.matchMode=matchMode;
    }
    public void eval(GuiComponent component) {
        component.reload(JSRuntime.findFrame(label, matchMode));
    }    
    /**
     * Emits the call text as recorded, so the label goes through CommandRecorder.str.
     */
    public String toString() {
        return new StringBuffer("JS.frame")
          .append(JSRuntime.getCallPrefix(matchMode))
          .append(CommandRecorder.str(label))
          .append(")").toString();
    }
}
