package pritevel.javastar.internal;

import java.awt.Checkbox;

/* A DispatchEvent to set the state of a Checkbox.  Package visible. */
class CheckboxStateDispatch extends DispatchEvent2 {
	protected Checkbox checkbox;
	protected boolean state;
	
CheckboxStateDispatch(Checkbox c, boolean s) {
	checkbox = c;
	state = s;
}

/**
 * setState fires no ItemEvent, so item listeners are not notified here.
 */
public void dispatch() { 
	checkbox.setState(state);
}

} // end CheckboxStateDispatch
