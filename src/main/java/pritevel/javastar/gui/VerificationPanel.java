/*
 * Wizard panel that lets a user pick a component and insert a verification of it into a recorded
 * test. buildLayout builds four cards in cardPanel, named what, how, meth and why, and starts on
 * what. When a component is picked, onComponentSelected classifies it and checks one default
 * compare option, which the Use default button can then accept by jumping to the meth or why card.
 * Finishing goes through processSelection. That method either builds a verify(...) source line
 * itself, asks for method-based code, or hands the component or all windows to the controller for
 * comparison.
 */
package pritevel.javastar.gui;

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
import pritevel.utils.utils.StringUtils;

public class VerificationPanel extends VerifyPanel implements Notifier {

    /**
     * Row on the what card holding defaultLabel and statusField; statusField names the default
     * compare mode chosen by onComponentSelected or the all-windows checkbox.
     */
    MarkerPanel defaultPanel = new MarkerPanel();
    HeadingLabel defaultLabel = new HeadingLabel("Default verification:");
    TextLabel statusField = new TextLabel("");
    ColoredButton useDefaultButton;
       
    /**
     * In this class it is told only when the panel is cancelled from the close or one of the
     * cancel buttons; when it is null, nobody is told.
     */
    public DoneListener doneListener = null;    
    boolean verifyPending = false;

    /**
     * Every constructor passes VERIFY and a null to VerifyPanel, differing only in whether capture
     * and addToClasspath are forwarded. buildLayout must run after super because it fills panels
     * inherited from VerifyPanel.
     */
    public VerificationPanel(RecorderFrame rf, Recorder r) {
        super(rf, r, VERIFY, null);
        buildLayout();
    }
    
    public VerificationPanel(RecorderFrame rf, Recorder r, boolean capture) {
        super(rf, r, VERIFY, capture, null);
        buildLayout();
    }

    public VerificationPanel(boolean addToClasspath, RecorderFrame rf, Recorder r) {
        super(rf, r, VERIFY, null, addToClasspath);
        buildLayout();
    }

    public VerificationPanel(boolean addToClasspath, RecorderFrame rf, Recorder r, boolean capture) {
        super(rf, r, VERIFY, capture, null, addToClasspath);
        buildLayout();
    }

    public void cancel() {
        super.cancel();
    }    
    
    public String getPurposeText() {
        return purposeField.getText();         
    }
    
    /**
     * Builds the verify call text and sends it to the controller. With the enabled option and
     * purpose "check", an enabled component gives ".verify(this,true, \"check\")", which
     * CodeFormatter then wraps for compObj. A null component produces nothing.
     */
    private void buildVerifyCall(Component compObj) {
        
        if (compObj == null) return;
        
        String argList = "this,";
        String verifyVerb = ".verify(";
        String stagingStr;
        String packagedStr;
        String newVerb, newStagingStr;
        
		// When both the text and enabled boxes are checked, text wins, because processSelection
		// calls this method when either one is set.
		if (getCompareTextCheckbox().getState())
			stagingStr = argList + ComponentText.textOf(compObj);
		else {
			stagingStr = argList +  
				compObj.isEnabled();
        }
        
        // The purpose is trimmed, escaped as a Java string literal and quoted, so it becomes the
        // last argument of the call.
        String whyComment = getPurposeText().trim();
        whyComment = ", \"" + StringUtils.escapeJavaLiteral(whyComment) + "\"";
		stagingStr = stagingStr +  whyComment;
		
        packagedStr = stagingStr + ")";                                 
        newVerb = verifyVerb + packagedStr;
                
        // The same formatted block is shown in commandField and passed to controller.code, so the
        // user sees exactly what is inserted.
        newStagingStr = CodeFormatter.buildCodeBlock(compObj, newVerb);
        commandField.setText(newStagingStr);    		
		controller.code(newStagingStr);
	}

	/**
	 * Runs when apply or finish is pressed. It reads the picked component and its code name from
	 * objectPicker, then chooses a path from the checkbox states.
	 */
	void processSelection(Object iObj) {

		Object topObj = objectPicker.getReference();
		Component compObj = objectPicker.getCurrent();
		String objFullName = objectPicker.getCode();

		String whyComment = getPurposeText().trim();
		// A picked component is used only while all windows is unchecked. The options then take
		// priority in order: text or enabled, then methods, else a plain compare.
		if (compObj != null && !allWindowsCheckbox.getState()) {
			controller.selectionMode = getSelectionMode();

			if (getCompareTextCheckbox().getState()
				|| getCompareEnabledCheckbox().getState()) {

				buildVerifyCall(compObj);

			} else if (getCompareMethodsCheckbox().getState()) {

				// Method-based verification is left to generateCode with the top-level reference,
				// the component and its code name.
				generateCode(topObj, compObj, objFullName, "false");

			} else {
				// This path passes the purpose untrimmed, unlike the all-windows path below.
				controller.compare(compObj, getPurposeText());
			}
		} else {
			if (allWindowsCheckbox.getState()) {

				commandField.setText("Selecting All");
				controller.compareAllWindows(whyComment);

			} else {
				// No component picked and all windows unchecked: the frame is only refreshed and
				// no code is produced.
				controller.refreshFrame();
			}
		}    
	}
    
