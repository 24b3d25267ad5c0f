/*
 * A wizard panel that lets the user pick a GUI object, or all visible windows, choose how to check
 * it, and record verification statements for it. Picks arrive from the finder through
 * action(String) or onCaptured(), and updateButtonStates() enables only the comparison options
 * that fit the picked component. notify() moves the card layout between the "what", "how", "meth"
 * and "why" cards as buttons are pressed. loadMembers() introspects the picked object into a
 * sorted list of methods and fields, and generateCode() turns each selected entry into a
 * verifyAnyMethod/verifyAnyField statement sent to the recorder. cancel() detaches the listeners
 * and, unless modal, hands control back to the recorder frame.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import pritevel.javastar.internal.Finder;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.StringAction;
import pritevel.utils.codegen2.AwtCodeGen;
import pritevel.utils.codegen2.Literals;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.collections.StringPair;
import pritevel.utils.gui.tree.PaintSupportChecker;
import pritevel.utils.order.StringPairOrder;
import pritevel.utils.reflect.MemberIntrospector;
import pritevel.utils.utils.StringUtils;

/**
 * The finder calls action(String) for each pick, and the buttons report presses through
 * notify(Object). The checkboxes report changes to itemStateChanged, and typing in commandField
 * reaches keyTyped.
 */
public class VerifyPanel extends Panel implements StringAction, Notifier, ItemListener, KeyListener, ListSelectionHandler	{

	/**
	 * Modes passed to the constructor; only ASSIGN changes a field here, setting assignMode.
	 */
	static public final int VERIFY = 0;
	static public final int SYNCHRONIZE = 1;
	static public final int ASSIGN = 2;
	static public final int COMPARE = 3;

	/**
	 * One settings object shared by every instance of the panel.
	 */
	public static AppSettings settings = new AppSettings();

	static Font titleFont = AppSettings.headingFont;
	static Font boldFont = AppSettings.italicFont;
	/**
	 * textFont is set from AppSettings.boldFont and is applied to the click hint label and the
	 * member list.
	 */
	static Font textFont = AppSettings.boldFont;

	MarkerPanel mainPanel = NavigationOptions.create();

	MarkerPanel cardPanel = new MarkerPanel();
	/**
	 * Installed on cardPanel at the end of the constructor; notify() switches cards by the names
	 * "what", "how", "meth" and "why".
	 */
	CardLayout cl = new CardLayout(0, 0);

	HeadingLabel whatToLabel = new HeadingLabel("What to");
	MarkerPanel whatToPanel = new MarkerPanel();;
	HeadingLabel howToLabel = new HeadingLabel("How to");
	MarkerPanel howToPanel = new MarkerPanel();;

	MarkerPanel whatButtonPanel = new MarkerPanel();
	ColoredButton whatNextButton;

	MarkerPanel howButtonPanel = new MarkerPanel();
	ColoredButton howNextButton;
	ColoredButton whatCancelButton;

	MarkerPanel whyButtonPanel = new MarkerPanel();
	ColoredButton whyFinishButton;
	ColoredButton whyCancelButton;

	MarkerPanel footerPanel = new MarkerPanel();

	MarkerPanel methodsPanel = new MarkerPanel();
	MarkerPanel bodyPanel = new MarkerPanel();

	HeadingLabel methodsLabel = new HeadingLabel("Select methods and data members to use");
	ColoredButton methNextButton;

	/**
	 * Filled by loadMembers(); its selected indexes point into allMembers in sorted order, which
	 * generateCode() relies on.
	 */
	ItemList2 memberList = new ItemList2(true, false);

	ColoredButton methCancelButton;
	ColoredButton methPreviousButton;

	ColoredButton whatPreviousButton;
	ColoredButton howPreviousButton;
	ColoredButton whyPreviousButton;

	HeadingLabel whatLabel = new HeadingLabel("What:");
	MarkerPanel howPanel = new MarkerPanel();

	HeadingLabel whatLabel2 = new HeadingLabel("What:");
	MarkerPanel whyPanel = new MarkerPanel();

	MarkerPanel whatPanel = new MarkerPanel();
	HeadingLabel howLabel = new HeadingLabel("How:");
	TextLabel compareLabel = new TextLabel("");

