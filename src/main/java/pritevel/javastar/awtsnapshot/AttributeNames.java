/*
 * Maps widget attribute names and class names to small integer indexes and back, and builds string
 * keys of the form id#name or id#name#sub. For each recognized class it keeps a default attribute
 * set as a BitSet and an ordered attribute list as an int array. defaultSet() and
 * attributeArrays() fill tables indexed by the CLASS_ constants on first use. Most per-class
 * helpers first fetch their parent's cached result and then extend it, so a class carries
 * everything its parent has. The name and classNames arrays must stay aligned with the numeric
 * constants; defaultSet() checks only their lengths, on its first build. A static initializer also
 * probes whether either Swing package can be loaded, and every table and cache is static and
 * shared by all callers.
 */
package pritevel.javastar.awtsnapshot;

import java.util.BitSet;
import java.util.Hashtable;

import pritevel.javastar.lib.JavaStarInternalError;

/**
 * All members are static, so every caller shares one set of lookup tables and caches. The lazy
 * builders fill those caches on their first call, not in a constructor, and nothing here depends
 * on an instance.
 */
public class AttributeNames {

    /**
     * Becomes true when the static initializer can load com.sun.java.swing.JComponent. It is
     * public and not final, so later code may overwrite the probe result. None of the table
     * builders in this class read it, and the Swing class names are registered whatever its value.
     */
    static public boolean hasComSunSwing = false;
    /**
     * Becomes true when javax.swing.JComponent loads, decided independently of hasComSunSwing, so
     * both, either or neither may end up true. Like that flag, it has no effect on which classes
     * defaultSet() and attributeArrays() cover.
     */
    static public boolean hasJavaxSwing = false;

    static {
	// Test to determine whether this version of Java has Swing JFC
	try {
	    // Class.forName loads and initializes the named class, and only a normal return reaches
	    // the assignment below. A missing class raises ClassNotFoundException, which the catch
	    // turns into false. An Error such as LinkageError is not an Exception, so it would escape
	    // the catch and make initialization of this whole class fail.
	    Class.forName("javax.swing.JComponent");
	    hasJavaxSwing = true;
	} catch (Exception e) {
	    // Restates the field's default, so the flag reads false after any caught failure of the
	    // probe above.
	    hasJavaxSwing = false;
	}
	// The second probe runs whatever the first one found, so a runtime that offers both packages
	// sets both flags.
	try {
	    Class.forName("com.sun.java.swing.JComponent");
	    hasComSunSwing = true;
	} catch (Exception e) {
	    hasComSunSwing = false;
	}	
    }

    /**
     * The enableSwingSnapshots value a recorded snapshot uses: Swing components are described.
     */
    static public final boolean DEFAULT_ATTRIBUTES = true;

    /**
     * Joins the id, the attribute name and the optional sub-index in both key overloads. No entry
     * of name contains '#', and String.valueOf(int) never produces it, so the first '#' in any key
     * ends the id part.
     */
    static final String separator = "#"; // Separates the parts of a key.
    static final String NULL_POINTER_MESSAGE = "NULL POINTER";
    // Attribute indexes into name[].
    static public final int CLASS_NAME = 0;
    /**
     * The only attribute in SUBCLASS_OF_ONLY and in subclassOfSet. All six layout entries
     * (LayoutManager, BorderLayout, CardLayout, FlowLayout, GridBagLayout, GridLayout) get
     * SUBCLASS_OF_ONLY as their attribute array. Only BorderLayout and CardLayout also get
     * SUBCLASS_OF in their default set.
     */
    static public final int SUBCLASS_OF = 1;
    static public final int POSITION_IN_PARENT = 2;
    static public final int CHILD = 3;
    static public final int CHILDREN = 4;
    /**
     * Shared by several classes. Choice, List, Menu (and through it PopupMenu), JDesktopPane,
     * JList, JTable and JTree each add it to both their default set and their attribute array.
     */
    public static final int NUMBER_OF_ITEMS = 5;
    public static final int NUMBER_OF_MENUS = 6;
    public static final int NUMBER_OF_SELECTED_ITEMS = 7;
    public static final int ECHO_CHAR_IS_SET = 8;
    public static final int ALIGNMENT = 9;
    public static final int BACKGROUND_COLOR = 10;
    public static final int COLOR = 11;
    public static final int NUMBER_OF_COLUMNS = 12;
    public static final int CURSOR_TYPE = 13;
    public static final int DIRECTORY = 14;
    public static final int ECHO_CHAR = 15;
    public static final int FILE = 16;
    public static final int FONT = 17;
    public static final int FOREGROUND_COLOR = 18;
    public static final int HELP_MENU = 19;
    public static final int INDEX = 20;
    public static final int LABEL = 21;
    public static final int LAYOUT = 22;
    public static final int UNIT_INCREMENT = 23;
    public static final int MAXIMUM = 24;
    /**
     * Added by Frame, JApplet, JDialog, JFrame and JInternalFrame. JFrame adds it again on top of
     * Frame, which already has it. So JFrame's attribute array lists it twice, while its BitSet
     * holds it once.
     */
    public static final int MENU_BAR = 25;
    public static final int MINIMUM = 26;
    public static final int MODE = 27;
    public static final int ORIENTATION = 28;
    public static final int BLOCK_INCREMENT = 29;
    public static final int ROWS = 30;
    public static final int SELECTED_INDEX = 31;
    public static final int SELECTED_ITEM = 32;
    public static final int SELECTED_TEXT = 33;
    public static final int SELECTION_END = 34;
    public static final int SELECTION_START = 35;
    public static final int STATE = 36;
    public static final int TEXT = 37;
    public static final int TITLE = 38;
    public static final int VALUE = 39;
    public static final int VISIBLE_AMOUNT = 40;
    public static final int VISIBLE_INDEX = 41;
    public static final int WARNING_STRING = 42;
    public static final int INSETS = 43;
    public static final int IS_EDITABLE = 44;
    public static final int IS_ENABLED = 45;
    public static final int IS_MODAL = 46;
    public static final int IS_RESIZABLE = 47;
    public static final int IS_SHOWING = 48;
    public static final int IS_TEAR_OFF = 49;
    public static final int IS_VALID = 50;
    public static final int IS_VISIBLE = 51;
    public static final int ITEM = 52;		// singular
    public static final int LOCATION = 53;
    public static final int MINIMUM_SIZE = 54;
    public static final int PREFERRED_SIZE = 55;
    public static final int SIZE = 56;
    public static final int ALLOWS_MULTIPLE_SELECTIONS = 57;
    public static final int MENU = 58;		// singular
    public static final int IMAGE = 59;
    public static final int ICON_IMAGE = 60;
    public static final int MENU_INDEX = 61;
    /**
     * Part of componentSet, so every default set built from Component carries it, yet
     * componentAttributes does not list it. Default sets and attribute arrays are kept separately,
     * and a change to one is not reflected in the other.
     */
    public static final int POPUP_MENUS = 62;
    public static final int POPUP_MENU = 63;
    public static final int SCROLLBAR_DISPLAY_POLICY = 64;
    public static final int VIEWPORT_SIZE = 65;
    public static final int HSCROLLBAR_HEIGHT = 66;
    public static final int VSCROLLBAR_WIDTH = 67;
    public static final int H_ADJUSTABLE = 68;
    public static final int V_ADJUSTABLE = 69;
    public static final int SCROLL_POSITION = 70;
    public static final int NAME = 71;
    public static final int ACTION_COMMAND = 72;
    public static final int LOCALE = 73;
    public static final int BOUNDS = 74;
    public static final int IS_FOCUS_TRAVERSABLE = 75;
    public static final int SHORTCUT = 76;
    public static final int SCROLLBAR_VISIBILITY = 77;
    public static final int CARET_POSITION = 78;
    public static final int ACCELERATOR = 79;
    public static final int ACCESSIBLE_CONTEXT = 80;
    public static final int ALL_FRAMES = 81;
    public static final int AUTO_RESIZE_MODE = 82;
    public static final int BORDER = 83;
    public static final int IS_FILE_HIDING_ENABLED = 84;
    public static final int COLUMN_COUNT = 85;
    public static final int COLUMN_SELECTION_ALLOWED = 86;
    public static final int CONTENT_PANE = 87;
    public static final int CONTENT_TYPE = 88;
    public static final int DEFAULT_CLOSE_OPERATION = 89;
    public static final int DISPLAYED_MNEMONIC = 90;
    public static final int EDITING_COLUMN = 91;
    public static final int EDITING_ROW = 92;
    public static final int EXTENT = 93;
    public static final int EXTENT_SIZE = 94;
    public static final int FOCUS_ACCELERATOR = 95;
    public static final int HORIZONTAL_ALIGNMENT = 96;
    public static final int HORIZONTAL_SCROLL_BAR = 97;
    public static final int HORIZONTAL_SCROLL_BAR_POLICY = 98;
    public static final int HORIZONTAL_TEXT_POSITION = 99;
    public static final int INVERTED = 100;
    public static final int ITEM_COUNT = 101;
    public static final int KEY_CHAR = 102;
    public static final int KEY_CODE = 103;
    public static final int LINE_COUNT = 104;
    public static final int LINE_WRAP = 105;
    public static final int FILE_SELECTION_MODE = 106;
    public static final int MAJOR_TICK_SPACING = 107;
    public static final int MENU_COUNT = 108;
    public static final int MESSAGE_TYPE = 109;
    public static final int MINOR_TICK_SPACING = 110;
    public static final int MNEMONIC = 111;
    public static final int MODEL = 112;
    public static final int MODIFIERS = 113;
    public static final int APPROVE_BUTTON_TEXT = 114;
    public static final int OPTION_TYPE = 115;
    public static final int PAINT_LABELS = 116;
    public static final int PAINT_TICKS = 117;
    public static final int DIALOG_TYPE = 118;
    public static final int REORDERING_ALLOWED = 119;
    public static final int RESIZING_ALLOWED = 120;
    public static final int ROW_COUNT = 121;
    public static final int ROW_SELECTION_ALLOWED = 122;
    public static final int SELECTED_COLUMN_COUNT = 123;
    public static final int SELECTED_COLUMNS = 124;
    public static final int SELECTED_INDICES = 125;
    public static final int SELECTED_ROW_COUNT = 126;
    public static final int SELECTED_ROWS = 127;
    public static final int SELECTION_COUNT = 128;
    public static final int SELECTION_MODE = 129;
    public static final int SELECTION_MODEL = 130;
    public static final int SELECTION_ROWS = 131;
    public static final int SHOW_HORIZONTAL_LINES = 132;
    public static final int SHOW_VERTICAL_LINES = 133;
    public static final int SUB_ELEMENTS = 134;
    public static final int TAB_COUNT = 135;
    public static final int TAB_PLACEMENT = 136;
    public static final int TAB_RUN_COUNT = 137;
    public static final int TAB_SIZE = 138;
    public static final int TABLE_HEADER = 139;
    public static final int TIP_TEXT = 140;
    public static final int TOOL_TIP_TEXT = 141;
    public static final int DIALOG_TITLE = 142;
    public static final int VERTICAL_ALIGNMENT = 143;
    public static final int VERTICAL_SCROLL_BAR = 144;
    public static final int VERTICAL_SCROLL_BAR_POLICY = 145;
    public static final int VERTICAL_TEXT_POSITION = 146;
    public static final int VIEW_POSITION = 147;
    public static final int VIEW_SIZE = 148;
    public static final int VIEWPORT = 149;
    public static final int VISIBLE_RECT = 150;
    public static final int WRAP_STYLE_WORD = 151;
    public static final int HAS_FOCUS = 152;
    public static final int IS_ARMED = 153;
    public static final int IS_BORDER_PAINTED = 154;
    public static final int IS_CELL_EDITABLE = 155;
    public static final int IS_CLOSABLE = 156;
    public static final int IS_CLOSED = 157;
    public static final int IS_CONTINUOUS_LAYOUT = 158;
    public static final int IS_FLOATABLE = 159;
    public static final int IS_FOCUS_CYCLE_ROOT = 160;
    public static final int IS_FOCUS_PAINTED = 161;
    public static final int IS_ICON = 162;
    public static final int IS_ICONIFIABLE = 163;
    public static final int IS_MAXIMIZABLE = 164;
    public static final int IS_MAXIMUM = 165;
    public static final int IS_ON_KEY_RELEASE = 166;
    public static final int IS_ONE_TOUCH_EXPANDABLE = 167;
    public static final int IS_OPAQUE = 168;
    public static final int IS_POPUP_MENU_VISIBLE = 169;
    public static final int IS_PRESSED = 170;
    public static final int IS_ROLLOVER = 171;
    public static final int IS_ROOT_VISIBLE = 172;
    public static final int IS_SELECTED = 173;
    public static final int IS_SELECTION_EMPTY = 174;
    public static final int IS_TOP_LEVEL_MENU = 175;
    public static final int SHOWS_ROOT_HANDLES = 176;
    /**
     * Distinct from POPUP_MENU and POPUP_MENUS: its name string is "JPopupMenu", and only the
     * JMenu set and the JMenu array add it.
     */
    public static final int JPOPUP_MENU = 177;
    /**
     * main prints only indexes below DEFAULT_ALIAS, so this is the highest attribute index it can
     * show.
     */
    public static final int APPROVE_BUTTON_MNEMONIC = 178;

    // Special strings
    public static final int DEFAULT = 179;
    /**
     * No builder here ever sets the special indexes from DEFAULT through USING_SWING.
     * attributeNameToIndex still resolves their strings, for example "error" to 180, because its
     * table covers every entry of name.
     */
    public static final int ERROR = 180;
    public static final int CHECK_IMAGE = 181;
    public static final int SAVED_IMAGES = 182;
    public static final int FAILED_IMAGES = 183;
    /**
     * The last entry of name: key(7, USING_SWING) gives "7#usingSwing".
     */
    public static final int USING_SWING = 184;
    /**
     * Must equal name.length, which is 185. Indexes 179 (the value of DEFAULT and of
     * DEFAULT_ALIAS) to 184 are the special strings. A new real attribute goes before them.
     * DEFAULT, ERROR, CHECK_IMAGE to FAILED_IMAGES, USING_SWING, DEFAULT_ALIAS and this count then all
     * move up by one.
     */
    private static final int ATTRIBUTE_COUNT = 185;
    // Attribute indexes below this one are real attributes.
    static final int DEFAULT_ALIAS = 179;

