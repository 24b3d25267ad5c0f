/*
 * Declares the operations on an item inside a GUI that is not itself a component: reflective reads
 * of its fields and methods, its offset and underlying reference, mouse input at coordinates, and
 * verification of a field or method value on behalf of a Script.
 */
package pritevel.javastar.lib;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

/** 
* The interface used for manipulating non-component data in a GUI.
* 
*/
public interface JSNonComponent
{
	
	public abstract Object getAnyField(java.lang.String field) throws NoSuchFieldException, IllegalAccessException;
	
	public abstract Object getAnyMethod(java.lang.String method) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;
	
	public abstract Point getOffset();
	
	public abstract Object getReference();
	
	public abstract void mouseClicked(int x, int y, int buttonID);
	
	public abstract void mouseDragged(int x, int y, int buttonID);
	
	public abstract void mouseMoved(int x, int y, int modifiers);
	
	public abstract void mousePressed(int x, int y, int buttonID);
	
	public abstract void mouseReleased(int x, int y, int buttonID);
	
	public abstract void multiClick(int x, int y, int buttonID, int repeat);
	
	/**
	 * Takes its arguments in the same order as JSComponent.verifyAnyField, with state and result
	 * where that method has expected and actual.
	 */
	public abstract boolean verifyAnyField(Script callerID, boolean mode, boolean state, java.lang.String field, Object result, java.lang.String log);
	
	public abstract boolean verifyAnyMethod(Script callerID, boolean mode, boolean state, java.lang.String method, Object result, java.lang.String log);
	
}