	MarkerPanel whyTextPanel = new MarkerPanel();
	HeadingLabel whyLabel = new HeadingLabel("Why: enter the purpose below");

	MarkerPanel commandPanel = new MarkerPanel();

	MarkerPanel wizardPanel = new MarkerPanel();

	MarkerPanel extraPanel2 = new MarkerPanel();
	MarkerPanel wizardHeaderPanel = new MarkerPanel();
	MarkerPanel footerFillPanel = new MarkerPanel();

	MarkerPanel detailPanel = new MarkerPanel();

	ColoredButton applyButton;
	ColoredButton Res;
	ColoredButton closeButton;

	/**
	 * Read-only text showing the script code of the current pick, copied into the description
	 * fields as the wizard advances.
	 */
	ValidatingTextArea commandField = new ValidatingTextArea("", 4, 53, ValidatingTextArea.SCROLLBARS_VERTICAL_ONLY);
	ValidatingTextArea howDescription = new ValidatingTextArea("", 4, 53, ValidatingTextArea.SCROLLBARS_VERTICAL_ONLY);
	ValidatingTextArea whyDescription = new ValidatingTextArea("", 4, 53, ValidatingTextArea.SCROLLBARS_VERTICAL_ONLY);
	ValidatingTextArea methDescription = new ValidatingTextArea("", 4, 53, ValidatingTextArea.SCROLLBARS_VERTICAL_ONLY);

	TextLabel clickHintLabelText = new TextLabel("Click on the object to use");

	/**
	 * Receives the picked component from onCaptured(), or null when capture ends in immediate mode
	 * with nothing picked.
	 */
	Notifier N;
	Recorder recorder;

	/**
	 * Set from mode == ASSIGN in the constructor.
	 */
	boolean assignMode = false;
	/**
	 * When true, onCaptured() skips the button update and notification for a pick, and with no
	 * pick it notifies null and cancels.
	 */
	boolean immediate = false;

	TextFieldInput purposeField = new TextFieldInput();

	HeadingLabel verifyLabel = new HeadingLabel("Verify:");
	HeadingLabel synchronizeLabel = new HeadingLabel("Synchronize:");

	/**
	 * Radio group choosing between picking one object and checking all visible windows.
	 */
	CheckboxGroup modeGroup = new CheckboxGroup();
	CheckboxItem selectObjectCheckbox = new CheckboxItem("Select an object", true, modeGroup);
	MarkerPanel selectObjectPanel = new MarkerPanel();
	CheckboxItem allWindowsCheckbox = new CheckboxItem("All visible windows", false, modeGroup);
	MarkerPanel allWindowsPanel = new MarkerPanel();
	/**
	 * Radio group for the four comparison kinds; includeImageCheckbox stands outside it and can be
	 * on together with one of them.
	 */
	CheckboxGroup compareGroup = new CheckboxGroup();
	CheckboxItem compareTextCheckbox = new CheckboxItem("Using text", false, compareGroup);
	MarkerPanel compareTextPanel = new MarkerPanel();

	CheckboxItem compareMethodsCheckbox = new CheckboxItem("Using simple methods and data members", false, compareGroup);
	MarkerPanel compareMethodsPanel = new MarkerPanel();

	CheckboxItem compareEnabledCheckbox = new CheckboxItem("Using enabled", true, compareGroup);
	MarkerPanel compareEnabledPanel = new MarkerPanel();

	CheckboxItem compareAttributesCheckbox = new CheckboxItem("Using attributes in gold file", false, compareGroup);
	MarkerPanel compareAttributesPanel = new MarkerPanel();

	CheckboxItem includeImageCheckbox = new CheckboxItem("Include image in the compare");
	MarkerPanel includeImagePanel = new MarkerPanel();

	/**
	 * Radio group whose choice sets sortByType, which loadMembers() passes to
	 * StringPairOrder.sort.
	 */
	CheckboxGroup sortGroup = new CheckboxGroup();

	MarkerPanel sortPanel = new MarkerPanel();
	CheckboxItem sortByMemberCheckbox = new CheckboxItem("sort by data member/method ", true, sortGroup);
	MarkerPanel sortByMemberPanel = new MarkerPanel();
	CheckboxItem sortByTypeCheckbox = new CheckboxItem("sort by type", false, sortGroup);
	MarkerPanel sortByTypePanel = new MarkerPanel();