    /**
     * Name-to-index map, filled on the first attributeNameToIndex call and never rebuilt. It is a
     * raw Hashtable whose values are Integer objects, so each lookup casts back to Integer.
     */
    private static Hashtable attributeIndexTable = null;

    /**
     * Each string's position is its attribute index, so name[LABEL] is "Label" and
     * attributeNameToIndex("Label") returns 21. Inserting or removing an entry shifts every later
     * string away from its constant. defaultSet() compares only the array length with
     * ATTRIBUTE_COUNT, so two swapped entries would go unnoticed. Lookups are case-sensitive, and
     * the strings mix leading cases, such as "isEnabled" beside "Label".
     */
    public static final String[] name = {
	"ClassName", "SubclassOf", "PositionInParent", "Child",
	"Children", "NumberOfItems", "NumberOfMenus",
	"NumberOfSelectedItems", "echoCharIsSet", "Alignment",
	"BackgroundColor", "Color", "NumberOfColumns", "CursorType",
	"Directory", "EchoChar", "File", "Font",
	"ForegroundColor", "HelpMenu", "Index", "Label",
	"Layout", "UnitIncrement", "Maximum", "MenuBar",
	"Minimum", "Mode", "Orientation", "BlockIncrement",
	"Rows", "SelectedIndex", "SelectedItem", "SelectedText",
	"SelectionEnd", "SelectionStart", "State", "Text",
	"Title", "Value", "VisibleAmount", "VisibleIndex",
	"WarningString", "Insets", "isEditable", "isEnabled",
	"isModal", "isResizable", "isShowing", "isTearOff",
	"isValid", "isVisible", "Item", "Location",
	"MinimumSize", "PreferredSize", "Size", "AllowsMultipleSelections",
	"Menu", "Image", "IconImage", "MenuIndex", "PopupMenus", "PopupMenu",
	"ScrollbarDisplayPolicy", "ViewportSize", "HScrollbarHeight", "VScrollbarWidth", "HAdjustable",
	"VAdjustable", "ScrollPosition", "Name", "ActionCommand", "Locale",
	"Bounds", "isFocusTraversable", "Shortcut", "ScrollbarVisibility",

	"CaretPosition", "Accelerator",
	"AccessibleContext", 
	"AllFrames", "AutoResizeMode", "Border", "isFileHidingEnabled",
	"ColumnCount", "ColumnSelectionAllowed", "ContentPane", "ContentType",
	"DefaultCloseOperation", "DisplayedMnemonic", "EditingColumn", "EditingRow",
	"Extent", "ExtentSize", "FocusAccelerator", "HorizontalAlignment",
	"HorizontalScrollBar", "HorizontalScrollBarPolicy", "HorizontalTextPosition",
	"Inverted", "ItemCount", "KeyChar", "KeyCode",
	"LineCount", "LineWrap", "FileSelectionMode", "MajorTickSpacing",
	"MenuCount", "Messaype", "MinorTickSpacing", "Mnemonic",
	"Model", "Modifiers", "ApproveButtonText", "OptionType",
	"PaintLabels", "PaintTicks", "DialogType", "ReorderingAllowed",
	"ResizingAllowed", "RowCount", "RowSelectionAllowed", "SelectedColumnCount",
	"SelectedColumns", "SelectedIndices", "SelectedRowCount", "SelectedRows",
	"SelectionCount", "SelectionMode", "SelectionModel", "SelectionRows",
	"ShowHorizontalLines", "ShowVerticalLines", "SubElements", "TabCount",
	"TabPlacement", "TabRunCount", "TabSize", "TableHeader",
	"TipText", "ToolTipText", "DialogTitle", "VerticalAlignment",
	"VerticalScrollBar", "VerticalScrollBarPolicy", "VerticalTextPosition", "ViewPosition",
	"ViewSize", "Viewport", "VisibleRect", "WrapStyleWord",
	"hasFocus", "isArmed", "isBorderPainted", "isCellEditable",
	"isClosable", "isClosed", "isContinuousLayout", "isFloatable",
	"isFocusCycleRoot", "isFocusPainted", "isIcon", "isIconifiable", 
	"isMaximizable", "isMaximum", "isOnKeyRelease", "isOneTouchExpandable",
	"isOpaque", "isPopupMenuVisible", "isPressed", "isRollover",
	"isRootVisible", "isSelected", "isSelectionEmpty", "isTopLevelMenu",
	"ShowsRootHandles", 
	"JPopupMenu", "ApproveButtonMnemonic", 

	"default", "error", "02", "03", "04", "usingSwing" };

    // Class indexes into classNames[].
    public static final int CLASS_BORDER_LAYOUT = 0;
    /**
     * Class indexes are positions in classNames: classNames[CLASS_BUTTON] is "Button", and
     * classNameToIndex("Button") returns 1. The names are simple names without a package, so
     * "java.awt.Button" is not found. The same index picks the slot in both defaultSet() and
     * attributeArrays().
     */
    public static final int CLASS_BUTTON = 1;
    public static final int CLASS_CANVAS = 2;
    public static final int CLASS_CARD_LAYOUT = 3;
    public static final int CLASS_CHECKBOX = 4;
    public static final int CLASS_CHECKBOX_MENU_ITEM = 5;
    public static final int CLASS_CHOICE = 6;
    public static final int CLASS_COMPONENT = 7;
    public static final int CLASS_CONTAINER = 8;
    public static final int CLASS_DIALOG = 9;
    public static final int CLASS_FILE_DIALOG = 10;
    public static final int CLASS_FLOW_LAYOUT = 11;
    public static final int CLASS_FRAME = 12;
    public static final int CLASS_GRID_BAG_LAYOUT = 13;
    public static final int CLASS_GRID_LAYOUT = 14;
    public static final int CLASS_LABEL = 15;
    public static final int CLASS_LAYOUT_MANAGER = 16;
    public static final int CLASS_LIST = 17;
    public static final int CLASS_MENU = 18;
    public static final int CLASS_MENU_BAR = 19;
    public static final int CLASS_MENU_COMPONENT = 20;
    public static final int CLASS_MENU_CONTAINER = 21;
    public static final int CLASS_MENU_ITEM = 22;
    public static final int CLASS_PANEL = 23;
    public static final int CLASS_POPUP_MENU = 24;
    public static final int CLASS_SCROLLBAR = 25;
    public static final int CLASS_SCROLL_PANE = 26;
    public static final int CLASS_TEXT_AREA = 27;
    public static final int CLASS_TEXT_COMPONENT = 28;
    public static final int CLASS_TEXT_FIELD = 29; 
    public static final int CLASS_WINDOW = 30;
    /**
     * From here on the names are Swing classes. Most of their tables extend the JComponent ones.
     * JApplet, JDialog and JFrame instead extend the AWT Panel, Dialog and Frame tables, and the
     * menu, text and password entries extend other Swing entries.
     */
    public static final int CLASS_ABSTRACT_BUTTON = 31;
    public static final int CLASS_JAPPLET = 32;
    public static final int CLASS_JCHECK_BOX_MENU_ITEM = 33;
    public static final int CLASS_JCOMBO_BOX = 34;
    public static final int CLASS_JCOMPONENT = 35;
    public static final int CLASS_JDESKTOP_PANE = 36;
    public static final int CLASS_JDIALOG = 37;
    public static final int CLASS_JEDITOR_PANE = 38;
    public static final int CLASS_JFILE_CHOOSER = 39;
    public static final int CLASS_JFRAME = 40;
    public static final int CLASS_JINTERNAL_FRAME = 41;
    public static final int CLASS_JLABEL = 42;
    public static final int CLASS_JLIST = 43;
    public static final int CLASS_JMENU = 44;
    public static final int CLASS_JMENU_BAR = 45;
    public static final int CLASS_JMENU_ITEM = 46;
    public static final int CLASS_JOPTION_PANE = 47;
    public static final int CLASS_JPASSWORD_FIELD = 48;
    public static final int CLASS_JPOPUP_MENU = 49;
    public static final int CLASS_JSCROLL_BAR = 50;
    public static final int CLASS_JSCROLL_PANE = 51;
    public static final int CLASS_JSLIDER = 52;
    public static final int CLASS_JSPLIT_PANE = 53;
    public static final int CLASS_JTABBED_PANE = 54;
    public static final int CLASS_JTABLE = 55;
    public static final int CLASS_JTEXT_AREA = 56;
    public static final int CLASS_JTEXT_COMPONENT = 57;
    public static final int CLASS_JTEXT_FIELD = 58;
    public static final int CLASS_JTOOL_BAR = 59;
    public static final int CLASS_JTOOL_TIP = 60;
    public static final int CLASS_JTREE = 61;
	
    /**
     * Must equal classNames.length; on its first build, defaultSet() throws JavaStarInternalError
     * if it does not. A new class needs a constant, a classNames entry at that position, this
     * count raised, and an assignment in both defaultSet() and attributeArrays(). A slot left
     * unassigned stays null, and defaultSet(int) returns that null.
     */
    static final int CLASS_COUNT = 62;
    
    // Class names recognized, indexed by the CLASS_ constants.
    public static final String[] classNames = {
	"BorderLayout", "Button", "Canvas", "CardLayout", "Checkbox",
	"CheckboxMenuItem", "Choice", "Component", "Container", "Dialog",
	"FileDialog", "FlowLayout", "Frame", "GridBagLayout",
	"GridLayout", "Label", "LayoutManager", "List", "Menu",
	"MenuBar", "MenuComponent", "MenuContainer", "MenuItem", "Panel",
	"PopupMenu", "Scrollbar", "ScrollPane", "TextArea", "TextComponent",
	"TextField", "Window", 
	"AbstractButton", "JApplet",
	"JCheckBoxMenuItem", "JComboBox", "JComponent",
	"JDesktopPane", "JDialog", "JEditorPane",
	"JFileChooser", "JFrame", "JInternalFrame",
	"JLabel", "JList", "JMenu", "JMenuBar", "JMenuItem",
	"JOptionPane", "JPasswordField", "JPopupMenu", "JScrollBar",
	"JScrollPane", "JSlider", "JSplitPane", "JTabbedPane", "JTable",
	"JTextArea", "JTextComponent", "JTextField", 
	"JToolBar", "JToolTip", "JTree" };

    // Default attribute sets by class index, built on first use.
    private static BitSet[] defaultSets = null;
    /**
     * Swing default-set caches. Each stays null until its builder runs. It then holds the one
     * BitSet that defaultSet() hands out for that class and that child builders OR from; for
     * example, jMenuItemSet reads abstractButtonSet's cache.
     */
    static private BitSet abstractButtonSetCache = null;
    static private BitSet jAppletSetCache = null;
    static private BitSet jCheckBoxMenuItemSetCache = null;
    static private BitSet jComboBoxSetCache = null;
    static private BitSet jComponentSetCache = null;
    static private BitSet jDesktopPaneSetCache = null;
    static private BitSet jDialogSetCache = null;
    static private BitSet jEditorPaneSetCache = null;
    static private BitSet jFileChooserSetCache = null;
    static private BitSet jFrameSetCache = null;
    static private BitSet jInternalFrameSetCache = null;
    static private BitSet jLabelSetCache = null;
    static private BitSet jListSetCache = null;
    static private BitSet jMenuSetCache = null;
    static private BitSet jMenuBarSetCache = null;
    static private BitSet jMenuItemSetCache = null;
    static private BitSet jOptionPaneSetCache = null;
    static private BitSet jPasswordFieldSetCache = null;
    static private BitSet jPopupMenuSetCache = null;
    static private BitSet jScrollBarSetCache = null;
    static private BitSet jScrollPaneSetCache = null;
    static private BitSet jSliderSetCache = null;
    static private BitSet jSplitPaneSetCache = null;
    static private BitSet jTabbedPaneSetCache = null;
    static private BitSet jTableSetCache = null;
    static private BitSet jTextAreaSetCache = null;
    static private BitSet jTextComponentSetCache = null;
    static private BitSet jTextFieldSetCache = null;
    static private BitSet jToolBarSetCache = null;
    static private BitSet jToolTipSetCache = null;
    static private BitSet jTreeSetCache = null;

    /**
     * Swing attribute-array caches, each filled by its builder on the first call. Each array is
     * returned directly rather than copied, so changing an element alters the table for every
     * later caller.
     */
    static private int[] abstractButtonAttributesCache = null;
    static private int[] jAppletAttributesCache = null;
    static private int[] jCheckBoxMenuItemAttributesCache = null;
    static private int[] jComboBoxAttributesCache = null;
    static private int[] jComponentAttributesCache = null;
    static private int[] jDesktopPaneAttributesCache = null;
    static private int[] jDialogAttributesCache = null;
    static private int[] jEditorPaneAttributesCache = null;
    static private int[] jFileChooserAttributesCache = null;
    static private int[] jFrameAttributesCache = null;
    static private int[] jInternalFrameAttributesCache = null;
    static private int[] jLabelAttributesCache = null;
    static private int[] jListAttributesCache = null;
    static private int[] jMenuAttributesCache = null;
    static private int[] jMenuBarAttributesCache = null;
    static private int[] jMenuItemAttributesCache = null;
    static private int[] jOptionPaneAttributesCache = null;
    static private int[] jPasswordFieldAttributesCache = null;
    static private int[] jPopupMenuAttributesCache = null;
    static private int[] jScrollBarAttributesCache = null;
    static private int[] jScrollPaneAttributesCache = null;
    static private int[] jSliderAttributesCache = null;
    static private int[] jSplitPaneAttributesCache = null;
    static private int[] jTabbedPaneAttributesCache = null;
    static private int[] jTableAttributesCache = null;
    static private int[] jTextAreaAttributesCache = null;
    static private int[] jTextComponentAttributesCache = null;
    static private int[] jTextFieldAttributesCache = null;
    static private int[] jToolBarAttributesCache = null;
    static private int[] jToolTipAttributesCache = null;
    static private int[] jTreeAttributesCache = null;

