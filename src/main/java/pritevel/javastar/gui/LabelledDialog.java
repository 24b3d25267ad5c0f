package pritevel.javastar.gui;

import java.awt.Label;

import pritevel.utils.gui.MultiLineLabel;

/**
 * Multi-line label.
 */
public class LabelledDialog extends MultiLineLabel {
    /**
     * Create label with the default alignment.
     */
    public LabelledDialog(String text) {
        super(text, false);
    }

    public LabelledDialog(String text, int alignment) {
        super(text, alignment, false);
    }

    /**
     * Override this method to create different labels, usually for extended alignment options.
     */
    protected Label label(String text) {
        // Uses FontLabel with this label's alignment instead of a plain Label.
        return new FontLabel(text, this.alignment);
    }
}
