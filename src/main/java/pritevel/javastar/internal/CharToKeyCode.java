package pritevel.javastar.internal;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Converts an ASCII character to a KeyEvent key code, plus modifiers,
 * according to US keyboard style. (e.g. pressing the "&lt;" KeyEvent key
 * requires pressing both "shift" and the "," keys.)
 *
 * return VK_* keycode, and modifiers int.
 *
 * NOTE: this class includes no modifier mappings for charactes > '~'.
 */

public class CharToKeyCode {

    // OUTPUT: values of this object
    public int modifiers;
    public int keyCode;

    public CharToKeyCode(char ch) {
	// By default the code is the character itself; digits, space and unlisted characters keep it.
	keyCode = ch; // KeyEvent event codes are ASCII, except for a-z
	modifiers = 0;
	// alphabet: convert
	if (ch >= 'a'  && ch < '{') {
	    keyCode = ch - ('a' - 'A');
	} else if (ch >= 'A' && ch < '[') {
	    modifiers = InputEvent.SHIFT_MASK;
	} else if (ch >= '0' && ch < ':') {
	    // end num range += nop
	} else {
	    // filter out interesting
	    switch( ch ) {
	    // Backspace (8) and tab (9) already equal VK_BACK_SPACE and VK_TAB.
	    case '\b':
	    case '\t':
		keyCode = (int)ch;
		break;
	    // '\n' takes the default branch and keeps 10, which is also VK_ENTER, so both line endings
	    // press Enter.
	    case '\r':
		keyCode = KeyEvent.VK_ENTER;
		break;
	    case '!':
		keyCode = KeyEvent.VK_1;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '@':
		keyCode = KeyEvent.VK_2;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '#':
		keyCode = KeyEvent.VK_3;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '$':
		keyCode = KeyEvent.VK_4;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '%':
		keyCode = KeyEvent.VK_5;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '^':
		keyCode = KeyEvent.VK_6;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '&':
		keyCode = KeyEvent.VK_7;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '*':
		keyCode = KeyEvent.VK_8;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '(':
		keyCode = KeyEvent.VK_9;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case ')':
		keyCode = KeyEvent.VK_0;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '+':
		keyCode = KeyEvent.VK_EQUALS;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '-':
		keyCode = KeyEvent.VK_MINUS;
		break;
	    case '_':
		keyCode = KeyEvent.VK_MINUS;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '{':
		keyCode = KeyEvent.VK_OPEN_BRACKET;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '}':
		keyCode = KeyEvent.VK_CLOSE_BRACKET;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '`':
		keyCode = KeyEvent.VK_BACK_QUOTE;
		break;
	    case '~':
		keyCode = KeyEvent.VK_BACK_QUOTE;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '\'':
		keyCode = KeyEvent.VK_QUOTE;
		break;
	    case '"':
		keyCode = KeyEvent.VK_QUOTE;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '|':
		keyCode = KeyEvent.VK_BACK_SLASH;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case ':':
		keyCode = KeyEvent.VK_SEMICOLON;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '<':
		keyCode = KeyEvent.VK_COMMA;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '>':
		keyCode = KeyEvent.VK_PERIOD;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    case '?':
		keyCode = KeyEvent.VK_SLASH;
		modifiers = InputEvent.SHIFT_MASK;
		break;
	    // Unshifted punctuation such as ',' (44), '.' (46), '/' (47), ';' (59), '=' (61) and '['
	    // (91) already equals its VK code. Characters above '~' get no mapping.
	    default:
		// other characters keep their own code
		break;
	    }
	}
    }
}
