/*
 * A dialog that edits a node's name, parameter list and comment, and writes them back to the node
 * on Apply or when the user picks Save while closing. Parameters are kept in the list as encoded
 * strings: "$" plus a number for a parent parameter, a quoted value for a constant, and "$" plus a
 * name for a property. Selecting an entry decodes it back into the value field and type choice.
 * Add, Update and Delete rebuild entries from those fields. Every close path sets pendingClose and
 * starts a thread that runs run(). There, the name and list are compared with the baselines taken
 * at build time or at the last Apply, and the user is asked before unsaved changes are lost.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.Task;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.utils.StringUtils;

/**
 * Dialog for editing a node's name, parameters and comments.
 */
public class NodeEditDialog extends SizedDialog implements Notifier, Task, ValueListener, Runnable, ActionListener, ItemListener, WindowListener, MouseListener, DoneListener {
	/**
	 * Owner window; parent of the error and warning dialogs, and relaid out and repainted whenever
	 * changes are written to the node.
	 */
	TestComposer project;

	/**
	 * Record of parameters as they were at the time the dialog appeared (so we
	 * can detect changes).
	 */
	String[] originalItems = null;

	/**
	 * Record of name as it was at the start (so we can detect changes).
	 */
	String originalName = null;

	/** Unused panel */
	Panel unusedPanel = new Panel();

	Panel headerPanel = new Panel();

	Panel footerPanel = new Panel();

	/** Group of radio buttons */
	CheckboxGroup typeGroup = new CheckboxGroup();

	/** Panel to receive a card layout */
	Panel cardPanel = new Panel();

	/** Card layout, for changing parameter value labels */
	CardLayout cl = new CardLayout(5, 1);

	// Labels for the dynamic (card layout) fields
	Label parLabel;

	/**
	 * Label shown on the "con" card when the type choice is at index 1.
	 */
	Label conLabel;

	/**
	 * Label shown on the "pro" card when the type choice is at index 2.
	 */
	Label proLabel;

	/** List of parameters */
	List paramList = new List(5);

	/** Choice holding list of parameter value types */
	Choice paramTypeChoice = new Choice();

	/** Panel for parameter entry fields */
	Panel rowPanel = new Panel();

	/** Text field to enter node name */
	TextField nameField = new TextField(40);

	/** Label for name field */
	Label nameLabel = new Label("Name:", Label.RIGHT);

	/** Panel holding name entry fields */
	Panel nameRowPanel = new Panel();

	/** Label for argument field */
	Label argsLabel = new Label("Args:", Label.RIGHT);

	/**
	 * Text field for argument (which can be a number, a property name or a
	 * value)
	 */
	TextField argValueField = new TextField(40);

	/** Label for log filename */
	Label logLabel = new Label("Log filename:", Label.RIGHT);

	/** Text field to enter log file name */
	TextField logField = new TextField(40);

	/** Text area for comments */
	TextArea commentsArea = new TextArea(4, 50);

	/** Panel for parameters */
	Panel paramsPanel = new Panel();

	/** Panel for comments */
	Panel commentsPanel = new Panel();

	/** Button to delete parameters */
	TextButton deleteButton;

	/** Button to add parameters */
	TextButton addButton;

	/** Button for updating parameters */
	TextButton updateButton;

	/** Button for accepting changes */
	TextButton applyButton;

	/** Button to close the dialog */
	TextButton closeButton;

	/** Color source */
	private static AppSettings colorSource = new AppSettings();

	/** Background color */
	private static Color panelBackground = colorSource.getDefaultColor();

	/** Foreground color */
	private static Color highlightColor = colorSource.getForegroundColor();

	/** Panel on the left */
	Panel westPanel = new Panel();

	/** Panel for the north buttons */
	Panel northButtonsPanel = new Panel();

	/** Panel for the south buttons */
	Panel southButtonsPanel = new Panel();

	/**
	 * Row that holds the value field next to the type choice.
	 */
	Panel argsInputPanel = new Panel();

	Panel paramEditPanel = new Panel();

	Panel southBarPanel = new Panel();

	/**
	 * Stacks the edit fields, the Parameters box and the Comments box from the top down.
	 */
	Panel centerPanel = new Panel();

	Panel mainPanel = new Panel();

	/** Flag: insert parameters after (rather than before) the current item */
	boolean insertAfter = true;

