package pritevel.javastar;

import java.awt.Label;
import java.awt.event.MouseEvent;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Loads MouseEvent before any test shows a window. Its class init takes the AWT lock; done
 * first on the event thread while the X event thread handles a crossing event, the two
 * threads deadlock inside the JDK. Surefire registers this listener for every test class.
 */
public class AwtClassPreloader extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		new MouseEvent(new Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}
}
