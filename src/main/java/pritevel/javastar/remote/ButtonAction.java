package pritevel.javastar.remote;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;

import pritevel.javastar.internal.EventPoster;

/**
 * Fires actions for buttons.
 */

public class ButtonAction extends GuiComponent
{
/**
 * Constructs a new ButtonAction for the supplied components.
 * @param components  components[0] must be a Button instance.
 */
public
ButtonAction(Component components[])
{
	super(components);

	if (!(components[0] instanceof Button))
	{
		throw new IllegalArgumentException
			(components[0] + " is not Button");
	}
}

//-------------------------------------------------
// methods
//-------------------------------------------------

/**
 * Action event firing code.
 */
public void
action()
{
	Component component = getComponent();
	Button button 		= (Button) component;
	// The button's action command is carried as the command of the event.
	ActionEvent ae 		= new ActionEvent
			(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand());

	// Recorded before posting, so the statement is logged even if the event handler fails.
	CommandRecorder.output(this, component, ".action()");

	EventPoster.postEvent(component, ae);
	JSRuntime.flushEvents();
}

protected void
onComponentEvent(Component component)
{
	if (component instanceof Button)
	{
		Button button = (Button) component;
		// Disabled buttons get no event here, whereas action() posts regardless of enabled state.
		if (button.isEnabled())
		{
			EventPoster.postEvent(button, new ActionEvent
					(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		}
	}
}
}
