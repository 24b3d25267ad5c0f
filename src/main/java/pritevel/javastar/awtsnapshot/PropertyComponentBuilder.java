/*
 * Rebuilds AWT components and menus from a Properties table where each element has an int key and
 * each attribute's property name comes from AttributeNames.key. createRootComponent starts at key
 * 0; createComponent and createMenuComponent get an instance from the AppLoader factory by class
 * name, then run a chain of per-type setters (frame calls window, which calls container, which
 * calls component). Containers, menus and menu bars recurse into the child keys listed in their
 * properties. Each built element is stored in the components table against its key. An attribute
 * value of "NULL POINTER" means leave unset; an absent attribute throws ConfigException.
 */
package pritevel.javastar.awtsnapshot;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import pritevel.javastar.gui.AppLoader;
import pritevel.utils.utils.PropertiesUtil;
import pritevel.utils.utils.StringUtils;

public class PropertyComponentBuilder {
    // Attribute indices passed to AttributeNames.key
    private static final int _IMPLEMENTATION_CLASS = 1;
    private static final int _COMPONENT = 3;
    private static final int _COMPONENT_COUNT = 4;
    private static final int _ITEM_COUNT = 5;
    private static final int _MENU_COUNT = 6;
    private static final int _SELECTED_INDEX_COUNT = 7;
    private static final int _ECHO_CHAR_IS_SET = 8;
    private static final int _TEXT_ALIGNMENT = 9;
    private static final int _BACKGROUND = 10;
    private static final int _COLUMNS = 12;
    private static final int _CURSOR = 13;
    private static final int _DIRECTORY = 14;
    private static final int _ECHO_CHAR = 15;
    private static final int _FILE = 16;
    private static final int _FONT = 17;
    private static final int _FOREGROUND = 18;
    private static final int _HELP_MENU = 19;
    private static final int _LABEL = 21;
    private static final int _UNIT_INCREMENT = 23;
    private static final int _MAXIMUM = 24;
    private static final int _MENU_BAR = 25;
    private static final int _MINIMUM = 26;
    private static final int _ORIENTATION = 28;
    private static final int _BLOCK_INCREMENT = 29;
    private static final int _ROWS = 30;
    private static final int _SELECTED_INDEX = 31;
    private static final int _SELECTION_END = 34;
    private static final int _SELECTION_START = 35;
    private static final int _STATE = 36;
    private static final int _TEXT = 37;
    private static final int _TITLE = 38;
    private static final int _VALUE = 39;
    private static final int _VISIBLE_AMOUNT = 40;
    private static final int _VISIBLE_INDEX = 41;
    private static final int _EDITABLE = 44;
    private static final int _ENABLED = 45;
    private static final int _RESIZABLE = 47;
    private static final int _IS_TEAR_OFF = 49;
    private static final int _VISIBLE = 51;
    private static final int _ITEM = 52;
    private static final int _LOCATION = 53;
    private static final int _SIZE = 56;
    private static final int _MULTIPLE_MODE = 57;
    private static final int _MENU = 58;
    private static final int _IMAGE = 59;
    private static final int _SCROLLBAR_DISPLAY_POLICY = 64;
    private static final int _SCROLL_POSITION = 70;

    /**
     * Creates every component and menu component; createComponent also asks it for replacements
     * built from a value such as a row count or an image path.
     */
    AppLoader factory;
    /**
     * Attribute table read by getProperty and scanned by hasKey.
     */
    Properties p;
    /**
     * Maps each built Component or MenuComponent to its Integer key; it keeps growing across
     * builds, and getComponents hands out this same table.
     */
    Hashtable components;
    /**
     * Returns the key passed in, as component does, so the reassignment leaves key unchanged.
     */
    private int button(Button button, int key) {
        key = component(button, key);
        if (!getProperty(key, _LABEL).equals("NULL POINTER"))
            button.setLabel(getProperty(key, _LABEL));
        return key;
    }

