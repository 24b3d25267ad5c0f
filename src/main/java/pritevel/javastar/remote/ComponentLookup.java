/*
 * Defers a lookup. perform first re-performs the owning GuiComponent, then asks
 * NonComponentLocators for name under parentName with the owner's unique value. getLookup returns
 * null until perform has run.
 */
package pritevel.javastar.remote;

/** Looks up a result by name relative to an owning component. */
public class ComponentLookup implements Action{
    GuiComponent owner;
    String name;
    String parentName;
    LookupResult lookupResult;
    public ComponentLookup( GuiComponent owner,
            String parentName,
            String uid) {
        this.owner = owner;
        this.parentName = parentName;
        this.name = uid;
    }

    public LookupResult getLookup() {
        return this.lookupResult;
    }

    public void perform(){
        owner.perform();
        lookupResult = NonComponentLocators.lookup( owner, parentName, owner.getUnique(), name );
    }
}
