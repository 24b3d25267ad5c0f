package pritevel.javastar.lib;

import java.awt.AWTEvent;
import java.awt.Component;

/** 
* Finds non-component objects inside components of the application under test.
*/

public interface JSNonComponentLocator
{
	
	/**
	 * Two ways in: from an event received by the parent, or by name.
	 */
	public abstract JSNCLData findObject(Component parent, AWTEvent event);
	
	public abstract JSNCLData getNamedObjectData(Component parent, java.lang.String name);
	
}
