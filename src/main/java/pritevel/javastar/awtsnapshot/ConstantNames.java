/*
 * Turns integer Swing constants, arriving as strings, back into the readable names of those
 * constants. Each static method converts its argument with PropertiesComparer.toInt, switches on
 * the result against the constants of one Swing class, and returns the matching name. Any value
 * outside the cases a method lists raises ConfigException instead of returning a fallback. The
 * methods share no state and can be called in any order.
 */
package pritevel.javastar.awtsnapshot;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Represent integer constants from the Swing package in terms of Strings.
 */
public class ConstantNames {

	/**
	 * Only FILES_ONLY and FILES_AND_DIRECTORIES are recognised, so every other mode value reaches
	 * the default branch and throws.
	 */
	static String fileSelectionMode(String value){
		int fsMode = PropertiesComparer.toInt(value);
		switch( fsMode ){
			case JFileChooser.FILES_ONLY :
				return "FILES_ONLY";

			case JFileChooser.FILES_AND_DIRECTORIES :
				return "FILES_AND_DIRECTORIES";

			default:
				// The message carries the converted integer, so a value of 7 reports "Incorrect
				// Selection Mode: 7".
				throw new ConfigException("Incorrect Selection Mode: "+fsMode);
		}
	}

	/**
	 * Recognises the three ListSelectionModel modes; the error for other values does not include
	 * the number.
	 */
	static String listSelectionModeName(String value) {
		switch (PropertiesComparer.toInt(value)) {
			case ListSelectionModel.SINGLE_SELECTION:
				return "SINGLE_SELECTION";

			case ListSelectionModel.SINGLE_INTERVAL_SELECTION :
				return "SINGLE_INTERVAL_SELECTION";

			case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
				return "MULTIPLE_INTERVAL_SELECTION";

			default:
				throw new ConfigException("Not a listSelectionMode");
		}
	}

	/**
	 * Names three JFrame close operations, and any other integer throws ConfigException.
	 */
	static String closeOperationName(String value) {
		switch (PropertiesComparer.toInt(value)) {
			case JFrame.DO_NOTHING_ON_CLOSE:
				return "DO_NOTHING_ON_CLOSE";

			case JFrame.HIDE_ON_CLOSE :
				return "HIDE_ON_CLOSE";

			case JFrame.DISPOSE_ON_CLOSE :
				return "DISPOSE_ON_CLOSE";

			default:
				throw new ConfigException("Not a closeOperation");
		}
	}


	/**
	 * Recognises the three TreeSelectionModel modes and throws for anything else.
	 */
	static String treeSelectionModeName(String value) {
		switch (PropertiesComparer.toInt(value)) {
			case TreeSelectionModel.SINGLE_TREE_SELECTION:
				return "SINGLE_TREE_SELECTION";

			case TreeSelectionModel.CONTIGUOUS_TREE_SELECTION:
				return "CONTIGUOUS_TREE_SELECTION";

			case TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION:
				return "DISCONTIGUOUS_TREE_SELECTION";

			default:
				throw new ConfigException("Not a treeSelectionMode");
		}
	}

	/**
	 * Covers three JFileChooser dialog types and, like fileSelectionMode, puts the rejected
	 * integer in the exception text.
	 */
	static String dialogTypeName(String value){
		int dialogType = PropertiesComparer.toInt(value);
		switch( dialogType ){
			case JFileChooser.OPEN_DIALOG :
				return "OPEN_DIALOG";

			case JFileChooser.SAVE_DIALOG :
				return "SAVE_DIALOG";

			case JFileChooser.CUSTOM_DIALOG:
				return "CUSTOM_DIALOG";

			default:
				throw new ConfigException("Incorrect Dialog Type: "+dialogType);
		}
	}


	/**
	 * Accepts only the HORIZONTAL_SCROLLBAR_* constants; verticalScrollBarPolicy handles the
	 * vertical ones.
	 */
	static String horizontalScrollBarPolicy(String value) {
		switch (PropertiesComparer.toInt(value)) {
			case JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED:
				return "HORIZONTAL_SCROLLBAR_AS_NEEDED";

			case JScrollPane.HORIZONTAL_SCROLLBAR_NEVER:
				return "HORIZONTAL_SCROLLBAR_NEVER";

			case JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS:
				return "HORIZONTAL_SCROLLBAR_ALWAYS";

			default:
				throw new ConfigException("Not a horizontalScrollBarPolicy");
		}
	}

	/**
	 * Names five JOptionPane message types; because these are switch case labels, each must have a
	 * distinct int value or the class will not compile.
	 */
	static String messageType(String value) {
		switch( PropertiesComparer.toInt(value) ){
			case JOptionPane.PLAIN_MESSAGE :
				return "PLAIN_MESSAGE";

			case JOptionPane.ERROR_MESSAGE:
				return "ERROR_MESSAGE";

			case JOptionPane.INFORMATION_MESSAGE:
				return "INFORMATION_MESSAGE";

			case JOptionPane.WARNING_MESSAGE:
				return "WARNING_MESSAGE";

			case JOptionPane.QUESTION_MESSAGE:
				return "QUESTION_MESSAGE";

			default:
				throw new ConfigException("Not a messageType");
		}
	}

	/**
	 * Names four JOptionPane option types, and integers matching none of them end in
	 * ConfigException.
	 */
	static String optionType(String value) {
		switch( PropertiesComparer.toInt(value) ){
			case JOptionPane.DEFAULT_OPTION :
				return "DEFAULT_OPTION";

			case JOptionPane.YES_NO_OPTION:
				return "YES_NO_OPTION";

			case JOptionPane.YES_NO_CANCEL_OPTION:
				return "YES_NO_CANCEL_OPTION";

			case JOptionPane.OK_CANCEL_OPTION:
				return "OK_CANCEL_OPTION";

			default:
				throw new ConfigException("Not a optionType");
		}
	}

	/**
	 * Returns the JSplitPane orientation name, either VERTICAL_SPLIT or HORIZONTAL_SPLIT.
	 */
	static String splitPane(String value) {
		switch( PropertiesComparer.toInt(value) ){
			case JSplitPane.VERTICAL_SPLIT :
				return "VERTICAL_SPLIT";

			case JSplitPane.HORIZONTAL_SPLIT:
				return "HORIZONTAL_SPLIT";

			default:
				throw new ConfigException("Not a splitPane orietation");
		}
	}

	/**
	 * Vertical counterpart of horizontalScrollBarPolicy, with the same three-way mapping and the
	 * same failure on other values.
	 */
	static String verticalScrollBarPolicy(String value) {
		switch (PropertiesComparer.toInt(value)) {
			case JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED:
				return "VERTICAL_SCROLLBAR_AS_NEEDED";

			case JScrollPane.VERTICAL_SCROLLBAR_NEVER:
				return "VERTICAL_SCROLLBAR_NEVER";

			case JScrollPane.VERTICAL_SCROLLBAR_ALWAYS:
				return "VERTICAL_SCROLLBAR_ALWAYS";

			default:
				throw new ConfigException("Not a verticalScrollBarPolicy");
		}
	}

}
