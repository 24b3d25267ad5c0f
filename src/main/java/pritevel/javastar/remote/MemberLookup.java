package pritevel.javastar.remote;

/** Representation for a JS.mlookup call. Evaluation reloads the node with the components found by name. */
class MemberLookup implements Evaluator {
	String lookupName;
	String overrideName = null;

	MemberLookup(String name) {
		lookupName = name;
	}

	public void eval(MenuComponentNode n) {
		n.reload(ComponentFinder2.findByName(lookupName));
	}

	public void setOverrideName(String overrideName) {
		this.overrideName = overrideName;
	}

	public String toString() {
	    // The override changes only the printed text; eval still searches by lookupName.
	    return "JS.mlookup(" + CommandRecorder.str((overrideName != null)? overrideName : lookupName) + ")";
	}
}
