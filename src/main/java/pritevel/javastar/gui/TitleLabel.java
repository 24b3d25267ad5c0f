/*
 * AWT label showing a title in the application's label font.
 */
package pritevel.javastar.gui;

import java.awt.Label;

public class TitleLabel extends java.awt.Label {
    public TitleLabel(String title) {
        super(title);
        this.setFont(AppSettings.labelFont);
    }
}
