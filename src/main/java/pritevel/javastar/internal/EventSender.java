/*
 * Wraps one synthesized event and its target as a Runnable, so the send can be handed to another
 * thread or queue. The constructor that is called decides which target field is set and which flag
 * is raised. run uses those flags to choose a ComponentEventHandler call: menuEvent for menu
 * components, sendTextEditAndWait for text edits, and send otherwise.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MenuComponent;
import java.awt.TextComponent;
import java.awt.event.KeyEvent;

import pritevel.utils.threads.LazyValue;

/**
 * EventSender sends a synthesized event to a component, a menu
 * component or a text component.
 */
public class EventSender implements Runnable {
	Component component;
	TextComponent textComponent;
	MenuComponent menuComponent;

    int selectionStart;
	AWTEvent event;
    boolean hasKeyData = false;
    boolean isMenuEvent = false;
    int selectionEnd;

    LazyValue completionFlag;

    public EventSender (Component component, AWTEvent event) {
		this.component = component;
		this.event = event;
    }

    public EventSender (MenuComponent component, AWTEvent event) {
		this.menuComponent = component;
		this.event = event;
		isMenuEvent = true;
    }

    /**
     * The selection range and completionFlag are passed unchanged to sendTextEditAndWait. Only
     * this constructor sets hasKeyData, which is what makes run cast event back to KeyEvent.
     */
    public EventSender (TextComponent component, KeyEvent event, int selectionStart, int selectionEnd, LazyValue completionFlag) {
		this.textComponent = component;
		this.event = event;
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
		this.completionFlag = completionFlag;
		hasKeyData = true;
    }

    public void run() {
        long tstart = System.currentTimeMillis();
        long elapsed = 0;
        int sleepCount = 0;

        try {
            // Each constructor sets at most one flag, so exactly one branch runs, and the menu
            // check comes first.
            if (isMenuEvent) {
                ComponentEventHandler.menuEvent(menuComponent, event);
            } else {
                if (hasKeyData) {
                    ComponentEventHandler.sendTextEditAndWait(textComponent, (KeyEvent)event, selectionStart, selectionEnd, completionFlag);
                } else {
                    ComponentEventHandler.send(component, event);
                }
            }
            elapsed = System.currentTimeMillis() - tstart;
        } catch (Throwable t) {
            System.err.println("Sending " + event + " resulted in " + t + "!");
            t.printStackTrace();
        }
    }

    public String toString() {
		String retval = "EventSender[" + event;
		// The selection range is shown only for text-edit senders.
		if (hasKeyData)
	    	retval += "," + selectionStart + "," + selectionEnd;
		retval += "]";
		return retval;
    }

    public static final long TIMEOUT_MILLIS = 5000;
}
