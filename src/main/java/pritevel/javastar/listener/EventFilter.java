package pritevel.javastar.listener;

import java.awt.AWTEvent;

/**
 * Sees the events EventSpy intercepts. In playback an accepted event goes on to the program;
 * while recording, accepts writes the event into the script.
 */
public interface EventFilter {
	boolean accepts(AWTEvent event);
}
