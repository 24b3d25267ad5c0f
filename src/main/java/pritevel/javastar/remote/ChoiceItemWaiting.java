package pritevel.javastar.remote;

import java.awt.Choice;

import pritevel.javastar.lib.Waiting;

/**
 * The state of this object is true if 'val' matches the text value of one of the items
 * in the supplied Choice.  Otherwise it is false.
 */

class ChoiceItemWaiting implements Waiting
{
	Choice	 choice;
	String	 val;

ChoiceItemWaiting(Choice choice, String val)
{
	this.choice = choice;
	this.val	   = val;
}

public boolean
getState()
{
	// Any exception, including from a null val, counts as no match, so a waiter keeps polling.
	try
	{
		int num = choice.getItemCount();
		for (int i = 0; i < num; i++)
		{
			String item = choice.getItem(i);
			if (val.equals(item))
			{
				return true;
			}
		}
	}
	catch (Exception exc)
	{
	}
	return false;
}
}
