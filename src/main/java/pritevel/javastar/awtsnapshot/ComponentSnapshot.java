/*
 * Walks an AWT component tree depth first and records each node's state as string entries in one
 * Properties table, keyed by a numeric node id, an attribute code and sometimes an index.
 * componentProperties sets two static switches, gives the root id 0 and passes it to
 * dispatchComponent, which picks the most specific writer by instanceof. Each writer first calls
 * the writer for its superclass, then adds its own attributes. Each writer in this class returns
 * the last id used in its subtree, and callers number the next node one past that, so ids follow
 * visit order. After its owner come popup menus, then container children, then a frame's menu bar.
 */
package pritevel.javastar.awtsnapshot;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TestTool;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.util.BitSet;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.utils.gui.tree.PaintSupportChecker;
import pritevel.utils.utils.BitSets;
import pritevel.utils.utils.StringUtils;

/**
 * Holds the snapshot writers as static methods; the attribute codes, the name and classNames
 * tables, key() and the Swing availability flags it reads are inherited from AttributeNames.
 */
public class ComponentSnapshot extends AttributeNames {

    /**
     * Static, so it keeps the setting of the latest componentProperties call for all walks that
     * follow; dispatchComponent reads it to decide whether Swing frames, dialogs, applets and
     * components are handed to ComponentDumper.
     */
    static boolean swingEnabled = false;
    /**
     * Also set by componentProperties, and consulted by component() only when the CHECK_IMAGE
     * entry is present: true writes image files through ImageSnapshot, false stores the Component
     * object itself.
     */
    static boolean saveImages;

    /* accessory subroutines for putting data into the snapshot structure "Properties" */
    static void addAttribute(Properties p, int id, int attribute, boolean value) {
	// Booleans become "t" or "f" through booleanText; index -1 selects the key without an index.
	addAttribute(p, id, attribute, -1, booleanText(value));
    }

    static void addAttribute(Properties p, int id, int attribute, int index, boolean value) {
	addAttribute(p, id, attribute, index, booleanText(value));
    }

    static void addAttribute(Properties p, int id, int attribute, int value) {
	addAttribute(p, id, attribute, -1, value);
    }

    /**
     * Integers are stored as decimal text, so 42 becomes "42"; a char argument such as TextField's
     * echo char widens to this overload and is stored as its numeric code.
     */
    static void addAttribute(Properties p, int id, int attribute, int index, int value) {
	addAttribute(p, id, attribute, index, String.valueOf(value));
    }

    /**
     * All other overloads end here. A negative index builds the two-part key, so indexes 0 and up
     * are kept for list-like attributes such as ITEM, CHILD or MENU. A null value is written as
     * NULL POINTER because Properties, being a Hashtable, throws NullPointerException on a null
     * value.
     */
    static void addAttribute(Properties p, int id, int attribute, int index, String value) {

	String key = null;

	if (index >= 0)
	    key = key(id, attribute, index);
	else
	    key = key(id, attribute);

	if (value == null)
	    p.put(key, "NULL POINTER");
	else
	    p.put(key, value);
    }

    static void addAttribute(Properties p, int id, int attribute, String value) {
	addAttribute(p, id, attribute, -1, value);
    }

    /**
     * Layout writers write only under the given id and return it unchanged, since a layout owns no
     * numbered nodes; they are reached through dispatchLayout.
     */
    static int borderLayout(BorderLayout layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_BORDER_LAYOUT]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    /**
     * The CHECK_IMAGE entry works as a flag: its presence, not its value, turns on image capture
     * in component().
     */
    public static boolean checkImage(Properties properties) {
	if (properties.get(name[CHECK_IMAGE]) != null)
	    return true;
	return false;
    }

    /**
     * Writes the flag only for true; false leaves any existing entry in place.
     */
    static void checkImage(Properties props, boolean value) {
	if (value)
	    props.put(name[CHECK_IMAGE], "");
    }

