/*
 * A lightweight AWT button that paints either an image or centred text inside a two-pixel bevel
 * and reports activation to a ValueListener. Mouse, key and focus events reach the process methods
 * only after enableEvents has been called for a non-null listener. A mouse press or an Enter/Space
 * press sets pressed and pressFlash and repaints sunken. The release notifies the listener, clears
 * pressed and sets releasePending, and the next paint draws the raised state and clears both
 * flags. Sizing combines the caller's width and height with text metrics, padding, a character
 * count and an explicit minimum width.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextButton extends Component implements ComponentProxy {

    protected ValueListener listener;
    /**
     * Caller-requested size, overwritten by setSize and setText; getMinimumSize returns it as is
     * when there are no font metrics and otherwise treats it as a floor.
     */
    private int width = -1;
    private int height = -1;
    Image image = null;
    String text = null;
    public boolean pressed = false;
    public boolean flat = false;

   private static AppSettings theme = new AppSettings();
    /**
     * Shared by all buttons: the component background takes the theme's foreground color, and the
     * component foreground takes the theme's background color.
     */
    private static Color background = theme.getForegroundColor();
    private static Color foreground = theme.getBackgroundColor();
   
    /**
     * Set on press and cleared at the end of every paint, so the sunken bevel appears only in the
     * first paint after a press; the darkened fill follows pressed instead.
     */
    private boolean pressFlash = false;
    /**
     * Set on release, or on leaving while pressed, telling paint to redraw raised once more.
     */
    private boolean releasePending = false;
    String tip = null;
    /**
     * Starts as null because tip is null at this point; setTip keeps both in step.
     */
    String tooltipText = tip;

    boolean focused = false;

    /**
     * Cached by setFont or lazily by getMinimumSize; null until a font is available.
     */
    private FontMetrics metrics = null;
    public int paddingX = 4;
    public int paddingY = 4;
    private int minWidth = 0;
    /**
     * When positive, getMinimumSize reserves this many widths of the letter W plus padding.
     */
    private int widthInChars = 0;

    /**
     * Fixed-size button with no listener, so no input events are enabled and it never notifies.
     */
    public TextButton(int w, int h) {
        setForeground(foreground);
        setBackground(background);
        width = w;
        height = h;
        setSize(w, h);
    }

    /**
     * Sizes itself to the image plus a two-pixel margin on each side; Image.getWidth returns -1
     * while the width is still unknown, which gives 3.
     */
    public TextButton(Image image, ValueListener listener) {
        setForeground(foreground);
        setBackground(background);

        if (listener != null) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }

        this.image = image;

        if (image != null) {
            width = image.getWidth(this) + 4;
            height = image.getHeight(this) + 4;
            setSize(width, height);
        }
        this.listener = listener;
    }

    /**
     * Stores the requested size for getMinimumSize and getPreferredSize without resizing the
     * component itself.
     */
    public TextButton(String text, ValueListener listener, int w, int h) {
        setForeground(foreground);
        setBackground(background);

        if (listener != null) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }
        if (listener != null) {
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }
        if (listener != null) {
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }

        image = null;
        this.text = text;
        width = w;
        height = h;
        this.listener = listener;
    }

    public TextButton(String text, ValueListener listener, boolean break_arg) {
        setForeground(foreground);
        setBackground(background);

        if (listener != null) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }
        if (listener != null) {
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }
        if (listener != null) {
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }

        image = null;
        this.text = text;
        this.listener = listener;
    }

    /**
     * removeNotify disables mouse events, so they are re-enabled here when the peer is created
     * again; a focus flag set beforehand becomes a real focus request.
     */
    public void addNotify() {
        super.addNotify();
        if (listener != null) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }
        if (focused) {
            requestFocus();
        }
    }

    /**
     * Hit test in the button's own coordinates against its current size: with size 60x20, (59,19)
     * is inside and (60,0) is not.
     */
    public boolean contains(int x, int y) {
        getLocation();
        validate();
        Dimension d = getSize();
        return (x >= 0) && (y >= 0) && (x < (d.width)) && (y < (d.height));
    }

    /**
     * Stops mouse delivery; addNotify re-enables it on the next peer creation when a listener
     * exists.
     */
    public void dis() {
        disableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public Image getImage() {
        return image;
    }

    /**
     * Builds the minimum from the text width plus paddingX on both sides and the font height plus
     * paddingY on both sides, then raises it to the stored width and height and to widthInChars.
     */
    public Dimension getMinimumSize() {
        if (metrics == null) {
            Font font = getFont();
            if (font != null) {
                metrics = getFontMetrics(font);
            }
            // Without a font there are no metrics, so the stored width and height are returned as
            // they are, even if still -1.
            if (metrics == null) {
                return new Dimension(width, height);
            }
        }

        // With padding 4 and text 50 pixels wide this gives 58; a null text contributes 0.
        int minimumWidth = paddingX + (text == null ? 0 : metrics.stringWidth(text)) + paddingX;
        int minimumHeight = paddingY + metrics.getHeight() + paddingY;

        if (width > minimumWidth) {
            minimumWidth = width;
        }

        if (height > minimumHeight) {
            minimumHeight = height;
        }

        if (widthInChars > 0) {
            // For example, 10 characters with W 9 pixels wide gives 4+90+4 = 98, which replaces
            // 58.
            int minW = paddingX + metrics.stringWidth("W") * widthInChars + paddingX;
            if (minW > minimumWidth) {
                minimumWidth = minW;
            }
        }

        return new Dimension(minimumWidth, minimumHeight);
    }

    /**
     * The width is the largest of the current width, the minimum width and minWidth; the height is
     * the larger of the current and minimum heights.
     */
    public Dimension getPreferredSize() {
        Dimension current = getSize();
        Dimension minimum = getMinimumSize();

        int w = current.width;
        int h = current.height;

        if (minimum.width > w) {
            w = minimum.width;
        }
        if (minWidth > w) {
            w = minWidth;
        }
        if (minimum.height > h) {
            h = minimum.height;
        }

        return new Dimension(w, h);
    }

    public String getText() {
        return text;
    }

    public void setMinWidth(int w) {
        minWidth = w;
    }

    public void setFocused(boolean focus) {
        focused = focus;
        repaint();
    }

    /**
     * Enables all three event types for a non-null listener; a null listener leaves any enabled
     * events in place, and the event paths then skip notification.
     */
    public void setListener(ValueListener listener) {
        this.listener = listener;

        if (listener != null) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }
    }

    /**
     * Draws a one-pixel black rectangle, inset from the right and bottom edges, only while focused
     * and not flashing pressed.
     */
    private void drawFocusBorder(Graphics g, int width, int height, boolean pressed) {
        if ((pressed != true) && (focused == true)) {
            Color old = g.getColor();
            g.setColor(Color.black);
              g.drawRect(0, 0, width - 2, height - 2);
            g.setColor(old);
        }
    }

    public String getTip() {
        return tip;
    }

    /**
     * Same bounds test as contains, used on mouse release to decide whether the click still
     * counts.
     */
    protected boolean isInside(int x, int y) {

        if ((x < 0) || (y < 0)) {
            return false;
        }
        Dimension d = getSize();

        return (x < d.width) && (y < d.height);
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * i reserves two pixels on the right and bottom; the bevel is drawn within it, and the content
     * fills from 2 to i minus 2 in both directions.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        Dimension i = new Dimension(d.width - 2, d.height - 2);
        int h = 2 + 1;

        if (image != null) {
            drawBevel(g, i.width, i.height, pressFlash);
            g.drawImage(image, 2, 2, i.width - 4, i.height - 4, this);
        } else {
            drawBevel(g, i.width, i.height, pressFlash);
            if (text != null) {
                Color old = g.getColor();
                Color fg = getForeground();
                Color bg = getBackground();
                Color back = bg;
                Color fore = fg;

                // The fill uses the foreground color and the label uses the background color; both
                // darken while pressed and enabled.
                if (pressed && isEnabled()) {
                    fore = fore.darker();
                    back = back.darker();
                }
                g.setColor(fore);
                g.fillRect(2, 2, i.width - 4, i.height - 4);
                g.setColor(back);
                // Disabled labels use the channel-wise average of the fill and label colors, for
                // example (0,0,0) and (200,100,50) give (100,50,25).
                if (!isEnabled()) {
                    int r1 = fore.getRed();
                    int r2 = back.getRed();
                    int b1 = fore.getBlue();
                    int b2 = back.getBlue();
                    int g1 = fore.getGreen();
                    int g2 = back.getGreen();
                    g.setColor(new Color((r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2));
                }
                g.setFont(getFont());
                FontMetrics metrics = getFontMetrics(g.getFont());
                int stringWidth = metrics.stringWidth(text);
                // Centres the text horizontally and puts the baseline a third of the font height
                // below the middle: for i of 78x22, text width 40 and font height 15, x = 19 and y
                // = 11 + 5 = 16.
                int x = (i.width - stringWidth) / 2;
                int top = metrics.getHeight() / 3;
                int y = i.height / 2 + top;
                // Enabled labels get a black copy one pixel down and right, drawn first so the
                // real text sits on top.
                if (isEnabled()) {
                    Color old2 = g.getColor();
                    g.setColor(Color.black);
                    g.drawString(text, x + 1, y + 1);
                    g.setColor(old2);
                }
                g.drawString(text, x, y);
                // Only the text branch draws a focus border; image buttons show no focus.
                drawFocusBorder(g, d.width, d.height, pressFlash);
                g.setColor(old);
            }
        }
        // a press that was already released is painted once more in the raised state
        if (pressFlash && releasePending) {
            // Clearing the flag before recursing makes the second pass draw the raised bevel and
            // limits the recursion to one level.
            pressFlash = false;
            paint(g);
        }

        // Both flags end every paint cleared, so any later repaint draws the raised bevel.
        pressFlash = false;
        releasePending = false;
    }

    /**
     * Disabled, hidden or unshown buttons and temporary focus changes pass straight through;
     * otherwise the focus ring follows gain and loss, and every path hands the event to super
     * exactly once.
     */
    public void processFocusEvent(FocusEvent focus) {
        if ((!isEnabled()) || (!isVisible()) || (!isShowing()) || (focus.isTemporary() == true)) {
            super.processFocusEvent(focus);
            return;
        }

        if (focus.getSource() == this) {
            if (focus.getID() == FocusEvent.FOCUS_GAINED) {
                focused = true;
                repaint();
            } else if (focus.getID() == FocusEvent.FOCUS_LOST) {
                focused = false;
                repaint();
            }
        } else {
            super.processFocusEvent(focus);
            return;
        }
        super.processFocusEvent(focus);
    }

    public void processKeyEvent(KeyEvent key) {
        // Consumed before any check, so even a disabled button marks its key events consumed.
        key.consume();

        if ((!isEnabled()) || (!isVisible()) || (!isShowing())) {
            super.processKeyEvent(key);
            return;
        }

        if (key.getSource() == this) {
            if (key.getID() == KeyEvent.KEY_PRESSED) {
                if ((key.getKeyCode() == KeyEvent.VK_ENTER) || (key.getKeyCode() == KeyEvent.VK_SPACE)) {
                    pressed = true;
                    pressFlash = true;
                    repaint();
                }
            } else if ((key.getID() == KeyEvent.KEY_RELEASED)
                    && ((key.getKeyCode() == KeyEvent.VK_ENTER) || (key.getKeyCode() == KeyEvent.VK_SPACE))) {
                // The listener runs while pressed is still true, and a release is acted on even
                // when no matching press reached this button.
                if (listener != null) {
                    listener.onValueChanged(key.getSource());
                }
                pressed = false;
                releasePending = true;
                repaint();
            }
        } else {
            super.processKeyEvent(key);
            return;
        }
        super.processKeyEvent(key);
    }

    /**
     * Same press and release cycle as keys, except that leaving the button cancels the press
     * without notifying.
     */
    public void processMouseEvent(MouseEvent event) {
        event.consume();

        if ((!isEnabled()) || (!isVisible()) || (!isShowing())) {
            super.processMouseEvent(event);
            return;
        }

        if (event.getSource() == this) {
            // Leaving also clears the focus flag, though it repaints only when a press was in
            // progress.
            if (event.getID() == MouseEvent.MOUSE_EXITED) {
                focused = false;
                if (pressed) {
                    pressed = false;
                    releasePending = true;
                    repaint();
                }
            } else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                pressed = true;
                pressFlash = true;
                repaint();
            } else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
                if (pressed) {
                    // A release counts only after a press on this button and only if the pointer
                    // is still inside its bounds.
                    if (isInside(event.getX(), event.getY()) && (listener != null)) {
                        listener.onValueChanged(event.getSource());
                    }
                    releasePending = true;
                    pressed = false;
                    repaint();
                }
            }
        } else {
            super.processMouseEvent(event);
            return;
        }
        super.processMouseEvent(event);
    }

    public void setWidthInChars(int n) {
        widthInChars = n;
    }

    public void setTip(String tip) {
        this.tip = tip;
        tooltipText = tip;
    }

    /**
     * Paints a two-pixel frame: raised is white on the top and left with black on the bottom and
     * right, sunken swaps them, and disabled uses the foreground color throughout.
     */
    private void drawBevel(Graphics g, int w, int h, boolean pressed) {
        Color old = g.getColor();

        if (!isEnabled()) {
            g.setColor(getForeground());
            g.drawLine(0, 0, w - 1, 0);
            g.drawLine(0, 1, w - 2, 1);
            g.drawLine(0, 0, 0, h - 1);
            g.drawLine(1, 0, 1, h - 2);

            g.drawLine(0, h - 1, w - 1, h - 1);
            g.drawLine(1, h - 2, w - 1, h - 2);

            g.drawLine(w - 1, 0, w - 1, h - 1);
            g.drawLine(w - 2, 1, w - 2, h - 1);

            g.setColor(old);
        } else {
            // A flat enabled button draws no frame at all, while a disabled one still does.
            if (flat) {
                return;
            }

            if (pressed) {
                g.setColor(Color.black);
            } else {
                g.setColor(Color.white);
            }
            g.drawLine(0, 0, w - 1, 0);
            g.drawLine(0, 1, w - 2, 1);
            g.drawLine(0, 0, 0, h - 1);
            g.drawLine(1, 0, 1, h - 2);

            if (pressed) {
                g.setColor(Color.white);
            } else {
                g.setColor(Color.black);
            }

            g.drawLine(0, h - 1, w - 1, h - 1);
            g.drawLine(1, h - 2, w - 1, h - 2);

            g.drawLine(w - 1, 0, w - 1, h - 1);
            g.drawLine(w - 2, 1, w - 2, h - 1);
            g.setColor(old);
        }

    }

    public void setFlat(boolean tf) {
        flat = tf;
        repaint();
    }

    /**
     * Mouse events are disabled while the peer is gone; addNotify turns them back on when a
     * listener is set.
     */
    public void removeNotify() {
        disableEvents(AWTEvent.MOUSE_EVENT_MASK);
        super.removeNotify();
    }

    /**
     * Caches metrics for getMinimumSize so sizing works before the first paint.
     */
    public void setFont(Font font) {
        super.setFont(font);
        metrics = getFontMetrics(font);
    }

    /**
     * A null image is stored, but the size is left unchanged and no repaint is requested.
     */
    public void setImage(Image image) {
        this.image = image;
        if (image == null) {
            return;
        }

        width = image.getWidth(this) + 4;
        height = image.getHeight(this) + 4;
        setSize(width, height);
        repaint();
    }

    /**
     * Records the size as the requested width and height, so getMinimumSize later treats it as a
     * floor.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        super.setSize(w, h);
    }

    /**
     * Stores the new text and sizes, then resizes to getPreferredSize, which already counts the
     * new text and the stored sizes.
     */
    public void setText(String text, int w, int h) {
        this.text = text;
        width = w;
        height = h;
        setSize(getPreferredSize());
        repaint();
    }

    /**
     * Reapplies a pending focus request when the button becomes visible.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible == true && focused == true) {
            requestFocus();
        }
    }

    public void update(Graphics g) {
        paint(g);
    }
}
