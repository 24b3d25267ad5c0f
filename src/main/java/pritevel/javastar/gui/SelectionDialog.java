/*
 * Non-modal dialog that lets the user pick a component in the recorder's frame and give a name for
 * the reference. The constructor lays out the widgets and starts capture on the Recorder with a
 * Finder that holds this dialog as its StringAction. Apply passes the Finder to the given
 * Notifier. Close, or closing the window, runs cancel(), which flushes the Recorder and hides the
 * dialog. notify() dispatches on whether its argument is the Close or the Apply button.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.internal.Finder;
import pritevel.utils.base.StringAction;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.LineConstants;
import pritevel.utils.codegen2.NameChecker;

public class SelectionDialog
    extends SizedDialog
    implements StringAction,Notifier,WindowListener, KeyListener {
    /**
     * The only type the constructor accepts; any other value throws an Error.
     */
    static public final int ASSIGN           = 2;

    static public AppSettings fontHolder = new AppSettings();
    static Font          font      = AppSettings.headingFont;
    MarkerPanel       mainPanel     =  new MarkerPanel();
    MarkerPanel       sidePanel = new MarkerPanel();
    MarkerPanel       buttonPanel   =  new MarkerPanel();
    
    MarkerPanel       footerPanel		=  new MarkerPanel();
    MarkerPanel		spacer=new MarkerPanel();

    ColoredButton        applyButton;
    ColoredButton        closeButton;
    ValidatingTextArea   referenceArea = new ValidatingTextArea("", 5, 50, ValidatingTextArea.SCROLLBARS_VERTICAL_ONLY);
    HeadingLabel         hintLabel     = new HeadingLabel(
					     "Click on the object to use");
    Notifier             N;
    Recorder               context;

    TextFieldInput       nameField = new TextFieldInput();
    /**
     * Created with this dialog as its StringAction target.
     */
    Finder        picker = new Finder((StringAction) this);
    public SelectionDialog(Recorder recorder,
				     int type, Notifier notifier) {
	super(recorder.frame, "", false);

	if (type != ASSIGN)
	    throw new Error("SelectionDialog only" + " assigns refs!");
	setTitle("Select for Reference");

	applyButton = new ColoredButton("Apply", this);
	closeButton = new ColoredButton("Close", this);

	mainPanel.setLayout(new BorderLayout());
	sidePanel.setLayout(new BorderLayout());
	buttonPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2,true));
	// Apply stays disabled until action() receives a reference.
	applyButton.disable();
	buttonPanel.add(applyButton);
	mainPanel.add("North", buttonPanel);
	footerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2,true));
	referenceArea.setEditable(false);
	referenceArea.addKeyListener(this);
	setLayout(new BorderLayout());
	context = recorder;
	N = notifier;
	DebugPanel worker = new DebugPanel();

	hintLabel.setFont(font);
	worker.add("Center", referenceArea);

	DebugPanel namer = new DebugPanel();

	namer.add("West", new LabelledDialog("Name:"));
	namer.add("Center", nameField);

	footerPanel.add(closeButton);


	mainPanel.add("South",footerPanel);
	sidePanel.add("Center",mainPanel);
	sidePanel.add("East",new Separator(5,Orientation.defaultStyle));

	worker.add("North", namer);
	
	
	this.add("Center",worker);
	this.add("West", sidePanel);
	    pack();
	// Capture starts after pack(), with the Finder as its target; cancel() later calls
	// flushAndDispatch on the same Recorder.
	recorder.beginCapture(picker);
	addWindowListener(this);
	addKeyListener(this);
    }

    /**
     * Enables Apply and shows the reference, followed by the platform line separator, in the
     * read-only area.
     */
    public void action(String reference) {

		picker.getCurrent();
		picker.getReference();
	applyButton.enable();
	referenceArea.setText(reference + LineConstants.LINE_SEPARATOR);
    }

    /**
     * Shared by the Close button and windowClosing. It detaches this dialog's key and window
     * listeners before hiding, so those listeners receive no further events.
     */
    void cancel() {
	context.flushAndDispatch();

		referenceArea.removeKeyListener(this);
		removeKeyListener(this);	
		removeWindowListener(this);
		DialogCloser.hide(this);
    }
	public String getEnteredName() {
		return nameField.getText();
	}
    /**
     * With nothing picked, it only refreshes the recorder frame and returns. Otherwise the
     * Notifier receives the Finder itself, not the typed name, which getEnteredName() supplies.
     */
    void applySelection() {
    	
		if (picker.getCurrent()==null) {
			context.refreshFrame();
			return;
		}	
		N.notify(picker);
    }

	/**
	 * Returns true only for non-blank text that NameChecker accepts as an identifier. Null, blank
	 * or rejected text shows an OkDialog error and returns false; for example, "  " gives the
	 * empty-name message.
	 */
	public boolean isValidName(String fieldText) {
		if (fieldText!=null&&!fieldText.trim().equals("")) {
			if(!NameChecker.isIdentifier(fieldText)) {
				(new OkDialog(context.frame,"Error",fieldText+": Name must be valid Java identifier",true,false)).show();			
				return false;
			}
		}
		else {
			(new OkDialog(context.frame,"Error","Name field is empty: please enter a valid Java identifier",true,false)).show();
			return false;
		}		
		return true;
	}

    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyReleased(KeyEvent keyEvent) {
    }

    /**
     * Typed keys, including those from the reference area, go to the Finder only when it has a
     * current component, and that component then gets the focus.
     */
    public void keyTyped(KeyEvent keyEvent) {
		Component who=picker.getCurrent();
		picker.getReference();
		if(who!=null) {
			picker.accepts(keyEvent);
			who.requestFocus();
		}
    }

    /**
     * Any argument other than the two buttons is ignored.
     */
    public void notify(Object p1) {
     	if (p1==closeButton) {
      		
      		cancel();
    	}
    	else if (p1==applyButton) {
      		
      		applySelection();
    	}
}

    public void windowActivated(WindowEvent windowEvent) {
    }

    public void windowClosed(WindowEvent windowEvent) {
    }

    /**
     * Closing the window behaves like pressing Close.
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