	/**
	 * The finder is built with this panel as its StringAction, so each pick calls back into
	 * action(String).
	 */
	Finder finder = new Finder((StringAction) this);

	RecorderFrame recorderFrame = null;

	DebugPanel center = new DebugPanel();
	DebugPanel bodyHolder = new DebugPanel();

	int mode;
	/**
	 * When true, cancel() neither flushes the recorder nor restores the recorder frame's buttons.
	 */
	boolean modal = false;

	/**
	 * The last pick; the reference can be an object other than the component, and several checks
	 * compare the two by identity.
	 */
	Component currentComponent = null;
	Object currentReference = null;

	/** The same finder, recorder, checkbox and label under the names the wizards use. */
	Finder objectPicker = finder;
	Recorder controller;
	CheckboxItem simpleMethodsCheckbox = compareMethodsCheckbox;
	HeadingLabel compareHeading = howLabel, compareButton = howLabel;
	HeadingLabel whyHeading;

	/** Wizard parts that only the subclasses lay out. */
	MarkerPanel treePanel = new MarkerPanel(), extraPanel1 = new MarkerPanel(), descriptionPanel = new MarkerPanel();
	MarkerPanel howDescriptionPanel = new MarkerPanel(), methDescriptionPanel = new MarkerPanel(), whyDescriptionPanel = new MarkerPanel();
	MarkerPanel wizardButtonPanel = new MarkerPanel(), methodButtons, choicePanel, headingPanel = new MarkerPanel();
	MarkerPanel compareButtonPanel = new MarkerPanel(), methButtonPanel = new MarkerPanel(), methDescPanel = new MarkerPanel();
	MarkerPanel outerPanel = new MarkerPanel(), southPanel = new MarkerPanel(), howCompareOptions = new MarkerPanel();
	TextLabel howSummaryLabel = new TextLabel(""), howHintLabel = new TextLabel("");
	ColoredButton customizeButton, whyNextButton, howCancelButton;

	/**
	 * Filled by loadMembers() and left null until a pick with a non-null reference has been
	 * loaded.
	 */
	public StringPair[] methods = null;
	public StringPair[] fields = null;
	public StringPair[] allMembers = null;

	/**
	 * false sorts by member name, true by type; switched by the sort radio buttons.
	 */
	boolean sortByType = false;

	/**
	 * Delegates with immediate and modal both false.
	 */
	public VerifyPanel(RecorderFrame recorderFrame, Recorder recorder, int mode, Notifier notifier) {
		this(recorderFrame, recorder, mode, false, notifier);
		this.recorderFrame = recorderFrame;
	}

	/**
	 * Delegates with immediate false and the given modal flag.
	 */
	public VerifyPanel(RecorderFrame recorderFrame, Recorder recorder, int mode, Notifier notifier, boolean modal) {
		this(recorderFrame, recorder, mode, false, notifier, modal);
		this.recorderFrame = recorderFrame;
	}

	/**
	 * Delegates with modal false.
	 */
	public VerifyPanel(RecorderFrame recorderFrame, Recorder recorder, int mode, boolean immediate, Notifier notifier) {
		this(recorderFrame, recorder, mode, immediate, notifier, false);
	}