    /**
     * Builds the four wizard cards and the outer frame layout. Children are added in the order
     * they should appear on each card, and item listeners are registered here so that
     * itemStateChanged receives checkbox events.
     */
    public void buildLayout() {

        commandPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        howToPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        treePanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        whatToPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        howToLabel = new HeadingLabel("How to Verify:");
        howToLabel.setFont(titleFont);

        whatToLabel = new HeadingLabel("Select an object to verify:");
        whatToLabel.setFont(titleFont);

        whatToPanel.add(whatToLabel);

        // The hint starts disabled; itemStateChanged resets its text when the select-object
        // checkbox changes.
        clickHintLabelText =
                new TextLabel(
                    "To select an object, move the pointer over that object and click.");
        clickHintLabelText.setFont(boldFont);
        clickHintLabelText.setEnabled(false);
        whatToPanel.add(clickHintLabelText);
        whatToPanel.add(mainPanel);

        selectObjectCheckbox.addItemListener(this);
        allWindowsCheckbox.addItemListener(this);

        whatToPanel.add(selectObjectPanel);
        whatToPanel.add(allWindowsPanel);

        // shows what was selected on this screen
        whatToPanel.add(commandField);
        
		whatButtonPanel = new MarkerPanel();
        whatButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));              
                           
		// Both buttons start disabled. Use default is enabled by onComponentSelected or by the
		// all-windows checkbox; nothing in this class enables Customize.
		useDefaultButton = new ColoredButton("Use default", this);
        useDefaultButton.setEnabled(false);
		
		whatNextButton = new ColoredButton("Customize", this);
        whatNextButton.setEnabled(false);  
        
		whatButtonPanel.add(whatNextButton);
        whatButtonPanel.add(useDefaultButton);
        
		defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        defaultPanel.add(defaultLabel);
        statusField.setFont(boldFont);
        defaultPanel.add(statusField);

		whatToPanel.add(defaultPanel);
        whatToPanel.add(whatButtonPanel);
        
        howDescriptionPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        howDescription.setEditable(false);
        howDescriptionPanel.add(howDescription);

        Container p4 = new MarkerPanel();
        p4.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        Box b3 = new TitledBox(howDescriptionPanel, null, true);
        b3.build();

        Container p5 = new MarkerPanel();
        p5.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        p5.add(b3);
        p4.add(p5);
        
        howToPanel.add(howToLabel);        
	    howToPanel.add(compareEnabledPanel);
        howToPanel.add(compareTextPanel);

        simpleMethodsCheckbox.addItemListener(this);
        compareEnabledCheckbox.addItemListener(this);
        compareAttributesCheckbox.addItemListener(this);
        compareTextCheckbox.addItemListener(this);
        
        howToPanel.add(compareMethodsPanel);
        howToPanel.add(compareAttributesPanel);  
        howToPanel.add(includeImagePanel);              

        howButtonPanel = new MarkerPanel();
        howButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        howPreviousButton = new ColoredButton("Back", this);
        
        // The same label choice is made by updateSelectionMode, which replaces this button
        // whenever a compare option changes.
        if (simpleMethodsCheckbox.getState()) {
            howNextButton =
                new ColoredButton("Select simple methods and data members", this);
        } else {
            howNextButton = new ColoredButton("Enter a purpose", this);
        }

        howButtonPanel.add(howPreviousButton);
        howButtonPanel.add(howNextButton);
        
        howToPanel.add(new Separator(5, Orientation.defaultStyle));
        howToPanel.add(howButtonPanel);

        whyFinishButton = new ColoredButton("Insert verification into test", this);
        
        Box b5 = new TitledBox(howToPanel, null, true);
        b5.build();

        p4.add(b5);

        Container p7 = new MarkerPanel();
        p7.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        extraPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        // The meth card has its own Back and Enter-a-purpose buttons; the second starts disabled
        // and nothing in this class enables it.
        methPreviousButton = new ColoredButton("Back", this);
        methNextButton = new ColoredButton("Enter a purpose", this);

        Label label = new Label("Select methods to use for verification");
 
        extraPanel1.add(methPreviousButton);
        methNextButton.setEnabled(false);
        extraPanel1.add(methNextButton);
        treePanel.add(label);
        treePanel.add(memberList);
        treePanel.add(extraPanel1);

		Box b6 = new TitledBox(treePanel, null, true);
		b6.build();

        methDescription.setEditable(false);
        methDescriptionPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        methDescriptionPanel.add(methDescription);

        Box b4 = new TitledBox(methDescriptionPanel, null, true);
        b4.build();

        Container p6 = new MarkerPanel();
        p6.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        p6.add(b4);

        p7.add(p6);
        p7.add(b6);
        
        whyDescriptionPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

        whyDescription.setEditable(false);
        whyDescriptionPanel.add(whyDescription);

        whyTextPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        whyTextPanel.add(compareHeading);
        whyTextPanel.add(compareLabel);
        
        whyHeading = new HeadingLabel("Why: enter the purpose below");
        whyHeading.setFont(titleFont);

        // The why card asks for the purpose in purposeField, which getPurposeText later reads for
        // the generated call.
        commandPanel.add(whyHeading); 
        commandPanel.add(purposeField); 

        whyPreviousButton = new ColoredButton("Back", this);
        whyFinishButton = new ColoredButton("Insert verification into test", this);

        whyButtonPanel = new MarkerPanel();
        whyButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        whyButtonPanel.add(whyPreviousButton);
        whyButtonPanel.add(whyFinishButton);
        
        commandPanel.add(whyButtonPanel);

        Box b7 = new TitledBox(commandPanel, null, true);
        b7.build();
        
        Box b4_why_panel = new TitledBox(whyDescriptionPanel, null, true);
        b4_why_panel.build();

        Container p4_why = new MarkerPanel();
        p4_why.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        p4_why.add(b4_why_panel);

        Box b5_why_panel = new TitledBox(whyTextPanel, null, true);
        b5_why_panel.build();

        Container p5_why = new MarkerPanel();
        p5_why.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        p5_why.add(b5_why_panel);
        
        Container p6_why = new MarkerPanel();
        p6_why.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        
        p6_why.add(p4_why);
        p6_why.add(p5_why);        
        p6_why.add(b7);

        Box b7_why = new TitledBox(whatToPanel, null, true);
        b7_why.build();
        Container p3_what = new MarkerPanel();
        p3_what.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        p3_what.add(b7_why);

        // These names are the keys passed to cl.show. The what card is shown first because
        // selection must happen before the how, meth and why steps.
        cardPanel.add("what", p3_what); 
        cardPanel.add("why", p6_why);        
        cardPanel.add("how", p4); 
        cardPanel.add("meth", p7);
        
        cl.show(cardPanel, "what");
        
        // Only all windows is usable at first. The compare options are disabled, and
        // onComponentSelected only sets their states.
        allWindowsCheckbox.setEnabled(true);
        includeImageCheckbox.setEnabled(false);
       
        compareEnabledCheckbox.setEnabled(false);       
        compareTextCheckbox.setEnabled(false);
        compareAttributesCheckbox.setEnabled(false);
        
        // cardPanel fills the centre of the panel, with the wizard footer beside it and bodyPanel
        // above.
        center.add("Center", cardPanel); 
        wizardPanel.add("South", footerPanel);
        wizardButtonPanel.add("Center", wizardPanel);
        wizardButtonPanel.add("East", new Separator(5, Orientation.defaultStyle));
        center.add("North", bodyPanel);
        
        add("Center", center);
        addKeyListener(this);
    }

    /**
     * Lets the superclass react first, then adjusts the Use default button and status for the
     * checkbox that changed.
     */
    public void itemStateChanged(ItemEvent evt) {

		super.itemStateChanged(evt);                

		if (evt.getSource() == selectObjectCheckbox) {
            useDefaultButton.setEnabled(false);
            // Going back to single-object selection withdraws the default until a component is
            // picked again.
            clickHintLabelText.setText("To select an object, move the pointer over that object and click.");            
		} else if (evt.getSource() == allWindowsCheckbox) {
            // Choosing all windows offers the attribute comparison as the default straight away,
            // without a pick.
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusField.setText("using attributes in gold file");
            statusField.repaint();
		} else if (evt.getSource() == simpleMethodsCheckbox
                    || evt.getSource() == compareEnabledCheckbox
                    || evt.getSource() == compareAttributesCheckbox
                    || evt.getSource() == compareTextCheckbox) {
            // Any compare option change may switch howNextButton between its methods and purpose
            // labels.
            updateSelectionMode();
        }
    }
    
    /**
     * Handles button presses. The cancel and apply paths return early, so super.notify never sees
     * those buttons; every other source reaches super.notify at the end.
     */
    public void notify(Object iObj) { 

		if (   iObj == closeButton 
            || iObj == whatCancelButton
            || iObj == whyCancelButton
            || iObj == methCancelButton) {    
			cancel();		
            if (doneListener != null) 
                doneListener.done(this);
            return;
        } 
        else if (iObj == applyButton) { 
                
            // Use default is disabled before processing so it cannot be pressed again for the same
            // selection.
            useDefaultButton.setEnabled(false);

			processSelection(iObj);
			return;
        } else if (iObj == useDefaultButton) {

            // Accepting the default skips the how card. The meth or why description is filled with
            // "All visible windows" or the selected command, and the card shown depends on whether
            // simple methods is checked.
            compareLabel.setText(getCompareDescription());
            updateSelectionMode();                       

            if (allWindowsCheckbox.getState())
                   whyDescription.setText("All visible windows");
            else
                   whyDescription.setText(commandField.getText());
            
            if (simpleMethodsCheckbox.getState()) {
                loadMembers();
                if (allWindowsCheckbox.getState())
                    methDescription.setText("All visible windows");
                else
                    methDescription.setText(commandField.getText());
                cl.show(cardPanel, "meth");
            } else 
                cl.show(cardPanel, "why");                           

            cardPanel.repaint(); 
            // Asks the controller to flush and dispatch once the card has been switched and
            // repainted.
            controller.flushAndDispatch(); 
        } 
        else if (iObj == Res) {
			// Pressing Res only withdraws the default; it then falls through to super.notify.
			useDefaultButton.setEnabled(false);					
        } 
        else if (iObj == whyFinishButton) {   
                    
            useDefaultButton.setEnabled(false);

			processSelection(iObj);        
            
        } else if (iObj == whatNextButton) {
            // Customize refreshes howNextButton's label before super.notify handles the step
            // itself.
            updateSelectionMode();                       
        }
        
        super.notify(iObj);
   } 

    // 0: text component or label, 1: other component, 2: container,
    // 3: the selected object is not the component itself
    public static int classifyComponent(Component compObj, Object iObj) {
        int compType;
        if (compObj != iObj)
            compType = 3;  
        else if (compObj instanceof TextComponent
            || compObj instanceof Label) {
                compType = 0; 
            }
        else if (compObj instanceof Container)
            compType = 2; 
        else 
            compType = 1;            
        
        return compType;        
    }
   
    /**
     * howNextButton is replaced by a new button rather than relabelled, so the old one is removed
     * first. The panel is then validated so the new button is laid out before repainting.
     */
    public void updateSelectionMode() {
        if (simpleMethodsCheckbox.getState()) {
            howButtonPanel.remove(howNextButton);
            howNextButton =
                new ColoredButton("Select simple methods and data members", this);
            howButtonPanel.add(howNextButton);
            howButtonPanel.validate();
            howButtonPanel.repaint(); 
            howNextButton.repaint();
        }
        else {
            howButtonPanel.remove(howNextButton);
            if (simpleMethodsCheckbox.getState())
                howNextButton =
                    new ColoredButton("Select simple methods and data members", this);
            else
                howNextButton = new ColoredButton("Enter a purpose", this);
            howNextButton = new ColoredButton("Enter a purpose", this);
            howButtonPanel.add(howNextButton);
            howButtonPanel.validate();
            howButtonPanel.repaint();      
            howNextButton.repaint();      
        }
    }
    
    /**
     * After the superclass handles the pick, the default compare mode is chosen from
     * classifyComponent and shown in statusField.
     */
    protected void onComponentSelected(Component compObj, Object iObj) {
        super.onComponentSelected(compObj, iObj);
        // All five options are cleared first, so that only the one default set below ends up
        // checked.
        compareTextCheckbox.setState(false);
        includeImageCheckbox.setState(false);
        simpleMethodsCheckbox.setState(false);
        compareAttributesCheckbox.setState(false);
        compareEnabledCheckbox.setState(false);

        int compType = classifyComponent(compObj, iObj);   
        
        if (compType == 0) {
		    statusField.setText("using text");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusField.repaint();
   	        compareTextCheckbox.setState(true);
		}
        else if (compType == 1) {
		    statusField.setText("using enabled");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusField.repaint();
            compareEnabledCheckbox.setState(true);
		}
        else if (compType == 3) {
		    statusField.setText("using simple methods");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusField.repaint();
   	        simpleMethodsCheckbox.setState(true);
		}
        else {		
		    statusField.setText("using attributes in gold file");
            useDefaultButton.setEnabled(true);
            useDefaultButton.repaint();
            statusField.repaint();
   	        compareAttributesCheckbox.setState(true);
		}     
        
        // Every type enables Use default, so after any pick the default can be accepted at once.
        useDefaultButton.setEnabled(true);
    }
}
