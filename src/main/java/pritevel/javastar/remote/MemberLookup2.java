package pritevel.javastar.remote;

/**
 * Finds the member of a type with a label that comes after count earlier matches below the
 * parent.
 */
class MemberLookup2 implements ComponentEvaluator {
    String type;
    String label;
    int count;
    MemberLookup2(String type, String label, int count) {
        this.type = type;
        this.label = label;
        this.count = count;
    }
    public void eval(GuiComponent c) {
        c.reload(c.parent.findByTypeAndLabel(type, label, count));
    }
    public String toString() {
        return ".member(" + CommandRecorder.str(type) + ", " + CommandRecorder.str(label) + ", "
            + count + ")";
    }
}
