package pritevel.javastar.remote;

/**
 * Representation of a JS.lookup call. Evaluation reloads the component with the components
 * found by name.
 */
class LookupStep implements ComponentEvaluator {
    String lookupName;
    String overrideName = null;

    LookupStep(String name) {
        lookupName = name;
    }

    public void eval(GuiComponent c) {
        c.reload(ComponentFinder2.findRoot(lookupName));
    }

    public void setOverrideName(String overrideName) {
        this.overrideName = overrideName;
    }

    public String toString() {
        // The override changes only the printed text; eval still searches by lookupName.
        return "JS.lookup(" + CommandRecorder.str((overrideName != null) ? overrideName : lookupName) + ")";
    }
}
