package pritevel.javastar.lib;

import java.awt.Component;

/** 
* Derives the text of GUI components.
*/
public interface JSTextMapping
{
	
	/**
	 * This function derives the text of GUI components based on the corresponding 
	 * component passed as an argument.
	 * 
	 * @param comp the GUI component for which text information is to be derived.
	 * 
	 * @return the text information derived for the passed GUI component.
	 */
	public abstract java.lang.String computeText(Component comp);
	
}
