package pritevel.javastar.remote;

class WindowSelector implements ComponentEvaluator{
    String windowType;
    WindowSelector(String s) {
        windowType = s;
    }
    public void eval(GuiComponent c) {
        c.reload( c.parent.findWindowByType(windowType) );
    }
    /**
     * Script form of this step, with the window type quoted as a literal.
     */
    public String toString() {
        return ".window("+CommandRecorder.str(windowType)+")";
    }
}
