/*
 * Turns a Swing component and everything reachable from it through menus, popups and desktop
 * frames into numbered nodes, each carrying attributes keyed by node number through addAttribute.
 * writeComponent, or writeMenuElement for menu parts, picks the writer for the object's runtime
 * class. Each writer first calls the writer for the next more general type and then adds its own
 * attributes at the same node index. All calls share one Properties, one option set and a running
 * node counter. A writer returns the last node number it used, and a caller takes the number after
 * it before it writes a child, so numbers grow in depth-first order. The string helpers turn table
 * cells, tree rows, list items and key strokes into text, writing the marker "NULL POINTER" where
 * a value is missing.
 */
package pritevel.javastar.awtsnapshot;

import java.awt.Component;
import java.awt.Label;
import java.util.BitSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.SingleSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.map.jfc.utils.Parser;
import pritevel.utils.utils.BitSets;

/**
 * Has no fields, and every method is static, so a snapshot's whole state travels in the arguments:
 * the Properties being filled, the option set copied into each node, and the node index or
 * counter. addAttribute, container, frame, panel, dialog, booleanText and the attribute and class
 * ids come from ComponentSnapshot.
 */
public class ComponentDumper extends ComponentSnapshot {
    /**
     * Records the bar's selection state, then writes every sub-element as its own node in
     * depth-first order. Attribute NUMBER_OF_MENUS holds the element count, MENU the node number of each element,
     * and MENU_INDEX the element's position within the bar.
     */
    static int writeMenuBar(JMenuBar component, Properties properties,
            BitSet optionSet, int index) {

        // Each writer first runs the writer of the next more general type, then stores its own
        // type name, class name and option set under the same index. The most specific writer is
        // therefore always the last to set attributes SUBCLASS_OF, CLASS_NAME and DEFAULT. Its returned `next` is kept
        // because child nodes start there.
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JMENU_BAR]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // Comes from the bar's SingleSelectionModel, not from a child menu. SELECTED_INDEX is -1
        // when no menu is selected, and IS_SELECTED then holds false.
        SingleSelectionModel model = component.getSelectionModel();
        addAttribute(properties, index, SELECTED_INDEX, model.getSelectedIndex());
        addAttribute(properties, index, IS_SELECTED, model.isSelected());
        // HELP_MENU is written as the constant -1 for every bar, not read from the component.
        addAttribute(properties, index, HELP_MENU, -1);

        // population
        MenuElement[] elements = component.getSubElements();
        // An empty bar gets a count of 0, writes no MENU entries and returns the base writer's
        // value unchanged.
        addAttribute(properties, index, NUMBER_OF_MENUS, elements.length);
        for (int i = 0; i < elements.length; i++) {
            // The child's node number is recorded in the parent, and the child's position in the
            // parent, before the recursive write. That write returns a larger `next`, so the
            // number must be taken first. If the base writer returns 5, the first element becomes
            // node 6, and the second takes the number after whatever the first one returned.
            addAttribute(properties, index, MENU, i, ++next);
            addAttribute(properties, next, MENU_INDEX, i);
            // writeMenuElement throws JavaStarInternalError for a sub-element that is not a
            // JMenuItem, JPopupMenu or JMenuBar, which ends the whole snapshot.
            next = writeMenuElement(elements[i], properties, optionSet, next);
        }

