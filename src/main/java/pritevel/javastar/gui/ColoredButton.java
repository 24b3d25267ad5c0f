package pritevel.javastar.gui;

import java.awt.Color;

import pritevel.utils.base.Notifier;

//----------------------------------------------------------------------------
/**
 * Colored TextButton widget.
 *
 */
public class ColoredButton extends TextButton implements ValueListener {

	Notifier listener2;
	String Label;

	boolean enabled = true;
	/**
	 * Each constructor reads these from AppSettings and stores them statically, so they hold the
	 * latest button's colours.
	 */
	static Color background2 = null;
	static Color foreground2 = null;

//----------------------------------------------------------------------------
/**
 * Construct.
 */
public ColoredButton (String s, Notifier listener) {
	super(null, null);
	AppSettings userprefs = new AppSettings();
	background2 = userprefs.getForegroundColor();
	foreground2 = userprefs.getBackgroundColor();
	setText(s, 0, 0);
	Label = s;
	// With a null listener the button does not register itself and its listener is cleared, so
	// presses notify nobody.
	if (listener != null)
		setListener(this);
	else
		this.listener = null;
	setForeground(foreground2);
	setBackground(background2);
	listener2 = listener;
	}

//----------------------------------------------------------------------------
public void disable () {
	disable(true);
	}

//----------------------------------------------------------------------------
public void disable (boolean shouldRepaint) {
	// Tracked alongside the Component state; the single-argument form repaints only when asked.
	enabled = false;
	super.disable();
	if (shouldRepaint)
		repaint();
	}

//----------------------------------------------------------------------------
public void enable () {
	// Passes 1, so a plain enable always repaints.
	enable (1);
	}

//----------------------------------------------------------------------------
/**
 * Enable, repainting when doRepaint is non-zero.
 */
public void enable (int doRepaint) {
	enabled = true;
	super.enable();
	if (doRepaint != 0)
		repaint();
	}

//----------------------------------------------------------------------------
/**
 * Button has been pressed.
 */
public void onValueChanged(Object value) {
	if (listener2 != null)
		listener2.notify(value);
	}

//----------------------------------------------------------------------------
/**
 * Change the Label on-the-fly.
 */
public void setLabel(String s) {
	// Stores the label, updates the painted text and asks for a repaint within 100 ms.
	Label = s;
	setText(s, 0, 0);
	repaint(100);
	}

}
