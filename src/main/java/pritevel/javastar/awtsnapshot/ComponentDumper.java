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

public class ComponentDumper extends ComponentSnapshot {
    /**
     * Records the bar's selection state, then writes every sub-element as its own node in
     * depth-first order. Attribute 6 holds the element count, 58 the node number of each element,
     * and 61 the element's position within the bar.
     */
    static int writeMenuBar(JMenuBar component, Properties properties,
            BitSet optionSet, int index) {

        // Each writer first runs the writer of the next more general type, then stores its own
        // type name, class name and option set under the same index. The most specific writer is
        // therefore always the last to set attributes 1, 0 and 179. Its returned `next` is kept
        // because child nodes start there.
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[45]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        SingleSelectionModel model = component.getSelectionModel();
        // getSelectedIndex is -1 when nothing in the bar is selected.
        addAttribute(properties, index, 31, model.getSelectedIndex());
        addAttribute(properties, index, 173, model.isSelected());
        addAttribute(properties, index, 19, -1);

        // population
        MenuElement[] elements = component.getSubElements();
        addAttribute(properties, index, 6, elements.length);
        for (int i = 0; i < elements.length; i++) {
            // The child's node number is recorded in the parent, and the child's position in the
            // parent, before the recursive write. That write returns a larger `next`, so the
            // number must be taken first. If the base writer returns 5, the first element becomes
            // node 6, and the second takes the number after whatever the first one returned.
            addAttribute(properties, index, 58, i, ++next);
            addAttribute(properties, next, 61, i);
            next = writeMenuElement(elements[i], properties, optionSet, next);
        }

        return next;
    }

    static int writeCheckBoxMenuItem(JCheckBoxMenuItem component,
            Properties properties, BitSet optionSet, int index) {

        // Built on writeMenuItem, so all button and accelerator attributes come before the check
        // state in attribute 36.
        int next = writeMenuItem(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[33]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 36, component.getState()); // boolean

        return next;
    }

    static int writeSlider(JSlider component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[52]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 93, component.getExtent()); // int
        addAttribute(properties, index, 100, component.getInverted()); // boolean
        addAttribute(properties, index, 28, component.getOrientation()); // int
        addAttribute(properties, index, 116, component.getPaintLabels()); // boolean
        addAttribute(properties, index, 117, component.getPaintTicks()); // boolean