    /**
     * Holds only SUBCLASS_OF and is created inside defaultSet() before any per-class builder runs.
     * borderLayoutSet and cardLayoutSet OR from it, and BitSet.or throws NullPointerException on a
     * null argument, so those two depend on that order.
     */
    static private BitSet subclassOfSet = null;
    /**
     * AWT default-set caches. Each set is created empty with an initial size of 62 bits, filled
     * once, and then reused.
     */
    static private BitSet borderLayoutSetCache = null;
    static private BitSet buttonSetCache = null;
    static private BitSet canvasSetCache = null;
    static private BitSet cardLayoutSetCache = null;
    static private BitSet checkboxSetCache = null;
    static private BitSet checkboxGroupSetCache = null;
    static private BitSet checkboxMenuItemSetCache = null;
    static private BitSet choiceSetCache = null;
    static private BitSet componentSetCache = null;
    static private BitSet containerSetCache = null;
    static private BitSet dialogSetCache = null;
    static private BitSet fileDialogSetCache = null;
    static private BitSet flowLayoutSetCache = null;
    static private BitSet frameSetCache = null;
    static private BitSet gridBagLayoutSetCache = null;
    static private BitSet gridLayoutSetCache = null;
    static private BitSet labelSetCache = null;
    static private BitSet layoutManagerSetCache = null;
    static private BitSet listSetCache = null;
    static private BitSet menuSetCache = null;
    static private BitSet menuBarSetCache = null;
    static private BitSet menuComponentSetCache = null;
    static private BitSet menuContainerSetCache = null;
    static private BitSet menuItemSetCache = null;
    static private BitSet panelSetCache = null;
    static private BitSet popupMenuSetCache = null;
    static private BitSet scrollbarSetCache = null;
    static private BitSet scrollPaneSetCache = null;
    static private BitSet textAreaSetCache = null;
    static private BitSet textComponentSetCache = null;
    static private BitSet textFieldSetCache = null;
    static private BitSet windowSetCache = null;

    /**
     * AWT attribute-array caches. The layout classes have none, because their builders return
     * SUBCLASS_OF_ONLY directly. The canvas, panel and popup-menu caches end up holding the
     * component, container and menu arrays themselves, not copies.
     */
    static private int[] buttonAttributesCache = null;
    static private int[] canvasAttributesCache = null;
    static private int[] checkboxAttributesCache = null;
    static private int[] checkboxMenuItemAttributesCache = null;
    static private int[] choiceAttributesCache = null;
    static private int[] componentAttributesCache = null;
    static private int[] containerAttributesCache = null;
    static private int[] dialogAttributesCache = null;
    static private int[] fileDialogAttributesCache = null;
    static private int[] frameAttributesCache = null;
    static private int[] labelAttributesCache = null;
    static private int[] listAttributesCache = null;
    static private int[] menuAttributesCache = null;
    static private int[] menuBarAttributesCache = null;
    static private int[] menuComponentAttributesCache = null;
    static private int[] menuContainerAttributesCache = null;
    static private int[] menuItemAttributesCache = null;
    static private int[] panelAttributesCache = null;
    static private int[] popupMenuAttributesCache = null;
    static private int[] scrollbarAttributesCache = null;
    static private int[] scrollPaneAttributesCache = null;
    static private int[] textAreaAttributesCache = null;
    static private int[] textComponentAttributesCache = null;
    static private int[] textFieldAttributesCache = null;
    static private int[] windowAttributesCache = null;

    /**
     * Per-class attribute arrays, indexed by the CLASS_ constants. Null until the first
     * attributeArrays() call.
     */
    static private int[][] attributeArraysCache = null;
    // Shared attribute array holding only SUBCLASS_OF.
    private static final int[] SUBCLASS_OF_ONLY = new int[]{SUBCLASS_OF};

    /**
     * Class-name-to-index map, built by buildClassIndexTable on the first classNameToIndex call.
     */
    private static Hashtable classIndexTable = null;

    /**
     * Builds every per-class default set once and returns the same array on each later call. The
     * two length checks run only while defaultSets is null. If one of them throws, defaultSets
     * stays null, so each later call repeats the checks and throws again; it never returns a
     * partial table.
     */
    public static BitSet[] defaultSet() {
	if (defaultSets == null) {
	    if (name.length != ATTRIBUTE_COUNT) {
		throw new JavaStarInternalError("names in Keys not match");
	    }
	    if (classNames.length != CLASS_COUNT) {
		throw new JavaStarInternalError("class names in Keys not match");
	    }
	    // Must come before the borderLayoutSet and cardLayoutSet calls below, which copy this
	    // set's bits.
	    subclassOfSet = new BitSet(62);
	    subclassOfSet.set(SUBCLASS_OF);
	    defaultSets = new BitSet[CLASS_COUNT];
	    // Each builder fetches its parents through the cached helpers itself, so the order of
	    // these assignments matters only for subclassOfSet. The componentSet() object stored here
	    // is the same one buttonSet and the other builders OR from.
	    defaultSets[CLASS_COMPONENT] = componentSet();
	    defaultSets[CLASS_BUTTON] = buttonSet();
	    defaultSets[CLASS_CANVAS] = canvasSet();
	    defaultSets[CLASS_CHECKBOX] = checkboxSet();
	    defaultSets[CLASS_CHOICE] = choiceSet();
	    defaultSets[CLASS_CONTAINER] = containerSet();
	    defaultSets[CLASS_PANEL] = panelSet();
	    defaultSets[CLASS_WINDOW] = windowSet();
	    defaultSets[CLASS_DIALOG] = dialogSet();
	    defaultSets[CLASS_FRAME] = frameSet();
	    defaultSets[CLASS_FILE_DIALOG] = fileDialogSet();
	    defaultSets[CLASS_LABEL] = labelSet();
	    defaultSets[CLASS_LIST] = listSet();
	    defaultSets[CLASS_SCROLLBAR] = scrollbarSet();
	    defaultSets[CLASS_SCROLL_PANE] = scrollPaneSet();
	    defaultSets[CLASS_TEXT_COMPONENT] = textComponentSet();
	    defaultSets[CLASS_TEXT_FIELD] = textFieldSet();
	    defaultSets[CLASS_TEXT_AREA] = textAreaSet();
	    defaultSets[CLASS_MENU_COMPONENT] = menuComponentSet();
	    defaultSets[CLASS_MENU_CONTAINER] = menuContainerSet();
	    defaultSets[CLASS_MENU_BAR] = menuBarSet();
	    defaultSets[CLASS_MENU_ITEM] = menuItemSet();
	    defaultSets[CLASS_CHECKBOX_MENU_ITEM] = checkboxMenuItemSet();
	    defaultSets[CLASS_MENU] = menuSet();
	    defaultSets[CLASS_POPUP_MENU] = popupMenuSet();
	    defaultSets[CLASS_LAYOUT_MANAGER] = layoutManagerSet();
	    // BorderLayout and CardLayout get SUBCLASS_OF by default. The FlowLayout, GridBagLayout,
	    // GridLayout and LayoutManager sets assigned nearby stay empty, so every bit reads false
	    // for them.
	    defaultSets[CLASS_BORDER_LAYOUT] = borderLayoutSet();
	    defaultSets[CLASS_CARD_LAYOUT] = cardLayoutSet();
	    defaultSets[CLASS_FLOW_LAYOUT] = flowLayoutSet();
	    defaultSets[CLASS_GRID_BAG_LAYOUT] = gridBagLayoutSet();
	    defaultSets[CLASS_GRID_LAYOUT] = gridLayoutSet();
	    // The Swing slots are filled whether or not hasJavaxSwing or hasComSunSwing is true.
	    defaultSets[CLASS_ABSTRACT_BUTTON] = abstractButtonSet();
	    defaultSets[CLASS_JAPPLET] = jAppletSet();
	    defaultSets[CLASS_JCHECK_BOX_MENU_ITEM] = jCheckBoxMenuItemSet();
	    defaultSets[CLASS_JCOMBO_BOX] = jComboBoxSet();
	    defaultSets[CLASS_JCOMPONENT] = jComponentSet();
	    defaultSets[CLASS_JDESKTOP_PANE] = jDesktopPaneSet();
	    defaultSets[CLASS_JDIALOG] = jDialogSet();
	    defaultSets[CLASS_JEDITOR_PANE] = jEditorPaneSet();
	    defaultSets[CLASS_JFILE_CHOOSER] = jFileChooserSet();
	    defaultSets[CLASS_JFRAME] = jFrameSet();
	    defaultSets[CLASS_JINTERNAL_FRAME] = jInternalFrameSet();
	    defaultSets[CLASS_JLABEL] = jLabelSet();
	    defaultSets[CLASS_JLIST] = jListSet();
	    defaultSets[CLASS_JMENU] = jMenuSet();
	    defaultSets[CLASS_JMENU_BAR] = jMenuBarSet();
	    defaultSets[CLASS_JMENU_ITEM] = jMenuItemSet();
	    defaultSets[CLASS_JOPTION_PANE] = jOptionPaneSet();
	    defaultSets[CLASS_JPASSWORD_FIELD] = jPasswordFieldSet();
	    defaultSets[CLASS_JPOPUP_MENU] = jPopupMenuSet();
	    defaultSets[CLASS_JSCROLL_BAR] = jScrollBarSet();
	    defaultSets[CLASS_JSCROLL_PANE] = jScrollPaneSet();
	    defaultSets[CLASS_JSLIDER] = jSliderSet();
	    defaultSets[CLASS_JSPLIT_PANE] = jSplitPaneSet();
	    defaultSets[CLASS_JTABBED_PANE] = jTabbedPaneSet();
	    defaultSets[CLASS_JTABLE] = jTableSet();
	    defaultSets[CLASS_JTEXT_AREA] = jTextAreaSet();
	    defaultSets[CLASS_JTEXT_COMPONENT] = jTextComponentSet();
	    defaultSets[CLASS_JTEXT_FIELD] = jTextFieldSet();
	    defaultSets[CLASS_JTOOL_BAR] = jToolBarSet();
	    defaultSets[CLASS_JTOOL_TIP] = jToolTipSet();
	    defaultSets[CLASS_JTREE] = jTreeSet();
	}
	// Returns the cached array and the cached BitSets themselves. A caller that sets or clears a
	// bit changes the defaults every later caller sees. This includes classes whose sets were
	// copied from the changed one, since those copies were taken at build time.
	return defaultSets;
    }

    public static BitSet defaultSet(int classIndex) {
	// Forces the full build on first use, then indexes into it. A classIndex outside 0 to
	// CLASS_COUNT - 1 throws ArrayIndexOutOfBoundsException. defaultSet(CLASS_FRAME) returns the
	// Frame set, which already includes Window's WARNING_STRING and Container's CHILDREN.
	return defaultSet()[classIndex];
    }

    public static BitSet defaultSet(String className) {
	// An unknown name throws ClassCastException from classNameToIndex before any set is built.
	// "Frame" resolves to 12 and yields the same object as defaultSet(CLASS_FRAME).
	return defaultSet(classNameToIndex(className));
    }

    // Builds "<id>#<attribute name>".
    public static String key(int id, int attribute) {
	// For id 7 and LABEL this gives "7#Label", and a negative id keeps its minus sign, as in
	// "-7#Label". An attribute outside the bounds of name throws ArrayIndexOutOfBoundsException.
	return new StringBuffer(String.valueOf(id)).append(separator).append(name[attribute]).toString();
    }

    // Builds "<id>#<attribute name>#<subIndex>".
    public static String key(int id, int attribute, int subIndex) {
	// Builds on the two-part key and appends a second separator plus the decimal subIndex, so
	// key(7, CHILD, 2) gives "7#Child#2" and a subIndex of -1 gives "7#Child#-1".
	return new StringBuffer(String.valueOf(key(id, attribute))).append(separator).append(subIndex).toString();
    }

    /**
     * For each class index, prints the class name, then the real attributes in its default set,
     * then its attribute array in stored order. The first defaultSet call triggers the length
     * checks, so a mismatch aborts after the first header lines have been printed.
     */
    public static void main(String[] args) {
	for (int classIndex = 0; classIndex < CLASS_COUNT; classIndex++) {
	    System.out.println("---------------------");
	    System.out.println(classNames[classIndex]);
	    System.out.println("default ---------------------");
	    BitSet set = defaultSet(classIndex);
	    // Stops below DEFAULT_ALIAS, so special indexes are never printed even if set. BitSet.get
	    // past the highest set bit simply returns false.
	    for (int attribute = 0; attribute < DEFAULT_ALIAS; attribute++) {
		if (set.get(attribute)) {
		    System.out.println(name[attribute]);
		}
	    }
	    System.out.println("Attr ++++++++++++++++++++++++++++++++++");
	    // Entries print in array order, own ones first and inherited ones after, with no
	    // de-duplication. JFrame therefore prints MenuBar twice.
	    int[] attributes = attributeArrays()[classIndex];
	    for (int i = 0; i < attributes.length; i++) {
		System.out.println(name[attributes[i]]);
	    }
	}
    }

    public static int classNameToIndex(String className) {
	// The index table is built lazily on the first lookup and reused afterwards.
	if (classIndexTable == null) {
	    buildClassIndexTable();
	}
	// Hashtable.get rejects a null key with NullPointerException, so a null className fails here
	// and never reaches the message below.
	Integer number = (Integer) classIndexTable.get(className);
	if (number == null) {
	    // A missing name is reported as ClassCastException with the message "<name> Not Found".
	    // For example, "JButton" has no entry and gives "JButton Not Found". Callers that want to
	    // handle an unknown class must catch ClassCastException.
	    throw new ClassCastException(new StringBuffer(String.valueOf(className)).append(" Not Found").toString());
	}
	return number.intValue();
    }

    /**
     * Maps each classNames string to its position. If a name repeated, it would map to its last
     * position, because put replaces the earlier value.
     */
    private static void buildClassIndexTable() {
	classIndexTable = new Hashtable();
	for (int i = 0; i < CLASS_COUNT; i++) {
	    classIndexTable.put(classNames[i], new Integer(i));
	}
    }

    static public int attributeNameToIndex(String attributeName) {
	if (attributeIndexTable == null) {
	    // Built lazily on the first call. Unlike the class table, it is built inline here rather
	    // than in a helper.
	    attributeIndexTable = new Hashtable();
	    // Loops to ATTRIBUTE_COUNT, not name.length, and this method does not run defaultSet()'s
	    // length check. So a name array shorter than the count throws
	    // ArrayIndexOutOfBoundsException here.
	    for (int i = 0; i < ATTRIBUTE_COUNT; i++) {
		attributeIndexTable.put(name[i], new Integer(i));
	    }
	}
	// Exact, case-sensitive match: "isEnabled" returns 45, while "IsEnabled" is not found.
	Integer number = (Integer) attributeIndexTable.get(attributeName);
	if (number == null) {
	    // As in classNameToIndex, an unknown attribute is reported as ClassCastException with
	    // "<name> Not Found". A null name fails earlier, in Hashtable.get, with
	    // NullPointerException.
	    throw new ClassCastException(new StringBuffer(String.valueOf(attributeName)).append(" Not Found").toString());
	}
	return number.intValue();
    }

