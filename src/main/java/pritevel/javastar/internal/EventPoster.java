package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MenuComponent;
import java.awt.TextComponent;
import java.awt.event.KeyEvent;

import pritevel.utils.threads.LazyValue;

/**
 * Posts events through the playback queue.
 * By default a short delay follows each post.
 */

public class EventPoster {

    /**
     * Posts an event with no delay.
     */
    public static void postEventNoDelay( Component target, AWTEvent event ) {
	// Passing false skips the 200 ms sleep that PlaybackQueue.post adds.
	PlaybackQueue.post (new EventSender( target, event),
			    false); // don't delay
    }

    public static void postEvent( Component target, AWTEvent event ) {
	// Blocks until the playback queue is empty, then sleeps 200 ms after queuing.
	PlaybackQueue.post (new EventSender( target, event) );
    }

    public static void postEvent( MenuComponent target, AWTEvent event ) {
	PlaybackQueue.post (new EventSender( target, event) );
    }

    public static boolean postKeyAndWait( TextComponent target,
					  KeyEvent event,
					  int selectionStart,
					  int selectionEnd) {
	LazyValue consumed = new LazyValue();
	PlaybackQueue.post (new EventSender( target, 
					     event, 
					     selectionStart, 
					     selectionEnd,					     
					     consumed), 
			    false); // don't delay
	// The cast requires EventSender to store a Boolean in consumed.
	return ((Boolean)consumed.getValue()).booleanValue();
    }
}
