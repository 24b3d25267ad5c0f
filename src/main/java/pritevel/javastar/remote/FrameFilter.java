/*
 * Accepts an object only when it is an AWT Frame.
 */
package pritevel.javastar.remote;

import java.awt.Frame;

import pritevel.utils.base.ObjectFilter;

//frame filter
class FrameFilter implements ObjectFilter
{
	public boolean accept(Object o) {
		return (o instanceof Frame);
	}
}
