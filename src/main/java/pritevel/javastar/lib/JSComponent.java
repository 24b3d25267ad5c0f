package pritevel.javastar.lib;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

/**
 * Handle to GUI components of the application under test.
 * 
 * It describes a variety of methods for manipulating the GUI under test,
 * such as performing mouse and keyboard input, and examining and verifying
 * the GUI's state or content.
 *
 */

public interface JSComponent
{
	
	public abstract void windowMoved(int x, int y, int width, int height);
	
	public abstract void fkey(int keycode, int modifiers);
	
	public abstract void fkeyUp(int keycode, int modifiers);
	
	/**
	 * Retrieve a reference to each component in the test
	 * application display hierarchy that matches the current GUI component reference
	 * or relative reference path.
	 * 
	 * @return the AWT components. 
	 */
	public abstract Component[] getAll();
	
	/**
	 * Retrieve a reference to each component in the test
	 * application display hierarchy that matches the current GUI component reference
	 * or relative reference path and which is currently valid.
	 * 
	 * @return the AWT components. 
	 */
	public abstract Component[] getAllValid();
	
	/**
	 * @param field the field name.
	 * 
	 * @throws NoSuchFieldException if a field with the specified name is not found.
	 * @throws IllegalAccessException if access is denied.
	 */
	public abstract Object getAnyField(java.lang.String field) throws NoSuchFieldException, IllegalAccessException;
	
	/**
	 * @param method the method name.
	 * 
	 * @throws NoSuchMethodException if a method with the specified signature is not found for the class.
	 * @throws IllegalAccessException if access is denied.
	 * @throws InvocationTargetException if an exception is thrown by the target method.
	 */
	public abstract Object getAnyMethod(java.lang.String method) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;
	
	/**
	 * Reaches data drawn inside this component that has no AWT component of its own; the result is
	 * a JSNonComponent, not a JSComponent.
	 */
	public abstract JSNonComponent getNonComponent(java.lang.String target, java.lang.String text);
	
	/**
	 * Single-match counterpart of getAll; isUnique reports whether exactly one component matches.
	 */
	public abstract Component getUnique();
	
	/**
	 * Same as getUnique, but only currently valid components, as returned by getAllValid, are
	 * considered.
	 */
	public abstract Component getValidUnique();
	
	public abstract void gotFocus();
	
	public abstract JSComponent hasMember(java.lang.String text);
	
