/*
 * Label that sets the ColorScheme.Bold font after each constructor chains to WidthLimitedLabel.
 */
package pritevel.utils.gui;

public class BoldLabel extends WidthLimitedLabel {
    public BoldLabel() {
        setFont(ColorScheme.Bold);
    }

    public BoldLabel(String text) {
        super(text);
        setFont(ColorScheme.Bold);
    }

    public BoldLabel(String text, int align) {
        super(text, align);
        setFont(ColorScheme.Bold);
    }
}
