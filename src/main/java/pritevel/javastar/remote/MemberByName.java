package pritevel.javastar.remote;

/**
 * Finds the members of a type below the parent: all of them, or the one after index earlier
 * ones.
 */
class MemberByName implements ComponentEvaluator {
    String type;
    int index;
    boolean exactly;
    boolean indexed;
    MemberByName(String type, int index, boolean exactly) {
        this.type = type;
        this.index = index;
        this.exactly = exactly;
        this.indexed = true;
    }
    MemberByName(String type, boolean exactly) {
        this.type = type;
        this.exactly = exactly;
        this.indexed = false;
    }
    public void eval(GuiComponent c) {
        c.reload(indexed ? c.parent.findByType(type, index, exactly)
                 : c.parent.findByType(type, exactly));
    }
    public String toString() {
        return ".member(" + CommandRecorder.str(type) + (indexed ? ", " + index : "") + ")";
    }
}
