package pritevel.javastar.remote;

class WindowSelector implements ComponentEvaluator{
    String windowName;
    WindowSelector(String s) {
        windowName = s;
    }
    public void eval(GuiComponent c) {
        c.reload( c.parent.findWindowByType(windowName) );
    }
    /**
     * Script form of this step, with the window name quoted as a literal.
     */
    public String toString() {
        return ".window("+CommandRecorder.str(windowName)+")";
    }
}