    // Attribute arrays by class index, built on first use.
    public static int[][] attributeArrays() {
	// Unlike defaultSet(), this build runs no length checks. Classes are filled in CLASS_ constant
	// order, and each builder reuses any parent array already cached.
	if (attributeArraysCache == null) {
	    attributeArraysCache = new int[CLASS_COUNT][];
	    // Each builder gets its parent array through that parent's cached helper, so the order of
	    // these assignments does not change any content. Parent arrays are built as a side effect
	    // when first needed.
	    attributeArraysCache[CLASS_BORDER_LAYOUT] = borderLayoutAttributes();
	    attributeArraysCache[CLASS_BUTTON] = buttonAttributes();
	    attributeArraysCache[CLASS_CANVAS] = canvasAttributes();
	    attributeArraysCache[CLASS_CARD_LAYOUT] = cardLayoutAttributes();
	    attributeArraysCache[CLASS_CHECKBOX] = checkboxAttributes();
	    attributeArraysCache[CLASS_CHECKBOX_MENU_ITEM] = checkboxMenuItemAttributes();
	    attributeArraysCache[CLASS_CHOICE] = choiceAttributes();
	    attributeArraysCache[CLASS_COMPONENT] = componentAttributes();
	    attributeArraysCache[CLASS_CONTAINER] = containerAttributes();
	    attributeArraysCache[CLASS_DIALOG] = dialogAttributes();
	    attributeArraysCache[CLASS_FILE_DIALOG] = fileDialogAttributes();
	    attributeArraysCache[CLASS_FLOW_LAYOUT] = flowLayoutAttributes();
	    attributeArraysCache[CLASS_FRAME] = frameAttributes();
	    attributeArraysCache[CLASS_GRID_BAG_LAYOUT] = gridBagLayoutAttributes();
	    attributeArraysCache[CLASS_GRID_LAYOUT] = gridLayoutAttributes();
	    attributeArraysCache[CLASS_LABEL] = labelAttributes();
	    attributeArraysCache[CLASS_LAYOUT_MANAGER] = layoutManagerAttributes();
	    attributeArraysCache[CLASS_LIST] = listAttributes();
	    attributeArraysCache[CLASS_MENU] = menuAttributes();
	    attributeArraysCache[CLASS_MENU_BAR] = menuBarAttributes();
	    attributeArraysCache[CLASS_MENU_COMPONENT] = menuComponentAttributes();
	    attributeArraysCache[CLASS_MENU_CONTAINER] = menuContainerAttributes();
	    attributeArraysCache[CLASS_MENU_ITEM] = menuItemAttributes();
	    attributeArraysCache[CLASS_PANEL] = panelAttributes();
	    attributeArraysCache[CLASS_POPUP_MENU] = popupMenuAttributes();
	    attributeArraysCache[CLASS_SCROLLBAR] = scrollbarAttributes();
	    attributeArraysCache[CLASS_SCROLL_PANE] = scrollPaneAttributes();
	    attributeArraysCache[CLASS_TEXT_AREA] = textAreaAttributes();
	    attributeArraysCache[CLASS_TEXT_COMPONENT] = textComponentAttributes();
	    attributeArraysCache[CLASS_TEXT_FIELD] = textFieldAttributes();
	    attributeArraysCache[CLASS_WINDOW] = windowAttributes();
	    // Swing arrays follow. The whole JComponent chain is built by the first of these calls and
	    // reused by the later ones.
	    attributeArraysCache[CLASS_ABSTRACT_BUTTON] = abstractButtonAttributes();
	    attributeArraysCache[CLASS_JAPPLET] = jAppletAttributes();
	    attributeArraysCache[CLASS_JCHECK_BOX_MENU_ITEM] = jCheckBoxMenuItemAttributes();
	    attributeArraysCache[CLASS_JCOMBO_BOX] = jComboBoxAttributes();
	    attributeArraysCache[CLASS_JCOMPONENT] = jComponentAttributes();
	    attributeArraysCache[CLASS_JDESKTOP_PANE] = jDesktopPaneAttributes();
	    attributeArraysCache[CLASS_JDIALOG] = jDialogAttributes();
	    attributeArraysCache[CLASS_JEDITOR_PANE] = jEditorPaneAttributes();
	    attributeArraysCache[CLASS_JFILE_CHOOSER] = jFileChooserAttributes();
	    attributeArraysCache[CLASS_JFRAME] = jFrameAttributes();
	    attributeArraysCache[CLASS_JINTERNAL_FRAME] = jInternalFrameAttributes();
	    attributeArraysCache[CLASS_JLABEL] = jLabelAttributes();
	    attributeArraysCache[CLASS_JLIST] = jListAttributes();
	    attributeArraysCache[CLASS_JMENU] = jMenuAttributes();
	    attributeArraysCache[CLASS_JMENU_BAR] = jMenuBarAttributes();
	    attributeArraysCache[CLASS_JMENU_ITEM] = jMenuItemAttributes();
	    attributeArraysCache[CLASS_JOPTION_PANE] = jOptionPaneAttributes();
	    attributeArraysCache[CLASS_JPASSWORD_FIELD] = jPasswordFieldAttributes();
	    attributeArraysCache[CLASS_JPOPUP_MENU] = jPopupMenuAttributes();
	    attributeArraysCache[CLASS_JSCROLL_BAR] = jScrollBarAttributes();
	    attributeArraysCache[CLASS_JSCROLL_PANE] = jScrollPaneAttributes();
	    attributeArraysCache[CLASS_JSLIDER] = jSliderAttributes();
	    attributeArraysCache[CLASS_JSPLIT_PANE] = jSplitPaneAttributes();
	    attributeArraysCache[CLASS_JTABBED_PANE] = jTabbedPaneAttributes();
	    attributeArraysCache[CLASS_JTABLE] = jTableAttributes();
	    attributeArraysCache[CLASS_JTEXT_AREA] = jTextAreaAttributes();
	    attributeArraysCache[CLASS_JTEXT_COMPONENT] = jTextComponentAttributes();
	    attributeArraysCache[CLASS_JTEXT_FIELD] = jTextFieldAttributes();
	    attributeArraysCache[CLASS_JTOOL_BAR] = jToolBarAttributes();
	    attributeArraysCache[CLASS_JTOOL_TIP] = jToolTipAttributes();
	    attributeArraysCache[CLASS_JTREE] = jTreeAttributes();
	}
	// Returns the cached outer array, whose inner arrays are also shared; writing into any of them
	// changes what attributeArrays() gives every later caller.
	return attributeArraysCache;
    }

    // ---- Default attribute sets (BitSet) ----

    private static final BitSet componentSet() {
	// Root of the Component family of default sets. Its seven bits reach every AWT component set
	// and, through Container and JComponent, every Swing set.
	if (componentSetCache == null) {
	    // BitSet uses 62 only as an initial size. Later sets hold indexes such as TOOL_TIP_TEXT
	    // (141), and BitSet grows automatically to fit them.
	    componentSetCache = new BitSet(62);
	    componentSetCache.set(CLASS_NAME);
	    componentSetCache.set(CURSOR_TYPE);
	    componentSetCache.set(IS_ENABLED);
	    componentSetCache.set(IS_SHOWING);
	    componentSetCache.set(IS_VISIBLE);
	    componentSetCache.set(POPUP_MENUS);
	    componentSetCache.set(IMAGE);
	}
	return componentSetCache;
    }

    private static final BitSet buttonSet() {
	if (buttonSetCache == null) {
	    buttonSetCache = new BitSet(62);
	    // Copies Component's bits into a fresh set with or, so the set calls below do not reach
	    // componentSetCache.
	    buttonSetCache.or(componentSet());
	    buttonSetCache.set(LABEL);
	    buttonSetCache.set(ACTION_COMMAND);
	}
	return buttonSetCache;
    }

    private static final BitSet canvasSet() {
	if (canvasSetCache == null) {
	    canvasSetCache = new BitSet(62);
	    // Holds the same bits as componentSet but is a separate object, so changing one leaves the
	    // other alone. canvasAttributes, by contrast, shares the component array itself.
	    canvasSetCache.or(componentSet());
	}
	return canvasSetCache;
    }

    private static final BitSet checkboxSet() {
	if (checkboxSetCache == null) {
	    checkboxSetCache = new BitSet(62);
	    checkboxSetCache.or(componentSet());
	    checkboxSetCache.set(LABEL);
	    checkboxSetCache.set(STATE);
	}
	return checkboxSetCache;
    }

    private static final BitSet choiceSet() {
	if (choiceSetCache == null) {
	    choiceSetCache = new BitSet(62);
	    choiceSetCache.or(componentSet());
	    choiceSetCache.set(SELECTED_INDEX);
	    choiceSetCache.set(SELECTED_ITEM);
	    choiceSetCache.set(NUMBER_OF_ITEMS);
	}
	return choiceSetCache;
    }

    private static final BitSet containerSet() {
	if (containerSetCache == null) {
	    containerSetCache = new BitSet(62);
	    // CHILDREN is the only bit added. Panel, Window, ScrollPane and JComponent build on this
	    // set, and JApplet does too through Panel.
	    containerSetCache.or(componentSet());
	    containerSetCache.set(CHILDREN);
	}
	return containerSetCache;
    }

    private static final BitSet panelSet() {
	if (panelSetCache == null) {
	    panelSetCache = new BitSet(62);
	    panelSetCache.or(containerSet());
	}
	return panelSetCache;
    }

    private static final BitSet windowSet() {
	if (windowSetCache == null) {
	    windowSetCache = new BitSet(62);
	    // WARNING_STRING added here is inherited by Dialog and Frame, and through them by
	    // FileDialog, JDialog and JFrame.
	    windowSetCache.or(containerSet());
	    windowSetCache.set(WARNING_STRING);
	}
	return windowSetCache;
    }

    private static final BitSet dialogSet() {
	if (dialogSetCache == null) {
	    dialogSetCache = new BitSet(62);
	    // Dialog's set is Window's set plus TITLE, IS_MODAL and IS_RESIZABLE. FileDialog and
	    // JDialog extend it in turn.
	    dialogSetCache.or(windowSet());
	    dialogSetCache.set(TITLE);
	    dialogSetCache.set(IS_MODAL);
	    dialogSetCache.set(IS_RESIZABLE);
	}
	return dialogSetCache;
    }

    private static final BitSet frameSet() {
	if (frameSetCache == null) {
	    frameSetCache = new BitSet(62);
	    // Frame shares TITLE and IS_RESIZABLE with Dialog but adds MENU_BAR instead of IS_MODAL.
	    frameSetCache.or(windowSet());
	    frameSetCache.set(TITLE);
	    frameSetCache.set(IS_RESIZABLE);
	    frameSetCache.set(MENU_BAR);
	}
	return frameSetCache;
    }

    private static final BitSet fileDialogSet() {
	if (fileDialogSetCache == null) {
	    fileDialogSetCache = new BitSet(62);
	    // Four levels of inheritance. FileDialog's bits are Component's seven, Container's
	    // CHILDREN, Window's WARNING_STRING, Dialog's three and its own three: 15 bits in all.
	    fileDialogSetCache.or(dialogSet());
	    fileDialogSetCache.set(DIRECTORY);
	    fileDialogSetCache.set(FILE);
	    fileDialogSetCache.set(MODE);
	}
	return fileDialogSetCache;
    }

    private static final BitSet labelSet() {
	if (labelSetCache == null) {
	    labelSetCache = new BitSet(62);
	    // Label's two extra bits, ALIGNMENT and TEXT, on top of Component's seven.
	    labelSetCache.or(componentSet());
	    labelSetCache.set(ALIGNMENT);
	    labelSetCache.set(TEXT);
	}
	return labelSetCache;
    }

    private static final BitSet listSet() {
	if (listSetCache == null) {
	    listSetCache = new BitSet(62);
	    // List adds four bits; VISIBLE_INDEX appears only in listAttributes, not here.
	    listSetCache.or(componentSet());
	    listSetCache.set(ALLOWS_MULTIPLE_SELECTIONS);
	    listSetCache.set(NUMBER_OF_ITEMS);
	    listSetCache.set(ROWS);
	    listSetCache.set(NUMBER_OF_SELECTED_ITEMS);
	}
	return listSetCache;
    }

    private static final BitSet scrollbarSet() {
	if (scrollbarSetCache == null) {
	    scrollbarSetCache = new BitSet(62);
	    // Seven bits for Scrollbar added to Component's seven gives 14. None overlap, so each set
	    // call adds a bit.
	    scrollbarSetCache.or(componentSet());
	    scrollbarSetCache.set(UNIT_INCREMENT);
	    scrollbarSetCache.set(MAXIMUM);
	    scrollbarSetCache.set(MINIMUM);
	    scrollbarSetCache.set(ORIENTATION);
	    scrollbarSetCache.set(BLOCK_INCREMENT);
	    scrollbarSetCache.set(VALUE);
	    scrollbarSetCache.set(VISIBLE_AMOUNT);
	}
	return scrollbarSetCache;
    }

    private static final BitSet scrollPaneSet() {
	if (scrollPaneSetCache == null) {
	    scrollPaneSetCache = new BitSet(62);
	    // ScrollPane builds on Container, so it has CHILDREN as well as the three scrolling bits
	    // set below.
	    scrollPaneSetCache.or(containerSet());
	    scrollPaneSetCache.set(SCROLLBAR_DISPLAY_POLICY);
	    scrollPaneSetCache.set(VIEWPORT_SIZE);
	    scrollPaneSetCache.set(SCROLL_POSITION);
	}
	return scrollPaneSetCache;
    }

    private static final BitSet textComponentSet() {
	if (textComponentSetCache == null) {
	    textComponentSetCache = new BitSet(62);
	    // Text and editability bits shared by TextField and TextArea through their own copies.
	    textComponentSetCache.or(componentSet());
	    textComponentSetCache.set(TEXT);
	    textComponentSetCache.set(IS_EDITABLE);
	}
	return textComponentSetCache;
    }

    private static final BitSet textFieldSet() {
	if (textFieldSetCache == null) {
	    textFieldSetCache = new BitSet(62);
	    // TextField adds three bits to TextComponent's nine, giving 12.
	    textFieldSetCache.or(textComponentSet());
	    textFieldSetCache.set(NUMBER_OF_COLUMNS);
	    textFieldSetCache.set(ECHO_CHAR);
	    textFieldSetCache.set(ECHO_CHAR_IS_SET);
	}
	return textFieldSetCache;
    }