    /**
     * Applies the attributes shared by every Component. Colour, font and bounds are optional
     * through the "NULL POINTER" marker, but enabled and visible are always set, so their
     * properties must exist; any value other than "t" turns them off.
     */
    private int component(Component component, int key) {
        if (!getProperty(key, _BACKGROUND).equals("NULL POINTER"))
            component.setBackground(getColor(key, _BACKGROUND));
        if (!getProperty(key, _FOREGROUND).equals("NULL POINTER"))
            component.setForeground(getColor(key, _FOREGROUND));
        if (!getProperty(key, _FONT).equals("NULL POINTER"))
            component.setFont(getFont(key, _FONT));
        component.setEnabled(getBoolean(key, _ENABLED));
        component.setVisible(getBoolean(key, _VISIBLE));
        // Bounds are applied only when both location and size are given; a malformed pair becomes
        // zeros, e.g. location "10 20" with size "garbage" yields setBounds(10, 20, 0, 0).
        if (!getProperty(key, _LOCATION).equals("NULL POINTER") &&
            !getProperty(key, _SIZE).equals("NULL POINTER")) {
            Point p = getPoint(key, _LOCATION);
            Dimension d = getDimension(key, _SIZE);
            component.setBounds(p.x, p.y, d.width, d.height);
        }
        return key;
    }

    /**
     * Window settings and children come first through window; the title is applied only when it is
     * not "NULL POINTER".
     */
    private int dialog(Dialog dialog, int key) {
        int result = window(dialog, key);
        if (!getProperty(key, _TITLE).equals("NULL POINTER"))
            dialog.setTitle(getProperty(key, _TITLE));
        return result;
    }

    /**
     * Runs window first, so children exist before the cursor, title, resizable flag and menu bar
     * are applied.
     */
    private int frame(Frame frame, int key) {
        int result = window(frame, key);
        if (!getProperty(key, _CURSOR).equals("NULL POINTER"))
            frame.setCursor(Cursor.getPredefinedCursor(getInt(key, _CURSOR)));
        if (!getProperty(key, _TITLE).equals("NULL POINTER"))
            frame.setTitle(getProperty(key, _TITLE));
        frame.setResizable(getBoolean(key, _RESIZABLE));
        // The menu bar attribute holds the key of a separate menu-bar entry, which is parsed and
        // built through createMenuComponent; the cast fails if that entry does not build as a
        // MenuBar.
        String menuBarKey = getProperty(key, _MENU_BAR);
        if (!menuBarKey.equals("NULL POINTER"))
            frame.setMenuBar((MenuBar)createMenuComponent(getInt(menuBarKey)));
        return result;
    }

    /**
     * Only the exact string "t" counts as true, so "NULL POINTER", "true" or "T" all read as
     * false.
     */
    private boolean getBoolean(int key, int property) {
        return getProperty(key, property).equals("t");
    }

    /**
     * new Color(int) takes the low 24 bits as RGB and is fully opaque, e.g. "16711680" (0xFF0000)
     * is red; an unparsable value gives black.
     */
    private Color getColor(int key, int property) {
        return new Color(getInt(key, property));
    }

    /**
     * Expects exactly two whitespace-separated tokens, width then height; a wrong token count
     * gives 0×0 and a non-numeric token gives 0 for that side, e.g. "NULL POINTER" splits into two
     * tokens and yields 0×0.
     */
    private Dimension getDimension(int key, int property) {
        String li = getProperty(key, property);
        StringTokenizer st = new StringTokenizer(li);
        if (st.countTokens() != 2)
            return new Dimension(0, 0);
        return new Dimension(getInt(st.nextToken()), getInt(st.nextToken()));
    }

    /**
     * Expects four tokens: the first is skipped, then face, size and style, reordered for the
     * Font(name, style, size) constructor, so "x Dialog 12 1" gives a bold 12-point Dialog font.
     * Any other count returns null, as for a face name containing spaces; Component.setFont(null)
     * then falls back to the parent's font.
     */
    private Font getFont(int key, int property) {
        String fontKey = getProperty(key, property);
        StringTokenizer fontSt = new StringTokenizer(fontKey);
        if (fontSt.countTokens() != 4)
            return null;
        fontSt.nextToken();
        String face = fontSt.nextToken();
        int size = getInt(fontSt.nextToken());
        int style = getInt(fontSt.nextToken());
        return new Font(face, style, size);
    }

