package pritevel.javastar.listener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.Properties;

import pritevel.javastar.lib.Script;
import pritevel.javastar.remote.GuiComponent;

/**
 * The controller a running script reports to: hotkey actions, pauses, delays, stops and
 * failed comparisons.
 */
public interface ScriptCommand {
	/** The hotkey action (resume, or dismiss a dialog). */
	void action();

	/** Reports a failed comparison of cause; saveProps are the actual properties for the fail file. */
	void comparisonFailed(GuiComponent source, Component cause, Script script, String scriptFileSpec,
			Properties props, Properties saveProps);

	void setEnabled(boolean enabled);

	ScriptCommand findChild(String name);

	void pause();

	void stop();

	/** True when the controller takes the event for itself. */
	boolean consumeEvent(AWTEvent event);

	void sleep(int timeMillis);
}
