package pritevel.javastar.gui;

/**
 * A script controller that the STEP hotkey (Ctrl+Shift/Alt/Meta+F8) suspends.
 */
public interface SuspendableAction {
	void suspend();
}