    /**
     * Four tokens in Insets constructor order (top, left, bottom, right); any other count gives
     * zero insets.
     */
    private Insets getInsets(int key, int property) {
        String insetsKey = getProperty(key, property);
        StringTokenizer insetsSt = new StringTokenizer(insetsKey);
        if (insetsSt.countTokens() != 4)
            return new Insets(0, 0, 0, 0);
        return new Insets(getInt(insetsSt.nextToken()),
                          getInt(insetsSt.nextToken()),
                          getInt(insetsSt.nextToken()),
                          getInt(insetsSt.nextToken()));
    }

    /**
     * Only parse failures become 0; a missing property still propagates, because ConfigException
     * extends Error and is not caught as Exception.
     */
    private int getInt(int key, int property) {
        try {
            return Integer.parseInt(getProperty(key, property));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Indexed variant, used for list-valued attributes such as child keys and selected indices;
     * same failure rules.
     */
    private int getInt(int key, int property, int index) {
        try {
            return Integer.parseInt(getProperty(key, property, index));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses a raw token; non-numeric text and null both give 0.
     */
    private static int getInt(String key) {
        try {
            return Integer.parseInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same two-token parse as getDimension, giving x then y; e.g. "10 20" is (10, 20), anything
     * malformed (0, 0).
     */
    private Point getPoint(int key, int property) {
        String li = getProperty(key, property);
        StringTokenizer st = new StringTokenizer(li);
        if (st.countTokens() != 2)
            return new Point(0, 0);
        return new Point(getInt(st.nextToken()), getInt(st.nextToken()));
    }

    /**
     * An absent property is an error rather than a default; the message is the element key, a
     * space and the attribute name from AttributeNames.name.
     */
    private String getProperty(int key, int property) throws ConfigException {
        String value = p.getProperty(AttributeNames.key(key, property));
        if (value == null) {
            throw new ConfigException(key+" "+AttributeNames.name[property]);
        } else {
            return value;
        }
    }

    /**
     * Indexed lookup for list-valued attributes; the message also carries the index, so a missing
     * third item of key 5 names 5, the attribute and 2.
     */
    private String getProperty(int key, int property, int index) throws ConfigException {
        String value = p.getProperty(AttributeNames.key(key, property, index));
        if (value == null) {
            throw new ConfigException(key+" "+AttributeNames.name[property]+" "+index);
        } else {
            return value;
        }
    }

    /**
     * True when any property name starts with the key followed by '#', e.g. "12#" for key 12;
     * anything thrown while scanning yields false.
     */
    private boolean hasKey(int key) {
        try {
            return StringUtils.anyStartsWith(PropertiesUtil.keys(p),
                                             key+"#");
        } catch(java.lang.Throwable t) {
            return false;
        }
    }

    private int label(Label label, int key) {
        key = component(label, key);
        // Label.setAlignment accepts only LEFT, CENTER or RIGHT (0, 1, 2) and throws
        // IllegalArgumentException otherwise; an unparsable value becomes 0, LEFT.
        label.setAlignment(getInt(key, _TEXT_ALIGNMENT));
        if (!getProperty(key, _TEXT).equals("NULL POINTER"))
            label.setText(getProperty(key, _TEXT));
        return key;
    }

    /**
     * Multiple mode is set before selecting, so several selections can stand, and items are added
     * first so the selected indices refer to existing rows.
     */
    private int list(List list, int key) {
        key = component(list, key);
        list.setMultipleMode(getBoolean(key, _MULTIPLE_MODE));
        int items = getInt(key, _ITEM_COUNT);
        for (int i = 0; i < items; i++)
            list.add(getProperty(key, _ITEM, i));
        int selectedIndexes = getInt(key, _SELECTED_INDEX_COUNT);
        for (int i = 0; i < selectedIndexes; i++)
            list.select(getInt(key, _SELECTED_INDEX, i));
        // -1 means no row to scroll to; "NULL POINTER" parses to 0 and scrolls to the first row.
        int visible = getInt(key, _VISIBLE_INDEX);
        if (visible > -1)
            list.makeVisible(visible);
        return key;
    }

    /**
     * Applies the menu's own item attributes, then builds each child by key; children must build
     * as MenuItem, else the cast fails. Returns the last child's key, or key itself when there are
     * no children.
     */
    private int menu(Menu menu, int key) {
        int itemKey = menuItem(menu, key);
        int menuItemCount = getInt(key, _ITEM_COUNT);
        for (int i = 0; i < menuItemCount; i++) {
            itemKey = getInt(key, _ITEM, i);
            menu.add((MenuItem)createMenuComponent(itemKey));
        }
        return itemKey;
    }

    /**
     * Each menu is added and, if its key equals the help-menu key, also made the help menu; an
     * unparsable help key becomes 0 and matches only a menu whose key is 0. Returns the last
     * menu's key, or key itself.
     */
    private int menuBar(MenuBar menuBar, int key) {
        int menuKey = menuComponent(menuBar, key);
        int helpMenuKey = getInt(key, _HELP_MENU);
        int menuCount = getInt(key, _MENU_COUNT);
        for (int i = 0; i < menuCount; i++) {
            menuKey = getInt(key, _MENU, i);
            Menu menu = (Menu)createMenuComponent(menuKey);
            menuBar.add(menu);
            if (menuKey == helpMenuKey)
                menuBar.setHelpMenu(menu);
        }
        return menuKey;
    }

    /**
     * Font first through menuComponent, then label and enabled; enabled must be present and only
     * "t" enables.
     */
    private int menuItem(MenuItem menuItem, int key) {
        key = menuComponent(menuItem, key);
        if (!getProperty(key, _LABEL).equals("NULL POINTER"))
            menuItem.setLabel(getProperty(key, _LABEL));
        menuItem.setEnabled(getBoolean(key, _ENABLED));
        return key;
    }

    /**
     * Panels take no settings beyond those of a container.
     */
    private int panel(Panel panel, int key) {
        return container(panel, key);
    }

    private int popupMenu(PopupMenu popupMenu, int key) {
        return menu(popupMenu, key);
    }

    /**
     * The type tests are independent ifs, not an else chain, and several branches replace
     * component with a factory-built instance, so later tests and the final table entry see the
     * replacement.
     */
    private Component createComponent(int key) {
        String implementationClass = getProperty(key, _IMPLEMENTATION_CLASS);
        Component component = factory.produce(implementationClass);
        if (component instanceof Button)
            button((Button)component, key);
        if (component instanceof Canvas) {
            // With an image attribute the canvas is rebuilt by the factory from that path; without
            // one getProperty throws ConfigException, which is swallowed so the produced canvas is
            // kept and configured.
            try {
                String imagePath = getProperty(key, _IMAGE);
                component = factory.canvas(imagePath, hasKey(key));
            } catch (ConfigException e) {}
            canvas((Canvas)component, key);
        }
        if (component instanceof Checkbox) 
            checkbox((Checkbox) component, key);
        if (component instanceof Choice)
            choice((Choice)component, key);
        if (component instanceof Container) {
            if (component instanceof Panel) {
                try {
                    String imagePath = getProperty(key, _IMAGE);
                    component = factory.panel(imagePath, hasKey(key));
                } catch (ConfigException e) {}
                panel((Panel) component, key);
            }
            if (component instanceof ScrollPane) {
                // The display policy is passed to the factory rather than set afterwards, because
                // AWT's ScrollPane takes it only at construction.
                int scrollbarPolicy = getInt(key, _SCROLLBAR_DISPLAY_POLICY);
                component = factory.scrollPane(scrollbarPolicy);
                scrollPane((ScrollPane)component, key);
            }
            // FileDialog is tested before Dialog since it is a subclass; each branch runs the most
            // specific setter, which calls the more general ones itself.
            if (component instanceof Window) {
                if (component instanceof Frame)
                    frame((Frame) component, key);
                else if (component instanceof Dialog) {
                    if (component instanceof FileDialog)
                        fileDialog((FileDialog)component, key);
                    else
                        dialog((Dialog)component, key);
                }
                else
                    window((Window) component, key);
            }
        }
        if (component instanceof Label) 
            label((Label) component, key);
        if (component instanceof List) {
            // A row count of 0, or an unparsable one, keeps the produced list; otherwise the
            // factory builds one from that row count.
            int rows = getInt(key, _ROWS);
            if (rows != 0)
                component = factory.list(rows);
            list((List)component, key);
        }
        // In this branch the scrollbar is replaced by the factory using the orientation, even when
        // it parses to 0.
        if (component instanceof Scrollbar) {
            int orientation = getInt(key, _ORIENTATION);
            component = factory.scrollbar(orientation);
            scrollbar((Scrollbar)component, key);
        }
        if (component instanceof TextComponent) {
            if (component instanceof TextArea) {
                int columns = getInt(key, _COLUMNS);
                int rows = getInt(key, _ROWS);
                // A replacement is built only when rows or columns is non-zero; with both 0 the
                // produced TextArea is kept.
                if (rows != 0 || columns != 0)
                    component = factory.textarea(rows, columns);
                textArea((TextArea)component, key);
            }
            if (component instanceof TextField) {
                int columns = getInt(key, _COLUMNS);
                if (columns != 0) 
                    component = factory.textField(columns);
                textField((TextField)component, key);
            }
            textComponent((TextComponent) component, key);
        }
        // Keyed by the final instance, so a replaced component maps to the key it was built from.
        components.put(component, new Integer(key));
        return component;
    }

    /**
     * Key 0 is the root; building it recursively builds every element reachable through child
     * lists and menu-bar keys.
     */
    public Component createRootComponent() {
        return createComponent(0);
    }

    /**
     * The scroll position is applied after container() has added the child, and
     * ScrollPane.setScrollPosition pins out-of-range values to the nearest legal position.
     */
    private int scrollPane(ScrollPane scrollPane, int key) {
        int result = container(scrollPane, key);
        if (!getProperty(key, _SCROLL_POSITION).equals("NULL POINTER"))
            scrollPane.setScrollPosition(getPoint(key, _SCROLL_POSITION));
        return result;
    }

    /**
     * The selected index is read first but applied after the items exist; Choice.select throws
     * IllegalArgumentException out of range, so an unparsable index (0) with no items throws,
     * while a negative index skips selection.
     */
    private int choice(Choice choice, int key) {
        key = component(choice, key);
        int sel_index = getInt(key, _SELECTED_INDEX);
        int items = getInt(key, _ITEM_COUNT);
        for (int i = 0; i < items; i++)
            choice.addItem(getProperty(key, _ITEM, i));
        if (sel_index >= 0)
            choice.select(sel_index);
        return key;
    }

    /**
     * Starts with an empty components table, which later builds with this builder keep adding to.
     */
    public PropertyComponentBuilder(Properties p, AppLoader factory) {
        this.p = p;
        this.factory = factory;
        components = new Hashtable();
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getComponents() {
        return components;
    }

    private int canvas(Canvas canvas, int key) {
        return component(canvas, key);
    }

    /**
     * Null layout lets children keep the bounds set in component(); ScrollPane is skipped because
     * its setLayout throws AWTError.
     */
    private int container(Container container, int key) {
        int result = component(container, key);
        if (!(container instanceof ScrollPane))
            container.setLayout(null);
        // Returns key plus the number of child slots, counting skipped 0 entries, e.g. key 4 with
        // 3 slots returns 7.
        int count = getInt(key, _COMPONENT_COUNT);
        for (int i = 0; i < count; i++) {
            result++;
            int childKey = getInt(key, _COMPONENT, i);
            // 0 is the root's key and also what an unparsable slot yields; skipping it keeps the
            // root from being built again as its own descendant.
            if (childKey == 0)
                continue;
            container.add(createComponent(childKey));
        }
        return result;
    }

    /**
     * Dialog settings first, then directory and file, each only when not "NULL POINTER".
     */
    private int fileDialog(FileDialog fileDialog, int key) {
        int result = dialog(fileDialog, key);
        if (!getProperty(key, _DIRECTORY).equals("NULL POINTER"))
            fileDialog.setDirectory(getProperty(key, _DIRECTORY));
        if (!getProperty(key, _FILE).equals("NULL POINTER"))
            fileDialog.setFile(getProperty(key, _FILE));
        return result;
    }

    /**
     * The state must be present; only "t" checks the item.
     */
    private int checkboxMenuItem(CheckboxMenuItem checkboxMenuItem, int key) {
        key = menuItem(checkboxMenuItem, key);
        checkboxMenuItem.setState(getBoolean(key, _STATE));
        return key;
    }

    private int checkbox(Checkbox checkbox, int key) {
        key = component(checkbox, key);
        if (!getProperty(key, _LABEL).equals("NULL POINTER"))
            checkbox.setLabel(getProperty(key, _LABEL));
        checkbox.setState(getBoolean(key, _STATE));
        return key;
    }

    /**
     * Mirrors createComponent for menus; PopupMenu is tested inside the Menu branch because it is
     * a Menu subclass, and CheckboxMenuItem before plain MenuItem.
     */
    private MenuComponent createMenuComponent(int key) {
        String implementationClass = getProperty(key, _IMPLEMENTATION_CLASS);
        MenuComponent menuComponent = factory.menuComponent(implementationClass);
        if (menuComponent instanceof MenuBar)
            menuBar((MenuBar) menuComponent, key);
        if (menuComponent instanceof MenuItem) {
            if (menuComponent instanceof Menu) {
                if (menuComponent instanceof PopupMenu)
                    popupMenu((PopupMenu) menuComponent, key);
                else {
                    // A tear-off menu is swapped for factory.menu() before configuration, so all
                    // settings and children land on the replacement.
                    if (getBoolean(key, _IS_TEAR_OFF))
                        menuComponent = factory.menu();
                    menu((Menu)menuComponent, key);
                }
            } else {
                if (menuComponent instanceof CheckboxMenuItem)
                    checkboxMenuItem((CheckboxMenuItem) menuComponent, key);
                else
                    menuItem((MenuItem) menuComponent, key);
            }
        }
        components.put(menuComponent, new Integer(key));
        return menuComponent;
    }

    /**
     * Font is the only attribute applied to every menu element, and it is optional through "NULL
     * POINTER".
     */
    private int menuComponent(MenuComponent menuComponent, int key) {
        if (!getProperty(key, _FONT).equals("NULL POINTER"))
            menuComponent.setFont(getFont(key, _FONT));
        return key;
    }

    private int scrollbar(Scrollbar scrollbar, int key) {
        key = component(scrollbar, key);
        int unitIncrement = getInt(key, _UNIT_INCREMENT);
        scrollbar.setUnitIncrement(unitIncrement);
        int maximum = getInt(key, _MAXIMUM);
        int minimum = getInt(key, _MINIMUM);
        int value = getInt(key, _VALUE);
        int visibleAmount = getInt(key, _VISIBLE_AMOUNT);
        // setValues applies all four together, so AWT's adjustments act on the final set rather
        // than on each step; e.g. value 90, visible 20, range 0 to 100 becomes value 80, and a
        // visible amount of 0 becomes 1.
        scrollbar.setValues(value, visibleAmount, minimum, maximum);
        scrollbar.setBlockIncrement(getInt(key, _BLOCK_INCREMENT));
        return key;
    }



    /**
     * Text areas take nothing beyond the text-component settings.
     */
    private int textArea(TextArea textArea, int key) {
        return textComponent(textArea, key);
    }

    private int textComponent(TextComponent textComponent, int key) {
        key = component(textComponent, key);
        // Selection is applied only together with text and after setText, so the range refers to
        // the new content; e.g. text "hello" with start 1 and end 3 selects "el".
        int selectionEnd = getInt(key, _SELECTION_END);
        int selectionStart = getInt(key, _SELECTION_START);
        if (!getProperty(key, _TEXT).equals("NULL POINTER")) {
            String text = getProperty(key, _TEXT);
            textComponent.setText(text);
            textComponent.select(selectionStart, selectionEnd);
        }
        // Editable must be present; only "t" keeps the text editable.
        textComponent.setEditable(getBoolean(key, _EDITABLE));
        return key;
    }

    private int textField(TextField textField, int key) {
        key = textComponent(textField, key);
        // The echo character is stored as its int code, e.g. 42 gives '*', and is set only when
        // the is-set flag is "t".
        if (getBoolean(key, _ECHO_CHAR_IS_SET))
            textField.setEchoChar((char)getInt(key, _ECHO_CHAR));
        return key;
    }

    /**
     * Windows take only container settings here; frame and dialog add their own on top.
     */
    private int window(Window window, int key) {
        return container(window, key);
    }
}