    private static final BitSet textAreaSet() {
	if (textAreaSetCache == null) {
	    textAreaSetCache = new BitSet(62);
	    // TextArea shares NUMBER_OF_COLUMNS with TextField and ROWS with List, but builds only on
	    // TextComponent.
	    textAreaSetCache.or(textComponentSet());
	    textAreaSetCache.set(NUMBER_OF_COLUMNS);
	    textAreaSetCache.set(ROWS);
	    textAreaSetCache.set(SCROLLBAR_VISIBILITY);
	}
	return textAreaSetCache;
    }

    private static final BitSet menuComponentSet() {
	if (menuComponentSetCache == null) {
	    menuComponentSetCache = new BitSet(62);
	    // Does not start from componentSet: the menu classes have their own small chain, and
	    // CLASS_NAME is its only bit.
	    menuComponentSetCache.set(CLASS_NAME);
	}
	return menuComponentSetCache;
    }

    private static final BitSet menuContainerSet() {
	if (menuContainerSetCache == null) {
	    // Stays empty: nothing is ORed into it and no bit is set, so every lookup in it reads
	    // false.
	    menuContainerSetCache = new BitSet(62);
	}
	return menuContainerSetCache;
    }

    private static final BitSet menuBarSet() {
	if (menuBarSetCache == null) {
	    menuBarSetCache = new BitSet(62);
	    // MenuBar starts from MenuComponent's single bit and adds two, giving three bits.
	    menuBarSetCache.or(menuComponentSet());
	    menuBarSetCache.set(NUMBER_OF_MENUS);
	    menuBarSetCache.set(HELP_MENU);
	}
	return menuBarSetCache;
    }

    private static final BitSet menuItemSet() {
	if (menuItemSetCache == null) {
	    menuItemSetCache = new BitSet(62);
	    // IS_ENABLED appears here separately from Component's, because the menu chain never passes
	    // through componentSet.
	    menuItemSetCache.or(menuComponentSet());
	    menuItemSetCache.set(IS_ENABLED);
	    menuItemSetCache.set(LABEL);
	    menuItemSetCache.set(ACTION_COMMAND);
	    menuItemSetCache.set(SHORTCUT);
	}
	return menuItemSetCache;
    }

    private static final BitSet checkboxMenuItemSet() {
	if (checkboxMenuItemSetCache == null) {
	    checkboxMenuItemSetCache = new BitSet(62);
	    // Checkbox menu items add STATE on top of MenuItem's five bits.
	    checkboxMenuItemSetCache.or(menuItemSet());
	    checkboxMenuItemSetCache.set(STATE);
	}
	return checkboxMenuItemSetCache;
    }

    private static final BitSet menuSet() {
	if (menuSetCache == null) {
	    menuSetCache = new BitSet(62);
	    // Menu extends MenuItem's set, and popupMenuSet copies Menu's, so PopupMenu also gets
	    // IS_TEAR_OFF and NUMBER_OF_ITEMS.
	    menuSetCache.or(menuItemSet());
	    menuSetCache.set(IS_TEAR_OFF);
	    menuSetCache.set(NUMBER_OF_ITEMS);
	}
	return menuSetCache;
    }

    private static final BitSet popupMenuSet() {
	if (popupMenuSetCache == null) {
	    popupMenuSetCache = new BitSet(62);
	    // A separate copy of Menu's bits with nothing added.
	    popupMenuSetCache.or(menuSet());
	}
	return popupMenuSetCache;
    }

    private static final BitSet layoutManagerSet() {
	if (layoutManagerSetCache == null) {
	    // Stays empty, while layoutManagerAttributes still returns SUBCLASS_OF_ONLY.
	    layoutManagerSetCache = new BitSet(62);
	}
	return layoutManagerSetCache;
    }

    private static final BitSet borderLayoutSet() {
	if (borderLayoutSetCache == null) {
	    borderLayoutSetCache = new BitSet(62);
	    // Relies on subclassOfSet already existing. That holds because only defaultSet() calls
	    // this, and it creates subclassOfSet first.
	    borderLayoutSetCache.or(subclassOfSet);
	}
	return borderLayoutSetCache;
    }

    private static final BitSet cardLayoutSet() {
	if (cardLayoutSetCache == null) {
	    cardLayoutSetCache = new BitSet(62);
	    // Same bits as BorderLayout, in a separate object.
	    cardLayoutSetCache.or(subclassOfSet);
	}
	return cardLayoutSetCache;
    }

    private static final BitSet flowLayoutSet() {
	if (flowLayoutSetCache == null) {
	    // Empty, like the GridBagLayout and GridLayout sets below. These three do not copy
	    // subclassOfSet.
	    flowLayoutSetCache = new BitSet(62);
	}
	return flowLayoutSetCache;
    }

    private static final BitSet gridBagLayoutSet() {
	if (gridBagLayoutSetCache == null) {
	    gridBagLayoutSetCache = new BitSet(62);
	}
	return gridBagLayoutSetCache;
    }

    private static final BitSet gridLayoutSet() {
	if (gridLayoutSetCache == null) {
	    gridLayoutSetCache = new BitSet(62);
	}
	return gridLayoutSetCache;
    }

    private static final BitSet jComponentSet() {
	if (jComponentSetCache == null) {
	    jComponentSetCache = new BitSet(62);
	    // JComponent's set starts from Container's, so every Swing set built from it has CHILDREN
	    // and Component's seven bits, including POPUP_MENUS. That makes 11 bits.
	    jComponentSetCache.or(containerSet());
	    jComponentSetCache.set(TOOL_TIP_TEXT);
	    jComponentSetCache.set(IS_FOCUS_CYCLE_ROOT);
	    jComponentSetCache.set(IS_OPAQUE);
	}
	return jComponentSetCache;
    }

    private static final BitSet abstractButtonSet() {
	if (abstractButtonSetCache == null) {
	    abstractButtonSetCache = new BitSet(62);
	    // IS_ENABLED is already present through Component, and BitSet.set on a set bit changes
	    // nothing. So the result has 11 + 9 - 1 = 19 bits.
	    abstractButtonSetCache.or(jComponentSet());
	    abstractButtonSetCache.set(TEXT);
	    abstractButtonSetCache.set(IS_FOCUS_PAINTED);
	    abstractButtonSetCache.set(ACTION_COMMAND);
	    abstractButtonSetCache.set(MNEMONIC);
	    abstractButtonSetCache.set(IS_ARMED);
	    abstractButtonSetCache.set(IS_ENABLED);
	    abstractButtonSetCache.set(IS_PRESSED);
	    abstractButtonSetCache.set(IS_ROLLOVER);
	    abstractButtonSetCache.set(IS_SELECTED);
	}
	return abstractButtonSetCache;
    }

    private static final BitSet jAppletSet() {
	if (jAppletSetCache == null) {
	    jAppletSetCache = new BitSet(62);
	    // Starts from Panel's set, not JComponent's, so it lacks TOOL_TIP_TEXT,
	    // IS_FOCUS_CYCLE_ROOT and IS_OPAQUE.
	    jAppletSetCache.or(panelSet());
	    jAppletSetCache.set(MENU_BAR);
	}
	return jAppletSetCache;
    }

    private static final BitSet jMenuItemSet() {
	if (jMenuItemSetCache == null) {
	    jMenuItemSetCache = new BitSet(62);
	    // Builds on the AbstractButton set, not on the AWT MenuItem set, so it carries the
	    // button-state bits and the JComponent bits.
	    jMenuItemSetCache.or(abstractButtonSet());
	    jMenuItemSetCache.set(ACCELERATOR);
	}
	return jMenuItemSetCache;
    }

    private static final BitSet jCheckBoxMenuItemSet() {
	if (jCheckBoxMenuItemSetCache == null) {
	    jCheckBoxMenuItemSetCache = new BitSet(62);
	    // JCheckBoxMenuItem adds STATE to the JMenuItem set, mirroring how the AWT
	    // CheckboxMenuItem extends MenuItem.
	    jCheckBoxMenuItemSetCache.or(jMenuItemSet());
	    jCheckBoxMenuItemSetCache.set(STATE);
	}
	return jCheckBoxMenuItemSetCache;
    }

    private static final BitSet jComboBoxSet() {
	if (jComboBoxSetCache == null) {
	    jComboBoxSetCache = new BitSet(62);
	    // All four bits are new over JComponent's 11, giving 15.
	    jComboBoxSetCache.or(jComponentSet());
	    jComboBoxSetCache.set(ACTION_COMMAND);
	    jComboBoxSetCache.set(ITEM_COUNT);
	    jComboBoxSetCache.set(SELECTED_INDEX);
	    jComboBoxSetCache.set(IS_EDITABLE);
	}
	return jComboBoxSetCache;
    }

    private static final BitSet jDesktopPaneSet() {
	if (jDesktopPaneSetCache == null) {
	    jDesktopPaneSetCache = new BitSet(62);
	    // A single added bit over JComponent.
	    jDesktopPaneSetCache.or(jComponentSet());
	    jDesktopPaneSetCache.set(NUMBER_OF_ITEMS);
	}
	return jDesktopPaneSetCache;
    }

    private static final BitSet jDialogSet() {
	if (jDialogSetCache == null) {
	    jDialogSetCache = new BitSet(62);
	    // Built from the AWT Dialog set, so it carries WARNING_STRING, TITLE, IS_MODAL and
	    // IS_RESIZABLE but none of the JComponent bits.
	    jDialogSetCache.or(dialogSet());
	    jDialogSetCache.set(MENU_BAR);
	}
	return jDialogSetCache;
    }

    private static final BitSet jTextComponentSet() {
	if (jTextComponentSetCache == null) {
	    jTextComponentSetCache = new BitSet(62);
	    // The base for JEditorPane, JTextField (and through it JPasswordField) and JTextArea. It
	    // has no TEXT bit.
	    jTextComponentSetCache.or(jComponentSet());
	    jTextComponentSetCache.set(FOCUS_ACCELERATOR);
	    jTextComponentSetCache.set(SELECTED_TEXT);
	    jTextComponentSetCache.set(IS_EDITABLE);
	}
	return jTextComponentSetCache;
    }

    private static final BitSet jEditorPaneSet() {
	if (jEditorPaneSetCache == null) {
	    jEditorPaneSetCache = new BitSet(62);
	    // Adds CONTENT_TYPE to JTextComponent's 14 bits.
	    jEditorPaneSetCache.or(jTextComponentSet());
	    jEditorPaneSetCache.set(CONTENT_TYPE);
	}
	return jEditorPaneSetCache;
    }

    /**
     * Starts from jComponentSet, matching jFileChooserAttributes.
     */
    private static final BitSet jFileChooserSet() {
	if (jFileChooserSetCache == null) {
	    jFileChooserSetCache = new BitSet(62);
	    // The seven bits set here are the seven own entries of jFileChooserAttributes, in the same
	    // order.
	    jFileChooserSetCache.or(jComponentSet());
	    jFileChooserSetCache.set(DIALOG_TYPE);
	    jFileChooserSetCache.set(DIALOG_TITLE);
	    jFileChooserSetCache.set(FILE_SELECTION_MODE);
	    jFileChooserSetCache.set(APPROVE_BUTTON_TEXT);
	    jFileChooserSetCache.set(ALLOWS_MULTIPLE_SELECTIONS);
	    jFileChooserSetCache.set(IS_FILE_HIDING_ENABLED);
	    jFileChooserSetCache.set(APPROVE_BUTTON_MNEMONIC);
	}
	return jFileChooserSetCache;
    }

    private static final BitSet jFrameSet() {
	if (jFrameSetCache == null) {
	    jFrameSetCache = new BitSet(62);
	    // MENU_BAR is already in frameSet, so only DEFAULT_CLOSE_OPERATION actually adds a bit.
	    jFrameSetCache.or(frameSet());
	    jFrameSetCache.set(DEFAULT_CLOSE_OPERATION);
	    jFrameSetCache.set(MENU_BAR);
	}
	return jFrameSetCache;
    }

    private static final BitSet jInternalFrameSet() {
	if (jInternalFrameSetCache == null) {
	    jInternalFrameSetCache = new BitSet(62);
	    // Built from JComponent rather than from Frame. It therefore has no WARNING_STRING, and it
	    // sets its own TITLE, MENU_BAR and IS_RESIZABLE among 11 bits.
	    jInternalFrameSetCache.or(jComponentSet());
	    jInternalFrameSetCache.set(DEFAULT_CLOSE_OPERATION);
	    jInternalFrameSetCache.set(MENU_BAR);
	    jInternalFrameSetCache.set(TITLE);
	    jInternalFrameSetCache.set(IS_CLOSABLE);
	    jInternalFrameSetCache.set(IS_CLOSED);
	    jInternalFrameSetCache.set(IS_ICON);
	    jInternalFrameSetCache.set(IS_ICONIFIABLE);
	    jInternalFrameSetCache.set(IS_MAXIMIZABLE);
	    jInternalFrameSetCache.set(IS_MAXIMUM);
	    jInternalFrameSetCache.set(IS_RESIZABLE);
	    jInternalFrameSetCache.set(IS_SELECTED);
	}
	return jInternalFrameSetCache;
    }

    private static final BitSet jLabelSet() {
	if (jLabelSetCache == null) {
	    jLabelSetCache = new BitSet(62);
	    // JLabel's two bits, DISPLAYED_MNEMONIC and TEXT, over JComponent.
	    jLabelSetCache.or(jComponentSet());
	    jLabelSetCache.set(DISPLAYED_MNEMONIC);
	    jLabelSetCache.set(TEXT);
	}
	return jLabelSetCache;
    }

    private static final BitSet jListSet() {
	if (jListSetCache == null) {
	    jListSetCache = new BitSet(62);
	    // SIZE is set explicitly here. jListAttributes has no own SIZE entry and gets it only from
	    // the Component part of its array.
	    jListSetCache.or(jComponentSet());
	    jListSetCache.set(NUMBER_OF_SELECTED_ITEMS);
	    jListSetCache.set(SELECTION_MODE);
	    jListSetCache.set(IS_SELECTION_EMPTY);
	    jListSetCache.set(NUMBER_OF_ITEMS);
	    jListSetCache.set(SIZE);
	}
	return jListSetCache;
    }

    private static final BitSet jMenuSet() {
	if (jMenuSetCache == null) {
	    jMenuSetCache = new BitSet(62);
	    // JMenu extends JMenuItem, so it also carries ACCELERATOR and every AbstractButton bit.
	    jMenuSetCache.or(jMenuItemSet());
	    jMenuSetCache.set(JPOPUP_MENU);
	    jMenuSetCache.set(IS_POPUP_MENU_VISIBLE);
	    jMenuSetCache.set(IS_TOP_LEVEL_MENU);
	}
	return jMenuSetCache;
    }

