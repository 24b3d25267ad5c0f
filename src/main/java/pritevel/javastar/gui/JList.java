package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.Vector;

/** Implements a list of items.
 */

public abstract class JList extends Panel implements SelectionHandler, ValueListener {

    /** The number of characters to allocate per row */
    protected int                   itemWidth = 40;
    /** The number of rows of text */
    protected int                   visibleRows = 10;
    /** The default size in pixels of a line */
    protected int                   defaultLineHeight = 20;
    /** The default size of a character */
    protected int                   defaultCharWidth = 6;
    /** The size of padding to allocate for panel borders */
    protected int                   border = 18;

    /** A listener to use when reporting selections. */
    protected ListSelectionHandler  listener;
    /** The currently selected item */
    protected ImageButton           selectedItem = null;
    /** A Vector of ImageButton objects, one per item */
    protected Vector                items = new Vector();
    /** The panel in which the items are laid out */
    protected MarkerPanel           centerPanel;
    /** The scrolling pane */
    protected ScrollPanel2          scrollPane;
    /** The Font to use */
    protected Font                  font = null;

    /** An OK button */
    protected TextButton            okButton;
    /** A close button */
    protected TextButton            closeButton;

    /** true if this is a list from which several items can be selected */
    protected boolean               multi = false;
    /** true if this is a list with OK and Close buttons */
    protected boolean               withButtons = false;
    /** A Vector of ImageButton objects, one per selected item */
    protected Vector                selected;

    /** Background color for the Close button */
    Color                           closeBackgroundColor = new Color(200, 100, 100);
    /** Foreground color for the Close button */
    Color                           closeForegroundColor = new Color(200, 200, 100);

    /** A cached Font. */
    public static Font              cachedFont = null;
    /** The size of a character in cachedFont */
    public static int               cachedCharWidth;
    /** The line height in cachedFont */
    public static int               cachedLineHeight;

    /** Create a JList with or without OK and Close buttons.
     *  The OK button is displayed
     *  only if multi is true. The action for the OK button is to give
     *  the selected items to a ListSelectionHandler specified in a call
     *  to init. The action for the Close button is to clear the
     *  selected elements and report the empty selection to the
     *  ListSelectionHandler.
     */
    public JList(boolean multi, boolean withButtons) {
        // The flags must be set before the button panel is built below, because they decide which
        // buttons get created.
        this.multi = multi;
        this.withButtons = withButtons;
        setLayout(new BorderLayout());
        // This runs inside the superclass constructor, so a subclass override runs before the
        // subclass's own field initializers. The font field is still null here because setFont
        // cannot have run yet.
        MarkerPanel     headerPanel = createHeaderPanel(font);
        scrollPane = new ScrollPanel2(ScrollPane.SCROLLBARS_ALWAYS);
                                        /* Improve vertical scrolling speed */
        scrollPane.getVAdjustable().setUnitIncrement(20);
        centerPanel = new MarkerPanel();
        centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
        scrollPane.add(centerPanel);
        add("North", headerPanel);
        add("Center", scrollPane);
        setBackground(Color.lightGray);
        centerPanel.setBackground(Color.lightGray);
        if (this.withButtons) {
                                        /* Create OK and Close buttons */
            Container   commandPanel = new Panel();
            okButton = new TextButton("OK", this, 0, 0);
            closeButton = new TextButton("Close", this, 0, 0);
            closeButton.setBackground(closeBackgroundColor);
            closeButton.setForeground(closeForegroundColor);
            commandPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            if (this.multi) {
                commandPanel.add(okButton);
                }
            commandPanel.add(closeButton);
            add("South", commandPanel);
            }
        }

    /** Find the size of a character in the panel's current Font,
     *  and the height of a line.
     */
    public void addNotify() {
        // The metrics are stored in static fields. The first instance to be added with a non-null
        // font fills them for every JList. If getFont returns null, the cache stays empty and the
        // next addNotify tries again.
        super.addNotify();
                                        /* The metrics are cached once for
                                         * all instances.
                                         */
        if (cachedFont == null) {
            cachedFont = getFont();
            if (cachedFont != null) {
                FontMetrics fontMetrics = getFontMetrics(cachedFont);
                cachedCharWidth = fontMetrics.charWidth('X');
                cachedLineHeight = fontMetrics.getHeight();
                }
            }
        }

    /** Count the number of items
     *  @return the number of items
     */
    public int countItems() {
        return items.size();
        }

    /** Strip off a range of items
     *  @param start    the index of the first item to remove
     *  @param end      the index of the last item to remove
     */
    public void delItems(int start, int end) {
        // Components are removed from the highest index down. Both loops take items from the
        // vector by index, and removing backwards keeps the lower indexes pointing at the same
        // items.
        for (int index=end; index>=start; --index) {
            ImageButton   item = (ImageButton)items.elementAt(index);
            centerPanel.remove(item);
            }
        // The vector is emptied only after the panel removals, because the first loop still reads
        // items by index.
        for (int index=end; index>=start; --index) {
            items.removeElementAt(index);
            }
        }

