package pritevel.javastar.gui;

import java.awt.Checkbox;
import java.awt.FlowLayout;

import pritevel.javastar.internal.Finder;
import pritevel.utils.base.BooleanListener;
import pritevel.utils.gui.event.ItemToggleListener;

/** <p>An overly specific class to let the user choose whether or not
 *  to navigate using the cursor keys</p>
 */
public class NavigationOptions implements BooleanListener
{ 
	/**
	 * Created on first use and shared by every checkbox passed to handle().
	 */
	protected static ItemToggleListener itemListener=null;
	
	public void action (boolean state)
	{ 
		// This sets the global Finder flag, so every such checkbox controls the same setting.
		Finder.setActive(state); 
	}	

	
	/** @return a panel holding the cursor key navigation note
	 */
	public static MarkerPanel create()
	{ 
		MarkerPanel cp = new MarkerPanel();                
		cp.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		
		HeadingLabel notes = new HeadingLabel("You may also use cursor keys to navigate after selecting an object.");
		notes.setFont(VerifyPanel.boldFont);
		cp.add(notes);
		return cp;
	}

	public static Checkbox create(String name)
	{
		Checkbox cb = new CheckboxItem(name);		
		handle(cb);
		return cb;
	}

	public static void handle(Checkbox cb)
	{
		// The checkbox starts from the current Finder state, not a default.
		cb.setState(Finder.isAvailable());
		
		if (itemListener==null)
		{ itemListener = new ItemToggleListener(new NavigationOptions(), false); }
		
		cb.addItemListener(itemListener);
	}
	
	
	
}  //End of class NavigationOptions