    private static final BitSet jMenuBarSet() {
	if (jMenuBarSetCache == null) {
	    jMenuBarSetCache = new BitSet(62);
	    // JMenuBar builds on JComponent, not on the AWT MenuBar set, and adds four bits.
	    jMenuBarSetCache.or(jComponentSet());
	    jMenuBarSetCache.set(HELP_MENU);
	    jMenuBarSetCache.set(NUMBER_OF_MENUS);
	    jMenuBarSetCache.set(SELECTED_INDEX);
	    jMenuBarSetCache.set(IS_SELECTED);
	}
	return jMenuBarSetCache;
    }

    private static final BitSet jOptionPaneSet() {
	if (jOptionPaneSetCache == null) {
	    jOptionPaneSetCache = new BitSet(62);
	    // Two bits over JComponent.
	    jOptionPaneSetCache.or(jComponentSet());
	    jOptionPaneSetCache.set(MESSAGE_TYPE);
	    jOptionPaneSetCache.set(OPTION_TYPE);
	}
	return jOptionPaneSetCache;
    }

    private static final BitSet jTextFieldSet() {
	if (jTextFieldSetCache == null) {
	    jTextFieldSetCache = new BitSet(62);
	    // TEXT is not in jTextComponentSet, so this adds a bit, which JPasswordField inherits.
	    jTextFieldSetCache.or(jTextComponentSet());
	    jTextFieldSetCache.set(TEXT);
	}
	return jTextFieldSetCache;
    }

    private static final BitSet jPasswordFieldSet() {
	if (jPasswordFieldSetCache == null) {
	    jPasswordFieldSetCache = new BitSet(62);
	    // JPasswordField takes the echo bits that the AWT TextField set also has, but through the
	    // Swing text chain.
	    jPasswordFieldSetCache.or(jTextFieldSet());
	    jPasswordFieldSetCache.set(ECHO_CHAR_IS_SET);
	    jPasswordFieldSetCache.set(ECHO_CHAR);
	}
	return jPasswordFieldSetCache;
    }

    private static final BitSet jPopupMenuSet() {
	if (jPopupMenuSetCache == null) {
	    jPopupMenuSetCache = new BitSet(62);
	    // IS_VISIBLE is already set through Component, so it adds nothing; the other three bits
	    // are new.
	    jPopupMenuSetCache.or(jComponentSet());
	    jPopupMenuSetCache.set(LABEL);
	    jPopupMenuSetCache.set(IS_VISIBLE);
	    jPopupMenuSetCache.set(SELECTED_INDEX);
	    jPopupMenuSetCache.set(IS_SELECTED);
	}
	return jPopupMenuSetCache;
    }

    private static final BitSet jScrollBarSet() {
	if (jScrollBarSetCache == null) {
	    jScrollBarSetCache = new BitSet(62);
	    // Only ORIENTATION is added. None of the AWT Scrollbar range bits are included.
	    jScrollBarSetCache.or(jComponentSet());
	    jScrollBarSetCache.set(ORIENTATION);
	}
	return jScrollBarSetCache;
    }

    private static final BitSet jScrollPaneSet() {
	if (jScrollPaneSetCache == null) {
	    jScrollPaneSetCache = new BitSet(62);
	    // The two policy bits over JComponent.
	    jScrollPaneSetCache.or(jComponentSet());
	    jScrollPaneSetCache.set(HORIZONTAL_SCROLL_BAR_POLICY);
	    jScrollPaneSetCache.set(VERTICAL_SCROLL_BAR_POLICY);
	}
	return jScrollPaneSetCache;
    }

    private static final BitSet jSliderSet() {
	if (jSliderSetCache == null) {
	    jSliderSetCache = new BitSet(62);
	    // Five bits over JComponent. ORIENTATION is also used by JScrollBar and JSplitPane.
	    jSliderSetCache.or(jComponentSet());
	    jSliderSetCache.set(EXTENT);
	    jSliderSetCache.set(INVERTED);
	    jSliderSetCache.set(ORIENTATION);
	    jSliderSetCache.set(PAINT_LABELS);
	    jSliderSetCache.set(PAINT_TICKS);
	}
	return jSliderSetCache;
    }

    private static final BitSet jSplitPaneSet() {
	if (jSplitPaneSetCache == null) {
	    jSplitPaneSetCache = new BitSet(62);
	    // Three bits over JComponent.
	    jSplitPaneSetCache.or(jComponentSet());
	    jSplitPaneSetCache.set(ORIENTATION);
	    jSplitPaneSetCache.set(IS_CONTINUOUS_LAYOUT);
	    jSplitPaneSetCache.set(IS_ONE_TOUCH_EXPANDABLE);
	}
	return jSplitPaneSetCache;
    }

    private static final BitSet jTabbedPaneSet() {
	if (jTabbedPaneSetCache == null) {
	    jTabbedPaneSetCache = new BitSet(62);
	    // Four tab bits, including SELECTED_INDEX, which JComboBox, JMenuBar and JPopupMenu also
	    // use.
	    jTabbedPaneSetCache.or(jComponentSet());
	    jTabbedPaneSetCache.set(SELECTED_INDEX);
	    jTabbedPaneSetCache.set(TAB_COUNT);
	    jTabbedPaneSetCache.set(TAB_PLACEMENT);
	    jTabbedPaneSetCache.set(TAB_RUN_COUNT);
	}
	return jTabbedPaneSetCache;
    }

    private static final BitSet jTableSet() {
	if (jTableSetCache == null) {
	    jTableSetCache = new BitSet(62);
	    // Twelve new bits over JComponent's 11, giving 23, the largest set built from JComponent
	    // here.
	    jTableSetCache.or(jComponentSet());
	    jTableSetCache.set(AUTO_RESIZE_MODE);
	    jTableSetCache.set(COLUMN_COUNT);
	    jTableSetCache.set(COLUMN_SELECTION_ALLOWED);
	    jTableSetCache.set(EDITING_COLUMN);
	    jTableSetCache.set(EDITING_ROW);
	    jTableSetCache.set(ROW_COUNT);
	    jTableSetCache.set(ROW_SELECTION_ALLOWED);
	    jTableSetCache.set(SELECTED_COLUMN_COUNT);
	    jTableSetCache.set(SELECTED_ROW_COUNT);
	    jTableSetCache.set(NUMBER_OF_ITEMS);
	    jTableSetCache.set(REORDERING_ALLOWED);
	    jTableSetCache.set(RESIZING_ALLOWED);
	}
	return jTableSetCache;
    }

    private static final BitSet jTextAreaSet() {
	if (jTextAreaSetCache == null) {
	    jTextAreaSetCache = new BitSet(62);
	    // JTextArea adds three bits to JTextComponent.
	    jTextAreaSetCache.or(jTextComponentSet());
	    jTextAreaSetCache.set(LINE_COUNT);
	    jTextAreaSetCache.set(LINE_WRAP);
	    jTextAreaSetCache.set(TAB_SIZE);
	}
	return jTextAreaSetCache;
    }

    private static final BitSet jToolBarSet() {
	if (jToolBarSetCache == null) {
	    jToolBarSetCache = new BitSet(62);
	    // A single bit over JComponent.
	    jToolBarSetCache.or(jComponentSet());
	    jToolBarSetCache.set(IS_FLOATABLE);
	}
	return jToolBarSetCache;
    }

    private static final BitSet jToolTipSet() {
	if (jToolTipSetCache == null) {
	    jToolTipSetCache = new BitSet(62);
	    // TIP_TEXT, not TOOL_TIP_TEXT, which JComponent already supplies.
	    jToolTipSetCache.or(jComponentSet());
	    jToolTipSetCache.set(TIP_TEXT);
	}
	return jToolTipSetCache;
    }

    private static final BitSet jTreeSet() {
	if (jTreeSetCache == null) {
	    jTreeSetCache = new BitSet(62);
	    // Five bits over JComponent. NUMBER_OF_ITEMS and SELECTION_MODE are shared with JList.
	    jTreeSetCache.or(jComponentSet());
	    jTreeSetCache.set(SELECTED_ROW_COUNT);
	    jTreeSetCache.set(IS_EDITABLE);
	    jTreeSetCache.set(SHOWS_ROOT_HANDLES);
	    jTreeSetCache.set(SELECTION_MODE);
	    jTreeSetCache.set(NUMBER_OF_ITEMS);
	}
	return jTreeSetCache;
    }

    // ---- Attribute arrays (own attributes first, then inherited ones) ----

    private static final int[] componentAttributes() {
	// The length 12 must match the twelve writes below; one more write without raising it throws
	// ArrayIndexOutOfBoundsException. Every array built on this one, directly or through
	// Container, Window, Dialog, Frame, TextComponent or JComponent, ends with these twelve
	// entries in this order.
	if (componentAttributesCache == null) {
	    componentAttributesCache = new int[12];
	    int pos = 0;
	    componentAttributesCache[pos++] = CLASS_NAME;
	    componentAttributesCache[pos++] = IS_ENABLED;
	    componentAttributesCache[pos++] = IS_SHOWING;
	    componentAttributesCache[pos++] = CURSOR_TYPE;
	    componentAttributesCache[pos++] = IS_VISIBLE;
	    componentAttributesCache[pos++] = FOREGROUND_COLOR;
	    componentAttributesCache[pos++] = BACKGROUND_COLOR;
	    componentAttributesCache[pos++] = FONT;
	    componentAttributesCache[pos++] = LOCATION;
	    componentAttributesCache[pos++] = SIZE;
	    componentAttributesCache[pos++] = IMAGE;
	    componentAttributesCache[pos++] = IS_FOCUS_TRAVERSABLE;
	}
	return componentAttributesCache;
    }

