package pritevel.javastar.remote;

/**
 * Records a menu lookup by name below the parent node; the menu twin of LookupCommand.
 */
class MethodLookupSpec implements Evaluator {
    String name;
    String alias = null;
    boolean disabled = false;

    MethodLookupSpec(String name) {
        this.name = name;
    }

    public void eval(MenuComponentNode n) {
        n.reload(ComponentFinder2.desc(((MenuComponentNode) n.parent).components, name));
    }

    /**
     * Makes this step print nothing in recorded statements.
     */
    public void disable() {
        disabled = true;
    }

    /**
     * Sets an alias for the name to be reflected in recorded statements.
     */
    public void setAlias(String name) {
        this.alias = name;
    }

    public String toString() {
        return (disabled ? "" : (".mlookup(" + CommandRecorder.str(alias != null ? alias : name) + ")"));
    }
}
