package pritevel.javastar.remote;

/**
 * Records a lookup operation.
 */
class LookupCommand implements Command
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
	// Reloads the target from a descriptor built from its current components and the name. The
	// alias never affects this lookup.
	target.reload(ComponentDescriptor.desc(target.components, name));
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
