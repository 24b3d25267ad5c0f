package pritevel.javastar.lib;

import java.awt.MenuComponent;

/**
 * Handle to menu components of the application under test.
 *
 */
public interface JSMenuComponent
{
	
	/**
	 * Every lookup returns another JSMenuComponent, so calls can be chained; the int overloads add
	 * an index before the label.
	 */
	public abstract JSMenuComponent item(java.lang.String label);
	
	public abstract JSMenuComponent item(int index, java.lang.String label);
	
	public abstract JSMenuComponent menu(java.lang.String label);
	
	public abstract JSMenuComponent menu(int index, java.lang.String label);
	
	public abstract JSMenuComponent nested(java.lang.String label);
	
	public abstract JSMenuComponent nested(int index, java.lang.String label);
	
	public abstract JSMenuComponent mlookup(java.lang.String label);
	
	public abstract void deselect();
	
	public abstract void select();
	
	public abstract void action();
	
	/**
	 * Retrieve a reference to each component in the test
	 * application display hierarchy that matches the current GUI component reference
	 * or relative reference path.
	 * 
	 * @return the AWT components. 
	 */
	public abstract MenuComponent[] getAll();
	
	/**
	 * Retrieve a reference to the unique component in the test
	 * application display hierarchy that matches the current GUI component reference
	 * or relative reference path.
	 * 
	 * @return the AWT component. 
	 */
	public abstract MenuComponent getUnique();
	
	/**
	 * Like getUnique, but only currently valid menu components are considered.
	 */
	public abstract MenuComponent getValidUnique();
	
	/**
	 * Returns `true` if there is exactly one component in
	 * the test application display hierarchy that matches
	 * the current GUI component reference or relative reference path.
	 * 
	 * @return `true` if there is exactly one component.
	 */
	public abstract boolean isUnique();
	
	/**
	 * Like isUnique, but only currently valid menu components are counted.
	 */
	public abstract boolean isValidUnique();
	
}
