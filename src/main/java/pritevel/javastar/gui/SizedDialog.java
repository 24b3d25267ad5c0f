/*
 * AWT dialog that uses the shared bold font and clamps its reported minimum and preferred widths
 * between an optional minWidth and max. It moves itself over the centre of its owner whenever it
 * is shown, or centres on the screen when the owner is not visible.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import pritevel.utils.gui.WindowUtils;

/**
 * Dialog that positions itself over its owner frame and bounds its width.
 */
public class SizedDialog extends Dialog {
    static Font dialogFont = AppSettings.boldFont;
    Frame owner;
    boolean min;
    int minWidth = 0;
    /**
     * Upper bound on reported widths; it is applied after minWidth, so it wins when minWidth is
     * larger.
     */
    int max = 2000;

    public SizedDialog(Frame owner, String s, boolean modal) {
        super(owner, s, modal);
        min = false;
        this.setFont(dialogFont);
        this.owner = owner;
        positionOnOwner();
    }
    public SizedDialog(Frame owner, String s, boolean modal, int minWidth) {
        // Chains with modal set to false, then positions again now that minWidth can widen the
        // preferred size.
        this(owner, s, false);
        this.min = true;
        this.minWidth = minWidth;
        positionOnOwner();
    }

    public SizedDialog(Frame owner, boolean modal) {
        super(owner, modal);
        min = false;
        this.setFont(dialogFont);
        this.owner = owner;
        positionOnOwner();
    }

    /**
     * Tests local coordinates against the current size; the diagnostic output runs only when
     * BooleanDefaults.alwaysFalse() returns true.
     */
    public boolean contains(int x, int y) {
        validate();
        Point p = this.getLocation();
        Dimension d = this.getSize();
        boolean b = x >= 0 && y >= 0 && x < d.width && y < d.height;
        if (BooleanDefaults.alwaysFalse()) {
            System.err.println("RGGenericDialog:" + this);
            System.err.println("Contains at:" + x +"," + y);
            System.err.println("Dimension:" + d);
            System.err.println("returns:" + b);
        }

        return b;
    }

    public Component getComponentAt(int x, int y) {
        validate();
        Component c = super.getComponentAt(x, y);
        if (BooleanDefaults.alwaysFalse()) {
            System.err.println("RGGenericDialog:" + this);
            System.err.println("getComonent at:" + x +"," + y);
            System.err.println("returns:" + c);
        }
        return c;
    }

    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        // Example: minWidth 300, max 250 and a super width of 200 give max(300, 200) = 300, then
        // min(250, 300) = 250.
        if (min)
            d.width = Math.max(minWidth, d.width);
        d.width = Math.min(max, d.width);
        return d;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (min)
            d.width = Math.max(minWidth, d.width);
        d.width = Math.min(max, d.width);
        return d;
    }

    private void positionOnOwner() {
        Dimension d = this.getSize();
        // A dialog that is not yet sized reports 0 x 0, so its preferred size is used instead.
        if (d.width == 0 && d.height == 0)
            d = this.getPreferredSize();
        Dimension size = owner.getSize();
        if (!owner.isVisible()) {
            pritevel.utils.gui.WindowUtils.centerOnScreen(this);
            return;
        }
        Point p = owner.getLocation();
        // Centres on the owner, 30 px higher, while right and bottom align the dialog's far edge
        // with the owner's. For an owner at (100, 100) sized 800 x 600 and a 400 x 300 dialog:
        // left = 100 + 400 - 200 = 300 and top = 100 + 300 - 150 - 30 = 220.
        int left = p.x + size.width/2 - d.width/2;
        int top = p.y + size.height/2 - d.height/2 - 30;

        int right = p.x + (size.width - d.width);
        int bottom = p.y + (size.height - d.height) - 30;

        // Taking the smaller of the centred and far-edge positions matters only when the dialog is
        // larger than the owner; the result is then kept at 0 or more.
        left = Math.max(0, Math.min(left, right));
        top = Math.max(0, Math.min(top, bottom));

        // Keep the dialog inside the screen
        Dimension screen = pritevel.javastar.gui.JavaStarConfig.getScreenSize();
        if (left + d.width > screen.width) {
            left = screen.width - d.width - 1;
            if (left < 0)
                left = 0;
        }

        if (top + d.height > screen.height) {
            top = screen.height - d.height - 1;
            if (top < 0)
                top = 0;
        }

        this.setLocation(left, top);
    }


    public void setMaxWidth(int max) {
        this.max = max;
    }
    /**
     * This will force the dialog to appear on the same screen as the owner.
     */
    public void setVisible(boolean b) {
        if (!b){
            super.setVisible(b);
        }
        else {
            // Positioning after showing lets it use the size the dialog has once displayed.
            super.setVisible(b);
            positionOnOwner();
        }
    }
    /**
     * This will force the dialog to appear on the same screen as the owner.
     */
    public void show() {
        this.positionOnOwner();
        super.show();
    }
}