	/** Context menu to allow new parameters to be inserted before or after */
	PopupMenu contextMenu = new PopupMenu("Insert before or after current");

	/** Menu item to insert before the current item */
	MenuItem beforeItem = new MenuItem("Before", new MenuShortcut(KeyEvent.VK_B, false));

	/** Menu item to insert after the current item */
	MenuItem afterItem = new MenuItem("After", new MenuShortcut(KeyEvent.VK_A, false));

	/** Flag: close pending */
	boolean pendingClose = false;

	/** Flag: busy */
	boolean busy = false;

	/**
	 * The node being edited.
	 */
	Node node = null;

	/**
	 * The dialog is built and packed before the window and mouse listeners are added; the mouse
	 * listener is what lets the context menu open.
	 */
	public NodeEditDialog(TestComposer project, Node node) {
		super(project, "Edit node", true, 300);

		this.node = node;
		this.project = project;

		build();
		pack();

		addWindowListener(this);
		addMouseListener(this);
	}

	public void action() {
		// Restores the owner's default cursor.
		project.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Choosing Before or After switches the insert mode, relabels the Add button and
		// immediately adds an entry from the current fields. It then clears the
		// selection-dependent buttons and the value field.
		if (e.getSource() == beforeItem) {
			insertAfter = false;
			addButton.setText("Add (before)", 0, 0);
			addButton.repaint();
			addParamFromFields();
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			argValueField.setText("");
		} else if (e.getSource() == afterItem) {
			insertAfter = true;
			addButton.setText("Add (after)", 0, 0);
			addButton.repaint();
			addParamFromFields();
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			updateButton.repaint();
			deleteButton.repaint();
			argValueField.setText("");
		} else if (e.getSource() == paramList) {
			updateButton.setEnabled(true);
			deleteButton.setEnabled(true);
			updateButton.repaint();
			deleteButton.repaint();
			paramList.getSelectedIndex();
			String str = paramList.getSelectedItem();
			// A quoted entry is a constant: "\"abc\"" has its first and last characters stripped,
			// giving abc, and the choice is set to index 1.
			if (str.startsWith("\"")) {
				paramTypeChoice.select(1);
				cl.show(cardPanel, "con");
				String strarg = str.substring(1, str.length() - 1);
				argValueField.setText(strarg);
			} else if (str.startsWith("$")) {
				String strarg = str.substring(1, str.length());
				argValueField.setText(strarg);
				try {
					Integer.parseInt(strarg);
					paramTypeChoice.select(0);
					cl.show(cardPanel, "par");
				} catch (Exception ex) {
					paramTypeChoice.select(2);
					cl.show(cardPanel, "pro");
				}
			}
		}
	}

