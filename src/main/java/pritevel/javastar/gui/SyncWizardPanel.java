/*
 * Runs a card-based wizard that lets the user pick a component and insert a synchronization into a
 * recorded test, either as a generated .waitFor snippet or as a comparison sent to the controller.
 * buildLayout fills four cards (what, how, meth, why) inside inherited panels and opens on the
 * what card. action records the picked component and calls onComponentSelected. That method
 * classifies the component and checks exactly one default compare option. The Use default button
 * then jumps to the meth or why card. notify handles picker and button events before passing every
 * target on to the superclass. generateCode turns the checked options into code for the
 * controller.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.event.ItemEvent;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.LineConstants;
import pritevel.utils.utils.StringUtils;

public class SyncWizardPanel
    extends pritevel.javastar.gui.VerifyPanel
    implements Notifier {
    /**
     * Contains an HeadingLabel "Default synchronization" and a TextLabel
     */
    MarkerPanel defaultPanel = new MarkerPanel();
    HeadingLabel defaultLabel = new HeadingLabel("Default synchronization:");
    /**
     * Names the default comparison for the current target, for example "using text". It is set by
     * onComponentSelected and by the all-windows checkbox.
     */
    TextLabel statusLabel = new TextLabel("");
    /**
     * Created disabled in buildLayout. It is enabled when onComponentSelected or the all-windows
     * checkbox supplies a target. It is disabled again on object reselection, picker events, and
     * the next and finish buttons.
     */
    ColoredButton useDefaultButton;
    /**
     * Receives done(this) after a cancel button has been handled. While null, cancelling runs
     * without any callback.
     */
    public DoneListener doneListener = null;

    public SyncWizardPanel(RecorderFrame controller,
                           Recorder recorder
                           ) {
        // Every constructor passes the SYNCHRONIZE mode to the superclass and only then calls
        // buildLayout, which fills and wires the inherited panels and checkboxes.
        super(controller, recorder, SYNCHRONIZE, null);
        buildLayout();
    }

    public SyncWizardPanel(RecorderFrame controller,
                           Recorder recorder,
                           boolean continuous
                           ) {
        // Same as above, with the continuous flag also forwarded to the superclass.
        super(controller, recorder, SYNCHRONIZE, continuous, null);
        buildLayout();
    }

    public SyncWizardPanel(boolean sync, RecorderFrame controller, Recorder recorder) {
        // Here the sync flag goes last to the superclass, after the null argument, so the
        // parameter order differs from the two constructors above.
        super(controller, recorder, SYNCHRONIZE, null, sync);
        buildLayout();
    }


    public SyncWizardPanel(boolean sync, RecorderFrame controller, Recorder recorder, boolean continuous) {
        super(controller, recorder, SYNCHRONIZE, continuous, null, sync);
        buildLayout();
    }

    /**
     * Sets both the current component and the reference to the focused component.
     * onComponentSelected still receives the picker's own reference as "previous", so
     * classification compares against that reference.
     */
    public void action(String synchronizationDescription) {
        customizeButton.enable();
        // The description is stored with a trailing line separator. generateCode later sends this
        // field's text to the controller when text or enabled comparison is checked, after
        // updateScriptSnippet may have replaced it.
        commandField.setText(synchronizationDescription + LineConstants.LINE_SEPARATOR);
        Component focus = objectPicker.getCurrent();
        Object previous = objectPicker.getReference();
        currentComponent = focus;
        currentReference = focus;
        // Example: if the picker's reference is not the same object as focus, classifyComponent
        // returns 3. The default then becomes simple methods, even when focus is a Label.
        onComponentSelected(focus, previous);
    }

    public void cancel() {
        super.cancel();
    }

    public String getPurposeText() {
        // Returned untrimmed; updateScriptSnippet trims and escapes it before quoting it into the
        // snippet.
        return purposeField.getText();
    }

    void generateCode(Object o) {
        Component focus = objectPicker.getCurrent();
        Object previous = objectPicker.getReference();
        String filePath = objectPicker.getCode();
        // With nothing picked, only the frame is refreshed and no code is produced.
        if (focus == null) {
            controller.refreshFrame();
            return;
        }
        // The snippet must be rebuilt before commandField is read below, so the code sent reflects
        // the current checkboxes and purpose.
        updateScriptSnippet(); //update the snippet
        // Text and enabled comparisons take precedence, and the snippet in commandField is sent as
        // is. The methods option is considered only when both are off. It then goes through the
        // four-argument generateCode, with the picker's reference first.
        if (getCompareTextCheckbox().getState() ||
            getCompareEnabledCheckbox().getState()) {
            controller.code(commandField.getText());
        }
        else {
            if (getCompareMethodsCheckbox().getState()) {
                generateCode(previous, focus, filePath, "true");
                return;
            }
        }
    }

    public void buildLayout() {
        commandPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        howToPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        methodsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whatToPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        howToLabel = new HeadingLabel("How to synchronize:");
        howToLabel.setFont(titleFont);
        whatToLabel = new HeadingLabel("Select an object to synchronize on:");
        whatToLabel.setFont(titleFont);
        whyLabel = new HeadingLabel("Why: enter the purpose below");
        whyLabel.setFont(titleFont);

        /*construct the components for other panels*/
        whatToPanel.add(whatToLabel);

        // Hint for the what card, drawn disabled. itemStateChanged restores this exact text when
        // the select-object checkbox changes.
        clickHintLabelText = new TextLabel("To select an object, move the pointer over that object and click.");
        clickHintLabelText.setFont(boldFont);
        clickHintLabelText.setEnabled(false);
        whatToPanel.add(clickHintLabelText);
        whatToPanel.add(whatNextButton);
        whatToPanel.add(commandField);

        //construct the panel with Customize and default button
        choicePanel = new MarkerPanel();
        choicePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));
        useDefaultButton = new ColoredButton("Use default", this);
        // Both choice buttons stay disabled until onComponentSelected or the all-windows checkbox
        // gives them a target.
        useDefaultButton.setEnabled(false); //initial state, no target to apply
        customizeButton = new ColoredButton("Customize", this);
        customizeButton.setEnabled(false); //initial state, no target to apply

        choicePanel.add(customizeButton);
        choicePanel.add(useDefaultButton);

        //construct the panel with default synchronization label
        defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        defaultPanel.add(defaultLabel);
        statusLabel.setFont(boldFont);
        defaultPanel.add(statusLabel);

        //add panel with default sync label first
        whatToPanel.add(defaultPanel);
        //fill the choicePanel - Customize or default button into whatToPanel here
        whatToPanel.add(choicePanel);

        whatButtonPanel.setLayout(new BorderLayout(1, 1));
        includeImagePanel.setEnabled(false);
        whatButtonPanel.add("Center", includeImagePanel);
        Container howContainer = new MarkerPanel();
        howContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        Box whatButtonBox = new TitledBox(whatButtonPanel, null, true);
        whatButtonBox.build();
        Container whatContainer = new MarkerPanel();
        whatContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whatContainer.add(whatButtonBox);

        howToPanel.add(howToLabel);
        howToPanel.add(howDescription);
        howToPanel.add(howSummaryLabel);
        howToPanel.add(howCompareOptions);
        howToPanel.add(howHintLabel);
        howToPanel.add(howNextButton);
        // Registering this panel on the four compare checkboxes routes their changes to
        // itemStateChanged, which rebuilds whyNextButton.
        compareMethodsCheckbox.addItemListener(this);
        compareEnabledCheckbox.addItemListener(this);
        compareAttributesCheckbox.addItemListener(this);
        compareTextCheckbox.addItemListener(this);
        howToPanel.add(howCompareOptions);
        howToPanel.add(howHintLabel);
        howToPanel.add(howNextButton);
        howButtonPanel = new MarkerPanel();
        howButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        howPreviousButton = new ColoredButton("Back", this);
        // The first label follows the compare-methods state at build time. updateMethodButton
        // swaps in a new button whenever that state changes later.
        if ((compareMethodsCheckbox.getState())) {
            whyNextButton = new ColoredButton("Select simple methods and data members", this);
        }
        else {
            whyNextButton = new ColoredButton("Enter a purpose", this);
        }
        howButtonPanel.add(howPreviousButton);
        howButtonPanel.add(whyNextButton);
        howToPanel.add(new Separator(5, Orientation.defaultStyle));
        howToPanel.add(howButtonPanel);
        howContainer.add(howToPanel);
        whyFinishButton = new ColoredButton("Insert synchronization into test", this);
        Box howToBox = new TitledBox(howToPanel, null, true);
        howToBox.build();

        howContainer.add(whatContainer);
        howContainer.add(howToBox);

        Container methContainer = new MarkerPanel();
        methContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        methButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        methPreviousButton = new ColoredButton("Back", this);
        methNextButton = new ColoredButton("Enter a purpose", this);
        methButtonPanel.add(methPreviousButton);
        methNextButton.setEnabled(false);
        methButtonPanel.add(methNextButton);
        java.awt.Label descLabel = new java.awt.Label("Select methods to use for synchronization");
        methodsPanel.add(descLabel);
        methodsPanel.add(memberList);
        methodsPanel.add(methButtonPanel);
        Box methBox = new TitledBox(methodsPanel, null, true);
        methBox.build();
        methDescription.setEditable(false);
        methDescPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        methDescPanel.add(methDescription);
        Box methDescBox = new TitledBox(methDescPanel, null, true);
        methDescBox.build();
        Container methDescContainer = new MarkerPanel();
        methDescContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        methDescContainer.add(methDescBox);
        methContainer.add(methDescContainer);
        methContainer.add(methBox);

        whyTextPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whyDescription.setEditable(false);
        whyTextPanel.add(whyDescription);
        compareButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        compareButtonPanel.add(compareButton);
        compareButtonPanel.add(compareLabel);
        commandPanel.add(whyLabel);
        commandPanel.add(purposeField);
        whyPreviousButton = new ColoredButton("Back", this);
        whyFinishButton = new ColoredButton("Insert synchronization into test", this);
        whyButtonPanel = new MarkerPanel();
        whyButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        whyButtonPanel.add(whyPreviousButton);
        whyButtonPanel.add(whyFinishButton);
        commandPanel.add(whyButtonPanel);
        Box commandBox = new TitledBox(commandPanel, null, true);
        commandBox.build();
        Box whyTextBox = new TitledBox(whyTextPanel, null, true);
        whyTextBox.build();

        Container whyDescContainer = new MarkerPanel();
        whyDescContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whyDescContainer.add(whyTextBox);
        Box compareButtonBox = new TitledBox(compareButtonPanel, null, true);
        compareButtonBox.build();

        Container compareButtonContainer = new MarkerPanel();
        compareButtonContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        compareButtonContainer.add(compareButtonBox);
        Container whyContainer = new MarkerPanel();
        whyContainer.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whyContainer.add(whyDescContainer); //the panel with the selected command snippet
        whyContainer.add(compareButtonContainer); //the button panel in a box
        whyContainer.add(commandBox); //the expected field panel in box
        Box whatToBox = new TitledBox(whatToPanel, null, true);
        whatToBox.build();
        MarkerPanel whatContainer2 = new MarkerPanel();
        whatContainer2.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whatContainer2.setInsets(10, 5, 0, 0);
        whatContainer2.add(whatToBox);
        // The four cards share cardPanel under these names. notify switches to "meth" or "why" by
        // name, so the strings must stay in step.
        cardPanel.add("what", whatContainer2);
        cardPanel.add("why", whyContainer);
        cardPanel.add("how", howContainer);
        cardPanel.add("meth", methContainer);
        // The wizard always opens on the what card.
        cl.show(cardPanel, "what");
        // Before a target is chosen, only the all-windows option is usable. The image checkbox and
        // three of the compare checkboxes start disabled.
        allWindowsCheckbox.setEnabled(true); //enabled initially
        includeImageCheckbox.setEnabled(false);
        compareEnabledCheckbox.setEnabled(false);
        compareTextCheckbox.setEnabled(false);
        compareAttributesCheckbox.setEnabled(false);

        /*for the whole panel*/
        center.add("Center", cardPanel);
        southPanel.add("South", footerPanel);
        outerPanel.add("Center", southPanel);
        outerPanel.add("East", new Separator(5, Orientation.defaultStyle));
        center.add("North", headingPanel);
        add("Center", center);
    }

    public void itemStateChanged(ItemEvent event) {
        // The superclass handles the event first. The branches below only adjust this panel's
        // default button, hint and labels.
        super.itemStateChanged(event);

        if (event.getSource() == selectObjectCheckbox) {
            // Reselecting means the old target no longer applies, so the default stays unusable
            // until a new pick.
            useDefaultButton.setEnabled(false);
            /*must ask user to go over the current component's object again*/
            clickHintLabelText.setText("To select an object, move the pointer over that object and click.");
        }
        else if (event.getSource() == allWindowsCheckbox) {
            // All windows needs no picked component, so the default is available at once and
            // reported as attribute comparison.
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusLabel.setText("using attributes in gold file");
            statusLabel.repaint();
        }
        else if ((event.getSource() == compareMethodsCheckbox) ||
                 (event.getSource() == compareEnabledCheckbox) ||
                 (event.getSource() == compareAttributesCheckbox) ||
                 (event.getSource() == compareTextCheckbox)) {
            // Any compare checkbox change rebuilds the next button so its label says whether the
            // methods step or the purpose step follows.
            updateMethodButton();
        }
    }

    public void notify(Object target) {
        // Each of the four cancel buttons cancels first and then informs doneListener, if one is
        // set.
        if ((target == whatCancelButton) || (target == howCancelButton) ||
            (target == whyCancelButton) ||
            (target == methCancelButton)) {
            cancel();
            if (doneListener != null) {
                doneListener.done(this);
            }
        }
        else if (target == objectPicker) {
            // A pick clears the default choice before code is generated for the picker's current
            // component.
            useDefaultButton.setEnabled(false);
            generateCode(target);
        }
        else if (target == useDefaultButton) {
            // Use default copies the current description to the why and meth cards and skips the
            // how card. It goes to meth after loading members when simple methods are checked,
            // otherwise to why. The all-windows option replaces the description with a fixed text.
            compareLabel.setText(getCompareDescription());
            updateMethodButton();
            if (allWindowsCheckbox.getState()) {
                whyDescription.setText("All visible windows");
            }
            else {
                whyDescription.setText(commandField.getText());
            }

            if (compareMethodsCheckbox.getState()) {
                loadMembers();
                if (allWindowsCheckbox.getState()) {
                    methDescription.setText("All visible windows");

                }
                else {
                    methDescription.setText(commandField.getText());
                }
                cl.show(cardPanel, "meth");
            }
            else {
                cl.show(cardPanel, "why");
            }
            cardPanel.repaint();
            controller.flushAndDispatch();
        }
        else if (target == customizeButton) {
            // Customize only refreshes the next button's label in this method.
            updateMethodButton();
        }
        else if (target == whyNextButton) {
            useDefaultButton.setEnabled(false);
        }
        else if (target == whyFinishButton) {
            // Finishing disables the default and emits code for the picker's current component.
            useDefaultButton.setEnabled(false);
            generateCode(target);
        }

        // Every target, including those handled above, is passed on to the superclass afterwards.
        // A cancel button therefore reaches it after cancel() and the listener callback.
        super.notify(target);
    }

    /* classifyComponent() -- classify the type of a target component
     *
     * Returns 0 for text components and labels, 1 for other simple
     * components, 2 for containers, and 3 when the component is not
     * the given reference.
     */
    public static int classifyComponent(Component component, Object previous) {
        // Identity is tested before type, so any component other than previous gives 3 whatever
        // its kind. For example, a TextField checked against a different reference gives 3, while
        // the same TextField as its own reference gives 0.
        if (component != previous) {
            return 3;
        }

        if ((component instanceof TextComponent) ||
            (component instanceof Label)) {
            return 0;
        }
        else if (component instanceof Container) {
            return 2;
        }
        else {
            return 1; //component
        }
    }

    public void updateMethodButton() {
        // The button is replaced rather than relabeled. The old one is removed, a new one is
        // created as in buildLayout and added at the end of howButtonPanel, and validate lays the
        // panel out again so it shows. notify compares against the field, so it always matches the
        // current button.
        if (compareMethodsCheckbox.getState()) {
            howButtonPanel.remove(whyNextButton);
            whyNextButton = new ColoredButton("Select simple methods and data members", this);
            howButtonPanel.add(whyNextButton);
            howButtonPanel.validate();
            howButtonPanel.repaint();
            whyNextButton.repaint();
        }
        else {
            howButtonPanel.remove(whyNextButton);
            whyNextButton = new ColoredButton("Enter a purpose", this);
            howButtonPanel.add(whyNextButton);
            howButtonPanel.validate();
            howButtonPanel.repaint();
            whyNextButton.repaint();
        }
    }

    protected void onComponentSelected(Component focus, Object previous) {
        // The superclass runs first. Then all five options are cleared, so exactly one default
        // ends up checked below.
        super.onComponentSelected(focus, previous);

            compareTextCheckbox.setState(false);
            includeImageCheckbox.setState(false);
            compareMethodsCheckbox.setState(false);
            compareAttributesCheckbox.setState(false);
            compareEnabledCheckbox.setState(false);
            int focusType = SyncWizardPanel.classifyComponent(focus, previous);

        //must check here the target to see which label to set and the radio button to select
        if (focusType == 0) {
            statusLabel.setText("using text");

            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusLabel.repaint();
            compareTextCheckbox.setState(true);
        }
        else if (focusType == 1) {
            statusLabel.setText("using enabled");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusLabel.repaint();
            compareEnabledCheckbox.setState(true);
        }
        else if (focusType == 3) {
            statusLabel.setText("using simple methods");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusLabel.repaint();
            compareMethodsCheckbox.setState(true);
        }
        else {
            statusLabel.setText("using attributes in gold file");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusLabel.repaint();
            compareAttributesCheckbox.setState(true);
        }
        useDefaultButton.setEnabled(true);
    }

    private void updateScriptSnippet() {
        Component focus = objectPicker.getCurrent();
        objectPicker.getReference();
        // Without a picked component, the command field keeps its current text.
        if (focus == null) {
            return;
        }

        // Text and enabled comparisons produce a .waitFor snippet, and text wins when both are
        // checked. Example: an enabled focus with purpose "  ready " gives .waitFor(true,
        // "ready"). That snippet is then passed, with focus, to CodeFormatter.buildCodeBlock.
        if (getCompareTextCheckbox().getState() ||
            getCompareEnabledCheckbox().getState()) {
            String value = "";
            if (getCompareTextCheckbox().getState()) {
                // The value from ComponentText.textOf is appended as returned, followed by a comma
                // and space.
                value = value + ComponentText.textOf(focus) + ", ";
            }
            else if (getCompareEnabledCheckbox().getState()) {
                boolean enabled = focus.isEnabled();
                value = value + enabled + ", ";
            }

            String comments = getPurposeText().trim();
            // The trimmed purpose goes through StringUtils.escapeJavaLiteral and is wrapped in
            // double quotes as the last argument.
            value = value + "\"" + StringUtils.escapeJavaLiteral(comments) +
                "\"";
            String snippet = ".waitFor(" + value + ")";
            snippet = CodeFormatter.buildCodeBlock(focus, snippet);
            commandField.setText(snippet);
        }
        else {
            // With neither text nor enabled comparison checked, work happens here only when the
            // image checkbox is on. The controller then gets a pending selection command and a
            // comparison of focus with the untrimmed purpose.
            if (getIncludeImageCheckbox().getState()) {
                controller.pendingCommand = createSelectionCommand();
                controller.compareInternal(focus, null, getPurposeText(), false);
            }
        }
    }

}