    public ScrollPanel2 getScrollPane() { return scrollPane; }
    public Dimension    getViewportSize() { return scrollPane.getViewportSize(); }

    /** Count the number of items already sized, located and
     *  currently visible within the viewport.
     *  @return the number of currently-visible items
     */
    public int countVisibleItems() {
        int         visibleItems;
        Dimension   viewportSize;
        int         index;
        Component   component;
        Point       componentLocation;

        visibleItems = 0;
        viewportSize = scrollPane.getViewportSize();
        // An item counts only if its top edge lies between 0 and the viewport height inclusive and
        // it is showing. An item that is only partly visible at the top is not counted.
        for (index=0; index<items.size(); ++index) {
            component = (Component)items.elementAt(index);
            componentLocation = component.getLocation();
            if (componentLocation.y >= 0
             && componentLocation.y <= viewportSize.height
             && component.isShowing()) {
                visibleItems += 1;
                }
            }
        return visibleItems;
        }

    /** Handle clicking OK or Close button
     */
    public void onValueChanged(Object value) {
        // The listener is set only by init, so init must be called before either button is
        // clicked.
        if (value == okButton) {
            listener.onSelectionChanged(this, true);
            }
        else if (value == closeButton) {
            // Close replaces the selection with an empty vector and then reports it, so the
            // listener sees no selected items.
            selected = new Vector();
            selectedItem = null;
            listener.onSelectionChanged(this, true);
            }
        }

    /** Initialize the list by deleting all items.
     *  This method may be called more than once, and the layout
     *  sequence is repeated.
     *  @param listener an instance of some object which implements
     *         {@link ListSelectionHandler#onSelectionChanged} and which
     *         processes a list of all selected items
     */
    public void init(ListSelectionHandler listener) {
        // The selection state is reset before the old items are deleted, so no removed button
        // stays selected.
        this.listener = listener;
        selected = new Vector();
        selectedItem = null;
        int count = countItems();
        if (count > 0) {
            delItems(0, count-1);
            }
        // The subclass rebuilds the item list here. This is why init can be called again to repeat
        // the layout.
        update();
        }

    public Dimension preferredSize() {
        int     charWidth;
        int     lineHeight;
        Font    localFont;
        FontMetrics fontMetrics;

        // Before addNotify has filled the cache, the current font is measured directly. If there
        // is no font either, the defaults are used. With the defaults the result is 6*40+18 = 258
        // wide and 10*20+18 = 218 high.
        lineHeight = defaultLineHeight;
        charWidth = defaultCharWidth;
        if (cachedFont == null) {
            localFont = getFont();
            if (localFont != null) {
                fontMetrics = getFontMetrics(localFont);
                charWidth = fontMetrics.charWidth('X');
                lineHeight = fontMetrics.getHeight();
                }
            }
        else {
            charWidth = cachedCharWidth;
            lineHeight = cachedLineHeight;
            }
        return new Dimension(charWidth*itemWidth + border, visibleRows*lineHeight + border);
        }

    public int firstVisibleIndex() {
        int         firstVisible = -1;
        int         yOffset;
        Component   component;
        int         index;

        // Item positions are compared against the vertical scroll offset. The method returns the
        // first showing item at or below that offset, or -1 if there is none.
        yOffset = scrollPane.getVAdjustable().getValue();
        for (index=0; index<items.size(); ++index) {
            component = (Component)items.elementAt(index);
            if (component.getLocation().y >= yOffset && component.isShowing()) {
                return index;
                }
            }
        return firstVisible;
        }

    /** Create a header panel */
    public abstract MarkerPanel createHeaderPanel(Font font);

    /** Get the items
     *  @return a Vector of ImageButtons
     */
    public Vector getItems() { return items; }

    /** Handle a selection.
     *  If multiple selections are allowed, just toggle the selected state.
     */
    public void onSelect(ImageButton item) {
        // In single mode, the previous button is reset to regular before the new one is
        // highlighted.
        if (!multi) {
            if (selectedItem != null) {
                selectedItem.setRegular();
                                        /* Replace the previous selection */
                selected.setElementAt(item, 0);
                }
            item.setSelected();
            if (selectedItem == null) {
                selected.addElement(item);
                }
            selectedItem = item;
            listener.onSelectionChanged(this, true);
            }
        else {
            // In multi mode a click toggles the item. Only adding an item is reported to the
            // listener; deselecting one is not reported.
            if (selected.contains(item)) {
                item.setRegular();
                selected.removeElement(item);
                }
            else {
                item.setSelected();
                selected.addElement(item);
                listener.onSelectionChanged(this, true);
                }
            }
        }

    /**
     * This returns the live vector, not a copy. It is null until init has been called.
     */
    public Vector getSelectedItems() { return selected; }
    public void setFont(Font font) {
        // The font is kept in a field as well as passed to the superclass.
        this.font = font;
        super.setFont(font);
        }

    public abstract void update();
    }