	private void build() {
		commentsArea.setName("compEdit_comments_ta");
		nameField.setName("compEdit_name_tf");
		argValueField.setName("compEdit_argvalue_tf");
		paramList.setName("compEdit_param_list");
		paramTypeChoice.setName("compEdit_param_ch");
		// The list is filled with the quoted form from TestComposer.quoteArgs, and originalItems
		// is read afterwards, so the baseline matches what is shown rather than the raw arguments.
		String[] listData = TestComposer.quoteArgs(node.getArguments());
		if (listData != null) {
			for (int i = 0; i < listData.length; i++) {
				paramList.add(listData[i]);
			}
		}
		originalName = node.string;
		originalItems = paramList.getItems();

		beforeItem.addActionListener(this);
		afterItem.addActionListener(this);
		contextMenu.add(beforeItem);
		contextMenu.add(afterItem);

		cardPanel.setLayout(cl);

		parLabel = new Label("Arg#:", Label.RIGHT);
		parLabel.setName("compEdit_param_par_l");
		conLabel = new Label("Value:", Label.RIGHT);
		conLabel.setName("compEdit_param_con_l");
		proLabel = new Label("Property name:", Label.RIGHT);
		proLabel.setName("compEdit_param_pro_l");

		// The card names "par", "con" and "pro" must match choice indexes 0, 1 and 2, which
		// itemStateChanged and actionPerformed rely on.
		cardPanel.add("par", parLabel);
		cardPanel.add("con", conLabel);
		cardPanel.add("pro", proLabel);

		cl.show(cardPanel, "par");

		paramTypeChoice.add("Parent parameter");
		paramTypeChoice.add("Constant");
		paramTypeChoice.add("Property name");
		paramTypeChoice.select(0);
		cl.show(cardPanel, "par");
		paramTypeChoice.addItemListener(this);

		centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		paramEditPanel.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 2, 2, true));
		argsInputPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		argsInputPanel.add(argValueField);
		argsInputPanel.add(paramTypeChoice);

		paramEditPanel.add(nameLabel);
		paramEditPanel.add(nameField);
		paramEditPanel.add(cardPanel);
		paramEditPanel.add(argsInputPanel);

		nameField.setText(node.string);

		centerPanel.add(paramEditPanel);

		addButton = new TextButton("Add (after) ", this, 0, 0);
		addButton.setName("compEdit_add_button");
		updateButton = new TextButton("Update", this, 0, 0);
		updateButton.setName("compEdit_update_button");
		deleteButton = new TextButton("Delete", this, 0, 0);
		deleteButton.setName("compEdit_delete_button");
		closeButton = new TextButton("Close", this, 0, 0);
		closeButton.setName("compEdit_close_button");
		applyButton = new TextButton("Apply", this, 0, 0);
		applyButton.setName("compEdit_apply_button");
		westPanel.setBackground(panelBackground);
		westPanel.setLayout(new BorderLayout());

		northButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
		northButtonsPanel.add(addButton);
		// Update and Delete act on the selected entry, so they start disabled until a list
		// selection enables them.
		updateButton.setEnabled(false);
		deleteButton.setEnabled(false);
		northButtonsPanel.add(updateButton);
		northButtonsPanel.add(deleteButton);
		westPanel.add("North", northButtonsPanel);
		southButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
		southButtonsPanel.add(applyButton);
		southButtonsPanel.add(closeButton);
		westPanel.add("South", southButtonsPanel);

		paramList.addItemListener(this);
		paramList.addActionListener(this);
		paramsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
		paramsPanel.add(paramList);

		TitledBox paramBox = new TitledBox(paramsPanel, "Parameters", false);

		centerPanel.add(paramBox);

		commentsArea.setText(node.comment);

		Container tempPanel = new MarkerPanel();
		tempPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
		tempPanel.add(commentsArea);
		TitledBox commentsBox = new TitledBox(tempPanel, "Comments", false);

		centerPanel.add(commentsBox);

		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("West", (new Separator(5, Orientation.defaultStyle)));
		mainPanel.add("Center", centerPanel);

		setLayout(new BorderLayout());
		add("West", westPanel);
		add("Center", mainPanel);
		// The popup must be added to the dialog before mousePressed can show it there.
		add(contextMenu);
		pack();
	}

	@Override
	public void done(Component comp) {
		// Called when the OkDialog opened by showError completes; it re-enables this dialog.
		enable();
	}

	/**
	 * Shows an error message and disables the window.
	 */
	private void showError(String errormsg) {
		// The error dialog reports back through completionListener, and this dialog stays disabled
		// until done() runs.
		OkDialog ok = new OkDialog(project, "Error", errormsg, true, false);
		ok.completionListener = this;
		(new WindowShowThread(ok)).start();
		disable();
	}

	/**
	 * Returns true if two sets of parameters are the same.
	 */
	private boolean sameItems(String[] firstItems, String[] items) {
		// Two null arrays count as equal, and one null against one non-null does not. Otherwise
		// the lengths and each element in turn must be equal.
		if (firstItems == null && items == null) {
			return (true);
		}
		if (firstItems == null && items != null) {
			return (false);
		}
		if (items == null && firstItems != null) {
			return (false);
		}
		if (firstItems.length != items.length) {
			return (false);
		}
		for (int i = 0; i < firstItems.length; i++) {
			if (!firstItems[i].equals(items[i])) {
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Inserts a new parameter in the list after the given index.
	 */
	private boolean insertParamAfter(int index) {
		// Encodes the fields the same way as addParamFromFields, but always inserts at index + 1.
		// For example, with [a,b,c] and index 1 the list becomes [a,b,new,c], and Update then
		// removes index 1, leaving [a,new,c].
		String value = null;
		if (paramTypeChoice.getSelectedIndex() == 0) {
			String num = argValueField.getText();
			// An empty or all-blank number is rejected; Integer.parseInt also accepts signed input
			// such as "-2".
			if (num.trim().equals("")) {
				showError("Please enter a parameter number");
				return (false);
			}
			try {
				@SuppressWarnings("unused")
				int i = Integer.parseInt(num);
			} catch (Exception e) {
				showError(num + ":must be a valid number");
				return (false);
			}
			value = "$" + num;
		} else if (paramTypeChoice.getSelectedIndex() == 1) {
			value = '"' + argValueField.getText() + '"';
		} else if (paramTypeChoice.getSelectedIndex() == 2) {
			String name = argValueField.getText();
			if (name.trim().equals("")) {
				showError("Please enter a property name");
				return (false);
			}
			// A property name that parses as an int, such as "12", is rejected so that it cannot
			// be read back as a parent parameter number.
			try {
				Integer.parseInt(name);
				showError(name + ":Property name may not be a number");
				return (false);
			} catch (NumberFormatException e) {
			}
			value = "$" + name;
		}
		// Returns false without changing the list, so Update then keeps the old entry.
		if (value == null) {
			return (false);
		}

		paramList.add(value, index + 1);
		return (true);
	}

	@Override
	public void onValueChanged(Object src) {
		if (src == addButton) {
			addParamFromFields();
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			updateButton.repaint();
			deleteButton.repaint();
			argValueField.setText("");
		} else if (src == deleteButton) {
			int index = paramList.getSelectedIndex();
			if (index == -1) {
				return;
			}
			paramList.remove(index);
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			updateButton.repaint();
			deleteButton.repaint();
			argValueField.setText("");
		} else if (src == updateButton) {
			int index = paramList.getSelectedIndex();
			if (index == -1) {
				return;
			}
			// The old entry is removed only if the new one was inserted, so a validation error
			// leaves the list unchanged.
			if (insertParamAfter(index)) {
				paramList.remove(index);
			}
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			updateButton.repaint();
			deleteButton.repaint();
			argValueField.setText("");
		} else if (src == applyButton) {
			// Apply writes the arguments, name and comment, with platform line separators in the
			// comment turned into "\n".
			String[] items = unescapeParams(paramList.getItems());
			node.setArguments(items);
			node.rename(nameField.getText());
			node.comment = StringUtils.replace(commentsArea.getText(), LineConstants.LINE_SEPARATOR, "\n");
			// The baselines are reset after writing, so a later close does not warn about changes
			// that have already been applied. originalName is read back from node.string after the
			// rename.
			originalItems = paramList.getItems();
			originalName = node.string;
			project.invalidate();
			project.doLayout();
			project.repaint();
			project.showNodeInfo(node);
			node.repaint();
			updateButton.setEnabled(false);
			deleteButton.setEnabled(false);
			updateButton.repaint();
			deleteButton.repaint();
		} else if (src == closeButton) {
			// While a close is pending, further Close presses do nothing.
			if (pendingClose) {
				return;
			}
			Thread th = new Thread(this);
			pendingClose = true;
			th.start();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Switches the label card to match the selected parameter type.
		if (e.getSource() == paramTypeChoice) {
			if (paramTypeChoice.getSelectedIndex() == 0) {
				cl.show(cardPanel, "par");
			} else if (paramTypeChoice.getSelectedIndex() == 1) {
				cl.show(cardPanel, "con");
			} else if (paramTypeChoice.getSelectedIndex() == 2) {
				cl.show(cardPanel, "pro");
			}
		} else if (e.getSource() == paramList) {
			updateButton.setEnabled(true);
			deleteButton.setEnabled(true);
			updateButton.repaint();
			deleteButton.repaint();
			paramList.getSelectedIndex();
			String str = paramList.getSelectedItem();
			if (str.startsWith("\"")) {
				paramTypeChoice.select(1);
				cl.show(cardPanel, "con");
				String strarg = str.substring(1, str.length() - 1);
				argValueField.setText(strarg);
			} else if (str.startsWith("$")) {
				String strarg = str.substring(1, str.length());
				argValueField.setText(strarg);
				try {
					Integer.parseInt(strarg);
					paramTypeChoice.select(0);
					cl.show(cardPanel, "par");
				} catch (Exception ex) {
					paramTypeChoice.select(2);
					cl.show(cardPanel, "pro");
				}
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only presses on the dialog itself, not on child components, open the insert-before or
		// insert-after menu.
		if (e.getSource() == this) {
			contextMenu.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void notify(Object src) {
		if (src instanceof String) {
			String msg = (String) src;

			// "Start" disables the dialog; "End" starts the same close sequence as the Close
			// button.
			if (src.equals("Start")) {
				setEnabled(false);
			} else if (src.equals("End")) {
				Thread th = new Thread(this);
				pendingClose = true;
				th.start();
			}
		}
	}

	/**
	 * Adds a parameter to the list. Inserts it before or after the currently
	 * selected item.
	 */
	private void addParamFromFields() {
		String value = null;
		// Validation is the same as in insertParamAfter. Any failure shows an error and returns
		// without changing the list.
		if (paramTypeChoice.getSelectedIndex() == 0) {
			String num = argValueField.getText();
			if (num.trim().equals("")) {
				showError("Please enter a parameter number");
				return;
			}
			try {
				@SuppressWarnings("unused")
				int i = Integer.parseInt(num);
			} catch (Exception e) {
				showError(num + ":parameter number must be a valid number");
				return;
			}
			value = "$" + num;
		} else if (paramTypeChoice.getSelectedIndex() == 1) {
			value = '"' + argValueField.getText() + '"';
		} else if (paramTypeChoice.getSelectedIndex() == 2) {
			String name = argValueField.getText();
			if (name.trim().equals("")) {
				showError("Please enter a property name");
				return;
			}
			boolean isnumber = false;
			try {
				@SuppressWarnings("unused")
				int i = Integer.parseInt(name);
				isnumber = true;
			} catch (Exception e) {
			}
			if (isnumber) {
				showError(name + ":Property name may not be a number");
				return;
			}
			value = "$" + name;
		}
		if (value == null) {
			return;
		}
		// Works out the insert position. In After mode, no selection appends at the end and
		// selection 2 inserts at 3. In Before mode, no selection inserts at 0 and selection 2
		// inserts at 2.
		int index = paramList.getSelectedIndex();
		if (insertAfter) {
			if (index == -1) {
				index = paramList.getItemCount();
			} else {
				index = index + 1;
			}
		} else {
			if (index == -1) {
				index = 0;
			}
		}
		paramList.add(value, index);
	}

	/**
	 * Returns null for null input. Entries starting with "$" are kept as they are, and all other
	 * entries, the quoted constants, are passed through StringUtils.unescapeJava.
	 */
	public static String[] unescapeParams(String[] items) {
		if (items == null) {
			return (null);
		}
		String[] newList = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			if (items[i].startsWith("$")) {
				newList[i] = items[i];
			} else {
				newList[i] = StringUtils.unescapeJava(items[i]);
			}
		}
		return (newList);
	}

	/**
	 * On the final close -- allows you to confirm loss of changes when
	 * applicable.
	 */
	@Override
	public void run() {
		// Runs on the thread started by a close path, where warning() waits for the user's answer.
		if (pendingClose) {
			// Only the name and the parameter list are compared; a dialog with only an edited
			// comment closes without a warning.
			if (!nameField.getText().equals(originalName) || !sameItems(originalItems, paramList.getItems())) {
				String answer = warning("Changes have not been saved!");
				pendingClose = false;
				// "Don't" returns without hiding, so the dialog stays open. "Save" writes the name,
				// arguments and comment. Any other answer closes and discards the changes.
				if (answer.startsWith("Don't")) {
					return;
				} else if (answer.startsWith("Save")) {
					node.rename(nameField.getText());
					String[] items = unescapeParams(paramList.getItems());
					node.setArguments(items);
					node.comment = StringUtils.replace(commentsArea.getText(), LineConstants.LINE_SEPARATOR, "\n");
					project.invalidate();
					project.doLayout();
					project.repaint();
					node.repaint();
				}
			}
			pendingClose = false;
			DialogCloser.hide(this);
		} else {
			if (busy) {
				busy = false;
			}
		}
	}

	/**
	 * Shows a warning. Returns the choice made by the user.
	 */
	private String warning(String errormsg) {
		// Opens the three-way confirmation and returns the label of the chosen answer, which run()
		// matches by prefix.
		ConfirmDialog3 confirm = new ConfirmDialog3(project, "Warning", errormsg);
		confirm.show();
		return (confirm.waitForAnswer());
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Ignored while a close is already pending or while busy is set; otherwise it starts the
		// same close sequence as the Close button.
		if (pendingClose || busy) {
			return;
		}
		Thread th = new Thread(this);
		pendingClose = true;
		th.start();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

}