        return next;
    }

    static int writeCheckBoxMenuItem(JCheckBoxMenuItem component,
            Properties properties, BitSet optionSet, int index) {

        // Built on writeMenuItem, so all button and accelerator attributes come before the check
        // state in attribute STATE.
        int next = writeMenuItem(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JCHECK_BOX_MENU_ITEM]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, STATE, component.getState()); // boolean

        return next;
    }

    static int writeSlider(JSlider component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JSLIDER]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, EXTENT, component.getExtent()); // int
        // ORIENTATION holds the SwingConstants value, 0 for HORIZONTAL and 1 for VERTICAL.
        addAttribute(properties, index, INVERTED, component.getInverted()); // boolean
        addAttribute(properties, index, ORIENTATION, component.getOrientation()); // int
        addAttribute(properties, index, PAINT_LABELS, component.getPaintLabels()); // boolean
        addAttribute(properties, index, PAINT_TICKS, component.getPaintTicks()); // boolean

        return next;
    }

    static int writeEditorPane(JEditorPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JEDITOR_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }
        // Holds the editor's current MIME type, which is "text/plain" for a plain JEditorPane. It
        // is written after the text component layer's SELECTED_TEXT and IS_EDITABLE.
        addAttribute(properties, index, CONTENT_TYPE, component.getContentType()); // string

        return next;
    }

    static int writeToolBar(JToolBar component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTOOL_BAR]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, IS_FLOATABLE, component.isFloatable()); // boolean

        return next;
    }

    /**
     * Writes one Swing component as node `index` by picking the most specific writer for its
     * runtime class. Returns the last node number used by this node and everything written
     * beneath it. Callers start the next write one past that value.
     */
    static int writeComponent(JComponent component, Properties properties,
            BitSet optionSet, int next) {

        // Subclasses must be tested before their superclasses. JCheckBoxMenuItem and JMenu both
        // extend JMenuItem, so they are checked first. A JRadioButtonMenuItem reaches
        // writeMenuItem, and a JButton, JToggleButton or JCheckBox reaches writeButton.
        if (component instanceof AbstractButton) {
            if (component instanceof JMenuItem) {
                if (component instanceof JCheckBoxMenuItem) {
                    return writeCheckBoxMenuItem((JCheckBoxMenuItem) component,
                            properties, optionSet, next);
                } else if (component instanceof JMenu) {
                    return writeMenu((JMenu) component, properties, optionSet,
                            next);
                } else {
                    return writeMenuItem((JMenuItem) component, properties,
                            optionSet, next);
                }
            } else {
                return writeButton((AbstractButton) component, properties,
                        optionSet, next);
            }
        } else if (component instanceof JTextComponent) {
            // JTextPane extends JEditorPane, so it takes this branch and gets CONTENT_TYPE.
            if (component instanceof JEditorPane) {
                return writeEditorPane((JEditorPane) component, properties,
                        optionSet, next);
            } else if (component instanceof JTextArea) {
                return writeTextArea((JTextArea) component, properties,
                        optionSet, next);
            } else if (component instanceof JTextField) {
                // JPasswordField extends JTextField, so it is tested first. A JFormattedTextField
                // falls to writeTextField.
                if (component instanceof JPasswordField) {
                    return writePasswordField((JPasswordField) component,
                            properties, optionSet, next);
                } else {
                    return writeTextField((JTextField) component, properties,
                            optionSet, next);
                }
            } else {
                return writeTextComponent((JTextComponent) component,
                        properties, optionSet, next);
            }
        } else if (component instanceof JComboBox) {
            return writeComboBox((JComboBox) component, properties, optionSet,
                    next);
        } else if (component instanceof JDesktopPane) {
            return writeDesktopPane((JDesktopPane) component, properties,
                    optionSet, next);
        } else if (component instanceof JInternalFrame) {
            return writeInternalFrame((JInternalFrame) component, properties,
                    optionSet, next);
        } else if (component instanceof JLabel) {
            return writeLabel((JLabel) component, properties, optionSet, next);
        } else if (component instanceof JList) {
            return writeList((JList) component, properties, optionSet, next);
        } else if (component instanceof JMenuBar) {
            return writeMenuBar((JMenuBar) component, properties, optionSet,
                    next);
        } else if (component instanceof JOptionPane) {
            return writeOptionPane((JOptionPane) component, properties,
                    optionSet, next);
        } else if (component instanceof JPopupMenu) {
            return writePopupMenu((JPopupMenu) component, properties,
                    optionSet, next);
        } else if (component instanceof JScrollBar) {
            return writeScrollBar((JScrollBar) component, properties,
                    optionSet, next);
        } else if (component instanceof JScrollPane) {
            return writeScrollPane((JScrollPane) component, properties,
                    optionSet, next);
        } else if (component instanceof JSlider) {
            return writeSlider((JSlider) component, properties, optionSet, next);
        } else if (component instanceof JSplitPane) {
            return writeSplitPane((JSplitPane) component, properties,
                    optionSet, next);
        } else if (component instanceof JTabbedPane) {
            return writeTabbedPane((JTabbedPane) component, properties,
                    optionSet, next);
        } else if (component instanceof JTable) {
            return writeTable((JTable) component, properties, optionSet, next);
        } else if (component instanceof JToolBar) {
            return writeToolBar((JToolBar) component, properties, optionSet,
                    next);
        } else if (component instanceof JToolTip) {
            return writeToolTip((JToolTip) component, properties, optionSet,
                    next);
        } else if (component instanceof JTree) {
            return writeTree((JTree) component, properties, optionSet, next);
        } else if (component instanceof JFileChooser) {
            return writeFileChooser((JFileChooser) component, properties,
                    optionSet, next);
        } else {
            // Any other JComponent, such as a JPanel or a JProgressBar, gets only the base layer.
            // Its return value is whatever writeBaseComponent returns.
            return writeBaseComponent(component, properties, optionSet, next);
        }
    }

    static int writeFileChooser(JFileChooser component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JFILE_CHOOSER]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, DIALOG_TYPE, component.getDialogType()); // int
        // The title and the approve button text can both be null when they were never set.
        addAttribute(properties, index, DIALOG_TITLE, component.getDialogTitle()); // String
        addAttribute(properties, index, APPROVE_BUTTON_TEXT, component.getApproveButtonText()); // String
        addAttribute(properties, index, FILE_SELECTION_MODE, component.getFileSelectionMode()); // int
        addAttribute(properties, index, ALLOWS_MULTIPLE_SELECTIONS, component.isMultiSelectionEnabled()); // boolean
        addAttribute(properties, index, IS_FILE_HIDING_ENABLED, component.isFileHidingEnabled()); // boolean
        // Holds the mnemonic as a key code, which is 0 when no approve button mnemonic is set.
        addAttribute(properties, index, APPROVE_BUTTON_MNEMONIC, component.getApproveButtonMnemonic()); // int

        return next;
    }

    static int writeTextComponent(JTextComponent component,
            Properties properties, BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTEXT_COMPONENT]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, FOCUS_ACCELERATOR, component.getFocusAccelerator()); // char
        // getSelectedText is null when there is no selection, so attribute SELECTED_TEXT may hold null.
        addAttribute(properties, index, SELECTED_TEXT, component.getSelectedText()); // string
        addAttribute(properties, index, IS_EDITABLE, component.isEditable()); // boolean

        return next;
    }


    static int writeInternalFrame(JInternalFrame component,
            Properties properties, BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JINTERNAL_FRAME]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // value
        if (component.getJMenuBar() == null) {
            // A frame with no menu bar gets the null marker in MENU_BAR rather than a node number, so
            // readers must handle both forms.
            addAttribute(properties, index, MENU_BAR, "NULL POINTER");
        } else {
            // Attribute MENU_BAR points to the node holding the menu bar. It is written before
            // writeMenuBar because that call advances `next` past the bar's own nodes.
            addAttribute(properties, index, MENU_BAR, ++next);
            // Only attributes at `index` are written after this call, so the value it returns, the
            // last node of the bar's subtree, is also the frame's result. If the base writer
            // returns 10, the bar becomes node 11, its first menu becomes node 12, and so on.
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        // attribute
        addAttribute(properties, index, DEFAULT_CLOSE_OPERATION, component.getDefaultCloseOperation());
        addAttribute(properties, index, TITLE, component.getTitle());
        addAttribute(properties, index, IS_CLOSABLE, component.isClosable()); // boolean
        addAttribute(properties, index, IS_CLOSED, component.isClosed()); // boolean
        // IS_ICON is true while the frame is iconified, and IS_MAXIMUM is true while it is
        // maximized.
        addAttribute(properties, index, IS_ICON, component.isIcon());
        addAttribute(properties, index, IS_ICONIFIABLE, component.isIconifiable()); // boolean
        addAttribute(properties, index, IS_MAXIMIZABLE, component.isMaximizable()); // boolean
        addAttribute(properties, index, IS_MAXIMUM, component.isMaximum());
        addAttribute(properties, index, IS_RESIZABLE, component.isResizable()); // boolean
        addAttribute(properties, index, IS_SELECTED, component.isSelected()); // boolean

        return next;
    }

    static int writeFrame(JFrame frame, Properties properties,
            BitSet optionSet, int index) {

        // The counter starts from what the inherited frame writer returns, and the menu bar
        // numbering continues from there. A frame with no menu bar returns that value unchanged.
        int next = frame(frame, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JFRAME]);
        addAttribute(properties, index, CLASS_NAME, frame.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // value
        if (frame.getJMenuBar() == null) {
            addAttribute(properties, index, MENU_BAR, "NULL POINTER");
        } else {
            // Same scheme as for internal frames: MENU_BAR holds the number of the bar's node,
            // which is one past the last node written so far.
            addAttribute(properties, index, MENU_BAR, ++next);
            next = writeMenuBar(frame.getJMenuBar(), properties, optionSet,
                    next);
        }

        // attribute
        addAttribute(properties, index, DEFAULT_CLOSE_OPERATION, frame.getDefaultCloseOperation()); // int

        return next;
    }

    static int writeLabel(JLabel component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JLABEL]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, DISPLAYED_MNEMONIC, component.getDisplayedMnemonic()); // int
        addAttribute(properties, index, TEXT, component.getText()); // String

        return next;
    }

    /**
     * r and c are view coordinates, since JTable.getValueAt takes view indices. Cells therefore
     * follow the order shown on screen after any sorting or column moves. A null cell gives the
     * marker, and any other value is turned into text by Parser.cleanToString.
     */
    static String cellValueString(JTable table, int r, int c) {
        Object value = table.getValueAt(r, c);
        if (value == null) {
            return "NULL POINTER";
        }
        return Parser.cleanToString(value);
    }

    /**
     * Dispatches menu parts, which arrive as MenuElement rather than JComponent. Unlike
     * writeComponent, it has no JCheckBoxMenuItem branch, so a check box menu item reached here
     * goes to writeMenuItem and gets no STATE attribute. Returns the last node number used, as the
     * other writers do.
     */
    static int writeMenuElement(MenuElement component, Properties properties,
            BitSet optionSet, int next) {

        if (component instanceof JMenuItem) {
            if (component instanceof JMenu) {
                return writeMenu((JMenu) component, properties, optionSet, next);
            } else {
                return writeMenuItem((JMenuItem) component, properties,
                        optionSet, next);
            }
        } else if (component instanceof JPopupMenu) {
            return writePopupMenu((JPopupMenu) component, properties,
                    optionSet, next);
        } else if (component instanceof JMenuBar) {
            return writeMenuBar((JMenuBar) component, properties, optionSet,
                    next);
        } else {
            // Reached for any MenuElement outside the three handled Swing types. The error
            // propagates to the caller of writeMenuBar.
            throw new JavaStarInternalError("bottom reached in menuElement");
        }
    }

    /**
     * JTree.getPathForRow returns null for a row outside 0 to getRowCount() - 1. That case and a
     * null last path component both give the marker. Otherwise the row's node object, the last
     * element of its path, is turned into text.
     */
    static String treeRowString(JTree tree, int r) {
        TreePath path = tree.getPathForRow(r);
        if (path != null) {
            Object value = path.getLastPathComponent();
            if (value == null) {
                return "NULL POINTER";
            }
            return Parser.cleanToString(value);
        }
        return "NULL POINTER";
    }

    static int writeTextField(JTextField component, Properties properties,
            BitSet optionSet, int index) {

        // Attribute TEXT is written after the text component layer. The field's text sits alongside
        // the selected text in SELECTED_TEXT.
        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTEXT_FIELD]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, TEXT, component.getText());

        return next;
    }

    static int writePasswordField(JPasswordField component,
            Properties properties, BitSet optionSet, int index) {

        // Built on writeTextField, so text attribute TEXT is written for password fields as well.
        int next = writeTextField(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JPASSWORD_FIELD]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, ECHO_CHAR_IS_SET, component.echoCharIsSet()); // boolean
        // Holds the echo character itself, for example '*' if the application set it. The field's
        // content was already written to TEXT by writeTextField.
        addAttribute(properties, index, ECHO_CHAR, component.getEchoChar()); // char

        return next;
    }

    static int writeList(JList list, Properties properties, BitSet optionSet,
            int index) {

        int next = writeBaseComponent(list, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JLIST]);
        addAttribute(properties, index, CLASS_NAME, list.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, SELECTION_MODE, list.getSelectionMode()); // int
        addAttribute(properties, index, IS_SELECTION_EMPTY, list.isSelectionEmpty()); // boolean

        // population
        int listSize = list.getModel().getSize();
        addAttribute(properties, index, NUMBER_OF_ITEMS, listSize);
        // Attribute NUMBER_OF_ITEMS holds the model size and ITEM holds one text per model index. This covers
        // every model element, not only the visible ones.
        for (int i = 0; i < listSize; i++) {
            // For a list of three items with items 0 and 2 selected, the loops below write
            // NUMBER_OF_ITEMS 3 and ITEM 0, 1 and 2 here, then NUMBER_OF_SELECTED_ITEMS 2,
            // SELECTED_ITEM 0 = 0 and SELECTED_ITEM 1 = 2.
            addAttribute(properties, index, ITEM, i, listItemString(list, i));
        }

        // population
        int[] indexs = list.getSelectedIndices();
        // Attribute NUMBER_OF_SELECTED_ITEMS holds the number of selected indices and SELECTED_ITEM holds each one, in the order
        // getSelectedIndices returns them.
        addAttribute(properties, index, NUMBER_OF_SELECTED_ITEMS, indexs.length);
        for (int i = 0; i < indexs.length; i++) {
            // getSelectedIndices returns indices in ascending order, so SELECTED_ITEM entries rise
            // with their position. With no selection the count is 0 and no entries are written.
            addAttribute(properties, index, SELECTED_ITEM, i, indexs[i]);
        }

        return next;
    }

    static int writeComboBox(JComboBox component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JCOMBO_BOX]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // value
        addAttribute(properties, index, ACTION_COMMAND, component.getActionCommand()); // string

        // attribute
        addAttribute(properties, index, ITEM_COUNT, component.getItemCount()); // int
        // Attributes ACTION_COMMAND and SELECTED_INDEX use the same ids as the button action command and the menu bar
        // selected index, so readers must tell them apart by type name.
        addAttribute(properties, index, SELECTED_INDEX, component.getSelectedIndex()); // int
        addAttribute(properties, index, IS_EDITABLE, component.isEditable()); // boolean

        return next;
    }

    static int writeApplet(JApplet component, Properties properties,
            BitSet optionSet, int index) {

        // Starts from the inherited panel writer instead of writeBaseComponent. It adds only the
        // menu bar link, numbered the same way as for frames and dialogs.
        int next = panel(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JAPPLET]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }
        if (component.getJMenuBar() == null) {
            addAttribute(properties, index, MENU_BAR, "NULL POINTER");
        } else {
            addAttribute(properties, index, MENU_BAR, ++next);
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        return next;
    }

    static int writeBaseComponent(JComponent component, Properties properties,
            BitSet optionSet, int index) {
        // Every J-writer in this class ends up here, directly or through its parent writers, so
        // the container layer's return value is where each node's child numbering starts.
        int next = container(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JCOMPONENT]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }
        // TOOL_TIP_TEXT is null when no tool tip is set.
        addAttribute(properties, index, TOOL_TIP_TEXT, component.getToolTipText()); // String
        addAttribute(properties, index, IS_FOCUS_CYCLE_ROOT, component.isFocusCycleRoot());
        addAttribute(properties, index, IS_OPAQUE, component.isOpaque());

        return next;
    }

    public static String keyStroke(KeyStroke kst) {
        if (kst == null) {
            return "NULL POINTER";
        }

        // The fields are separated by single spaces: key char, key code, modifiers, then the text
        // booleanText gives for the release flag. A stroke made from a key code alone has
        // KeyEvent.CHAR_UNDEFINED as its key char, so the first field is that character.
        return (new StringBuffer()).append(kst.getKeyChar()).append(" ").append(
                kst.getKeyCode()).append(" ").append(kst.getModifiers()).append(
                " ").append(booleanText(kst.isOnKeyRelease())).toString();
    }

    static int writeSplitPane(JSplitPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JSPLIT_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, ORIENTATION, component.getOrientation()); // int
        addAttribute(properties, index, IS_CONTINUOUS_LAYOUT, component.isContinuousLayout()); // boolean
        addAttribute(properties, index, IS_ONE_TOUCH_EXPANDABLE, component.isOneTouchExpandable()); // boolean

        return next;
    }

    static String listItemString(JList list, int i) {
        Object item = list.getModel().getElementAt(i);

        String result = null;
        // Only Integer items go through the cell renderer. Other items skip it, and apart from
        // ImageIcon, whose description is used, they are turned into text directly.
        if (item instanceof Integer) {
            ListCellRenderer lc = list.getCellRenderer();
            if (lc != null) {
                // The renderer is asked exactly as during painting, with the item's real selection
                // state and the list's focus, so the text matches what the list shows for that
                // row.
                Component c = lc.getListCellRendererComponent(list, item, i,
                        list.isSelectedIndex(i), list.hasFocus());
                if (c != null) {
                    // The item is replaced by the rendered component, so if no name or text is
                    // found the fallback below formats the component rather than the Integer.
                    item = c;
                    // A non-empty component name wins over the label text. An empty or null name
                    // falls through to the JLabel and then the AWT Label check.
                    if (c.getName() != null && c.getName().length() > 0) {
                        result = c.getName();
                    } else if (c instanceof JLabel) {
                        result = ((JLabel) c).getText();
                    } else if (c instanceof Label) {
                        result = ((Label) c).getText();
                    }
                }
            }
        } else if (item instanceof ImageIcon) {
            // A null icon description leaves result null, so the ImageIcon itself goes to
            // Parser.cleanToString.
            result = ((ImageIcon) item).getDescription();
        }

        // A null result means no renderer text or icon description applied, including a label with
        // null text. In that case Parser.cleanToString decides the text.
        if (result != null) {
            return result;
        } else {
            return Parser.cleanToString(item);
        }
    }

    static int writeToolTip(JToolTip component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTOOL_TIP]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, TIP_TEXT, component.getTipText());

        return next;
    }

    static int writeTable(JTable component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTABLE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, AUTO_RESIZE_MODE, component.getAutoResizeMode());
        addAttribute(properties, index, COLUMN_COUNT, component.getColumnCount());
        addAttribute(properties, index, COLUMN_SELECTION_ALLOWED, component.getColumnSelectionAllowed());// boolean
        // EDITING_COLUMN and EDITING_ROW are -1 when no cell is being edited.
        addAttribute(properties, index, EDITING_COLUMN, component.getEditingColumn());
        addAttribute(properties, index, EDITING_ROW, component.getEditingRow());
        addAttribute(properties, index, ROW_COUNT, component.getRowCount());
        addAttribute(properties, index, ROW_SELECTION_ALLOWED, component.getRowSelectionAllowed());// boolean
        addAttribute(properties, index, SELECTED_COLUMN_COUNT, component.getSelectedColumnCount());

        // The selected-column count in SELECTED_COLUMN_COUNT is written separately from these entries. Entry i of
        // SELECTED_COLUMNS is the model-independent view index of the i-th selected column.
        int[] columns = component.getSelectedColumns();
        for (int i = 0; i < columns.length; i++) {
            addAttribute(properties, index, SELECTED_COLUMNS, i, columns[i]);
        }

        addAttribute(properties, index, SELECTED_ROW_COUNT, component.getSelectedRowCount());
        // Same layout as the columns: the count goes in SELECTED_ROW_COUNT and each selected row index goes in
        // SELECTED_ROWS.
        int[] rows = component.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            addAttribute(properties, index, SELECTED_ROWS, i, rows[i]);
        }

        // getTableHeader returns null after the header has been set to null, for example for a
        // table not placed in a scroll pane's header view.
        JTableHeader tableHeader = component.getTableHeader();
        // Both header flags fall back to the null marker together, so a table without a header
        // still has attributes REORDERING_ALLOWED and RESIZING_ALLOWED.
        if (tableHeader == null) {
            addAttribute(properties, index, REORDERING_ALLOWED, "NULL POINTER");
            addAttribute(properties, index, RESIZING_ALLOWED, "NULL POINTER");
        } else {
            addAttribute(properties, index, REORDERING_ALLOWED, tableHeader
                    .getReorderingAllowed());
            addAttribute(properties, index, RESIZING_ALLOWED, tableHeader
                    .getResizingAllowed());
        }

        // population
        int rc = component.getRowCount();
        int cc = component.getColumnCount();
        // Cells are stored row-major under one flat position, r * cc + i. With 3 rows and 4
        // columns there are 12 entries, and cell (2, 1) is entry 9. Readers need the column count
        // (attribute COLUMN_COUNT) to map a position back to a row and column.
        addAttribute(properties, index, NUMBER_OF_ITEMS, rc * cc);

        for (int r = 0; r < rc; r++) {
            for (int i = 0; i < cc; i++) {
                // Each cell is formatted by cellValueString, so a null cell becomes the marker
                // instead of being skipped, and the count in NUMBER_OF_ITEMS always matches the
                // entries written.
                addAttribute(properties, index, ITEM, r * cc + i, cellValueString(
                        component, r, i));
            }
        }
        return next;
    }

    static int writeTree(JTree component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTREE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // Attribute SELECTED_ROW_COUNT is reused here for the tree's selection count. In writeTable it holds the
        // selected row count.
        addAttribute(properties, index, SELECTED_ROW_COUNT, component.getSelectionCount());
        // Selected rows are only read when the selection count is non-zero. Attribute SELECTION_ROWS
        // therefore never appears for an empty selection.
        if (component.getSelectionCount() != 0) {
            // getSelectionRows gives the display row of each selected path. It is only reached
            // when the count is non-zero, which keeps a null array out of the loop.
            int[] list = component.getSelectionRows();

            for (int i = 0; i < list.length; i++) {
                addAttribute(properties, index, SELECTION_ROWS, i, list[i]);
            }
        }

        addAttribute(properties, index, SHOWS_ROOT_HANDLES, component.getShowsRootHandles());
        addAttribute(properties, index, IS_EDITABLE, component.isEditable());
        // SELECTION_MODE here holds the TreeSelectionModel constant, 1 for SINGLE_TREE_SELECTION,
        // 2 for CONTIGUOUS_TREE_SELECTION or 4 for DISCONTIGUOUS_TREE_SELECTION, not a list
        // selection mode.
        addAttribute(properties, index, SELECTION_MODE,
                component.getSelectionModel().getSelectionMode());

        // population -- only displayed rows
        int rowCount = component.getRowCount();
        // getRowCount counts only rows currently displayed, so children of collapsed nodes are
        // absent. With a hidden root and two expanded children of three leaves each, the count is
        // 8.
        addAttribute(properties, index, NUMBER_OF_ITEMS, rowCount);
        for (int i = 0; i < rowCount; i++) {
            addAttribute(properties, index, ITEM, i, treeRowString(component, i));
        }

        return next;
    }

    static int writeOptionPane(JOptionPane component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JOPTION_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // MESSAGE_TYPE holds the JOptionPane constant, for example 0 for ERROR_MESSAGE or 1 for
        // INFORMATION_MESSAGE. OPTION_TYPE holds values such as 0 for YES_NO_OPTION.
        addAttribute(properties, index, MESSAGE_TYPE, component.getMessageType());
        addAttribute(properties, index, OPTION_TYPE, component.getOptionType());

        return next;
    }

    static int writeTabbedPane(JTabbedPane component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTABBED_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // Attribute SELECTED_INDEX is -1 when the tabbed pane has no tabs.
        addAttribute(properties, index, SELECTED_INDEX, component.getSelectedIndex());
        // TAB_COUNT is 0 for an empty pane. TAB_RUN_COUNT counts the rows or columns of tabs under
        // the wrapping layout.
        addAttribute(properties, index, TAB_COUNT, component.getTabCount());
        addAttribute(properties, index, TAB_PLACEMENT, component.getTabPlacement());
        addAttribute(properties, index, TAB_RUN_COUNT, component.getTabRunCount());

        return next;
    }

    static int writeDesktopPane(JDesktopPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JDESKTOP_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // population
        JInternalFrame[] frames = component.getAllFrames();
        // The count is written before any frame, so a reader knows how many ITEM node numbers to
        // expect.
        addAttribute(properties, index, NUMBER_OF_ITEMS, frames.length);
        for (int i = 0; i < frames.length; i++) {
            // Here entry ITEM holds a node number, not a text as in lists, tables and trees. Each
            // internal frame becomes a full child node, with its own menu bar if it has one.
            addAttribute(properties, index, ITEM, i, ++next);
            // If the base writer returns 4, the first frame becomes node 5. If that frame has a
            // menu bar, the bar becomes node 6 and its menus follow, and the second frame takes
            // the number after the last of them.
            next = writeInternalFrame(frames[i], properties, optionSet, next);
        }

        return next;
    }

    static int writeMenuItem(JMenuItem component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeButton(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JMENU_ITEM]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, ACCELERATOR, keyStroke(component.getAccelerator()));

        return next;
    }

    static int writeScrollBar(JScrollBar component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JSCROLL_BAR]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // Attribute ORIENTATION is the orientation id shared with sliders and split panes.
        addAttribute(properties, index, ORIENTATION, component.getOrientation()); // int

        return next;
    }

    static int writePopupMenu(JPopupMenu component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JPOPUP_MENU]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        SingleSelectionModel model;

        // attribute
        addAttribute(properties, index, LABEL, component.getLabel()); // String
        // IS_VISIBLE is the popup's own visibility. For a menu's popup it is false while the menu
        // is closed.
        addAttribute(properties, index, IS_VISIBLE, component.isVisible()); // boolean

        // Attribute SELECTED_INDEX is -1 when no item in the popup is selected.
        model = component.getSelectionModel();
        addAttribute(properties, index, SELECTED_INDEX, model.getSelectedIndex()); // int
        // Comes from the popup's selection model, like the menu bar's selection attributes, and is
        // false when SELECTED_INDEX is -1.
        addAttribute(properties, index, IS_SELECTED, model.isSelected());// boolean

        return next;
    }

    static int writeDialog(JDialog component, Properties properties,
            BitSet optionSet, int index) {
        // Starts from the inherited dialog writer. The menu bar link is then numbered exactly as
        // in writeFrame.
        int next = dialog(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JDIALOG]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        if (component.getJMenuBar() == null) {
            addAttribute(properties, index, MENU_BAR, "NULL POINTER");
        } else {
            addAttribute(properties, index, MENU_BAR, ++next);
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        return next;
    }

    static int writeButton(AbstractButton component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_ABSTRACT_BUTTON]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, TEXT, component.getText()); // String
        addAttribute(properties, index, IS_FOCUS_PAINTED, component.isFocusPainted()); // boolean

        // The action command, mnemonic and state flags come from the button's model, not the
        // button itself. Enabled in IS_ENABLED is the model's value.
        ButtonModel model = component.getModel();
        String ac = model.getActionCommand();
        addAttribute(properties, index, ACTION_COMMAND, ac); // String
        // Holds the key code of the mnemonic, which is 0 when none is set.
        addAttribute(properties, index, MNEMONIC, model.getMnemonic()); // int
        addAttribute(properties, index, IS_ARMED, model.isArmed()); // boolean
        addAttribute(properties, index, IS_ENABLED, model.isEnabled()); // boolean
        addAttribute(properties, index, IS_PRESSED, model.isPressed()); // boolean
        addAttribute(properties, index, IS_ROLLOVER, model.isRollover()); // boolean
        addAttribute(properties, index, IS_SELECTED, model.isSelected()); // boolean

        return next;
    }

    static int writeMenu(JMenu menu, Properties properties, BitSet optionset,
            int index) {
        // Built on writeMenuItem. Type name CLASS_JMENU replaces the menu item's CLASS_JMENU_ITEM at this index.
        int next = writeMenuItem(menu, properties, optionset, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JMENU]);
        addAttribute(properties, index, CLASS_NAME, menu.getClass().getName());
        if (optionset != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionset));
        }

        if (menu.getPopupMenu() == null) {
            addAttribute(properties, index, JPOPUP_MENU, "NULL POINTER");
        } else {
            // Attribute JPOPUP_MENU points to the popup's node, recorded before the popup is written. The
            // popup's own items are not enumerated by writePopupMenu.
            addAttribute(properties, index, JPOPUP_MENU, ++next);
            next = writePopupMenu(menu.getPopupMenu(), properties, optionset,
                    next);
        }

        // attribute
        addAttribute(properties, index, IS_POPUP_MENU_VISIBLE, menu.isPopupMenuVisible()); // boolean
        addAttribute(properties, index, IS_TOP_LEVEL_MENU, menu.isTopLevelMenu()); // boolean

        return next;
    }

    static int writeTextArea(JTextArea component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JTEXT_AREA]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // getLineCount counts the document's line elements, so an empty text area still has one
        // line. The value does not depend on wrapping.
        addAttribute(properties, index, LINE_COUNT, component.getLineCount()); // int
        addAttribute(properties, index, LINE_WRAP, component.getLineWrap()); // boolean
        addAttribute(properties, index, TAB_SIZE, component.getTabSize()); // int

        return next;
    }

    static int writeScrollPane(JScrollPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, SUBCLASS_OF,
                AttributeNames.classNames[CLASS_JSCROLL_PANE]);
        addAttribute(properties, index, CLASS_NAME, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, DEFAULT, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, HORIZONTAL_SCROLL_BAR_POLICY, component.getHorizontalScrollBarPolicy()); // int
        addAttribute(properties, index, VERTICAL_SCROLL_BAR_POLICY, component.getVerticalScrollBarPolicy()); // int

        return next;
    }
}
