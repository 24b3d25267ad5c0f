package pritevel.javastar.gui;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import pritevel.javastar.internal.Finder;

/** 
Modeless dialog that forwards its key events to a finder. */
class FindDialog extends Dialog implements KeyListener	{

	String title;
	Finder find;
		
	/** Get a new FindDialog with the default title */
	FindDialog() {
		this("Gold");
	}

	/** Get a new FindDialog, as a modeless dialog.
	@param aTitle the dialog's title */
	FindDialog(String aTitle) {
		super (AppLoader.mainFrame, aTitle, false);
		title = aTitle;
	}

	public void setFinder(Finder find)	{
		this.find = find;
	}

	public void keyPressed(KeyEvent evt)	{
		// setFinder must be called before any key event arrives, or this dereferences null.
		find.accepts(evt);
	}

	public void keyReleased(KeyEvent evt)	{
		find.accepts(evt);
	}

	public void keyTyped(KeyEvent evt)	{
		find.accepts(evt);
	}

	/** Set the dialog's title, with the search string appended 
	@param s the new title */
	public void setTitle(String s) {
		// The base title is kept separately, so repeated calls don't stack; with "Gold" and "abc"
		// the title becomes Gold - "abc".
		super.setTitle(title + " - \"" + s + "\"");
	}

}
