package pritevel.javastar.remote;

import pritevel.javastar.internal.CharToKeyCode;

/**
 * Extends the CharToKeyCode utility class to provide java.awt.event.KeyEvent
 * values given a character.
 */

public class CharKey extends CharToKeyCode
{
	public int keyCode		 = 0;
	public int modifiers    = 0;

public
CharKey(char ch)
{
	super(ch);
	// Get these in instance fields for uniformity.
	this.keyCode = super.keyCode;
	this.modifiers = super.modifiers;
}
}
