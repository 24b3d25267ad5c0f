/*
 * Classifies key events into action modes. Ctrl held together with Meta, Alt or Shift on F7, F8,
 * F9 or F10 gives OTHER, STEP, BREAK or MAP on release, and NONE on press.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

/** special event mapping code. */
public class KeyActionMapper {

    // modes
    public static final int NONE  = -1;
    /**
     * NONE marks the press half of an action chord, which keeps it distinct from NOT, the result
     * for every other event.
     */
    public static final int NOT   = 0;
    public static final int BREAK = 1;
    public static final int MAP   = 2;
    public static final int STEP  = 3;
    public static final int OTHER = 4;


    // key equivs
    public static int F7_KEY = KeyEvent.VK_F7;
    /**
     * These fields are public and not final, so assigning another VK code changes which key
     * triggers each mode.
     */
    public static int F8_KEY = KeyEvent.VK_F8;
    public static int F9_KEY = KeyEvent.VK_F9;
    public static int F10_KEY = KeyEvent.VK_F10;



    /** internal check for non-consumed key control key events */
    public static int keyAction(AWTEvent event) {
        if(event instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent)event;

            // only for CTRL combined with META, ALT or SHIFT
            if(ke.isControlDown() &&
               (ke.isMetaDown() || ke.isAltDown() || ke.isShiftDown())) {
                int id = event.getID();
                boolean press = (id == ke.KEY_PRESSED);
                // actions are reported on release, presses are swallowed
                boolean release = (id == ke.KEY_RELEASED);
                // KEY_TYPED and other IDs fall through to NOT. Example: Ctrl+Shift+F9 gives NONE
                // on press and BREAK on release, while Ctrl+F9 alone gives NOT.
                if (press || release) {
                    int key = ke.getKeyCode();
                    if (key == F7_KEY) {
                        return release? OTHER: NONE;
                    }
                    if (key == F8_KEY) {
                        return release? STEP: NONE;
                    }
                    if (key == F9_KEY) {
                        return release? BREAK: NONE;
                    }
                    if (key == F10_KEY) {
                        return release? MAP: NONE;
                    }
                }
            }
        }
        return NOT;
    }
}
