/*
 * Hidden helper component that receives every event type and runs dispatch() for any
 * DispatchEvent2 that reaches it.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.Component;

class DispatchComponent extends Component {
	public DispatchComponent() {
		enableEvents(-1);
	}
	
	public void processEvent(AWTEvent e) {
		if (e instanceof DispatchEvent2) {
			((DispatchEvent2)e).dispatch();
		} else {
			super.processEvent(e);
		}
	}
}
