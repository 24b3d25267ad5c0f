package pritevel.javastar.remote;

/**
 * Points a component at a JavaScript frame found by label and index, and renders itself as the
 * matching recorder call.
 */
class FrameRefStep implements ComponentEvaluator {
    String label;
    int frameIndex;
    FrameRefStep(String label, int frameIndex) {
        this.label=label;
        this.frameIndex=frameIndex;
    }
    public void eval(GuiComponent component) {
        component.reload(JSRuntime.findFrame(label, frameIndex));
    }    
    /**
     * Emits the call text as recorded, so the label goes through CommandRecorder.str.
     */
    public String toString() {
        return new StringBuffer("JS.frame")
          .append(JSRuntime.getCallPrefix(frameIndex))
          .append(CommandRecorder.str(label))
          .append(")").toString();
    }
}
