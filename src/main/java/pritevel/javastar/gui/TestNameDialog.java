/*
 * Non-modal dialog that asks for a test name and hands it back from askTestName. askTestName shows
 * the dialog and polls the volatile finished flag until OK, Cancel or Enter in the name field sets
 * it. OK and Enter accept only non-blank text, Cancel yields null, and a returned name loses a
 * .class or .java suffix. Browse fills the field from a chosen .jst or class file after checking
 * it through the composer, leaving the dialog open. Because askTestName only sleeps while it
 * waits, the handlers that set finished have to run on another thread.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.TestNode;
import pritevel.utils.base.Notifier;

//------------------------------------------------------------------------------
/**
* Prompts for name of a new testcase.
*/
public class TestNameDialog extends SizedDialog implements Notifier, ActionListener {
	
MarkerPanel buttonsPanel = new MarkerPanel();

/**
 * Each button passes this dialog as its Notifier, so presses arrive at notify, which tells them
 * apart by comparing against these fields.
 */
ColoredButton browseButton = new ColoredButton("Browse...", this);

volatile boolean finished = false;

ColoredButton okButton = new ColoredButton("OK", this);
ColoredButton cancel = new ColoredButton("Cancel", this);

MarkerPanel mainPanel = new MarkerPanel();
MarkerPanel bottomPanel = new MarkerPanel();
MarkerPanel inputPanel = new MarkerPanel();

HeadingLabel nameLabel = new HeadingLabel("Test name:");

TextFieldInput nameField = new TextFieldInput(30);

TestComposer composer = null;
/**
 * Stays null until OK or Enter reads the field, so the text passed to the constructor is shown but
 * not returned unless accepted.
 */
volatile String name = null;

//----------------------------------------------------------------------------
/**
 * Constructor.
 */
public TestNameDialog(TestComposer owner, String name) {
	super(owner, "Test Name", false);	// false: non modal
	composer = owner;

	setLayout (new BorderLayout());

	bottomPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));

	Container buttons = new MarkerPanel();
	buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
	okButton.setWidthInChars(8);
	cancel.setWidthInChars(8);
	buttons.add(okButton);
	buttons.add(cancel);

	mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
	inputPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
	inputPanel.add(nameLabel);
	nameField.addActionListener(this);
	nameField.setText(name);
	inputPanel.add(nameField);
	inputPanel.add(browseButton);
	mainPanel.add(inputPanel);
	add("Center", mainPanel);

	bottomPanel.add (new Separator (2, Orientation.defaultStyle));
	bottomPanel.add(buttons);
	add("South", bottomPanel);

	pack();
	}

//----------------------------------------------------------------------------
/**
 * ActionEvent from the name field has arrived.
 */
public void actionPerformed (ActionEvent eventArg) {
	Object srcObject = eventArg.getSource();
	if (srcObject == nameField) {
		name = nameField.getText();
		// Enter ends the wait and hides the dialog only for non-blank text.
		if (! name.trim().equals("")) {
			finished = true;
			DialogCloser.hide(this);
			}
		}
	}

//----------------------------------------------------------------------------
/**
 * Display dialog and wait.
 */
public String askTestName () {
	show();
	nameField.requestFocus();
	// Sleeps 500 ms per check and ignores interruptions, so only the handlers end the wait.
	while (! finished) {
		try {
			Thread.sleep(500);
			}
		catch (Exception e) {
			// keep waiting
			}
		}
	if (name != null) {
		// For example, "MyTest.class" and "MyTest.java" both become "MyTest", while a .jst name is
		// returned unchanged.
		if (name.endsWith(".class"))
			name = name.substring(0, name.length() - 6);
		else if (name.endsWith(".java"))
			name = name.substring(0, name.length() - 5);
		// The field shows the stripped name so it matches what is returned.
		nameField.setText(name);
		invalidate();
		validate();
		doLayout();
		}
	return (name);
	}

//----------------------------------------------------------------------------
private void showError(String msg) {
	composer.reportError(msg);
	}

//----------------------------------------------------------------------------
private void closeDialog() {
	DialogCloser.hide(this);
	}

//----------------------------------------------------------------------------
/**
 * Value changed in button control.
 */
public void notify(Object valueChangedArg) {
	if (valueChangedArg == okButton) {
		name = nameField.getText();
		// Blank text reports an error through the composer and leaves both the dialog and the wait
		// running.
		if (name.trim().equals("")) {
			showError("Please enter a testname first");
			return;
			}
		finished = true;
		closeDialog();
		}
	else if (valueChangedArg == cancel) {
		name = null;
		finished = true;
		closeDialog();
		}
	else if (valueChangedArg == browseButton) {
		LastDirFileDialog d = new LastDirFileDialog(composer, "Test", FileDialog.LOAD);
 		d.show(); // Blocks we stay here
		String fileName = d.getFile();
		File selFile = d.getSelectedFile();
		// Nothing happens if the file dialog was closed without a selection.
		if (selFile != null) {
			String temp;
			// A .jst file must resolve through the JST path, and paths are synced before its
			// references are checked. Any other file must map to a class name that passes
			// isScriptClass. Every failure empties the field.
			if (fileName.endsWith(".jst")) {
				temp = TestNode.relativePath(selFile, true);
				if (temp == null) {
					showError(fileName + " is not reachable from JST path.");
					temp = "";
					}
				else {
					composer.syncPaths();
					if (!ScriptReferenceChecker.check(temp, composer))
						temp = "";
					}
				}
			else {
				temp = FileAccess.classNameOfFile(selFile);
				if (temp == null) {
					showError(fileName + " is not a valid class or JST.");
					temp = "";
					}
				else {
					if (!ProjectWindow.isScriptClass(temp)) {
						showError(temp + " is not a valid " + JavaStarConfig.productName + " script.");
						temp = "";
						}
					}
				}
			nameField.setText(temp);
			invalidate();
			validate();
			doLayout();						
			}
		}		
	}

//----------------------------------------------------------------------------
public boolean isJstName () {
	// Returns false after Cancel or before any name is accepted; askTestName does not strip .jst,
	// so an accepted script file name still matches here.
	if (name == null)
		return (false);
	return (name.endsWith(".jst"));
	}

//----------------------------------------------------------------------------
private void noop () {}

}
