package pritevel.javastar.remote;

import java.awt.Component;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

import pritevel.javastar.internal.KeyEventText;
import pritevel.javastar.internal.LineBreak;
import pritevel.javastar.internal.EventPoster;

/**
 * GUI component wrapper for TextComponents.
 */
public class TextComponentTyper extends GuiComponent
{
	/**
	 * Simulated cursor or selection carried from one typed character to the next. typeChar updates
	 * it by guessing, and it is never read back from the component.
	 */
	private int	selStart, selEnd;

/**
 * Makes a new wrapper for the supplied set of components.
 * @throws java.lang.IllegalArgumentException if components[0] is
 *         not a TextComponent.
 */
public
TextComponentTyper(Component components[])
{
	super(components);
	if (!(components[0] instanceof TextComponent))
	{
		throw new IllegalArgumentException
			(components[0] + " is not TextComponent");
	}
}

//------------------------------------------------------------
// private methods
//------------------------------------------------------------

private synchronized void
typeText(String val, int inputStart, int inputEnd,
				boolean alreadySelected)
{
	// Types val over the range inputStart..inputEnd. It is synchronized because selStart and
	// selEnd are shared by every character typed by this instance.
	if (val == null)
	{
		throw new NullPointerException();
	}
	TextComponent component	= (TextComponent) getSourceComponent(true);
	// The range appears in the recorded statement only for the explicit-range overload.
	// typeString(val) always replaces the whole text, so it records just the string.
	String command = ".typeString(" + CommandRecorder.str(val)
			+ (alreadySelected ? (", " + inputStart + ", " + inputEnd) : "")
			+ ")";
	// Waits for the text length against inputEnd before typing. A timeout reports the selection
	// point as out of range.
	ComponentWaiter.wait(new TextLengthWaiter(component, inputEnd),
			this + command + ": selection point out of range!");
	// An empty string over a non-empty range is typed as one backspace, which deletes the
	// selection. With an empty range there is nothing to type and nothing is recorded.
	if (val.equals(""))
	{
		if (inputStart == inputEnd)
		{
			return;
		}
		val = "\b";
	}
	char[] chars = val.toCharArray();
	CommandRecorder.output(this, component, command);

	if (chars.length > 0)
	{
		// The requested range applies to the first character only. typeChar then moves the cursor
		// so the remaining characters are inserted after it.
		this.selStart = inputStart;
		this.selEnd = inputEnd;
		typeChar(component, chars[0]);
		for (int i = 1; i < chars.length; i++)
		{
			typeChar(component, chars[i]);
		}
	}
	JSRuntime.flushEvents();
}

//------------------------------------------------------------
// methods
//------------------------------------------------------------

/**
 * Types a single character into the component.
 */
public void
key(int keyCode, int modifiers, int startInput, int endInput)
{
	TextComponent component = (TextComponent) getSourceComponent
		(shouldRecord(KeyEvent.KEY_PRESSED, keyCode,
				((components[0] instanceof TextField))));
	String command = ".key(" + keyCode + ", " + modifiers
		+ ", " + startInput + ", " + endInput + ")";
	ComponentWaiter.wait(new TextLengthWaiter(component, endInput),
			this + command + ": selection point out of range!");
	CharKey key = new CharKey((char) keyCode);

	// create and fire key events
	KeyEvent ke
		= new KeyEvent(component, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, key.keyCode, (char) keyCode);
	CommandRecorder.output(this, component, command, KeyEventText.getComment(ke));
	// Only KEY_PRESSED is posted here. No typed or released event follows, and selStart and selEnd
	// are left as they were.
	EventPoster.postKeyAndWait(component, ke, startInput, endInput);
	JSRuntime.flushEvents();
}

/**
 * Fires the key events for one character and updates the selStart and
 * selEnd fields.  Unless the key press was consumed, the cursor is assumed
 * to move one to the right, with special handling for line breaks,
 * backspace and delete.
 */
private void
typeChar(TextComponent component,  char val)
{
	CharKey key = new CharKey(val);

	int modifier = key.modifiers;
	int keyCode = key.keyCode;

	// create and fire key events
	KeyEvent pressKe
		= new KeyEvent(component, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifier, keyCode, val);
	// Only the consumption of the press decides whether the guessed cursor moves at the end.
	boolean consumed = EventPoster.postKeyAndWait(component, pressKe, selStart, selEnd);

	KeyEvent typeKe
		= new KeyEvent(component, KeyEvent.KEY_TYPED,
				System.currentTimeMillis(), 0, 0, val);
	EventPoster.postEventNoDelay(component, typeKe);
	// Wait a bit before releasing the key.
	try
	{
		// An interrupted sleep is ignored, and the release is posted anyway.
		Thread.sleep(KeyDelays.pressDelay);
	}
	catch (Exception exc)
	{
	}
	KeyEvent releaseKe
		= new KeyEvent(component, KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), modifier, keyCode, val);
	EventPoster.postEventNoDelay(component, releaseKe);
	// Wait a bit before getting ready to type the next character.
	try
	{
		Thread.sleep(KeyDelays.releaseDelay);
	}
	catch (Exception exc)
	{
	}
	if (!consumed)
	{
		// A stupid assumption, but without any server feedback, this is
		// the best we can do.
		int newStart = selStart + 1;
		// Example: typing "ab" at 2..2 leaves the cursor at 4. A line break in a TextField instead
		// puts it at the end of the text.
		if ((component instanceof TextField) && LineBreak.isLineBreak(val))
		{
			// Assume the cursor ends up after the field's current text.
			newStart = component.getText().length();
		}
		if (val == '\b')	// backspace (ascii 8)
		{
			newStart = selStart;
			// Backspace at 3..3 moves to 2. Backspace over the selection 3..7 stays at 3.
			if (selStart == selEnd) // no range selection
			{
				newStart = selStart - 1;
			}
		}
		if (val == 127)	// delete character
		{
			newStart = selStart;
		}
		// Keeps the cursor at 0 or above after a backspace at position 0.
		if (newStart < 0)
		{
			newStart = 0;
		}
		selStart = newStart;
		selEnd = newStart;
	}
}

/**
 * Simulates typing the supplied string into the component,
 * replacing the component's whole text.
 */
public void
typeString(String val)
{
	TextComponent component = (TextComponent) getSourceComponent(true);
	// Replaces the whole text by selecting 0 through the current length.
	int textLength = component.getText().length();
	typeText(val, 0, textLength, false);
}

/**
 * Simulates typing the supplied string into the component.
 * The range from inputStart to inputEnd is replaced by the
 * new string.  If inputStart and inputEnd are equal, the string
 * will be inserted into the text at that point.
 * @param val the string to be typed into the component.
 * @param inputStart the starting index of the currently selected
 * range, or the cursor point if no range selection is desired.
 * @param inputEnd the end of the selected range, or equal to inputStart
 * if a single cursor point is desired.
 */
public void
typeString(String val, int inputStart, int inputEnd)
{
	typeText(val, inputStart, inputEnd, true);
}

} // end class TextComponentTyper
