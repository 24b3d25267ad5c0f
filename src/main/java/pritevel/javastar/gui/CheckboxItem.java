/*
 * Thin subclass of the AWT Checkbox: each constructor passes its label, group and state straight
 * to the matching superclass constructor.
 */
package pritevel.javastar.gui;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

public class CheckboxItem extends Checkbox {

    public CheckboxItem(String s) {
        super(s);
    }

    public CheckboxItem(String s, CheckboxGroup cbg, boolean state) {
        super(s, cbg, state);
    }

    public CheckboxItem(String s, boolean state, CheckboxGroup cbg) {
        super(s, state, cbg);
    }
}