        return next;
    }

    static int writeEditorPane(JEditorPane component, Properties properties,
            BitSet optionSet, int index) {

        // Built on writeTextComponent, so editable state and selection are recorded before the
        // content type.
        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[38]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }
        addAttribute(properties, index, 88, component.getContentType()); // string

        return next;
    }

    static int writeToolBar(JToolBar component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[59]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 159, component.isFloatable()); // boolean

        return next;
    }

    /**
     * Writes one Swing component as node `index` by picking the most specific writer for its
     * runtime class. Returns the last node number used by this node and everything written
     * beneath it. Callers start the next write one past that value.
     */
    static int writeComponent(JComponent component, Properties properties,
            BitSet optionSet, int next) {

        // Subclasses must be tested before their superclasses. JCheckBoxMenuItem and JMenu come
        // before JMenuItem, JMenuItem before AbstractButton, and JPasswordField before JTextField.
        // Moving a broader check up would silently record the component with fewer attributes and
        // the wrong type name.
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
            if (component instanceof JEditorPane) {
                return writeEditorPane((JEditorPane) component, properties,
                        optionSet, next);
            } else if (component instanceof JTextArea) {
                return writeTextArea((JTextArea) component, properties,
                        optionSet, next);
            } else if (component instanceof JTextField) {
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
            // Anything not matched above, including unlisted subclasses of JComponent, gets only
            // the common JComponent attributes.
            return writeBaseComponent(component, properties, optionSet, next);
        }
    }

    static int writeFileChooser(JFileChooser component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[39]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 118, component.getDialogType()); // int
        addAttribute(properties, index, 142, component.getDialogTitle()); // String
        addAttribute(properties, index, 114, component.getApproveButtonText()); // String
        addAttribute(properties, index, 106, component.getFileSelectionMode()); // int
        addAttribute(properties, index, 57, component.isMultiSelectionEnabled()); // boolean
        addAttribute(properties, index, 84, component.isFileHidingEnabled()); // boolean
        addAttribute(properties, index, 178, component.getApproveButtonMnemonic()); // int

        return next;
    }

    static int writeTextComponent(JTextComponent component,
            Properties properties, BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[57]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 95, component.getFocusAccelerator()); // char
        // getSelectedText is null when there is no selection, so attribute 33 may hold null.
        addAttribute(properties, index, 33, component.getSelectedText()); // string
        addAttribute(properties, index, 44, component.isEditable()); // boolean

        return next;
    }


    static int writeInternalFrame(JInternalFrame component,
            Properties properties, BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[41]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // value
        if (component.getJMenuBar() == null) {
            // A frame with no menu bar gets the null marker in 25 rather than a node number, so
            // readers must handle both forms.
            addAttribute(properties, index, 25, "NULL POINTER");
        } else {
            // Attribute 25 points to the node holding the menu bar. It is written before
            // writeMenuBar because that call advances `next` past the bar's own nodes.
            addAttribute(properties, index, 25, ++next);
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        // attribute
        addAttribute(properties, index, 89, component.getDefaultCloseOperation());
        addAttribute(properties, index, 38, component.getTitle());
        addAttribute(properties, index, 156, component.isClosable()); // boolean
        addAttribute(properties, index, 157, component.isClosed()); // boolean
        addAttribute(properties, index, 162, component.isIcon());
        addAttribute(properties, index, 163, component.isIconifiable()); // boolean
        addAttribute(properties, index, 164, component.isMaximizable()); // boolean
        addAttribute(properties, index, 165, component.isMaximum());
        addAttribute(properties, index, 47, component.isResizable()); // boolean
        addAttribute(properties, index, 173, component.isSelected()); // boolean

        return next;
    }

    static int writeFrame(JFrame frame, Properties properties,
            BitSet optionSet, int index) {

        // The frame layer of the inherited writer runs first. The JFrame type name written below
        // replaces the one it stored.
        int next = frame(frame, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[40]);
        addAttribute(properties, index, 0, frame.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // value
        if (frame.getJMenuBar() == null) {
            addAttribute(properties, index, 25, "NULL POINTER");
        } else {
            // As in writeInternalFrame, the menu bar pointer is stored before the bar is written,
            // then `next` moves past it.
            addAttribute(properties, index, 25, ++next);
            next = writeMenuBar(frame.getJMenuBar(), properties, optionSet,
                    next);
        }

        // attribute
        addAttribute(properties, index, 89, frame.getDefaultCloseOperation()); // int

        return next;
    }

    static int writeLabel(JLabel component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[42]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 90, component.getDisplayedMnemonic()); // int
        addAttribute(properties, index, 37, component.getText()); // String

        return next;
    }

    /**
     * Returns the printable value of one table cell, or the null marker when the cell holds null.
     */
    static String cellValueString(JTable table, int r, int c) {
        Object value = table.getValueAt(r, c);
        if (value == null) {
            return "NULL POINTER";
        }
        return Parser.cleanToString(value);
    }

    /**
     * Dispatches a menu element to its writer. JMenu is tested before JMenuItem for the same
     * reason as in writeComponent.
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
            // Only menu items, menus, popup menus and menu bars are supported. Any other
            // MenuElement implementation stops the whole dump with this error.
            throw new JavaStarInternalError("bottom reached in menuElement");
        }
    }

    /**
     * Returns the text of the node shown at tree row r. The result is the null marker when the row
     * has no path, which happens for a row outside the displayed range, or when the last path
     * component is null.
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

        // Attribute 37 is written after the text component layer. The field's text sits alongside
        // the selected text in 33.
        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[58]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 37, component.getText());

        return next;
    }

    static int writePasswordField(JPasswordField component,
            Properties properties, BitSet optionSet, int index) {

        // Built on writeTextField, so text attribute 37 is written for password fields as well.
        int next = writeTextField(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[48]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 8, component.echoCharIsSet()); // boolean
        addAttribute(properties, index, 15, component.getEchoChar()); // char

        return next;
    }

    static int writeList(JList list, Properties properties, BitSet optionSet,
            int index) {

        int next = writeBaseComponent(list, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[43]);
        addAttribute(properties, index, 0, list.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 129, list.getSelectionMode()); // int
        addAttribute(properties, index, 174, list.isSelectionEmpty()); // boolean

        // population
        int listSize = list.getModel().getSize();
        addAttribute(properties, index, 5, listSize);
        // Attribute 5 holds the model size and 52 holds one text per model index. This covers
        // every model element, not only the visible ones.
        for (int i = 0; i < listSize; i++) {
            addAttribute(properties, index, 52, i, listItemString(list, i));
        }

        // population
        int[] indexs = list.getSelectedIndices();
        // Attribute 7 holds the number of selected indices and 32 holds each one, in the order
        // getSelectedIndices returns them.
        addAttribute(properties, index, 7, indexs.length);
        for (int i = 0; i < indexs.length; i++) {
            addAttribute(properties, index, 32, i, indexs[i]);
        }

        return next;
    }

    static int writeComboBox(JComboBox component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[34]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // value
        addAttribute(properties, index, 72, component.getActionCommand()); // string

        // attribute
        addAttribute(properties, index, 101, component.getItemCount()); // int
        // Attributes 72 and 31 use the same ids as the button action command and the menu bar
        // selected index, so readers must tell them apart by type name.
        addAttribute(properties, index, 31, component.getSelectedIndex()); // int
        addAttribute(properties, index, 44, component.isEditable()); // boolean

        return next;
    }

    static int writeApplet(JApplet component, Properties properties,
            BitSet optionSet, int index) {

        // Built on the inherited panel writer, then the Swing menu bar is added the same way as
        // for frames.
        int next = panel(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[32]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }
        if (component.getJMenuBar() == null) {
            addAttribute(properties, index, 25, "NULL POINTER");
        } else {
            // The pointer to the menu bar node is stored before `next` is advanced by the bar's
            // write.
            addAttribute(properties, index, 25, ++next);
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        return next;
    }

    /**
     * Common layer for every JComponent writer. The inherited container writer runs first, and its
     * returned `next` is passed straight back up.
     */
    static int writeBaseComponent(JComponent component, Properties properties,
            BitSet optionSet, int index) {
        int next = container(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[35]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }
        addAttribute(properties, index, 141, component.getToolTipText()); // String
        addAttribute(properties, index, 160, component.isFocusCycleRoot());
        addAttribute(properties, index, 168, component.isOpaque());

        return next;
    }

    /**
     * Formats a key stroke as key char, key code, modifiers and release flag, separated by spaces.
     * A null stroke gives the null marker. A stroke built from the character 'a' yields "a 0 0 "
     * followed by booleanText(false).
     */
    public static String keyStroke(KeyStroke kst) {
        if (kst == null) {
            return "NULL POINTER";
        }

        return (new StringBuffer()).append(kst.getKeyChar()).append(" ").append(
                kst.getKeyCode()).append(" ").append(kst.getModifiers()).append(
                " ").append(booleanText(kst.isOnKeyRelease())).toString();
    }

    static int writeSplitPane(JSplitPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[53]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 28, component.getOrientation()); // int
        addAttribute(properties, index, 158, component.isContinuousLayout()); // boolean
        addAttribute(properties, index, 167, component.isOneTouchExpandable()); // boolean

        return next;
    }

    /**
     * Returns the text recorded for list item i. Integer items are shown through the list's
     * renderer. The renderer's component name is used if it is non-empty, otherwise a JLabel or
     * AWT Label text. ImageIcon items use their description.
     */
    static String listItemString(JList list, int i) {
        Object item = list.getModel().getElementAt(i);

        String result = null;
        if (item instanceof Integer) {
            ListCellRenderer lc = list.getCellRenderer();
            if (lc != null) {
                // The renderer receives the item's real selected and focus state, so the text
                // matches what the list shows.
                Component c = lc.getListCellRendererComponent(list, item, i,
                        list.isSelectedIndex(i), list.hasFocus());
                if (c != null) {
                    // From here on the fallback below stringifies the renderer component, not the
                    // Integer. This holds even when no text could be taken from it.
                    item = c;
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
        addAttribute(properties, index, 1,
                AttributeNames.classNames[60]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 140, component.getTipText());

        return next;
    }

    static int writeTable(JTable component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[55]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 82, component.getAutoResizeMode());
        addAttribute(properties, index, 85, component.getColumnCount());
        addAttribute(properties, index, 86, component.getColumnSelectionAllowed());// boolean
        addAttribute(properties, index, 91, component.getEditingColumn());
        addAttribute(properties, index, 92, component.getEditingRow());
        addAttribute(properties, index, 121, component.getRowCount());
        addAttribute(properties, index, 122, component.getRowSelectionAllowed());// boolean
        addAttribute(properties, index, 123, component.getSelectedColumnCount());

        // The selected-column count in 123 is written separately from these entries. Entry i of
        // 124 is the model-independent view index of the i-th selected column.
        int[] columns = component.getSelectedColumns();
        for (int i = 0; i < columns.length; i++) {
            addAttribute(properties, index, 124, i, columns[i]);
        }

        addAttribute(properties, index, 126, component.getSelectedRowCount());
        // Same layout as the columns: the count goes in 126 and each selected row index goes in
        // 127.
        int[] rows = component.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            addAttribute(properties, index, 127, i, rows[i]);
        }

        JTableHeader tableHeader = component.getTableHeader();
        // Both header flags fall back to the null marker together, so a table without a header
        // still has attributes 119 and 120.
        if (tableHeader == null) {
            addAttribute(properties, index, 119, "NULL POINTER");
            addAttribute(properties, index, 120, "NULL POINTER");
        } else {
            addAttribute(properties, index, 119, tableHeader
                    .getReorderingAllowed());
            addAttribute(properties, index, 120, tableHeader
                    .getResizingAllowed());
        }

        // population
        int rc = component.getRowCount();
        int cc = component.getColumnCount();
        // Cells are stored row-major under one flat position, r * cc + i. With 3 rows and 4
        // columns there are 12 entries, and cell (2, 1) is entry 9. Readers need the column count
        // (attribute 85) to map a position back to a row and column.
        addAttribute(properties, index, 5, rc * cc);

        for (int r = 0; r < rc; r++) {
            for (int i = 0; i < cc; i++) {
                addAttribute(properties, index, 52, r * cc + i, cellValueString(
                        component, r, i));
            }
        }
        return next;
    }

    static int writeTree(JTree component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[61]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // Attribute 126 is reused here for the tree's selection count. In writeTable it holds the
        // selected row count.
        addAttribute(properties, index, 126, component.getSelectionCount());
        // Selected rows are only read when the selection count is non-zero. Attribute 131
        // therefore never appears for an empty selection.
        if (component.getSelectionCount() != 0) {
            int[] list = component.getSelectionRows();

            for (int i = 0; i < list.length; i++) {
                addAttribute(properties, index, 131, i, list[i]);
            }
        }

        addAttribute(properties, index, 176, component.getShowsRootHandles());
        addAttribute(properties, index, 44, component.isEditable());
        addAttribute(properties, index, 129,
                component.getSelectionModel().getSelectionMode());

        // population -- only displayed rows
        int rowCount = component.getRowCount();
        // Collapsed subtrees are not included. The count and the entries follow getRowCount, so
        // expanding a node changes the numbering of every row after it.
        addAttribute(properties, index, 5, rowCount);
        for (int i = 0; i < rowCount; i++) {
            addAttribute(properties, index, 52, i, treeRowString(component, i));
        }

        return next;
    }

    static int writeOptionPane(JOptionPane component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[47]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        addAttribute(properties, index, 109, component.getMessageType());
        addAttribute(properties, index, 115, component.getOptionType());

        return next;
    }

    static int writeTabbedPane(JTabbedPane component, Properties properties,
            BitSet optionSet, int index) {
        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[54]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // Attribute 31 is -1 when the tabbed pane has no tabs.
        addAttribute(properties, index, 31, component.getSelectedIndex());
        addAttribute(properties, index, 135, component.getTabCount());
        addAttribute(properties, index, 136, component.getTabPlacement());
        addAttribute(properties, index, 137, component.getTabRunCount());

        return next;
    }

    static int writeDesktopPane(JDesktopPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[36]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // population
        JInternalFrame[] frames = component.getAllFrames();
        // The count covers all frames returned by getAllFrames, including iconified ones.
        addAttribute(properties, index, 5, frames.length);
        for (int i = 0; i < frames.length; i++) {
            // Here entry 52 holds a node number, not a text as in lists, tables and trees. Each
            // internal frame becomes a full child node, with its own menu bar if it has one.
            addAttribute(properties, index, 52, i, ++next);
            next = writeInternalFrame(frames[i], properties, optionSet, next);
        }

        return next;
    }

    static int writeMenuItem(JMenuItem component, Properties properties,
            BitSet optionSet, int index) {

        // Built on writeButton, so a menu item also carries the text, action command, mnemonic and
        // model state of a button.
        int next = writeButton(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[46]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 79, keyStroke(component.getAccelerator()));

        return next;
    }

    static int writeScrollBar(JScrollBar component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[50]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // Attribute 28 is the orientation id shared with sliders and split panes.
        addAttribute(properties, index, 28, component.getOrientation()); // int

        return next;
    }

    static int writePopupMenu(JPopupMenu component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[49]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        SingleSelectionModel model;

        // attribute
        addAttribute(properties, index, 21, component.getLabel()); // String
        addAttribute(properties, index, 51, component.isVisible()); // boolean

        // Attribute 31 is -1 when no item in the popup is selected.
        model = component.getSelectionModel();
        addAttribute(properties, index, 31, model.getSelectedIndex()); // int
        addAttribute(properties, index, 173, model.isSelected());// boolean

        return next;
    }

    static int writeDialog(JDialog component, Properties properties,
            BitSet optionSet, int index) {
        // Built on the inherited dialog writer. The menu bar handling matches writeFrame.
        int next = dialog(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[37]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        if (component.getJMenuBar() == null) {
            addAttribute(properties, index, 25, "NULL POINTER");
        } else {
            // The menu bar's node number is captured before writeMenuBar advances `next`.
            addAttribute(properties, index, 25, ++next);
            next = writeMenuBar(component.getJMenuBar(), properties, optionSet,
                    next);
        }

        return next;
    }

    static int writeButton(AbstractButton component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[31]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 37, component.getText()); // String
        addAttribute(properties, index, 161, component.isFocusPainted()); // boolean

        // The action command, mnemonic and state flags come from the button's model, not the
        // button itself. Enabled in 45 is the model's value.
        ButtonModel model = component.getModel();
        String ac = model.getActionCommand();
        addAttribute(properties, index, 72, ac); // String
        addAttribute(properties, index, 111, model.getMnemonic()); // int
        addAttribute(properties, index, 153, model.isArmed()); // boolean
        addAttribute(properties, index, 45, model.isEnabled()); // boolean
        addAttribute(properties, index, 170, model.isPressed()); // boolean
        addAttribute(properties, index, 171, model.isRollover()); // boolean
        addAttribute(properties, index, 173, model.isSelected()); // boolean

        return next;
    }

    static int writeMenu(JMenu menu, Properties properties, BitSet optionset,
            int index) {
        // Built on writeMenuItem. Type name 44 replaces the menu item's 46 at this index.
        int next = writeMenuItem(menu, properties, optionset, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[44]);
        addAttribute(properties, index, 0, menu.getClass().getName());
        if (optionset != null) {
            addAttribute(properties, index, 179, BitSets.output(optionset));
        }

        if (menu.getPopupMenu() == null) {
            addAttribute(properties, index, 177, "NULL POINTER");
        } else {
            // Attribute 177 points to the popup's node, recorded before the popup is written. The
            // popup's own items are not enumerated by writePopupMenu.
            addAttribute(properties, index, 177, ++next);
            next = writePopupMenu(menu.getPopupMenu(), properties, optionset,
                    next);
        }

        // attribute
        addAttribute(properties, index, 169, menu.isPopupMenuVisible()); // boolean
        addAttribute(properties, index, 175, menu.isTopLevelMenu()); // boolean

        return next;
    }

    static int writeTextArea(JTextArea component, Properties properties,
            BitSet optionSet, int index) {

        // Built on writeTextComponent. Line count, wrap and tab size are added after the common
        // text attributes.
        int next = writeTextComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[56]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        addAttribute(properties, index, 104, component.getLineCount()); // int
        addAttribute(properties, index, 105, component.getLineWrap()); // boolean
        addAttribute(properties, index, 138, component.getTabSize()); // int

        return next;
    }

    static int writeScrollPane(JScrollPane component, Properties properties,
            BitSet optionSet, int index) {

        int next = writeBaseComponent(component, properties, optionSet, index);
        addAttribute(properties, index, 1,
                AttributeNames.classNames[51]);
        addAttribute(properties, index, 0, component.getClass().getName());
        if (optionSet != null) {
            addAttribute(properties, index, 179, BitSets.output(optionSet));
        }

        // attribute
        addAttribute(properties, index, 98, component.getHorizontalScrollBarPolicy()); // int
        addAttribute(properties, index, 145, component.getVerticalScrollBarPolicy()); // int

        return next;
    }
}
