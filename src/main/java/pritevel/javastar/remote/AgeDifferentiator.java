package pritevel.javastar.remote;

/**
 * Picks one of the parent's visible components by its position among them.
 */
class AgeDifferentiator implements ComponentEvaluator {
    int ageIndex;
    int ageCount;
    AgeDifferentiator(int ageIndex, int ageCount) {
        this.ageIndex = ageIndex;
        this.ageCount = ageCount;
    }
    public void eval(GuiComponent c) {
        c.reload(c.parent.findByPosition(ageIndex, ageCount));
    }
    public String toString() {
        return ".ageDifferentiation(" + ageIndex + ", " + ageCount + ")";
    }
}
