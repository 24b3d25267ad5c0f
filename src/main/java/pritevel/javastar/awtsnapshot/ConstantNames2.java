package pritevel.javastar.awtsnapshot;

/**
 * Turns recorded int codes into the names of the Swing constants that have those values, for
 * example 30 into HORIZONTAL_SCROLLBAR_AS_NEEDED.
 */
public class ConstantNames2 {
    static String fileSelectionMode(String selectionMode) {
        int selection = PropertiesComparer.toInt(selectionMode);
        switch(selection) {
        case 0: return "FILES_ONLY";
        case 2: return "FILES_AND_DIRECTORIES";
        }
        // A code without a matching name throws ConfigException instead of returning a default
        // name.
        throw new ConfigException("Incorrect Selection Mode: "+selection);
    }
    static String listSelectionMode(String selectionMode) {
        int selection = PropertiesComparer.toInt(selectionMode);
        switch(selection) {
        case 0: return "SINGLE_SELECTION";
        case 1: return "SINGLE_INTERVAL_SELECTION";
        case 2: return "MULTIPLE_INTERVAL_SELECTION";
        }
        throw new ConfigException("Not a listSelectionMode");
    }
    static String closeOperation(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case 0: return "DO_NOTHING_ON_CLOSE";
        case 1: return "HIDE_ON_CLOSE";
        case 2: return "DISPOSE_ON_CLOSE";
        }
        throw new ConfigException("Not a closeOperation");
    }

    static String treeSelectionMode(String justAnArg) {
        int i= PropertiesComparer.toInt(justAnArg);
        switch (i) {
            case 1: return "SINGLE_TREE_SELECTION";
            case 2: return "CONTIGUOUS_TREE_SELECTION";
            case 4: return "DISCONTIGUOUS_TREE_SELECTION";
        }
        throw new ConfigException("Not a treeSelectionMode");
    }
    static String dialogType(String dialogType) {
        int type = PropertiesComparer.toInt(dialogType);
        switch(type) {
            case 0: return "OPEN_DIALOG";
            case 1: return "SAVE_DIALOG";
            case 2: return "CUSTOM_DIALOG";
        }
        throw new ConfigException("Incorrect Dialog Type: "+type);
    }
    static String horizontalScrollBarPolicy(String justAnArg) {
        int policy = PropertiesComparer.toInt(justAnArg);
        switch(policy) {
            case 30: return "HORIZONTAL_SCROLLBAR_AS_NEEDED";
            case 31: return "HORIZONTAL_SCROLLBAR_NEVER";
            case 32: return "HORIZONTAL_SCROLLBAR_ALWAYS";
        }
        throw new ConfigException("Not a horizontalScrollBarPolicy");
    }
    static String messageType(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case 0: return "ERROR_MESSAGE";
        case 1: return "INFORMATION_MESSAGE";
        case 2: return "WARNING_MESSAGE";
        case 3: return "QUESTION_MESSAGE";
        case -1: return "PLAIN_MESSAGE";
        default: throw new ConfigException("Not a messageType");
        }
    }

    static String optionType(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case -1: return "DEFAULT_OPTION";
        case 0: return "YES_NO_OPTION";
        case 1: return "YES_NO_CANCEL_OPTION";
        case 2: return "OK_CANCEL_OPTION";
        default: throw new ConfigException("Not a optionType");
        }
    }

    static String splitPane(String s) {
        int i = PropertiesComparer.toInt(s);
        switch(i) {
        case 0: return "VERTICAL_SPLIT";
        case 1: return "HORIZONTAL_SPLIT";
        default: throw new ConfigException("Not a splitPane orietation");
        }
    }

    static String verticalScrollBarPolicy(String justAnArg) {
        int policy = PropertiesComparer.toInt(justAnArg);
        switch(policy) {
        case 20: return "VERTICAL_SCROLLBAR_AS_NEEDED";
        case 21: return "VERTICAL_SCROLLBAR_NEVER";
        case 22: return "VERTICAL_SCROLLBAR_ALWAYS";
        }
        throw new ConfigException("Not a verticalScrollBarPolicy");
    }
}
