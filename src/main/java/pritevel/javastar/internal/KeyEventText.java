/*
 * Turns a key event into readable text made of the modifier names with a trailing plus, followed
 * by either a key name or a quoted, escaped character. getComment wraps that text in a Java block
 * comment for a KeyEvent and returns an empty string for null or any other event. modifierPrefix
 * separately builds a hyphenated prefix from a modifier mask.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import pritevel.utils.utils.StringUtils;

/**
 * Encapsulates a text description of a key event. The constructor takes a
 * <code>KeyEvent</code>, and the object may be converted to a string
 * describing it. Static methods can be called to generate a comment showing
 * the text description.
 */
public class KeyEventText {

  String keyText;
  String modifierText;
  /**
   * Set to true by the constructor; toString returns an empty string when it is false.
   */
  boolean valid;

  public KeyEventText(KeyEvent e) {
    int keycode = e.getKeyCode();
    char keychar = e.getKeyChar();
    int keyMod = e.getModifiers();
    valid = true;
    // A plus is appended only when the modifier text is non-empty, so an event without modifiers
    // adds nothing before the key text.
    modifierText = KeyEvent.getKeyModifiersText(keyMod);
    if (!modifierText.equals(
        ""))
      modifierText += "+";

    // Action keys, Enter, Backspace, Tab, Escape, Delete and numeric keypad digits are named from
    // their key code.
    if
        (e.isActionKey()
         || keycode == KeyEvent.VK_ENTER
         || keycode == KeyEvent.VK_BACK_SPACE
         || keycode == KeyEvent.VK_TAB
         || keycode == KeyEvent.VK_ESCAPE
         || keycode == KeyEvent.VK_DELETE
         || (keycode >= KeyEvent.VK_NUMPAD0 &&
             keycode <= KeyEvent.VK_NUMPAD9)
      ) {
      keyText = KeyEvent.getKeyText(keycode);
    }
    else if (keychar == KeyEvent.VK_ENTER
             || keychar == KeyEvent.VK_BACK_SPACE
             || keychar == KeyEvent.VK_TAB
             || keychar == KeyEvent.VK_ESCAPE
             || keychar == KeyEvent.VK_DELETE
      ) {
      // The same named keys are matched by character here, for events whose key code did not match
      // above.
      keyText = KeyEvent.getKeyText(keychar);
    }
    else
      if (keyMod > 1) {
        // A mask above 1 means more than Shift alone, since SHIFT_MASK is 1, so for example Ctrl+C
        // is named by its key code as "C" rather than by its control character.
        keyText = KeyEvent.getKeyText(
            keycode);
      }
      else {
        // In all other cases the typed character is escaped and shown in single quotes.
        keyText =
            "'" + StringUtils.
            escapeJavaLiteral(String.valueOf(keychar))
            + "'";
      }
  }

  public static String getComment(AWTEvent event) {
    if (event == null)
      return "";
    if (event instanceof KeyEvent) {
      KeyEvent e = (KeyEvent) event;
      return "/* " + new KeyEventText(e) +
          " */";
    }
    return ("");
  }

  /**
   * Names are added in the fixed order Shift, Ctrl, Meta, Alt, each ending in a hyphen; for
   * example, CTRL_MASK|SHIFT_MASK gives "SHIFT-CTRL-" and 0 gives an empty string.
   */
  public static String modifierPrefix(int
                                      modifiers) {
    String ret = "";
    if ( (modifiers & KeyEvent.SHIFT_MASK) != 0)
      ret +=
          "SHIFT-";
    if ( (modifiers & KeyEvent.CTRL_MASK) != 0)
      ret +=
      "CTRL-";
    if ( (modifiers & KeyEvent.META_MASK) != 0)
      ret +=
      "META-";
    if ( (modifiers & KeyEvent.ALT_MASK) != 0)
      ret +=
      "ALT-";
    return ret;
  }

  public String toString() {
    if (valid)
      return modifierText + keyText;
    return "";
  }
}
