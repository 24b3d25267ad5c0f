/*
 * Turns numeric Swing settings, given as strings, into the names of the matching Swing constants.
 * Each method parses its argument with PropertiesComparer.toInt, switches on the resulting int and
 * returns the name of the constant it matches. An int that matches none of the listed cases ends
 * in a ConfigException instead of a name.
 */
package pritevel.javastar.awtsnapshot;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ConstantNames2 {
    /**
     * Only FILES_ONLY and FILES_AND_DIRECTORIES are listed; any other int falls through to the
     * throw, whose message carries the parsed int.
     */
    static String fileSelectionMode(String selectionMode) {
        int selection = PropertiesComparer.toInt(selectionMode);
        switch(selection) {
        case JFileChooser.FILES_ONLY: return "FILES_ONLY";
        case JFileChooser.FILES_AND_DIRECTORIES: return "FILES_AND_DIRECTORIES";
        }
        throw new ConfigException("Incorrect Selection Mode: "+selection);
    }
    /**
     * Maps the three ListSelectionModel modes; any other int throws, and the message does not
     * include the value.
     */
    static String listSelectionMode(String selectionMode) {
        int selection = PropertiesComparer.toInt(selectionMode);
        switch(selection) {
        case ListSelectionModel.SINGLE_SELECTION: return "SINGLE_SELECTION";
        case ListSelectionModel.SINGLE_INTERVAL_SELECTION: return "SINGLE_INTERVAL_SELECTION";
        case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION: return "MULTIPLE_INTERVAL_SELECTION";
        }
        throw new ConfigException("Not a listSelectionMode");
    }
    /**
     * Only the three listed JFrame close operations map to a name; any other int throws without
     * naming the value.
     */
    static String closeOperation(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case JFrame.DO_NOTHING_ON_CLOSE: return "DO_NOTHING_ON_CLOSE";
        case JFrame.HIDE_ON_CLOSE: return "HIDE_ON_CLOSE";
        case JFrame.DISPOSE_ON_CLOSE: return "DISPOSE_ON_CLOSE";
        }
        throw new ConfigException("Not a closeOperation");
    }

    /**
     * Case labels must be compile-time constants; the three TreeSelectionModel modes are distinct
     * ints, so each maps to exactly one name.
     */
    static String treeSelectionMode(String justAnArg) {
        int i= PropertiesComparer.toInt(justAnArg);
        switch (i) {
            case TreeSelectionModel.SINGLE_TREE_SELECTION: return "SINGLE_TREE_SELECTION";
            case TreeSelectionModel.CONTIGUOUS_TREE_SELECTION: return "CONTIGUOUS_TREE_SELECTION";
            case TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION: return "DISCONTIGUOUS_TREE_SELECTION";
        }
        throw new ConfigException("Not a treeSelectionMode");
    }
    /**
     * Covers the three JFileChooser dialog types; an unmatched int is named in the exception, e.g.
     * 7 gives "Incorrect Dialog Type: 7".
     */
    static String dialogType(String dialogType) {
        int type = PropertiesComparer.toInt(dialogType);
        switch(type) {
            case JFileChooser.OPEN_DIALOG: return "OPEN_DIALOG";
            case JFileChooser.SAVE_DIALOG: return "SAVE_DIALOG";
            case JFileChooser.CUSTOM_DIALOG: return "CUSTOM_DIALOG";
        }
        throw new ConfigException("Incorrect Dialog Type: "+type);
    }
    /**
     * Maps the three horizontal JScrollPane policies; any other int throws after the switch.
     */
    static String horizontalScrollBarPolicy(String justAnArg) {
        int policy = PropertiesComparer.toInt(justAnArg);
        switch(policy) {
            case JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED: return "HORIZONTAL_SCROLLBAR_AS_NEEDED";
            case JScrollPane.HORIZONTAL_SCROLLBAR_NEVER: return "HORIZONTAL_SCROLLBAR_NEVER";
            case JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS: return "HORIZONTAL_SCROLLBAR_ALWAYS";
        }
        throw new ConfigException("Not a horizontalScrollBarPolicy");
    }
    /**
     * The throw sits in the default branch here rather than after the switch, with the same effect
     * for unmatched ints.
     */
    static String messageType(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case JOptionPane.ERROR_MESSAGE: return "ERROR_MESSAGE";
        case JOptionPane.INFORMATION_MESSAGE: return "INFORMATION_MESSAGE";
        case JOptionPane.WARNING_MESSAGE: return "WARNING_MESSAGE";
        case JOptionPane.QUESTION_MESSAGE: return "QUESTION_MESSAGE";
        case JOptionPane.PLAIN_MESSAGE: return "PLAIN_MESSAGE";
        default: throw new ConfigException("Not a messageType");
        }
    }

    /**
     * The four JOptionPane option types each map to their name; anything else reaches the default
     * branch and throws.
     */
    static String optionType(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case JOptionPane.DEFAULT_OPTION: return "DEFAULT_OPTION";
        case JOptionPane.YES_NO_OPTION: return "YES_NO_OPTION";
        case JOptionPane.YES_NO_CANCEL_OPTION: return "YES_NO_CANCEL_OPTION";
        case JOptionPane.OK_CANCEL_OPTION: return "OK_CANCEL_OPTION";
        default: throw new ConfigException("Not a optionType");
        }
    }

    /**
     * Only the two JSplitPane orientations are accepted; any other int throws.
     */
    static String splitPane(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case JSplitPane.VERTICAL_SPLIT: return "VERTICAL_SPLIT";
        case JSplitPane.HORIZONTAL_SPLIT: return "HORIZONTAL_SPLIT";
        default: throw new ConfigException("Not a splitPane orietation");
        }
    }

    /**
     * Maps the three vertical JScrollPane policies; any other int throws after the switch.
     */
    static String verticalScrollBarPolicy(String justAnArg) {
        int policy = PropertiesComparer.toInt(justAnArg);
        switch(policy) {
        case JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED: return "VERTICAL_SCROLLBAR_AS_NEEDED";
        case JScrollPane.VERTICAL_SCROLLBAR_NEVER: return "VERTICAL_SCROLLBAR_NEVER";
        case JScrollPane.VERTICAL_SCROLLBAR_ALWAYS: return "VERTICAL_SCROLLBAR_ALWAYS";
        }
        throw new ConfigException("Not a verticalScrollBarPolicy");
    }
}
