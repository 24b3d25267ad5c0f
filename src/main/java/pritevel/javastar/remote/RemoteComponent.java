package pritevel.javastar.remote;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Component;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.lib.GUITypeException;
import pritevel.utils.codegen2.Literals;

/*
 * Base class for the remote component drivers.
 * AWT event classes are constructed and sent to GUI elements.
 */
public abstract class RemoteComponent {

    /**
     * Sends a AdjustmentEvent of type TRACK, and the given position to the corresponding
     * Scrollbar component, to move its value to the given position.
     */
    public void absolute(int pos) {
        // The position is sent as the event's value, which is what code() records back as
        // ".absolute(value)".
        sendAdjustment(AdjustmentEvent.TRACK, pos);
    }

    /** Sends a ActionEvent of type ACTION_PERFORMED with given command to the corresponding component. */
	public void action(String command) {
        Component comp = getSource();
        dispatch(new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, command, 0));
    }

	/**
	 * Returns the script text recorded for the given event, or null if the
	 * event is not recorded.
	 */
	public static String code(AWTEvent event) {
		Object source = event.getSource();
        int id = event.getID();

        // Each branch must return text that names a replay method of this class, so recorded
        // scripts can be played back. Events that match no case fall through to null.
        if (event instanceof ActionEvent) {
            String command = ((ActionEvent) event).getActionCommand();
            return ".action(" + CommandRecorder.str(command) + ")";
        }
        else if (event instanceof FocusEvent) {
            if (id == FocusEvent.FOCUS_GAINED) {
                return ".gotFocus()";
            }
            if (id == FocusEvent.FOCUS_LOST) {
                return ".lostFocus()";
            }
        }
        else if (event instanceof InputEvent) {
            InputEvent input = (InputEvent) event;
            int mods = input.getModifiers();

            if (event instanceof KeyEvent) {
                KeyEvent ke = ((KeyEvent) event);
                boolean action = ke.isActionKey();
                boolean typed = (id == KeyEvent.KEY_TYPED);
                int keyCode = ke.getKeyCode();
                char keyChar = ke.getKeyChar();
                String codeArgs = "(" + keyCode + "," + Literals.charLiteral(keyChar) + "," + mods + ")";
                // Action keys replay through fkey and fkeyUp, which always send CHAR_UNDEFINED, so
                // the character is left out of their arguments.
                String noShiftArgs = "(" + keyCode + "," + mods + ")";

                // KEY_TYPED returns before codeArgs is used; a key id outside these three cases
                // yields null.
                switch (id) {
                case KeyEvent.KEY_TYPED:
                    return ".keyTyped(" + Literals.charLiteral(keyChar) + ")";
                case KeyEvent.KEY_RELEASED:
                    if (action)
                        return ".fkeyUp" + noShiftArgs;
                    else
                        return ".keyReleased" + codeArgs;
                case KeyEvent.KEY_PRESSED:
                    if (action)
                        return ".fkey" + noShiftArgs;
                    else
                        return ".keyPressed" + codeArgs;
                }
            }
            else if (event instanceof MouseEvent) {
                String pn = ".mouse";
                MouseEvent me = (MouseEvent) event;
                String codeArgs = "(" + me.getX() + "," + me.getY() + "," + mods + ")";
                // Entered and exited carry no modifiers because mouseEnter and mouseExit replay
                // with modifiers 0.
                String noShiftArgs = "(" + me.getX() + "," + me.getY() + ")";
                switch (id) {
                case MouseEvent.MOUSE_PRESSED:
                    return pn + "Pressed" + codeArgs;
                case MouseEvent.MOUSE_RELEASED:
                    return pn + "Released" + codeArgs;
                case MouseEvent.MOUSE_CLICKED:
                    return pn + "Clicked" + codeArgs;
                case MouseEvent.MOUSE_MOVED:
                    return pn + "Moved" + codeArgs;
                case MouseEvent.MOUSE_DRAGGED:
                    return pn + "Dragged" + codeArgs;
                case MouseEvent.MOUSE_ENTERED:
                    return pn + "Entered" + noShiftArgs;
                case MouseEvent.MOUSE_EXITED:
                    return pn + "Exited" + noShiftArgs;
                }
            }
        }
        else if (event instanceof AdjustmentEvent) {
            AdjustmentEvent evt = (AdjustmentEvent) event;
            int type = evt.getAdjustmentType();
            int val = evt.getValue();
            String args = "(" + val + ")";

            // The recorded number is the event's value, and replay puts it back as the value of a
            // new event of the same type.
            switch (type) {
            case AdjustmentEvent.UNIT_INCREMENT:
                return ".lineDown" + args;
            case AdjustmentEvent.UNIT_DECREMENT:
                return ".lineUp" + args;
            case AdjustmentEvent.BLOCK_INCREMENT:
                return ".pageDown" + args;
            case AdjustmentEvent.BLOCK_DECREMENT:
                return ".pageUp" + args;
            case AdjustmentEvent.TRACK:
                return ".absolute" + args;
            }
        }
        else if (event instanceof ItemEvent) {
            ItemEvent evt = (ItemEvent) event;
            Object obj = evt.getItem();
            boolean sel = (evt.getStateChange() == ItemEvent.SELECTED);
            String select = (sel)? ".select(" : ".deselect(";

            // A List item event carries an Integer index, so both the index and the label at that
            // index are recorded, for example ".select(2,...)". A non-Integer item here throws
            // ClassCastException.
            if (source instanceof List) {
                int index = ((Integer) obj).intValue();
                String item = ((List) source).getItem(index);
                return select + obj + "," + CommandRecorder.str(item) + ")";
            }
            else if (source instanceof Choice) {
                return select + CommandRecorder.str((String) obj) + ")";
            }
            else {
                return select + ")";
            }
        }
        else if (event instanceof WindowEvent) {
            // Only closing, iconify and deiconify are recorded; other window events give null.
            switch (id) {
            case WindowEvent.WINDOW_CLOSING:
                return ".destroy()";
            case WindowEvent.WINDOW_ICONIFIED:
                return ".iconify()";
            case WindowEvent.WINDOW_DEICONIFIED:
                return ".deiconify()";
            }
        }
        return null;
    }

    /**
     * Sends a WindowEvent of type WINDOW_DEICONIFIED to the corresponding component.
     * @throws GUITypeException if the component is not a Window.
     */
    public void deiconify() {
        sendWindowEvent(WindowEvent.WINDOW_DEICONIFIED);
    }

    /**
     * Sends a WindowEvent of type WINDOW_CLOSING to the corresponding component.
     * @throws GUITypeException if the component is not a Window.
     */
    public void destroy() {
        sendWindowEvent(WindowEvent.WINDOW_CLOSING);
    }

    /** Sends a KeyEvent of type KEY_PRESSED for a key without corresponding character with given keyCode and modifiers to the corresponding component. */
	public void fkey(int keyCode, int modifiers) {
        long when = System.currentTimeMillis();
        // Key events pick their target through getSource(eventId), not the plain getSource().
        Component focus = getSource(KeyEvent.KEY_PRESSED);
        dispatch(new KeyEvent(focus, KeyEvent.KEY_PRESSED, when, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Sends a KeyEvent of type KEY_RELEASED for a key without corresponding character with given keyCode and modifiers
     * to the corresponding component.
     */
	public void fkeyUp(int keyCode, int modifiers) {
        long when = System.currentTimeMillis();
        Component focus = getSource(KeyEvent.KEY_RELEASED);
        dispatch(new KeyEvent(focus, KeyEvent.KEY_RELEASED, when, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    public abstract Component getSource();

    public abstract Component getSource(int eventId);

    public abstract Component getSource(int eventId, int keyChar);

    public abstract Component getFocusComponent();

    public abstract void dispatch(AWTEvent evt);

    public void sendWindowEvent(int windowEventId) {
        Component comp = getSource();
        // Throws GUITypeException before anything is dispatched, so a non-Window never receives
        // the event.
        if (!(comp instanceof Window))
            throw new GUITypeException(this + " is not a Window.");
        Window win = (Window) comp;
        dispatch(new WindowEvent(win, windowEventId));
    }

    /** Sends a FocusEvent of type FOCUS_GAINED to the corresponding component. */
	public void gotFocus() {
        Component comp = getSource();
        dispatch(new FocusEvent(comp, FocusEvent.FOCUS_GAINED, false));
    }

    /** Sends a MouseEvent of given type to the corresponding component, at given position and with given modifiers. */
	public void sendMouseEvent(int eventId, int x, int y, int modifiers) {
        // Click count is always 1; the popup flag is derived from the id and modifiers.
        dispatch(createMouseEvent(getSource(eventId), eventId, modifiers, x , y, 1));
    }

    /** Returns a MouseEvent object of type MOUSE_PRESSED or MOUSE_RELEASED, depending on the platform. */
    protected static MouseEvent createPressEvent(Component comp, int x, int y) {
        // The popup trigger is the press on Unix-like platforms and the release elsewhere. The
        // event always uses the right button, click count 1 and popupTrigger true.
        int id = (JavaStarConfig.isUnixLike())? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED;
        return new MouseEvent(comp, id, System.currentTimeMillis(), MouseEvent.BUTTON3_MASK, x , y, 1, true);
    }

    /**
     * Sends a WindowEvent of type WINDOW_ICONIFIED to the corresponding component.
     * @throws GUITypeException if the component is not a Window.
     */
    public void iconify() {
        sendWindowEvent(WindowEvent.WINDOW_ICONIFIED);
    }

    /** Sends a KeyEvent of type KEY_PRESSED with given character and modifiers to the corresponding component. */
	public void key(int keycode, int modifiers) {
        // The int is narrowed to a char, so only its low 16 bits count. The key code sent is
        // CharKey's keyCode for that char.
        char keyChar = (char) keycode;
        CharKey k = new CharKey(keyChar);
        keyPressed(k.keyCode, keyChar, modifiers);
    }

    /** Sends a KeyEvent of type KEY_PRESSED with given keyCode and modifiers to the corresponding component. */
	public void keyPressed(int keyCode, char keyChar, int modifiers) {
        int id = KeyEvent.KEY_PRESSED;
        long when = System.currentTimeMillis();
        // Only the press passes keyChar to getSource; the release and typed variants choose by
        // event id alone.
        Component focus = getSource(id, keyChar);
        dispatch(new KeyEvent(focus, id, when, modifiers, keyCode, keyChar));
    }

    /** Sends a KeyEvent of type KEY_RELEASED with given keyCode and modifiers to the corresponding component. */
	public void keyReleased(int keyCode, char keyChar, int modifiers) {
        int id = KeyEvent.KEY_RELEASED;
        long when = System.currentTimeMillis();
        Component focus = getSource(id);
        dispatch(new KeyEvent(focus, id, when, modifiers, keyCode, keyChar));
    }

    /** Sends a KeyEvent of type KEY_TYPED with given keychar to the corresponding component. */
	public void keyTyped(char keyChar) {
        int id = KeyEvent.KEY_TYPED;
        long when = System.currentTimeMillis();
        Component focus = getSource(id);
        // AWT requires KEY_TYPED events to have key code VK_UNDEFINED (0) and a defined character.
        // The constructor throws IllegalArgumentException otherwise, so keyChar must not be
        // CHAR_UNDEFINED.
        dispatch(new KeyEvent(focus, id, when, 0, 0, keyChar));
    }

    /** Sends a KeyEvent of type KEY_TYPED with the given keycode as character; the modifiers are ignored. */
	public void keyTyped(int keycode, int modifiers) {
        // The int is narrowed to a char, and the modifiers are dropped.
        keyTyped((char) keycode);
    }

    /** Sends a KeyEvent of type KEY_RELEASED with given keycode and modifiers to the corresponding component. */
	public void keyUp(int keycode, int modifiers) {
        char keyChar = (char) keycode;
        CharKey k = new CharKey(keyChar);
        keyReleased(k.keyCode, keyChar, modifiers);
    }

    /**
     * Sends a AdjustmentEvent of type UNIT_INCREMENT, and the given amount of units to the corresponding Scrollbar component,
     * to increase its value.
     */
	public void lineDown(int amount) {
        sendAdjustment(AdjustmentEvent.UNIT_INCREMENT, amount);
    }

    /**
     * Sends a AdjustmentEvent of type UNIT_DECREMENT, and the given amount of units to the corresponding Scrollbar component,
     * to decrease its value.
     */
	public void lineUp(int amount) {
        sendAdjustment(AdjustmentEvent.UNIT_DECREMENT, amount);
    }

    /** Sends a FocusEvent of type FOCUS_LOST to the component with the current keyboard focus. */
	public void lostFocus() {
        // Unlike gotFocus, the target is the current focus owner, not this component.
        Component comp = getFocusComponent();
        dispatch(new FocusEvent(comp, FocusEvent.FOCUS_LOST, false));
    }

    /**
     * Sends a MouseEvent of type MOUSE_CLICKED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseClick(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_CLICKED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseClicked(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_PRESSED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseDown(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_DRAGGED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseDrag(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_DRAGGED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_DRAGGED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseDragged(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_DRAGGED, x, y, modifiers);
    }

    /** Sends a MouseEvent of type MOUSE_ENTERED to the corresponding component, using the given coordinates. */
	public void mouseEnter(int x, int y) {
        sendMouseEvent(MouseEvent.MOUSE_ENTERED, x, y, 0);
    }

    /** Sends a MouseEvent of type MOUSE_ENTERED to the corresponding component, using the given coordinates. */
	public void mouseEntered(int x, int y) {
        sendMouseEvent(MouseEvent.MOUSE_ENTERED, x, y, 0);
    }

    /** Sends a MouseEvent of type MOUSE_EXITED to the corresponding component, using the given coordinates. */
	public void mouseExit(int x, int y) {
        sendMouseEvent(MouseEvent.MOUSE_EXITED, x, y, 0);
    }

    /** Sends a MouseEvent of type MOUSE_EXITED to the corresponding component, using the given coordinates. */
	public void mouseExited(int x, int y) {
        sendMouseEvent(MouseEvent.MOUSE_EXITED, x, y, 0);
    }

    /**
     * Sends a MouseEvent of type MOUSE_MOVED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseMove(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_MOVED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_MOVED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseMoved(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_MOVED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_PRESSED to the corresponding component, using the given coordinates and
     * modifiers.
     */
    public void mousePressed(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_RELEASED to the corresponding component, using the given coordinates and
     * modifiers.
     */
	public void mouseReleased(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    /**
     * Sends a MouseEvent of type MOUSE_RELEASED to the corresponding component, using the given coordinates and modifiers.
     */
	public void mouseUp(int x, int y, int modifiers) {
        sendMouseEvent(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    /**
     * Sends a AdjustmentEvent of type BLOCK_INCREMENT, and the given amount of units to the corresponding Scrollbar object,
     * to increase its value.
     */
	public void pageDown(int amount) {
        sendAdjustment(AdjustmentEvent.BLOCK_INCREMENT, amount);
    }

    /**
     * Sends a AdjustmentEvent of type BLOCK_DECREMENT, and the given amount of units to the corresponding Scrollbar object,
     * to decrease its value.
     */
	public void pageUp(int amount) {
        sendAdjustment(AdjustmentEvent.BLOCK_DECREMENT, amount);
    }

    /**
     * Sends a AdjustmentEvent of given type and the given amount of units to the corresponding Scrollbar component,
     * to modify its adjustment.
     */
	public void sendAdjustment(int type, int amount) {
        Component comp = getSource();
        if (!(comp instanceof Scrollbar))
            throw new GUITypeException(this + " is not a Scrollbar.");
        Scrollbar sb = (Scrollbar) comp;
        // The id is always ADJUSTMENT_VALUE_CHANGED. The amount travels as the event's value;
        // nothing here adds it to the scrollbar's current value.
        dispatch(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, amount));
    }

    protected static MouseEvent createMouseEvent(Component comp, int eventId, int mods, int x, int y, int clickCount) {
        boolean popupTrigger = isPopupEvent(eventId, mods);
        return new MouseEvent(comp, eventId, System.currentTimeMillis(), mods, x, y, clickCount, popupTrigger);
    }

    // A right-button press or release is the popup trigger, depending on the platform.
    protected static boolean isPopupEvent(int eventId, int mods) {
        // Only exactly BUTTON3_MASK counts, so a right button combined with any other modifier is
        // never a popup trigger.
        if (mods == MouseEvent.BUTTON3_MASK) {
            boolean released = (eventId == MouseEvent.MOUSE_RELEASED);
            boolean pressed = (eventId == MouseEvent.MOUSE_PRESSED);
            // Unix-like gives press true and release false; elsewhere release is true and press
            // false. Any other event id is false.
            return (released || pressed) && (JavaStarConfig.isUnixLike() ^ released);
        }
        return false;
    }
}