	/**
	 * Main constructor: builds the step buttons and their rows, then registers this panel as item
	 * listener on each checkbox.
	 */
	public VerifyPanel(RecorderFrame recorderFrame,
			Recorder recorder,
			int mode,
			boolean immediate,
			Notifier notifier,
			boolean modal
		) {

		this.recorderFrame = recorderFrame;
		this.modal = modal;
		this.mode = mode;

		whatPreviousButton = new ColoredButton("Previous", this);
		whatNextButton = new ColoredButton("Next", this);
		// Next stays off until a pick, a typed key or the all-windows choice enables it.
		whatNextButton.setEnabled(false);

		howPreviousButton = new ColoredButton("Previous", this);
		howNextButton = new ColoredButton("Next", this);
		whatCancelButton = new ColoredButton("Cancel", this);

		methPreviousButton = new ColoredButton("Previous", this);
		methNextButton = new ColoredButton("Next", this);
		methCancelButton = new ColoredButton("Cancel", this);

		whyPreviousButton = new ColoredButton("Previous", this);
		whyFinishButton = new ColoredButton("Finish", this);
		whyCancelButton = new ColoredButton("Cancel", this);

		whatButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		whatButtonPanel.add(whatNextButton);

		howButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		howButtonPanel.add(howPreviousButton);
		howButtonPanel.add(howNextButton);

		whyButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		whyButtonPanel.add(whyPreviousButton);
		whyButtonPanel.add(whyFinishButton);

		applyButton = new ColoredButton("Apply", this);
		closeButton = new ColoredButton("Close", this);
		Res = new ColoredButton("Reset", this);

		wizardPanel.setLayout(new BorderLayout());

		extraPanel2.setLayout(new BorderLayout());


		wizardHeaderPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

		wizardPanel.add("North", wizardHeaderPanel);

		footerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

		this.immediate = immediate;
		// Only the ASSIGN mode turns assignMode on.
		assignMode = mode == ASSIGN;

		// The user cannot edit the command text; keys typed there go to keyTyped(), which forwards
		// them to the finder.
		commandField.setEditable(false);
		commandField.addKeyListener(this);

		setLayout(new BorderLayout());

		// recorder and controller name the same object.
		this.recorder = controller = recorder;
		N = notifier;

		clickHintLabelText.setFont(textFont);

		bodyHolder.add("Center", purposeField);


		selectObjectPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		selectObjectPanel.add(selectObjectCheckbox);
		selectObjectCheckbox.addItemListener(this);

		allWindowsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		allWindowsPanel.add(allWindowsCheckbox);
		allWindowsCheckbox.addItemListener(this);

		includeImagePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 16, 0));
		includeImagePanel.add(includeImageCheckbox);
		includeImageCheckbox.addItemListener(this);

		compareEnabledPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		compareEnabledPanel.add(compareEnabledCheckbox);
		compareEnabledCheckbox.addItemListener(this);

		compareMethodsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		compareMethodsPanel.add(this.compareMethodsCheckbox);
		compareMethodsCheckbox.addItemListener(this);

		compareTextPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		compareTextPanel.add(this.compareTextCheckbox);
		compareTextCheckbox.addItemListener(this);

		compareAttributesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		compareAttributesPanel.add(this.compareAttributesCheckbox);
		compareAttributesCheckbox.addItemListener(this);

		// The sort buttons share itemStateChanged with the other checkboxes, but cancel() does not
		// detach them.
		this.sortByMemberCheckbox.addItemListener(this);
		this.sortByTypeCheckbox.addItemListener(this);

		cardPanel.setLayout(cl);

	}

	/**
	 * Finder callback for each pick, with the pick's code as command. It is ignored while all
	 * windows are chosen. onComponentSelected runs before the fields are updated, so an override
	 * sees the new pick in its arguments and the previous pick in the fields.
	 */
	public void action(String command) {

		if (allWindowsCheckbox.getState())
			return;

		Object component = finder.getReference();
		Component current = finder.getCurrent();
		onComponentSelected(current, component);
		this.currentComponent = current;
		this.currentReference = component;
		commandField.setText(command);

	}


	/**
	 * Ends the wizard: removes this panel as key listener from commandField and from itself, and
	 * as item listener from seven checkboxes. Only when not modal does it flush the recorder and
	 * restore the recorder frame's buttons.
	 */
	void cancel() {

		if (modal == false)
			recorder.flushAndDispatch();
		commandField.removeKeyListener(this);
		removeKeyListener(this);
		selectObjectCheckbox.removeItemListener(this);
		allWindowsCheckbox.removeItemListener(this);
		includeImageCheckbox.removeItemListener(this);
		compareEnabledCheckbox.removeItemListener(this);
		compareTextCheckbox.removeItemListener(this);
		compareAttributesCheckbox.removeItemListener(this);
		compareMethodsCheckbox.removeItemListener(this);
		if (modal == false)
			this.recorderFrame.restoreButtons();

	}

	/**
	 * Called with each new pick; the wizards override it to choose their default comparison.
	 */
	protected void onComponentSelected(Component current, Object reference) {
		updateButtonStates(current, reference);
	}

	/** The mode given to the constructor (VERIFY, SYNCHRONIZE, ASSIGN or COMPARE). */
	int getSelectionMode() {
		return mode;
	}

	/** The script code of the picked object. */
	String createSelectionCommand() {
		return finder.getCode();
	}

	public StringPair[] getFields() {
		return fields;
	}


	public String getPurposeText() {
		return purposeField.getText();
	}

	/**
	 * Capture with the finder starts once the panel becomes displayable, so picking works as soon
	 * as the panel is shown.
	 */
	public void addNotify() {
		super.addNotify();
		recorder.beginCapture(finder);
	}


	/**
	 * Next on the member step is enabled only when at least one member is selected; a null or
	 * empty selection disables it.
	 */
	public void onSelectionChanged(JList list, boolean finalChange) {
		int[] selectedIndexes = getSelectedIndexes();
		methNextButton.setEnabled((selectedIndexes != null)
			&& (selectedIndexes.length != 0));
	}

	public CheckboxItem getCompareEnabledCheckbox() {
		return compareEnabledCheckbox;
	}

	/**
	 * Rebuilds the member list from the current pick. The list is emptied first, so it stays empty
	 * when there is no component or no reference; methods and fields then keep their earlier
	 * values.
	 */
	public void loadMembers() {
		int count = memberList.countItems();
		if (count > 0)
			memberList.delItems(0, count - 1);
		memberList.clearItems();

		currentReference = finder.getReference();
		currentComponent = finder.getCurrent();
		if (currentComponent == null)
			return;

		if (currentReference == null)
			return;

		Class clazz = currentReference.getClass();

		MemberIntrospector introspector = new MemberIntrospector(clazz, AwtCodeGen.classes);

		StringPair method;

		methods = introspector.getMethods();
		fields = introspector.getFields();
		// Sized to hold both arrays; for example, 3 methods and 2 fields give 5 entries, methods
		// at indexes 0 to 2 and fields at 3 and 4 before sorting.
		allMembers = new StringPair[methods.length + fields.length];

		int index = 0;

		// methods are listed with a trailing "()" to tell them apart from data members
		for (int i = 0; i < methods.length; i++) {
			method = methods[i];

			// Keeps the first value and appends "()" to the second, so a method named getText is
			// listed as "getText()"; generateCode() uses this suffix to tell methods from fields.
			StringPair item = new StringPair(method.getFirst(), methods[i].getSecond2() + "()");
			allMembers[index++] = item;
		}

		for (int i = 0; i < fields.length; i++) {
			allMembers[index++] = fields[i];
		}

		// Sorting reorders the entries, so selected list indexes only match the array produced
		// here.
		allMembers = StringPairOrder.sort(allMembers, sortByType);

		memberList.setFont(textFont);
		memberList.init(allMembers, this, currentComponent, currentReference);

		// The list size changes with each reload, so both the body and the whole panel are laid
		// out again.
		bodyPanel.doLayout();
		bodyPanel.invalidate();
		bodyPanel.validate();
		this.doLayout();
		this.invalidate();
		this.validate();

	}

	public CheckboxItem getIncludeImageCheckbox() {
		return includeImageCheckbox;
	}



	/**
	 * Called when a capture ends. With no pick, immediate mode notifies null and closes the
	 * wizard, while otherwise the recorder frame is refreshed. With a pick and not immediate, the
	 * options are updated and the component is passed to the notifier; with a pick in immediate
	 * mode nothing happens here.
	 */
	void onCaptured() {

		Object component = finder.getReference();
		Component current = finder.getCurrent();
		if (current == null) {
			if (immediate) {
				N.notify(null);
				cancel();
			}
			else {
				recorder.refreshFrame();
			}
			return;
		}

		if (!immediate) {
			updateButtonStates(current, component);
			N.notify(current);

		}

	}

	public StringPair[] getAllMembers() {
		return allMembers;
	}




	/**
	 * Accepts a name only if it is a Java identifier. Null, empty or blank input and names such as
	 * "my name" show a modal error dialog and return false.
	 */
	public boolean validateName(String name) {

		if ((name == null) || (name.trim().equals(""))) {
			OkDialog okBox = new OkDialog(recorder.frame, "Error", "Name field is empty: please enter a valid Java identifier", true, false);
			okBox.show();
			return false;
		}

		if (!NameChecker.isIdentifier(name)) {
			OkDialog okBox = new OkDialog(recorder.frame, "Error", name + ": Name must be valid Java identifier", true, false);
			okBox.show();
			return false;
		}

		return true;

	}

	public CheckboxItem getCompareMethodsCheckbox() {
		return compareMethodsCheckbox;
	}

	/**
	 * Writes one statement per selected member and passes each to recorder.code. A member ending
	 * in "()" becomes a getter call through verifyAnyMethod, and any other becomes a field read
	 * through verifyAnyField. The value read now becomes the expected value. For member
	 * "getText()" the text is ".verifyAnyMethod(this," + indentation + ",true," followed by the
	 * quoted "getText", the value code and the quoted purpose, closed with ")". If reading a value
	 * throws, the trace is printed and the loop stops; statements already sent stay recorded.
	 */
	protected void generateCode(Object component, Component current, String indent, String indentation) {

		if (current == null) {
			return;
		}
		this.currentComponent = current;
		this.currentReference = component;

		int[] selectedIndexes = this.getSelectedIndexes();
		StringPair[] members = this.getAllMembers();
		for (int i = 0; i < selectedIndexes.length; i++) {
			int index = selectedIndexes[i];
			String command = "this," + indentation + ",true,";

			Object expectedValue = null;
			String memberName = members[index].getSecond2();
			String action;
			if (memberName.endsWith("()")) {
				action = ".verifyAnyMethod(";
				// Removes the two-character "()" suffix so the bare method name is quoted and
				// invoked.
				memberName = memberName.substring(0, memberName.length() - 2);
				command += Literals.str(memberName) + ",";
				try {
					expectedValue = MemberIntrospector.invokeGetter(
						component, memberName);
				} catch (Exception ex) {
					ex.printStackTrace(System.out);
					return;
				}
			} else {
				action = ".verifyAnyField(";
				command += Literals.str(memberName) + ",";
				try {
					expectedValue = MemberIntrospector.getFieldValue(component, memberName);
				} catch (Exception ex) {
					ex.printStackTrace(System.out);
					return;
				}
			}

			String valueString = AwtCodeGen.valueCode(expectedValue);
			command += valueString;
			String value = this.getPurposeText().trim();
			// The purpose text is trimmed and escaped so it forms a valid Java string literal
			// argument.
			String value2 = ", \"" + StringUtils.escapeJavaLiteral(value) + "\"";
			command += value2;

			command = CodeFormatter.indentStatement(indent, action + command + ")");
			// Each statement replaces the previous one, so after the loop the field shows the last
			// statement generated.
			commandField.setText(command);
			recorder.code(command);
		}
	}

	/**
	 * Dispatches on the checkbox that changed. Choosing to pick an object resets the hint and Next
	 * and leaves only method comparison available. Choosing all windows forces attribute
	 * comparison on and disables the other comparisons. Any other comparison kind unchecks all
	 * windows and disables the image option. The sort buttons reload the member list in the chosen
	 * order.
	 */
	public void itemStateChanged(ItemEvent ev) {

		if (ev.getSource() == selectObjectCheckbox) {
			clickHintLabelText.setEnabled(true);
			clickHintLabelText.setText("Click on the object to use");
			whatNextButton.setEnabled(false);
			commandField.setText("");
			compareAttributesCheckbox.setEnabled(false);
			includeImageCheckbox.setEnabled(false);
			compareTextCheckbox.setEnabled(false);
			compareEnabledCheckbox.setEnabled(false);
			compareMethodsCheckbox.setEnabled(true);
			return;
		}
		if (ev.getSource() == allWindowsCheckbox) {
			clickHintLabelText.setEnabled(false);
			clickHintLabelText.setText("");
			commandField.setText("");
			whatNextButton.setEnabled(true);
			compareAttributesCheckbox.setState(true);
			compareAttributesCheckbox.setEnabled(true);
			includeImageCheckbox.setEnabled(false);
			compareTextCheckbox.setEnabled(false);
			compareEnabledCheckbox.setEnabled(false);
			compareMethodsCheckbox.setEnabled(false);
			return;
		}
		if (ev.getSource() == compareEnabledCheckbox) {
			allWindowsCheckbox.setState(false);
			includeImageCheckbox.setEnabled(false);
			return;
		}
		if (ev.getSource() == compareMethodsCheckbox) {
			allWindowsCheckbox.setState(false);
			includeImageCheckbox.setEnabled(false);
			return;
		}
		if (ev.getSource() == compareTextCheckbox) {
			allWindowsCheckbox.setState(false);
			includeImageCheckbox.setEnabled(false);
			return;
		}
		if (ev.getSource() == compareAttributesCheckbox) {
			// The image option applies only when the pick is the component itself and it can be
			// painted; if the reference is a different object, the option is left as it was.
			if ((currentComponent != null) && (currentComponent == currentReference)) {
				includeImageCheckbox.setEnabled(
					PaintSupportChecker.isPaintable(currentComponent));
			}
			else if (currentComponent == null) {
				includeImageCheckbox.setEnabled(false);
			}
			return;
		}
		if (ev.getSource() == sortByTypeCheckbox) {
			this.sortByType = true;
			loadMembers();
			this.doLayout();
			this.invalidate();
			this.validate();
			this.repaint();
			return;
		}
		if (ev.getSource() == sortByMemberCheckbox) {
			this.sortByType = false;
			loadMembers();
			this.doLayout();
			this.invalidate();
			this.validate();
			this.repaint();
			return;
		}

	}

	public void keyPressed(final KeyEvent event) {
	}

	public void keyReleased(final KeyEvent event) {
	}

	/**
	 * Typing in the command field is ignored without a pick. Otherwise the options are refreshed,
	 * the key event is handed to the finder and focus goes back to the picked component.
	 */
	public void keyTyped(final KeyEvent event) {

		Object component = finder.getReference();
		Component current = finder.getCurrent();
		if (current == null) {
			return;
		}

		updateButtonStates(current, component);
		finder.accepts(event);
		current.requestFocus();

	}

	/**
	 * Dispatches a button press by comparing the argument with each button. Close and the three
	 * cancel buttons end the wizard in the first branch. Apply and Finish both return to the
	 * "what" card with the selection cleared and capture restarted. The Next and Previous buttons
	 * copy the pick's description forward and switch cards.
	 */
	public void notify(Object arg) {

		if ((arg == closeButton)
			|| (arg == whyCancelButton)
			|| (arg == whatCancelButton)
			|| (arg == methCancelButton)
		 ) {
			cancel();
			return;
		}
		if (arg == applyButton) {
			whatNextButton.setEnabled(false);
			cl.show(cardPanel, "what");
			finder.clearSelection();
			recorder.beginCapture(finder);
			currentComponent = null;
			currentReference = null;
			cardPanel.repaint();
		}
		else if (arg == Res) {
			applyButton.setEnabled(false);
			commandField.setText("");
			whatNextButton.setEnabled(false);
			cl.show(cardPanel, "what");
			cardPanel.repaint();
		}
		else if (arg == whatNextButton) {
			if (allWindowsCheckbox.getState()) {
				howDescription.setText("All visible windows");
			}
			else {
				howDescription.setText(commandField.getText());
			}
			cl.show(cardPanel, "how");
			cardPanel.repaint();
			// Ends the current capture once the object is chosen, so clicks on the "how" step are
			// not taken as picks.
			recorder.flushAndDispatch();
		}
		else if ((arg == methCancelButton)
			|| (arg == whyCancelButton)
			|| (arg == whatCancelButton)
		 ) {
			cancel();
		}
		else if (arg == methNextButton) {

			if (allWindowsCheckbox.getState()) {
				whyDescription.setText("All visible windows");
			}
			else {
				whyDescription.setText(commandField.getText());
			}
			compareLabel.setText(this.getCompareDescription());
			cl.show(cardPanel, "why");
			cardPanel.repaint();
		}
		else if (arg == howNextButton) {

			if (compareMethodsCheckbox.getState()) {
				// The member list is loaded only when method comparison is chosen, right before
				// its card is shown, so it reflects the current pick.
				loadMembers();
				cl.show(cardPanel, "meth");
				if (allWindowsCheckbox.getState()) {
					methDescription.setText("All visible windows");
				}
				else {
					methDescription.setText(commandField.getText());
				}
			}
			else {
				if (allWindowsCheckbox.getState()) {
					whyDescription.setText("All visible windows");
				}
				else {
					whyDescription.setText(commandField.getText());
				}
				compareLabel.setText(this.getCompareDescription());
				cl.show(cardPanel, "why");
			}
			cardPanel.repaint();
		}
		else if (arg == whyFinishButton) {
			cardPanel.repaint();
			applyButton.setEnabled(false);
			commandField.setText("");
			whatNextButton.setEnabled(false);
			finder.clearSelection();
			recorder.beginCapture(finder);
			currentComponent = null;
			currentReference = null;
			cl.show(cardPanel, "what");
			cardPanel.repaint();
		}
		else if (arg == howPreviousButton) {

			applyButton.setEnabled(false);
			// Going back to the first step restarts capture so a new object can be picked.
			recorder.beginCapture(finder);
			cl.show(cardPanel, "what");
			cardPanel.repaint();
		}
		else if (arg == methPreviousButton) {

			cl.show(cardPanel, "how");
			cardPanel.repaint();
		}
		else if (arg == whyPreviousButton) {

			// Mirrors howNextButton: the member step is returned to only if method comparison sent
			// the user through it.
			if (compareMethodsCheckbox.getState()) {
				cl.show(cardPanel, "meth");
			}
			else {
				cl.show(cardPanel, "how");
			}
			cardPanel.repaint();
		}
	}

	public CheckboxItem getCompareAttributesCheckbox() {
		return compareAttributesCheckbox;
	}

	public CheckboxItem getAllWindowsCheckbox() {
		return allWindowsCheckbox;
	}

	/**
	 * The first checked option wins, in the order text, enabled, attributes, image, methods. For
	 * example, with attributes and image both checked the result is "Compare attributes in gold
	 * file". The result is empty when nothing is checked.
	 */
	public String getCompareDescription() {

		if (this.compareTextCheckbox.getState())
			return "Compare text";

		if (this.compareEnabledCheckbox.getState())
			return "Compare enabled state";

		if (this.compareAttributesCheckbox.getState())
			return "Compare attributes in gold file";

		if (this.includeImageCheckbox.getState())
			return "Compare gold file with image";

		if (this.compareMethodsCheckbox.getState())
			return "Compare method return values and data members";

		return "";

	}

	/**
	 * When the reference is an object other than the component, only method comparison is offered.
	 * Otherwise text comparison is offered for frames, dialogs, labels, buttons and text
	 * components, and the image option only for paintable components. Enabled, attributes and
	 * method comparison are always offered, and Next is enabled in both cases.
	 */
	protected void updateButtonStates(Component current, Object component) {

		if (component != current) {
			compareTextCheckbox.setEnabled(false);
			includeImageCheckbox.setEnabled(false);
			compareEnabledCheckbox.setEnabled(false);
			compareAttributesCheckbox.setEnabled(false);
			compareMethodsCheckbox.setEnabled(true);
			whatNextButton.setEnabled(true);
			return;
		}

		if ((current instanceof Frame)
			|| (current instanceof Dialog)
			|| (current instanceof Label)
			|| (current instanceof Button)
			|| (current instanceof TextComponent)) {
			compareTextCheckbox.setEnabled(true);
		}
		else {
			compareTextCheckbox.setEnabled(false);
		}

		whatNextButton.setEnabled(true);

		if ((current != null)
			&& PaintSupportChecker.isPaintable(current))
			includeImageCheckbox.setEnabled(true);
		else {
			includeImageCheckbox.setEnabled(false);
		}

		compareEnabledCheckbox.setEnabled(true);
		compareAttributesCheckbox.setEnabled(true);
		compareMethodsCheckbox.setEnabled(true);
	}

	public StringPair[] getMethods() {
		return methods;
	}

	public CheckboxItem getCompareTextCheckbox() {
		return compareTextCheckbox;
	}

	/**
	 * Indexes refer to the sorted allMembers array from the last loadMembers() call.
	 */
	public int[] getSelectedIndexes() {
		return memberList.getSelectedIndexes();
	}

	public void windowActivated(WindowEvent windowEvent) {
	}

	public void windowClosed(WindowEvent windowEvent) {
	}

	/**
	 * Closing the window ends the wizard the same way the cancel buttons do; the other window
	 * callbacks do nothing.
	 */
	public void windowClosing(WindowEvent windowEvent) {
		cancel();
	}

	public void windowDeactivated(WindowEvent windowEvent) {
	}

	public void windowDeiconified(WindowEvent windowEvent) {
	}

	public void windowIconified(WindowEvent windowEvent) {
	}

	public void windowOpened(WindowEvent windowEvent) {
	}
}