    /**
     * component() runs first and writes the generic attributes and numbers popups; the SUBCLASS_OF
     * and CLASS_NAME written afterwards replace the entries under the same keys, so the most
     * specific class wins. Attributes go under id, while lastId is what the caller continues
     * numbering from.
     */
    static int button(Button r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_BUTTON]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));
	addAttribute(props, id, LABEL, r.getLabel() == null ? "NULL POINTER" : r.getLabel());
	addAttribute(props, id, ACTION_COMMAND, r.getActionCommand() == null ? "NULL POINTER" : r.getActionCommand());

	return lastId;
    }

    static int canvas(Canvas r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CANVAS]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return lastId;
    }

    static int cardLayout(CardLayout layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CARD_LAYOUT]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    static int checkbox(Checkbox r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CHECKBOX]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, LABEL, r.getLabel() == null ? "NULL POINTER" : r.getLabel());
	addAttribute(props, id, STATE, r.getState());

	return lastId;
    }

    /**
     * menuItem returns the id it was given, so reassigning id keeps this node's own id.
     */
    static int checkboxMenuItem(CheckboxMenuItem r, Properties props, BitSet paintFlags, int id) {

	id = menuItem(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CHECKBOX_MENU_ITEM]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, STATE, r.getState());

	return id;
    }

    /**
     * Items are stored one key per index from 0 to size-1, with NUMBER_OF_ITEMS as the count;
     * three items give ITEM indexes 0, 1 and 2. SELECTED_INDEX is -1 when nothing is selected,
     * since Choice reports that.
     */
    static int choice(Choice r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CHOICE]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, SELECTED_INDEX, r.getSelectedIndex());
	addAttribute(props, id, SELECTED_ITEM, r.getSelectedItem() == null ? "NULL POINTER" : r.getSelectedItem());

	int size = r.getItemCount();
	addAttribute(props, id, NUMBER_OF_ITEMS, size);

	for (int i = 0; i < size; ++i)
	    addAttribute(props, id, ITEM, i, r.getItem(i));

	return lastId;
    }

    /**
     * Writes the component attributes and popups first, then numbers the visible, non-window
     * children after them. Example: container id 5 with one empty popup and two leaf children
     * without popups gives the popup id 6 and the children 7 and 8; CHILDREN is 2 and 8 is
     * returned.
     */
    static int container(Container r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_CONTAINER]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));
	addAttribute(props, id, INSETS, insets(r.getInsets()));

	// Only a layout whose class is exactly java.awt.BorderLayout takes the slot-by-slot branch. A
	// subclass fails the name test, another layout throws ClassCastException, and a null layout
	// casts fine but throws NullPointerException at getClass; both exceptions are caught, so the
	// general child list is used instead.
	BorderLayout b = null;
	try {
	    b = (BorderLayout) r.getLayout();
	    if (b.getClass().getName().equals("java.awt.BorderLayout") == false)
		b = null;
	}
	catch (Exception e) {
	    b = null;
	}

	if (b != null) {

	    int index = 0;
	    // Children are visited in slot index order 0 to 4 as returned by TestTool.borderChild, so
	    // the CHILD indexes follow that order.
	    for (int i = 0; i < 5; ++i) {

		Component mc = TestTool.borderChild(b, i);

		// A nested Window is never written as a child here, so its subtree stays out of this
		// node's entries.
		if (mc == null || mc instanceof Window || mc.isVisible() == false)
		    continue;

		// Each child takes the id after the last one used by the previous child's subtree.
		// Attribute CHILD lists child ids in visit order, and attribute CHILDREN holds their count.
		++lastId;
		// POSITION_IN_PARENT goes under the child's new id and is written before the child's own
		// writer runs.
		addAttribute(props, lastId, POSITION_IN_PARENT, TestTool.relationship(r, mc));
		addAttribute(props, id, CHILD, index++, lastId);
		lastId = dispatchComponent(mc, props, paintFlags, lastId);
	    }

	    // Counts only written children: slots holding one visible, one hidden and one null child
	    // give 1.
	    addAttribute(props, id, CHILDREN, index);
	    return lastId;
	}

	Component[] m = TestTool.getRealComponents(r);
	int index = 0;
	// Example: after lastId 3, children [visible, hidden, visible] take ids 4, 5 and 6; only 4 and
	// 6 appear, under CHILD indexes 0 and 1, and CHILDREN is 2.
	int len = m.length;
	for (int i = 0; i < len; ++i) {

	    Component mc = m[i];

	    // Here the id is taken before the skip test, so a skipped child leaves an unused id.
	    // Attribute CHILD holds only the ids that were actually written.
	    ++lastId;
	    if (mc == null || mc instanceof Window || mc.isVisible() == false)
		continue;

	    addAttribute(props, lastId, POSITION_IN_PARENT, TestTool.relationship(r, mc));
	    addAttribute(props, id, CHILD, index++, lastId);
	    lastId = dispatchComponent(mc, props, paintFlags, lastId);
	}

	addAttribute(props, id, CHILDREN, index);
	return lastId;
    }

    /**
     * Goes through window, container and component first, so children and popups are numbered
     * before the dialog's own title, modal and resizable flags are written under id.
     */
    static int dialog(Dialog r, Properties props, BitSet paintFlags, int id) {

	int lastId = window(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_DIALOG]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, TITLE, r.getTitle() == null ? "NULL POINTER" : r.getTitle());
	addAttribute(props, id, IS_MODAL, r.isModal());
	addAttribute(props, id, IS_RESIZABLE, r.isResizable());

	return lastId;
    }

    /**
     * MODE is FileDialog's int mode, 0 for LOAD and 1 for SAVE.
     */
    static int fileDialog(FileDialog r, Properties props, BitSet paintFlags, int id) {

	int lastId = dialog(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_FILE_DIALOG]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, DIRECTORY, r.getDirectory() == null ? "NULL POINTER" : r.getDirectory());
	addAttribute(props, id, FILE, r.getFile() == null ? "NULL POINTER" : r.getFile());
	addAttribute(props, id, MODE, r.getMode());

	return lastId;
    }

    static int flowLayout(FlowLayout layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_FLOW_LAYOUT]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    /**
     * Example: if the frame is id 0 and its children end at id 4, the menu bar becomes id 5 and
     * MENU_BAR under id 0 holds 5.
     */
    static int frame(Frame r, Properties props, BitSet paintFlags, int id) {

	int lastId = window(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_FRAME]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, TITLE, r.getTitle() == null ? "NULL POINTER" : r.getTitle());
	addAttribute(props, id, IS_RESIZABLE, r.isResizable());
	// The menu bar is numbered after all container descendants. Attribute MENU_BAR holds its id, or NULL
	// POINTER when the frame has none.
	if (TestTool.getRealMenuBar(r) != null) {
	    ++lastId;
	    addAttribute(props, id, MENU_BAR, lastId);
	    lastId = menuBar(TestTool.getRealMenuBar(r), props, paintFlags, lastId);
	}
	else
	    addAttribute(props, id, MENU_BAR, "NULL POINTER");

	return lastId;
    }

    static int gridBagLayout(GridBagLayout layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_GRID_BAG_LAYOUT]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    static int gridLayout(GridLayout layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_GRID_LAYOUT]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    /**
     * ALIGNMENT is Label's int constant: 0 for LEFT, 1 for CENTER, 2 for RIGHT.
     */
    static int label(Label r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_LABEL]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, ALIGNMENT, r.getAlignment());
	addAttribute(props, id, TEXT, r.getText() == null ? "NULL POINTER" : r.getText());

	return lastId;
    }

    static int layoutManager(LayoutManager layout, Properties props, BitSet paintFlags, int id) {

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_LAYOUT_MANAGER]);
	addAttribute(props, id, CLASS_NAME, layout.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return id;
    }

    static int list(List r, Properties props, BitSet paintFlags, int id) {

	// id is reassigned to the last id from component(), so every attribute here goes under start,
	// the list's own node.
	int start = id;

	id = component(r, props, paintFlags, id);
	addAttribute(props, start, SUBCLASS_OF, classNames[CLASS_LIST]);
	addAttribute(props, start, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, start, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, start, ALLOWS_MULTIPLE_SELECTIONS, r.isMultipleMode());
	int size = r.getItemCount();
	addAttribute(props, start, NUMBER_OF_ITEMS, size);

	for (int i = 0; i < size; ++i)
	    addAttribute(props, start, ITEM, i, r.getItem(i));

	addAttribute(props, start, ROWS, r.getRows());

	// Selected items and indexes come from two calls and are paired by position. With items a, b,
	// c and b and c selected: NUMBER_OF_SELECTED_ITEMS is 2, SELECTED_ITEM 0 is b with
	// SELECTED_INDEX 0 equal to 1, and SELECTED_ITEM 1 is c with SELECTED_INDEX 1 equal to 2.
	String[] selected = r.getSelectedItems();
	int[] selectedIndices = r.getSelectedIndexes();
	int len = selected.length;
	addAttribute(props, start, NUMBER_OF_SELECTED_ITEMS, len);
	for (int i = 0; i < len; ++i) {
	    addAttribute(props, start, SELECTED_ITEM, i, selected[i]);
	    addAttribute(props, start, SELECTED_INDEX, i, selectedIndices[i]);
	}

	addAttribute(props, start, VISIBLE_INDEX, r.getVisibleIndex());

	return id;
    }

    static int menu(Menu r, Properties props, BitSet paintFlags, int id) {

	// menuItem returns the id it was given, so menu holds this node's id while id advances through
	// the items. Example: menu id 2 with a plain item and a submenu of one item gives ids 3, 4 and
	// 5, and 5 is returned.
	id = menuItem(r, props, paintFlags, id);
	int menu = id;

	addAttribute(props, menu, SUBCLASS_OF, classNames[CLASS_MENU]);
	addAttribute(props, menu, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, menu, DEFAULT, BitSets.output(paintFlags));
	addAttribute(props, menu, IS_TEAR_OFF, r.isTearOff());

	int size = r.getItemCount();
	addAttribute(props, menu, NUMBER_OF_ITEMS, size);
	for (int i = 0; i < size; ++i) {

	    // Each item takes the id after the previous item's subtree and records its position (MENU_INDEX)
	    // under its own id before it is described.
	    ++id;
	    addAttribute(props, menu, ITEM, i, id);
	    addAttribute(props, id, MENU_INDEX, i);
	    id = dispatchMenuComponent(r.getItem(i), props, paintFlags, id);
	}

	return id;
    }

    static int menuBar(MenuBar r, Properties props, BitSet paintFlags, int id) {

	// id advances through the menus, so the bar's own entries go under start.
	int start = id;

	id = menuComponent(r, props, paintFlags, id);
	addAttribute(props, start, SUBCLASS_OF, classNames[CLASS_MENU_BAR]);
	addAttribute(props, start, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, start, DEFAULT, BitSets.output(paintFlags));

	// HELP_MENU starts as -1 and is replaced by a menu's id only when that menu is the one
	// getHelpMenu returns, compared by identity.
	addAttribute(props, start, HELP_MENU, -1);
	int size = r.getMenuCount();
	addAttribute(props, start, NUMBER_OF_MENUS, size);

	Menu help = r.getHelpMenu();
	for (int i = 0; i < size; ++i) {

	    ++id;
	    Menu menu = r.getMenu(i);

	    if (menu == help)
		addAttribute(props, start, HELP_MENU, id);

	    addAttribute(props, start, MENU, i, id);
	    addAttribute(props, id, MENU_INDEX, i);
	    // Menus of a bar are passed straight to menu(), not through dispatchMenuComponent.
	    id = menu(menu, props, paintFlags, id);
	}

	return id;
    }

    /**
     * Base writer for menu nodes; it numbers nothing and returns id unchanged, so menu items and
     * menus number only their own items.
     */
    static int menuComponent(MenuComponent r, Properties props, BitSet paintFlags, int id) {

	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_MENU_COMPONENT]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	addAttribute(props, id, FONT, font(r.getFont()));

	return id;
    }

    /**
     * SHORTCUT is the text from shortcut(), NULL POINTER when the item has none.
     */
    static int menuItem(MenuItem r, Properties props, BitSet paintFlags, int id) {

	id = menuComponent(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_MENU_ITEM]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, LABEL, r.getLabel() == null ? "NULL POINTER" : r.getLabel());
	addAttribute(props, id, ACTION_COMMAND, r.getActionCommand() == null ? "NULL POINTER" : r.getActionCommand());
	addAttribute(props, id, IS_ENABLED, r.isEnabled());
	addAttribute(props, id, SHORTCUT, shortcut(r.getShortcut()));

	return id;
    }

    /**
     * All numbering happens in container(); this only relabels the node as a panel.
     */
    static int panel(Panel r, Properties props, BitSet paintFlags, int id) {

	int lastId = container(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_PANEL]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return lastId;
    }

    /**
     * menu() returns the last id of its items, while the popup's labels still go under its own id.
     */
    static int popupMenu(PopupMenu r, Properties props, BitSet paintFlags, int id) {

	int lastId = menu(r, props, paintFlags, id);

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_POPUP_MENU]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	return lastId;
    }

    /**
     * container() advances id through popups and children, so all scroll pane entries go under
     * start. Each adjustable is written as the seven-number string from adjustable().
     */
    static int scrollPane(ScrollPane r, Properties props, BitSet paintFlags, int id) {

	int start = id;

	id = container(r, props, paintFlags, id);
	addAttribute(props, start, SUBCLASS_OF, classNames[CLASS_SCROLL_PANE]);
	addAttribute(props, start, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, start, DEFAULT, BitSets.output(paintFlags));
	addAttribute(props, start, SCROLLBAR_DISPLAY_POLICY, r.getScrollbarDisplayPolicy());
	addAttribute(props, start, VIEWPORT_SIZE, dimension(r.getViewportSize()));
	addAttribute(props, start, HSCROLLBAR_HEIGHT, r.getHScrollbarHeight());
	addAttribute(props, start, VSCROLLBAR_WIDTH, r.getVScrollbarWidth());
	addAttribute(props, start, H_ADJUSTABLE, adjustable(r.getHAdjustable()));
	addAttribute(props, start, V_ADJUSTABLE, adjustable(r.getVAdjustable()));
	addAttribute(props, start, SCROLL_POSITION, point(r.getScrollPosition()));

	return id;
    }

    /**
     * ORIENTATION is Scrollbar's int constant: 0 for HORIZONTAL, 1 for VERTICAL.
     */
    static int scrollbar(Scrollbar r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_SCROLLBAR]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, MAXIMUM, r.getMaximum());
	addAttribute(props, id, MINIMUM, r.getMinimum());
	addAttribute(props, id, ORIENTATION, r.getOrientation());
	addAttribute(props, id, VALUE, r.getValue());
	addAttribute(props, id, VISIBLE_AMOUNT, r.getVisibleAmount());
	addAttribute(props, id, BLOCK_INCREMENT, r.getBlockIncrement());
	addAttribute(props, id, UNIT_INCREMENT, r.getUnitIncrement());

	return lastId;
    }

    static int textArea(TextArea r, Properties props, BitSet paintFlags, int id) {

	int lastId = textComponent(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_TEXT_AREA]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, NUMBER_OF_COLUMNS, r.getColumns());
	addAttribute(props, id, ROWS, r.getRows());
	addAttribute(props, id, SCROLLBAR_VISIBILITY, r.getScrollbarVisibility());
	// Replaces the TEXT entry written by textComponent under the same key with the text passed
	// through StringUtils.stripCarriageReturns.
	addAttribute(props, id, TEXT, r.getText() == null ? "NULL POINTER" : StringUtils.stripCarriageReturns(r.getText()));

	return lastId;
    }

    /**
     * Shared by TextArea and TextField; values are written under id, and lastId comes from
     * component() and its popups.
     */
    static int textComponent(TextComponent r, Properties props, BitSet paintFlags, int id) {

	int lastId = component(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_TEXT_COMPONENT]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, SELECTED_TEXT, r.getSelectedText() == null ? "NULL POINTER" : r.getSelectedText());
	addAttribute(props, id, SELECTION_END, r.getSelectionEnd());
	addAttribute(props, id, SELECTION_START, r.getSelectionStart());
	addAttribute(props, id, TEXT, r.getText() == null ? "NULL POINTER" : r.getText());
	addAttribute(props, id, IS_EDITABLE, r.isEditable());
	addAttribute(props, id, CARET_POSITION, r.getCaretPosition());

	return lastId;
    }

    static int textField(TextField r, Properties props, BitSet paintFlags, int id) {

	int lastId = textComponent(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_TEXT_FIELD]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, NUMBER_OF_COLUMNS, r.getColumns());
	addAttribute(props, id, ECHO_CHAR_IS_SET, r.echoCharIsSet());
	// With '*' set this stores "42"; with no echo char set, TextField reports 0 and the entry is
	// "0".
	addAttribute(props, id, ECHO_CHAR, r.getEchoChar());

	return lastId;
    }

    static int window(Window r, Properties props, BitSet paintFlags, int id) {

	int lastId = container(r, props, paintFlags, id);
	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_WINDOW]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());
	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	// A null warning string is written as NULL POINTER.
	addAttribute(props, id, WARNING_STRING, r.getWarningString() == null ? "NULL POINTER" : r.getWarningString());

	return lastId;
    }

    /**
     * The test is the presence of the key, not its value; componentProperties writes it as "t"
     * when enableSwingSnapshots is true.
     */
    static public boolean hasMarkerProperty(Properties props) {
	if (props.getProperty(AttributeNames.name[AttributeNames.USING_SWING]) != null) {
	    return true;
	}
	return false;
    }

    /**
     * Example: a horizontal adjustable with min 0, max 100, unit 1, block 10, visible 10 and value
     * 25 gives "0 0 100 1 10 10 25"; the orientation comes first.
     */
    static public String adjustable(Adjustable a) {

	if (a == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(a.getOrientation())).append(" ").append(a.getMinimum()).append(" ").append(a.getMaximum()).append(" ").append(a.getUnitIncrement()).append(" ").append(a.getBlockIncrement()).append(" ").append(a.getVisibleAmount()).append(" ").append(a.getValue()).toString();
	}
    }

    static public String booleanText(boolean val) {
	return val ? "t" : "f";
    }

    /**
     * Writes width then height, so 200 by 100 gives "200 100".
     */
    static public String dimension(Dimension d) {
	if (d == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(d.width)).append(" ").append(d.height).toString();
	}
    }

    /**
     * Checks run from specific to general where types nest: Panel before the generic Container
     * case, FileDialog before other dialogs, TextArea and TextField before TextComponent, and each
     * Swing type inside the AWT branch it extends. Returns the last id the chosen writer used.
     */
    private static int dispatchComponent(Component r, Properties props, BitSet paintFlags, int id) {

	if (r instanceof Button)
	    return button((Button) r, props, paintFlags, id);

	if (r instanceof Canvas)
	    return canvas((Canvas) r, props, paintFlags, id);

	if (r instanceof Checkbox)
	    return checkbox((Checkbox) r, props, paintFlags, id);

	if (r instanceof Choice)
	    return choice((Choice) r, props, paintFlags, id);

	// The JComponent check comes after the Panel, ScrollPane and Window branches, so a Swing
	// component reaches it only when none of those matched.
	if (r instanceof Container) {

	    if (r instanceof Panel) {

		try {
		    // If javax.swing cannot be loaded, the instanceof test itself throws
		    // NoClassDefFoundError, and the old-Swing flag is tried next. A Swing
		    // component with Swing snapshots off, or with neither package loadable, returns id
		    // unchanged: the node gets no attributes and its children are not walked.
		    if (hasJavaxSwing && r instanceof JApplet) {

			if (swingEnabled)
			    return ComponentDumper.writeApplet((JApplet)r, props, paintFlags, id);
			return id;
		    }
		}
		catch (NoClassDefFoundError e) {
		    // javax.swing not loadable: the old-Swing test goes through javax.swing as well
		    try {
			if (hasComSunSwing && r instanceof JApplet) {

			    if (swingEnabled)
				return ComponentDumper.writeApplet((JApplet)r, props, paintFlags, id);
			    return id;
			}
		    }
		    catch (NoClassDefFoundError e1) {
			return id;
		    }
		}

		return panel((Panel) r, props, paintFlags, id);
	    }

	    if (r instanceof ScrollPane)
		return scrollPane((ScrollPane) r, props, paintFlags, id);

	    if (r instanceof Window) {

		if (r instanceof Frame) {

		    try {
			if (hasJavaxSwing && r instanceof JFrame) {
			    if (swingEnabled)
				return ComponentDumper.writeFrame((JFrame)r, props, paintFlags, id);
			    return id;
			}
		    }
		    catch (NoClassDefFoundError e) {
			// javax.swing not loadable: the old-Swing test goes through javax.swing as well
			try {
			    if (hasComSunSwing && r instanceof JFrame) {

				if (swingEnabled)
				    return ComponentDumper.writeFrame((JFrame)r, props, paintFlags, id);
				return id;
			    }
			}
			catch (NoClassDefFoundError e1) {
			    return id;
			}
		    }

		    return frame((Frame) r, props, paintFlags, id);
		}

		if (r instanceof Dialog) {

		    if (r instanceof FileDialog)
			return fileDialog((FileDialog) r, props, paintFlags, id);

		    try {
			if (hasJavaxSwing && r instanceof JDialog) {
			    if (swingEnabled)
				return ComponentDumper.writeDialog((JDialog)r, props, paintFlags, id);
			    return id;
			}
		    }
		    catch (NoClassDefFoundError e) {
			// javax.swing not loadable: the old-Swing test goes through javax.swing as well
			try {
			    if (hasComSunSwing && r instanceof JDialog) {
				if (swingEnabled)
				    return ComponentDumper.writeDialog((JDialog)r, props, paintFlags, id);
				return id;
			    }
			}
			catch (NoClassDefFoundError e1) {
			    return id;
			}
		    }

		    return dialog((Dialog) r, props, paintFlags, id);
		}


		return window((Window) r, props, paintFlags, id);
	    }

	    try {
		if (hasJavaxSwing && r instanceof JComponent) {

		    if (swingEnabled)
			return ComponentDumper.writeComponent((JComponent)r, props, paintFlags, id);
		    return id;
		}
	    }
	    catch (NoClassDefFoundError e) {
		// javax.swing not loadable: the old-Swing test goes through javax.swing as well
		try {
		    if (hasComSunSwing && r instanceof JComponent) {

			if (swingEnabled)
			    return ComponentDumper.writeComponent((JComponent)r, props, paintFlags, id);
			return id;
		    }
		}
		catch (NoClassDefFoundError e1) {
		    return id;
		}
	    }

	    return container((Container) r, props, paintFlags, id);
	}

	if (r instanceof Label)
	    return label((Label) r, props, paintFlags, id);

	if (r instanceof List)
	    return list((List) r, props, paintFlags, id);

	if (r instanceof Scrollbar)
	    return scrollbar((Scrollbar) r, props, paintFlags, id);

	if (r instanceof TextComponent) {

	    if (r instanceof TextArea)
		return textArea((TextArea) r, props, paintFlags, id);

	    if (r instanceof TextField)
		return textField((TextField) r, props, paintFlags, id);

	    return textComponent((TextComponent) r, props, paintFlags, id);
	}

	if (r instanceof Component)
	    return component(r, props, paintFlags, id);

	throw new JavaStarInternalError("Unknown Awt Component");
    }

    /**
     * PopupMenu is tested before Menu, and Menu before CheckboxMenuItem and MenuItem, because
     * PopupMenu extends Menu and both Menu and CheckboxMenuItem extend MenuItem.
     */
    private static int dispatchMenuComponent(MenuComponent r, Properties props, BitSet paintFlags, int id) {

	if (r instanceof MenuBar)
	    return menuBar((MenuBar) r, props, paintFlags, id);

	if (r instanceof MenuItem) {

	    if (r instanceof Menu) {

		if (r instanceof PopupMenu)
		    return popupMenu((PopupMenu) r, props, paintFlags, id);

		return menu((Menu) r, props, paintFlags, id);
	    }

	    if (r instanceof CheckboxMenuItem)
		return checkboxMenuItem((CheckboxMenuItem) r, props, paintFlags, id);

	    return menuItem((MenuItem) r, props, paintFlags, id);
	}

	if (r instanceof MenuComponent)
	    return menuComponent(r, props, paintFlags, id);

	throw new JavaStarInternalError("Unknown Awt Component");
    }

    /**
     * GridBagLayout does not extend GridLayout, so the two tests cannot shadow each other; any
     * other layout falls to the generic writer. Returns id unchanged.
     */
    static public int dispatchLayout(LayoutManager layout, Properties props, BitSet paintFlags, int id) {

	if (layout instanceof BorderLayout)
	    return borderLayout((BorderLayout) layout, props, paintFlags, id);

	if (layout instanceof CardLayout)
	    return cardLayout((CardLayout) layout, props, paintFlags, id);

	if (layout instanceof FlowLayout)
	    return flowLayout((FlowLayout) layout, props, paintFlags, id);

	if (layout instanceof GridBagLayout)
	    return gridBagLayout((GridBagLayout) layout, props, paintFlags, id);

	if (layout instanceof GridLayout)
	    return gridLayout((GridLayout) layout, props, paintFlags, id);

	return layoutManager(layout, props, paintFlags, id);
    }

    /**
     * Writes family, name, point size and the style bit mask: a bold italic 12 point Dialog font
     * gives "Dialog Dialog 12 3".
     */
    static public String font(Font r) {

	if (r == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(r.getFamily())).append(" ").append(r.getName()).append(" ").append(r.getSize()).append(" ").append(r.getStyle()).toString();
	}
    }

    /**
     * The order is top, bottom, left, right, not the constructor's top, left, bottom, right: new
     * Insets(1, 2, 3, 4) gives "1 3 2 4".
     */
    static public String insets(Insets in) {

	if (in == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(in.top)).append(" ").append(in.bottom).append(" ").append(in.left).append(" ").append(in.right).toString();
	}
    }

    /**
     * Base writer for every AWT component. Colors are stored as packed ARGB ints from getRGB, so
     * opaque white is -1; CURSOR_TYPE is the Cursor's int type.
     */
    static int component(Component r, Properties props, BitSet paintFlags, int id) {

	if (paintFlags != null)
	    addAttribute(props, id, DEFAULT, BitSets.output(paintFlags));

	addAttribute(props, id, SUBCLASS_OF, classNames[CLASS_COMPONENT]);
	addAttribute(props, id, CLASS_NAME, r.getClass().getName());

	if (r.getBackground() == null)
	    addAttribute(props, id, BACKGROUND_COLOR, "NULL POINTER");
	else
	    addAttribute(props, id, BACKGROUND_COLOR, r.getBackground().getRGB());

	if (r.getForeground() == null)
	    addAttribute(props, id, FOREGROUND_COLOR, "NULL POINTER");
	else
	    addAttribute(props, id, FOREGROUND_COLOR, r.getForeground().getRGB());

	if (r.getCursor() == null)
	    addAttribute(props, id, CURSOR_TYPE, "NULL POINTER");
	else
	    addAttribute(props, id, CURSOR_TYPE, r.getCursor().getType());

	addAttribute(props, id, FONT, font(r.getFont()));
	addAttribute(props, id, IS_ENABLED, r.isEnabled());
	addAttribute(props, id, IS_SHOWING, r.isShowing());
	addAttribute(props, id, IS_VALID, r.isValid());
	addAttribute(props, id, IS_VISIBLE, r.isVisible());
	addAttribute(props, id, LOCATION, point(r.getLocation()));
	addAttribute(props, id, IS_FOCUS_TRAVERSABLE, r.isFocusTraversable());
	addAttribute(props, id, SIZE, dimension(r.getSize()));

	// In file mode, an image is written only for a showing component that PaintSupportChecker
	// accepts, and IMAGE holds the last path part of the path from ImageSnapshot.nextImagePath. In
	// the other mode the value is a Component, and Properties.getProperty returns null for
	// non-String values, so readers must use get.
	if (checkImage(props)) {

	    if (saveImages) {

		if (r.isShowing() && PaintSupportChecker.isPaintable(r)) {

		    String directory = ImageSnapshot.nextImagePath();

		    addAttribute(props, id, IMAGE, (new File(directory).getName()));
		    ImageSnapshot.takeSnapshot(r, directory);
		}
	    }
	    else {
		// keep the component itself under the image key
		props.put(key(id, IMAGE), r);
	    }
	}

	// Popups are numbered here, right after the node, so in container() they come before every
	// child.
	int lastId = id;
	PopupMenu[] m = TestTool.getPopups(r);
	int index = 0;
	int len = m.length;
	// As with container children, an id is taken for every slot, null popups included. Only
	// non-null popups are listed under attribute POPUP_MENU and counted in index.
	for (int i = 0; i < len; ++i) {
	    ++lastId;
	    PopupMenu popup = m[i];
	    if (popup != null) {
		addAttribute(props, id, POPUP_MENU, index, lastId);
		lastId = dispatchMenuComponent(popup, props, paintFlags, lastId);
		++index;
	    }
	}
	addAttribute(props, id, POPUP_MENUS, index);

	return lastId;
    }

    /**
     * Swing snapshots are off for this overload.
     */
    public static Properties componentProperties(Component r, boolean useImages, boolean createImage) {
	return componentProperties(r, useImages, createImage, false);
    }

    /**
     * The two static fields set here stay in force for the whole walk and keep their values after
     * it returns.
     */
    public static Properties componentProperties(Component r, boolean useImages, boolean createImage, boolean enableSwingSnapshots) {

	swingEnabled = enableSwingSnapshots;
	saveImages = useImages;

	Properties p = new Properties();

	if (enableSwingSnapshots) {
	    p.put(name[USING_SWING], "t");
	}

	// The flag must be in the table before the walk, because component() reads it from the same
	// table at each node.
	checkImage(p, createImage);

	// The root is id 0. This entry point passes no paint flags, so attribute DEFAULT is never written
	// from here.
	dispatchComponent(r, p, null/*paintFlags*/, 0);

	return p;
    }

    /**
     * Writes x then y, so (10, 20) gives "10 20".
     */
    static public String point(Point p) {

	if (p == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(p.x)).append(" ").append(p.y).toString();
	}
    }

    /**
     * Writes x, y, width, height separated by single spaces.
     */
    static public String rectangle(Rectangle r) {

	if (r == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(r.x)).append(" ").append(r.y).append(" ").append(r.width).append(" ").append(r.height).toString();
	}
    }

    /**
     * Key code with an optional SHIFT prefix: Ctrl+Shift+S built from VK_S gives "SHIFT 83";
     * without shift it is just "83".
     */
    static public String shortcut(MenuShortcut r) {

	if (r == null) {
	    return "NULL POINTER";
	}
	else {
	    return new StringBuffer(String.valueOf(r.usesShiftModifier() ? "SHIFT " : "")).append(r.getKey()).toString();
	}
    }
}
