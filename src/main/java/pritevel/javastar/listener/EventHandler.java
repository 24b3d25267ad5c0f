package pritevel.javastar.listener;

import java.awt.AWTEvent;

/**
 * An EventFilter that is handed every intercepted event before it goes on to the program.
 */
public interface EventHandler {
	void handleEvent(AWTEvent event);
}