	public abstract JSComponent hasMember(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent hasMemberRE(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent hasMemberRX(java.lang.String text, java.lang.String shape);
	
	public abstract void iconify();
	
	/**
	 * Returns `true` if there is exactly one component in the test 
	 * application display hierarchy that matches the current component reference or relative reference path.
	 * 
	 * @return `true` if there is exactly one component.
	 */
	public abstract boolean isUnique();
	
	/**
	 * Like isUnique, but only currently valid components are counted.
	 */
	public abstract boolean isValidUnique();
	
	public abstract void key(int keycode, int modifiers);
	
	/**
	 * Adds a repeat count and a delay to key(keycode, modifiers).
	 */
	public abstract void key(int keycode, int modifiers, int repeat, int delay);
	
	public abstract void keyPressed(int keycode, char key, int modifiers);
	
	public abstract void keyReleased(int keycode, char key, int modifiers);
	
	public abstract void keyTyped(char key);
	
	public abstract void keyTyped(int keycode, int repeat);
	
	public abstract void keyUp(int keycode, int modifiers);
	
	public abstract JSComponent lookup(java.lang.String criterion);
	
	public abstract void lostFocus();
	
	public abstract JSComponent member(java.lang.String text);
	
	public abstract JSComponent member(java.lang.String text, int index);
	
	public abstract JSComponent member(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent member(java.lang.String text, java.lang.String shape, int index);
	
	public abstract JSComponent memberRE(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent memberRX(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent orphan(java.lang.String criterion);
	
	/**
	 * Extract the text value from the current component of the underlying GUI control.
	 * 
	 * @return the text value.
	 */
	public abstract java.lang.String readString();
	
	public abstract void synchronize(Script callerID, java.lang.String attribute, java.lang.String value);
	
	public abstract void typeString(java.lang.String word);
	
	public abstract void typeString(java.lang.String word, int eventID, int eventQualifier);
	
	/**
	 * This overload compares a named attribute with an expected string; the next one records a
	 * result the caller has already computed, with a message.
	 */
	public abstract boolean verify(Script callerID, java.lang.String attribute, java.lang.String value);
	
	public abstract boolean verify(Script callerID, boolean result, java.lang.String message);
	
	/**
	 * Unlike the JS statics of the same name, no host object is passed; the field or method is
	 * named by a string alone.
	 */
	public abstract boolean verifyAnyField(Script callerID, boolean mode, boolean expected, java.lang.String field, Object actual, java.lang.String message);
	
	public abstract boolean verifyAnyMethod(Script callerID, boolean mode, boolean expected, java.lang.String method, Object actual, java.lang.String message);
	
	public abstract boolean verifyWithFile(Script callerID, java.lang.String attribute, java.lang.String file);
	
	public abstract void waitFor(java.lang.String attribute);
	
	public abstract void waitFor(java.lang.String attribute, java.lang.String value);
	
	/**
	 * Unlike the attribute forms, this one takes a condition the caller has already evaluated,
	 * plus a message.
	 */
	public abstract void waitFor(boolean condition, java.lang.String message);
	
	public abstract JSComponent window(java.lang.String name);
	
	/**
	 * Returns a JSMenuComponent because AWT menus are MenuComponents and not part of the Component
	 * hierarchy.
	 */
	public abstract JSMenuComponent menubar();
	
	public abstract void action();
	
	public abstract void action(java.lang.String event);
	
	public abstract void mouseDown(int x, int y, int buttonID);
	
	public abstract void mouseUp(int x, int y, int buttonID);
	
	public abstract void mousePressed(int x, int y, int buttonID);
	
	public abstract void mouseReleased(int x, int y, int buttonID);
	
	public abstract void mouseMove(int x, int y, int modifiers);
	
	public abstract void mouseEnter(int x, int y);
	
	public abstract void mouseExit(int x, int y);
	
	public abstract void mouseEntered(int x, int y);
	
	public abstract void mouseExited(int x, int y);
	
	public abstract void mouseDrag(int x, int y, int buttonID);
	
	public abstract void mouseDragged(int x, int y, int buttonID);
	
	public abstract void mouseClick(int x, int y, int buttonID);
	
	public abstract void mouseClicked(int x, int y, int buttonID);
	
	public abstract void popupTrigger(int x, int y);
	
	/**
	 * Adds a repeat count to the mouseClick arguments.
	 */
	public abstract void multiClick(int x, int y, int buttonID, int repeat);
	
	public abstract void mouseMoved(int x, int y, int modifiers);
	
	public abstract JSComponent ageDifferentiation(int generation, int age);
	
	public abstract void absolute(int delta);
	
	public abstract void destroy();
	
	public abstract void deiconify();
	
	public abstract JSComponent child(int generation, java.lang.String criterion, java.lang.String value);
	
	/**
	 * Dialog lookups from this handle; the one-argument forms leave out the caption that JS.dialog
	 * always takes.
	 */
	public abstract JSComponent dialog(java.lang.String name);
	
	public abstract JSComponent dialog(java.lang.String name, java.lang.String caption);
	
	public abstract JSComponent dialogRE(java.lang.String expression);
	
	public abstract JSComponent dialogRE(java.lang.String expression, java.lang.String caption);
	
	public abstract JSComponent dialogRX(java.lang.String expression);
	
	public abstract JSComponent dialogRX(java.lang.String expression, java.lang.String caption);
	
	public abstract void choosefile(java.lang.String prefix, java.lang.String path);
	
	public abstract void relativefile(java.lang.String type, java.lang.String path);
	
	public abstract void select();
	
	public abstract void select(int index);
	
	/**
	 * Here the modifiers are a String, while key and fkey take them as an int.
	 */
	public abstract void select(int keycode, java.lang.String modifiers);
	
	public abstract void select(java.lang.String shape);
	
	public abstract void deselect();
	
	public abstract void deselect(int index);
	
	public abstract void deselect(int keycode, java.lang.String modifiers);
	
	public abstract void deselect(java.lang.String shape);
	
	public abstract void buttonPress();
	
	public abstract JSComponent button(java.lang.String pattern);
	
	public abstract JSComponent buttonRE(java.lang.String expr);
	
	public abstract JSComponent buttonRX(java.lang.String expr);
	
	public abstract JSComponent center(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent east(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent north(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent south(java.lang.String text, java.lang.String shape);
	
	public abstract JSComponent west(java.lang.String text, java.lang.String shape);
	
	public abstract void lineDown(int linecount);
	
	public abstract void lineUp(int linecount);
	
	public abstract void pageDown(int pagecount);
	
	public abstract void pageUp(int pagecount);
	
	/**
	 * A popup menu is also an AWT MenuComponent, so both overloads return a JSMenuComponent.
	 */
	public abstract JSMenuComponent popup(java.lang.String menuItemName);
	
	public abstract JSMenuComponent popup(java.lang.String menuItemName, int menuItemNumber);
	
}
