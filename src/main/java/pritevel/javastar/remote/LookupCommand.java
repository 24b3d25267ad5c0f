package pritevel.javastar.remote;

/**
 * Records a lookup operation.
 */
class LookupCommand implements ComponentEvaluator
{
	String	name;
	String	alias = null;
	boolean	disabled = false;

LookupCommand(String name)
{
	this.name = name;
}

public void
eval(GuiComponent target)
{
	GuiComponent realParent = target.parent;
	// Reloads the target from the descendants of its parent's components that carry the name.
	// The alias never affects this lookup.
	target.reload(ComponentFinder2.desc(realParent.components, name));
}

/**
 * Makes this command print nothing in recorded statements.
 */
public void
disable()
{
	disabled = true;
}

/**
 * Sets an alias for the name to be reflected in recorded statements.
 */
public void
setAlias(String name)
{
	this.alias = name;
}

public String
toString()
{
	// When disabled, an empty string is recorded. The alias changes only the recorded text.
	return (disabled ? "" : (".lookup("
			+ CommandRecorder.str(alias != null ? alias : name) + ")"));
}
}
