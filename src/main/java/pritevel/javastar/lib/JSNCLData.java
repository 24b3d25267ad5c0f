package pritevel.javastar.lib;

import java.awt.Point;

/**
 * The container for objects returned by
 * the JSNonComponentLocator methods.
 * 
 *
 */

public final class JSNCLData
{
	
	/**
	 * Set once by the constructor, with no setters; the Point object itself can still be changed.
	 */
	public final String Name;
	public final Point P;
	public final Object Ref;
	
	public JSNCLData(String name, Point p, Object ref)
	{
		
	Name = name;
	P = p;
	Ref = ref;
	}
	
}
