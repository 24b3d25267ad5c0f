package pritevel.javastar.remote;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextComponent;

import pritevel.javastar.lib.Waiting;
import pritevel.utils.utils.StringUtils;

/**
 * The state of this object is true if 'val' matches the text value of the supplied
 * component or if 'val' is null and the text value is also null.
 */

public class TextWaiting implements Waiting
{
	Component	component;
	String		val;

//------------------------------------------------------------
// constructors
//------------------------------------------------------------

public
TextWaiting(Component component, String val)
{
	this.component = component;
	this.val  		= val;
}

/**
 * Returns a boolean indicating whether the text value of the target
 * component matches the expected value.
 */
public boolean
getState()
{
	// A null expected value matches only a component with no text value, such as one of a type not
	// handled by getValue.
	if (val == null)
	{
		return (getValue(component) == null);
	}
	else
	{
		return (val.equals(getValue(component)));
	}
}

//------------------------------------------------------------
// static methods
//------------------------------------------------------------

/**
 * Returns the text value of the supplied component or null
 * if none exists.
 */
public static String
getValue(Component value)
{
	String	componentValue = null;

	if (value instanceof Frame)
	{
		componentValue = ((Frame) value).getTitle();
	}
	else if (value instanceof Dialog)
	{
		componentValue = ((Dialog) value).getTitle();
	}
	else if (value instanceof Label)
	{
		componentValue = ((Label) value).getText();
	}
	else if (value instanceof Button)
	{
		componentValue = ((Button) value).getLabel();
	}
	else if (value instanceof TextArea)
	{
		componentValue = StringUtils.stripCarriageReturns
		(((TextArea) value).getText());
	}
	else if (value instanceof TextComponent)
	{
		componentValue = ((TextComponent) value).getText();
	}
	else if (value instanceof Checkbox)
	{
		componentValue = ((Checkbox) value).getLabel();
	}
	// Null for any component type not listed above.
	return componentValue;
}
}
