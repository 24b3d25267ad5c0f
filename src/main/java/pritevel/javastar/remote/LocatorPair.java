package pritevel.javastar.remote;

import pritevel.javastar.lib.JSNCLData;
import pritevel.javastar.lib.JSNonComponentLocator;

/**
 * A structure for handling location requests and responses.  Used to
 * store request state so the request can be reexecuted.
 */

public class LocatorPair
{
	/**
	 * Final, so a stored request can be re-executed with exactly the same data and locator.
	 */
	public final JSNCLData				data;
	public final JSNonComponentLocator	locator;

public
LocatorPair(JSNCLData data, JSNonComponentLocator locator)
{
	this.locator = locator;
	this.data = data;
}
}