    private static final int[] borderLayoutAttributes() {
	// Returns the shared SUBCLASS_OF_ONLY array, so all six layout slots in attributeArrays() are
	// one object.
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] buttonAttributes() {
	// Own attributes come first, then a copy of the parent array. For Button that is LABEL,
	// ACTION_COMMAND, then the 12 Component entries, 14 in all.
	if (buttonAttributesCache == null) {
	    // own must equal the number of own writes below. With own = 3 and two writes, the copy
	    // loop starts at pos 2 and reads inherited[-1], throwing ArrayIndexOutOfBoundsException.
	    // With own = 1 and two writes, inherited[0] (CLASS_NAME) silently drops off.
	    int own = 2;
	    int[] inherited = componentAttributes();
	    buttonAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    buttonAttributesCache[pos++] = LABEL;
	    buttonAttributesCache[pos++] = ACTION_COMMAND;
	    // pos continues from where the own writes stopped. For Button, pos 2 takes inherited[0] =
	    // CLASS_NAME and pos 13 takes inherited[11] = IS_FOCUS_TRAVERSABLE.
	    for (; pos < inherited.length + own; pos++) {
		buttonAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return buttonAttributesCache;
    }

    private static final int[] canvasAttributes() {
	if (canvasAttributesCache == null) {
	    // Returns the very array componentAttributes built, so attributeArrays()[CLASS_CANVAS] and
	    // [CLASS_COMPONENT] are one object; writing an element through either changes both.
	    canvasAttributesCache = componentAttributes();
	}
	return canvasAttributesCache;
    }

    private static final int[] cardLayoutAttributes() {
	// The same shared SUBCLASS_OF_ONLY array as the other layout classes.
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] checkboxAttributes() {
	// LABEL and STATE, then Component's 12: 14 entries.
	if (checkboxAttributesCache == null) {
	    int own = 2;
	    int[] inherited = componentAttributes();
	    checkboxAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    checkboxAttributesCache[pos++] = LABEL;
	    checkboxAttributesCache[pos++] = STATE;
	    for (; pos < inherited.length + own; pos++) {
		checkboxAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return checkboxAttributesCache;
    }

    private static final int[] checkboxMenuItemAttributes() {
	// 1 + 6 = 7 entries: STATE, LABEL, IS_ENABLED, ACTION_COMMAND, SHORTCUT, CLASS_NAME, FONT.
	if (checkboxMenuItemAttributesCache == null) {
	    int own = 1;
	    int[] inherited = menuItemAttributes();
	    checkboxMenuItemAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    checkboxMenuItemAttributesCache[pos++] = STATE;
	    for (; pos < inherited.length + own; pos++) {
		checkboxMenuItemAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return checkboxMenuItemAttributesCache;
    }

    private static final int[] choiceAttributes() {
	// Three own entries plus Component's 12: 15.
	if (choiceAttributesCache == null) {
	    int own = 3;
	    int[] inherited = componentAttributes();
	    choiceAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    choiceAttributesCache[pos++] = SELECTED_INDEX;
	    choiceAttributesCache[pos++] = SELECTED_ITEM;
	    choiceAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		choiceAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return choiceAttributesCache;
    }

    private static final int[] containerAttributes() {
	// INSETS is listed here but is not in containerSet. The array has 2 + 12 = 14 entries.
	if (containerAttributesCache == null) {
	    int own = 2;
	    int[] inherited = componentAttributes();
	    containerAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    containerAttributesCache[pos++] = CHILDREN;
	    containerAttributesCache[pos++] = INSETS;
	    for (; pos < inherited.length + own; pos++) {
		containerAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return containerAttributesCache;
    }

    private static final int[] dialogAttributes() {
	// TITLE, IS_MODAL and IS_RESIZABLE, then Window's 15 entries: 18.
	if (dialogAttributesCache == null) {
	    int own = 3;
	    int[] inherited = windowAttributes();
	    dialogAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    dialogAttributesCache[pos++] = TITLE;
	    dialogAttributesCache[pos++] = IS_MODAL;
	    dialogAttributesCache[pos++] = IS_RESIZABLE;
	    for (; pos < inherited.length + own; pos++) {
		dialogAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return dialogAttributesCache;
    }

    private static final int[] fileDialogAttributes() {
	// Three own entries ahead of Dialog's 18: 21, beginning DIRECTORY, FILE, MODE, TITLE.
	if (fileDialogAttributesCache == null) {
	    int own = 3;
	    int[] inherited = dialogAttributes();
	    fileDialogAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    fileDialogAttributesCache[pos++] = DIRECTORY;
	    fileDialogAttributesCache[pos++] = FILE;
	    fileDialogAttributesCache[pos++] = MODE;
	    for (; pos < inherited.length + own; pos++) {
		fileDialogAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return fileDialogAttributesCache;
    }

    /**
     * The same shared SUBCLASS_OF_ONLY array.
     */
    private static final int[] flowLayoutAttributes() {
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] frameAttributes() {
	// TITLE, MENU_BAR and IS_RESIZABLE ahead of Window's 15: 18 entries.
	if (frameAttributesCache == null) {
	    int own = 3;
	    int[] inherited = windowAttributes();
	    frameAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    frameAttributesCache[pos++] = TITLE;
	    frameAttributesCache[pos++] = MENU_BAR;
	    frameAttributesCache[pos++] = IS_RESIZABLE;
	    for (; pos < inherited.length + own; pos++) {
		frameAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return frameAttributesCache;
    }

    private static final int[] gridBagLayoutAttributes() {
	// The same shared SUBCLASS_OF_ONLY array, although gridBagLayoutSet stays empty.
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] gridLayoutAttributes() {
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] labelAttributes() {
	// TEXT comes before ALIGNMENT here, while the set has no order. Arrays keep their write order,
	// so consumers see TEXT first.
	if (labelAttributesCache == null) {
	    int own = 2;
	    int[] inherited = componentAttributes();
	    labelAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    labelAttributesCache[pos++] = TEXT;
	    labelAttributesCache[pos++] = ALIGNMENT;
	    for (; pos < inherited.length + own; pos++) {
		labelAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return labelAttributesCache;
    }

    private static final int[] layoutManagerAttributes() {
	// LayoutManager also gets SUBCLASS_OF_ONLY, the same object as the other layout entries.
	return SUBCLASS_OF_ONLY;
    }

    private static final int[] listAttributes() {
	// Five own entries, VISIBLE_INDEX among them, which listSet lacks: 17 in all.
	if (listAttributesCache == null) {
	    int own = 5;
	    int[] inherited = componentAttributes();
	    listAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    listAttributesCache[pos++] = ALLOWS_MULTIPLE_SELECTIONS;
	    listAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    listAttributesCache[pos++] = NUMBER_OF_SELECTED_ITEMS;
	    listAttributesCache[pos++] = ROWS;
	    listAttributesCache[pos++] = VISIBLE_INDEX;
	    for (; pos < inherited.length + own; pos++) {
		listAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return listAttributesCache;
    }

    private static final int[] menuAttributes() {
	// IS_TEAR_OFF and NUMBER_OF_ITEMS ahead of MenuItem's six: 8 entries, also used as is for
	// PopupMenu.
	if (menuAttributesCache == null) {
	    int own = 2;
	    int[] inherited = menuItemAttributes();
	    menuAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    menuAttributesCache[pos++] = IS_TEAR_OFF;
	    menuAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		menuAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return menuAttributesCache;
    }

    private static final int[] menuBarAttributes() {
	// Four entries: NUMBER_OF_MENUS, HELP_MENU, CLASS_NAME, FONT.
	if (menuBarAttributesCache == null) {
	    int own = 2;
	    int[] inherited = menuComponentAttributes();
	    menuBarAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    menuBarAttributesCache[pos++] = NUMBER_OF_MENUS;
	    menuBarAttributesCache[pos++] = HELP_MENU;
	    for (; pos < inherited.length + own; pos++) {
		menuBarAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return menuBarAttributesCache;
    }

    private static final int[] menuComponentAttributes() {
	// The root of the menu arrays, with two entries; FONT here is absent from menuComponentSet.
	if (menuComponentAttributesCache == null) {
	    menuComponentAttributesCache = new int[2];
	    int pos = 0;
	    menuComponentAttributesCache[pos++] = CLASS_NAME;
	    menuComponentAttributesCache[pos++] = FONT;
	}
	return menuComponentAttributesCache;
    }

    private static final int[] menuContainerAttributes() {
	// Holds FONT alone, not CLASS_NAME, and no other builder extends it.
	if (menuContainerAttributesCache == null) {
	    menuContainerAttributesCache = new int[1];
	    int pos = 0;
	    menuContainerAttributesCache[pos++] = FONT;
	}
	return menuContainerAttributesCache;
    }

    private static final int[] menuItemAttributes() {
	// 4 + 2 = 6 entries: LABEL, IS_ENABLED, ACTION_COMMAND, SHORTCUT, CLASS_NAME, FONT.
	if (menuItemAttributesCache == null) {
	    int own = 4;
	    int[] inherited = menuComponentAttributes();
	    menuItemAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    menuItemAttributesCache[pos++] = LABEL;
	    menuItemAttributesCache[pos++] = IS_ENABLED;
	    menuItemAttributesCache[pos++] = ACTION_COMMAND;
	    menuItemAttributesCache[pos++] = SHORTCUT;
	    for (; pos < inherited.length + own; pos++) {
		menuItemAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return menuItemAttributesCache;
    }

    private static final int[] panelAttributes() {
	if (panelAttributesCache == null) {
	    // Returns the Container array itself, shared as with Canvas and Component.
	    panelAttributesCache = containerAttributes();
	}
	return panelAttributesCache;
    }

    private static final int[] popupMenuAttributes() {
	if (popupMenuAttributesCache == null) {
	    // Returns the Menu array itself, so PopupMenu and Menu share one 8-entry array.
	    popupMenuAttributesCache = menuAttributes();
	}
	return popupMenuAttributesCache;
    }

    private static final int[] scrollbarAttributes() {
	// Seven own entries plus Component's 12: 19. The own order differs from the order in which
	// scrollbarSet sets its bits.
	if (scrollbarAttributesCache == null) {
	    int own = 7;
	    int[] inherited = componentAttributes();
	    scrollbarAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    scrollbarAttributesCache[pos++] = ORIENTATION;
	    scrollbarAttributesCache[pos++] = VISIBLE_AMOUNT;
	    scrollbarAttributesCache[pos++] = BLOCK_INCREMENT;
	    scrollbarAttributesCache[pos++] = UNIT_INCREMENT;
	    scrollbarAttributesCache[pos++] = MAXIMUM;
	    scrollbarAttributesCache[pos++] = MINIMUM;
	    scrollbarAttributesCache[pos++] = VALUE;
	    for (; pos < inherited.length + own; pos++) {
		scrollbarAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return scrollbarAttributesCache;
    }

    private static final int[] scrollPaneAttributes() {
	// Four entries (H_ADJUSTABLE, V_ADJUSTABLE, HSCROLLBAR_HEIGHT, VSCROLLBAR_WIDTH) appear only
	// here, not in scrollPaneSet. 7 + 14 = 21 entries.
	if (scrollPaneAttributesCache == null) {
	    int own = 7;
	    int[] inherited = containerAttributes();
	    scrollPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    scrollPaneAttributesCache[pos++] = SCROLLBAR_DISPLAY_POLICY;
	    scrollPaneAttributesCache[pos++] = VIEWPORT_SIZE;
	    scrollPaneAttributesCache[pos++] = SCROLL_POSITION;
	    scrollPaneAttributesCache[pos++] = H_ADJUSTABLE;
	    scrollPaneAttributesCache[pos++] = V_ADJUSTABLE;
	    scrollPaneAttributesCache[pos++] = HSCROLLBAR_HEIGHT;
	    scrollPaneAttributesCache[pos++] = VSCROLLBAR_WIDTH;
	    for (; pos < inherited.length + own; pos++) {
		scrollPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return scrollPaneAttributesCache;
    }

    private static final int[] textAreaAttributes() {
	// ROWS, NUMBER_OF_COLUMNS and SCROLLBAR_VISIBILITY ahead of TextComponent's 15: 18.
	if (textAreaAttributesCache == null) {
	    int own = 3;
	    int[] inherited = textComponentAttributes();
	    textAreaAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    textAreaAttributesCache[pos++] = ROWS;
	    textAreaAttributesCache[pos++] = NUMBER_OF_COLUMNS;
	    textAreaAttributesCache[pos++] = SCROLLBAR_VISIBILITY;
	    for (; pos < inherited.length + own; pos++) {
		textAreaAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return textAreaAttributesCache;
    }

    private static final int[] textComponentAttributes() {
	// CARET_POSITION is listed here but not in textComponentSet. 3 + 12 = 15 entries.
	if (textComponentAttributesCache == null) {
	    int own = 3;
	    int[] inherited = componentAttributes();
	    textComponentAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    textComponentAttributesCache[pos++] = TEXT;
	    textComponentAttributesCache[pos++] = IS_EDITABLE;
	    textComponentAttributesCache[pos++] = CARET_POSITION;
	    for (; pos < inherited.length + own; pos++) {
		textComponentAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return textComponentAttributesCache;
    }

    private static final int[] textFieldAttributes() {
	// Three own entries ahead of TextComponent's 15: 18.
	if (textFieldAttributesCache == null) {
	    int own = 3;
	    int[] inherited = textComponentAttributes();
	    textFieldAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    textFieldAttributesCache[pos++] = NUMBER_OF_COLUMNS;
	    textFieldAttributesCache[pos++] = ECHO_CHAR_IS_SET;
	    textFieldAttributesCache[pos++] = ECHO_CHAR;
	    for (; pos < inherited.length + own; pos++) {
		textFieldAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return textFieldAttributesCache;
    }

    private static final int[] windowAttributes() {
	// WARNING_STRING then Container's 14: 15 entries, shared as the parent of both Dialog and
	// Frame.
	if (windowAttributesCache == null) {
	    int own = 1;
	    int[] inherited = containerAttributes();
	    windowAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    windowAttributesCache[pos++] = WARNING_STRING;
	    for (; pos < inherited.length + own; pos++) {
		windowAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return windowAttributesCache;
    }

    private static final int[] jComponentAttributes() {
	// Three own entries then Container's 14: 17. Almost every Swing array is built on this one.
	if (jComponentAttributesCache == null) {
	    int own = 3;
	    int[] inherited = containerAttributes();
	    jComponentAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jComponentAttributesCache[pos++] = TOOL_TIP_TEXT;
	    jComponentAttributesCache[pos++] = IS_FOCUS_CYCLE_ROOT;
	    jComponentAttributesCache[pos++] = IS_OPAQUE;
	    for (; pos < inherited.length + own; pos++) {
		jComponentAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jComponentAttributesCache;
    }

    private static final int[] abstractButtonAttributes() {
	// 9 + 17 = 26 entries. IS_ENABLED appears at position 5 and again at position 15 inside the
	// inherited Component part, since no de-duplication happens.
	if (abstractButtonAttributesCache == null) {
	    int own = 9;
	    int[] inherited = jComponentAttributes();
	    abstractButtonAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    abstractButtonAttributesCache[pos++] = TEXT;
	    abstractButtonAttributesCache[pos++] = IS_FOCUS_PAINTED;
	    abstractButtonAttributesCache[pos++] = ACTION_COMMAND;
	    abstractButtonAttributesCache[pos++] = MNEMONIC;
	    abstractButtonAttributesCache[pos++] = IS_ARMED;
	    abstractButtonAttributesCache[pos++] = IS_ENABLED;
	    abstractButtonAttributesCache[pos++] = IS_PRESSED;
	    abstractButtonAttributesCache[pos++] = IS_ROLLOVER;
	    abstractButtonAttributesCache[pos++] = IS_SELECTED;
	    for (; pos < inherited.length + own; pos++) {
		abstractButtonAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return abstractButtonAttributesCache;
    }

    private static final int[] jAppletAttributes() {
	// Builds on the Panel array, which is the Container array, giving 15 entries with no
	// JComponent part.
	if (jAppletAttributesCache == null) {
	    int own = 1;
	    int[] inherited = panelAttributes();
	    jAppletAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jAppletAttributesCache[pos++] = MENU_BAR;
	    for (; pos < inherited.length + own; pos++) {
		jAppletAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jAppletAttributesCache;
    }

    private static final int[] jCheckBoxMenuItemAttributes() {
	// STATE ahead of JMenuItem's 27: 28 entries, with IS_ENABLED still listed twice.
	if (jCheckBoxMenuItemAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jMenuItemAttributes();
	    jCheckBoxMenuItemAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jCheckBoxMenuItemAttributesCache[pos++] = STATE;
	    for (; pos < inherited.length + own; pos++) {
		jCheckBoxMenuItemAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jCheckBoxMenuItemAttributesCache;
    }

    private static final int[] jComboBoxAttributes() {
	// Four own entries plus 17: 21.
	if (jComboBoxAttributesCache == null) {
	    int own = 4;
	    int[] inherited = jComponentAttributes();
	    jComboBoxAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jComboBoxAttributesCache[pos++] = ACTION_COMMAND;
	    jComboBoxAttributesCache[pos++] = ITEM_COUNT;
	    jComboBoxAttributesCache[pos++] = SELECTED_INDEX;
	    jComboBoxAttributesCache[pos++] = IS_EDITABLE;
	    for (; pos < inherited.length + own; pos++) {
		jComboBoxAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jComboBoxAttributesCache;
    }

    private static final int[] jDesktopPaneAttributes() {
	// One own entry plus 17: 18.
	if (jDesktopPaneAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jComponentAttributes();
	    jDesktopPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jDesktopPaneAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		jDesktopPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jDesktopPaneAttributesCache;
    }

    private static final int[] jDialogAttributes() {
	// MENU_BAR ahead of Dialog's 18: 19 entries, with no JComponent part.
	if (jDialogAttributesCache == null) {
	    int own = 1;
	    int[] inherited = dialogAttributes();
	    jDialogAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jDialogAttributesCache[pos++] = MENU_BAR;
	    for (; pos < inherited.length + own; pos++) {
		jDialogAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jDialogAttributesCache;
    }

    private static final int[] jEditorPaneAttributes() {
	// CONTENT_TYPE ahead of JTextComponent's 20: 21.
	if (jEditorPaneAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jTextComponentAttributes();
	    jEditorPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jEditorPaneAttributesCache[pos++] = CONTENT_TYPE;
	    for (; pos < inherited.length + own; pos++) {
		jEditorPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jEditorPaneAttributesCache;
    }

    private static final int[] jFileChooserAttributes() {
	// Seven own entries plus 17: 24, in the same order as the bits in jFileChooserSet.
	if (jFileChooserAttributesCache == null) {
	    int own = 7;
	    int[] inherited = jComponentAttributes();
	    jFileChooserAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jFileChooserAttributesCache[pos++] = DIALOG_TYPE;
	    jFileChooserAttributesCache[pos++] = DIALOG_TITLE;
	    jFileChooserAttributesCache[pos++] = FILE_SELECTION_MODE;
	    jFileChooserAttributesCache[pos++] = APPROVE_BUTTON_TEXT;
	    jFileChooserAttributesCache[pos++] = ALLOWS_MULTIPLE_SELECTIONS;
	    jFileChooserAttributesCache[pos++] = IS_FILE_HIDING_ENABLED;
	    jFileChooserAttributesCache[pos++] = APPROVE_BUTTON_MNEMONIC;
	    for (; pos < inherited.length + own; pos++) {
		jFileChooserAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jFileChooserAttributesCache;
    }

    private static final int[] jFrameAttributes() {
	// 2 + 18 = 20 entries. Frame already lists MENU_BAR, so it sits at both position 1 and
	// position 3.
	if (jFrameAttributesCache == null) {
	    int own = 2;
	    int[] inherited = frameAttributes();
	    jFrameAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jFrameAttributesCache[pos++] = DEFAULT_CLOSE_OPERATION;
	    jFrameAttributesCache[pos++] = MENU_BAR;
	    for (; pos < inherited.length + own; pos++) {
		jFrameAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jFrameAttributesCache;
    }

    private static final int[] jInternalFrameAttributes() {
	// Eleven own entries plus 17: 28.
	if (jInternalFrameAttributesCache == null) {
	    int own = 11;
	    int[] inherited = jComponentAttributes();
	    jInternalFrameAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jInternalFrameAttributesCache[pos++] = DEFAULT_CLOSE_OPERATION;
	    jInternalFrameAttributesCache[pos++] = MENU_BAR;
	    jInternalFrameAttributesCache[pos++] = TITLE;
	    jInternalFrameAttributesCache[pos++] = IS_CLOSABLE;
	    jInternalFrameAttributesCache[pos++] = IS_CLOSED;
	    jInternalFrameAttributesCache[pos++] = IS_ICON;
	    jInternalFrameAttributesCache[pos++] = IS_ICONIFIABLE;
	    jInternalFrameAttributesCache[pos++] = IS_MAXIMIZABLE;
	    jInternalFrameAttributesCache[pos++] = IS_MAXIMUM;
	    jInternalFrameAttributesCache[pos++] = IS_RESIZABLE;
	    jInternalFrameAttributesCache[pos++] = IS_SELECTED;
	    for (; pos < inherited.length + own; pos++) {
		jInternalFrameAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jInternalFrameAttributesCache;
    }

    private static final int[] jLabelAttributes() {
	// Two own entries plus 17: 19.
	if (jLabelAttributesCache == null) {
	    int own = 2;
	    int[] inherited = jComponentAttributes();
	    jLabelAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jLabelAttributesCache[pos++] = DISPLAYED_MNEMONIC;
	    jLabelAttributesCache[pos++] = TEXT;
	    for (; pos < inherited.length + own; pos++) {
		jLabelAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jLabelAttributesCache;
    }

    private static final int[] jListAttributes() {
	// Four own entries plus 17: 21. Unlike jListSet, there is no own SIZE entry.
	if (jListAttributesCache == null) {
	    int own = 4;
	    int[] inherited = jComponentAttributes();
	    jListAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jListAttributesCache[pos++] = NUMBER_OF_SELECTED_ITEMS;
	    jListAttributesCache[pos++] = SELECTION_MODE;
	    jListAttributesCache[pos++] = IS_SELECTION_EMPTY;
	    jListAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		jListAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jListAttributesCache;
    }

    private static final int[] jMenuAttributes() {
	// Three own entries ahead of JMenuItem's 27: 30, the longest array here.
	if (jMenuAttributesCache == null) {
	    int own = 3;
	    int[] inherited = jMenuItemAttributes();
	    jMenuAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jMenuAttributesCache[pos++] = JPOPUP_MENU;
	    jMenuAttributesCache[pos++] = IS_POPUP_MENU_VISIBLE;
	    jMenuAttributesCache[pos++] = IS_TOP_LEVEL_MENU;
	    for (; pos < inherited.length + own; pos++) {
		jMenuAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jMenuAttributesCache;
    }

    private static final int[] jMenuBarAttributes() {
	// Uses MENU_COUNT where jMenuBarSet uses NUMBER_OF_MENUS. 4 + 17 = 21 entries.
	if (jMenuBarAttributesCache == null) {
	    int own = 4;
	    int[] inherited = jComponentAttributes();
	    jMenuBarAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jMenuBarAttributesCache[pos++] = HELP_MENU;
	    jMenuBarAttributesCache[pos++] = MENU_COUNT;
	    jMenuBarAttributesCache[pos++] = SELECTED_INDEX;
	    jMenuBarAttributesCache[pos++] = IS_SELECTED;
	    for (; pos < inherited.length + own; pos++) {
		jMenuBarAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jMenuBarAttributesCache;
    }

    private static final int[] jMenuItemAttributes() {
	// ACCELERATOR ahead of AbstractButton's 26: 27, with IS_ENABLED at positions 6 and 16.
	if (jMenuItemAttributesCache == null) {
	    int own = 1;
	    int[] inherited = abstractButtonAttributes();
	    jMenuItemAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jMenuItemAttributesCache[pos++] = ACCELERATOR;
	    for (; pos < inherited.length + own; pos++) {
		jMenuItemAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jMenuItemAttributesCache;
    }

    private static final int[] jOptionPaneAttributes() {
	// Two own entries plus 17: 19.
	if (jOptionPaneAttributesCache == null) {
	    int own = 2;
	    int[] inherited = jComponentAttributes();
	    jOptionPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jOptionPaneAttributesCache[pos++] = MESSAGE_TYPE;
	    jOptionPaneAttributesCache[pos++] = OPTION_TYPE;
	    for (; pos < inherited.length + own; pos++) {
		jOptionPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jOptionPaneAttributesCache;
    }

    private static final int[] jPasswordFieldAttributes() {
	// Two echo entries ahead of JTextField's 21: 23.
	if (jPasswordFieldAttributesCache == null) {
	    int own = 2;
	    int[] inherited = jTextFieldAttributes();
	    jPasswordFieldAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jPasswordFieldAttributesCache[pos++] = ECHO_CHAR_IS_SET;
	    jPasswordFieldAttributesCache[pos++] = ECHO_CHAR;
	    for (; pos < inherited.length + own; pos++) {
		jPasswordFieldAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jPasswordFieldAttributesCache;
    }

    private static final int[] jPopupMenuAttributes() {
	// IS_VISIBLE appears at position 1 and again at position 13 in the inherited part. 4 + 17 = 21
	// entries.
	if (jPopupMenuAttributesCache == null) {
	    int own = 4;
	    int[] inherited = jComponentAttributes();
	    jPopupMenuAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jPopupMenuAttributesCache[pos++] = LABEL;
	    jPopupMenuAttributesCache[pos++] = IS_VISIBLE;
	    jPopupMenuAttributesCache[pos++] = SELECTED_INDEX;
	    jPopupMenuAttributesCache[pos++] = IS_SELECTED;
	    for (; pos < inherited.length + own; pos++) {
		jPopupMenuAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jPopupMenuAttributesCache;
    }

    private static final int[] jScrollBarAttributes() {
	// One own entry plus 17: 18.
	if (jScrollBarAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jComponentAttributes();
	    jScrollBarAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jScrollBarAttributesCache[pos++] = ORIENTATION;
	    for (; pos < inherited.length + own; pos++) {
		jScrollBarAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jScrollBarAttributesCache;
    }

    private static final int[] jScrollPaneAttributes() {
	// Two own entries plus 17: 19.
	if (jScrollPaneAttributesCache == null) {
	    int own = 2;
	    int[] inherited = jComponentAttributes();
	    jScrollPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jScrollPaneAttributesCache[pos++] = HORIZONTAL_SCROLL_BAR_POLICY;
	    jScrollPaneAttributesCache[pos++] = VERTICAL_SCROLL_BAR_POLICY;
	    for (; pos < inherited.length + own; pos++) {
		jScrollPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jScrollPaneAttributesCache;
    }

    private static final int[] jSliderAttributes() {
	// Five own entries plus 17: 22.
	if (jSliderAttributesCache == null) {
	    int own = 5;
	    int[] inherited = jComponentAttributes();
	    jSliderAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jSliderAttributesCache[pos++] = EXTENT;
	    jSliderAttributesCache[pos++] = INVERTED;
	    jSliderAttributesCache[pos++] = ORIENTATION;
	    jSliderAttributesCache[pos++] = PAINT_LABELS;
	    jSliderAttributesCache[pos++] = PAINT_TICKS;
	    for (; pos < inherited.length + own; pos++) {
		jSliderAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jSliderAttributesCache;
    }

    private static final int[] jSplitPaneAttributes() {
	// Three own entries plus 17: 20.
	if (jSplitPaneAttributesCache == null) {
	    int own = 3;
	    int[] inherited = jComponentAttributes();
	    jSplitPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jSplitPaneAttributesCache[pos++] = ORIENTATION;
	    jSplitPaneAttributesCache[pos++] = IS_CONTINUOUS_LAYOUT;
	    jSplitPaneAttributesCache[pos++] = IS_ONE_TOUCH_EXPANDABLE;
	    for (; pos < inherited.length + own; pos++) {
		jSplitPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jSplitPaneAttributesCache;
    }

    private static final int[] jTabbedPaneAttributes() {
	// Four own entries plus 17: 21.
	if (jTabbedPaneAttributesCache == null) {
	    int own = 4;
	    int[] inherited = jComponentAttributes();
	    jTabbedPaneAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTabbedPaneAttributesCache[pos++] = SELECTED_INDEX;
	    jTabbedPaneAttributesCache[pos++] = TAB_COUNT;
	    jTabbedPaneAttributesCache[pos++] = TAB_PLACEMENT;
	    jTabbedPaneAttributesCache[pos++] = TAB_RUN_COUNT;
	    for (; pos < inherited.length + own; pos++) {
		jTabbedPaneAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTabbedPaneAttributesCache;
    }

    private static final int[] jTableAttributes() {
	// Twelve own entries plus 17: 29. NUMBER_OF_ITEMS comes last among the own entries here,
	// whereas jTableSet sets it before the last two bits.
	if (jTableAttributesCache == null) {
	    int own = 12;
	    int[] inherited = jComponentAttributes();
	    jTableAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTableAttributesCache[pos++] = AUTO_RESIZE_MODE;
	    jTableAttributesCache[pos++] = COLUMN_COUNT;
	    jTableAttributesCache[pos++] = COLUMN_SELECTION_ALLOWED;
	    jTableAttributesCache[pos++] = EDITING_COLUMN;
	    jTableAttributesCache[pos++] = EDITING_ROW;
	    jTableAttributesCache[pos++] = ROW_COUNT;
	    jTableAttributesCache[pos++] = ROW_SELECTION_ALLOWED;
	    jTableAttributesCache[pos++] = SELECTED_COLUMN_COUNT;
	    jTableAttributesCache[pos++] = SELECTED_ROW_COUNT;
	    jTableAttributesCache[pos++] = REORDERING_ALLOWED;
	    jTableAttributesCache[pos++] = RESIZING_ALLOWED;
	    jTableAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		jTableAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTableAttributesCache;
    }

    private static final int[] jTextAreaAttributes() {
	// Three own entries ahead of JTextComponent's 20: 23.
	if (jTextAreaAttributesCache == null) {
	    int own = 3;
	    int[] inherited = jTextComponentAttributes();
	    jTextAreaAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTextAreaAttributesCache[pos++] = LINE_COUNT;
	    jTextAreaAttributesCache[pos++] = LINE_WRAP;
	    jTextAreaAttributesCache[pos++] = TAB_SIZE;
	    for (; pos < inherited.length + own; pos++) {
		jTextAreaAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTextAreaAttributesCache;
    }

    private static final int[] jTextComponentAttributes() {
	// Three own entries plus 17: 20, the parent of the JEditorPane, JTextField and JTextArea
	// arrays.
	if (jTextComponentAttributesCache == null) {
	    int own = 3;
	    int[] inherited = jComponentAttributes();
	    jTextComponentAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTextComponentAttributesCache[pos++] = FOCUS_ACCELERATOR;
	    jTextComponentAttributesCache[pos++] = SELECTED_TEXT;
	    jTextComponentAttributesCache[pos++] = IS_EDITABLE;
	    for (; pos < inherited.length + own; pos++) {
		jTextComponentAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTextComponentAttributesCache;
    }

    private static final int[] jTextFieldAttributes() {
	// TEXT ahead of JTextComponent's 20: 21 entries. JPasswordField builds on this array.
	if (jTextFieldAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jTextComponentAttributes();
	    jTextFieldAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTextFieldAttributesCache[pos++] = TEXT;
	    for (; pos < inherited.length + own; pos++) {
		jTextFieldAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTextFieldAttributesCache;
    }

    private static final int[] jToolBarAttributes() {
	// One own entry plus 17: 18.
	if (jToolBarAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jComponentAttributes();
	    jToolBarAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jToolBarAttributesCache[pos++] = IS_FLOATABLE;
	    for (; pos < inherited.length + own; pos++) {
		jToolBarAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jToolBarAttributesCache;
    }

    private static final int[] jToolTipAttributes() {
	// TIP_TEXT plus 17: 18. TOOL_TIP_TEXT remains at position 1, inherited from JComponent.
	if (jToolTipAttributesCache == null) {
	    int own = 1;
	    int[] inherited = jComponentAttributes();
	    jToolTipAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jToolTipAttributesCache[pos++] = TIP_TEXT;
	    for (; pos < inherited.length + own; pos++) {
		jToolTipAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jToolTipAttributesCache;
    }

    private static final int[] jTreeAttributes() {
	// Five own entries plus 17: 22, in the same order as the bits set in jTreeSet.
	if (jTreeAttributesCache == null) {
	    int own = 5;
	    int[] inherited = jComponentAttributes();
	    jTreeAttributesCache = new int[inherited.length + own];
	    int pos = 0;
	    jTreeAttributesCache[pos++] = SELECTED_ROW_COUNT;
	    jTreeAttributesCache[pos++] = IS_EDITABLE;
	    jTreeAttributesCache[pos++] = SHOWS_ROOT_HANDLES;
	    jTreeAttributesCache[pos++] = SELECTION_MODE;
	    jTreeAttributesCache[pos++] = NUMBER_OF_ITEMS;
	    for (; pos < inherited.length + own; pos++) {
		jTreeAttributesCache[pos] = inherited[pos - own];
	    }
	}
	return jTreeAttributesCache;
    }
}
