/*
 * Runs on its own thread the steps that come before recording a script. It asks for a script name
 * with RecordScriptDialog and installs the non-component locators, text mappings and declaration
 * classes typed into that dialog. It then warns about entries the installs report and asks the
 * owning Recorder to load the recording. A null name or a failed loadRecording resets the recorder
 * frame and ends the thread; success logs the name and puts the frame into the RECORDING state.
 * The warning dialog is shown on a separate WindowShowThread while this thread waits for it.
 */
package pritevel.javastar.gui;

import java.awt.Frame;
import java.io.File;

import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.internal.ComponentTextReader;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.registry.ComponentRegistry;
import pritevel.javastar.remote.NonComponentLocators;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;

//------------------------------------------------------------------------------
/**
 * Displays the dialogs needed before recording, and starts recording the script.
 *
 */
class RecordingThread extends Thread {
Frame parentFrame;

Recorder owner;
String Name;
RecorderFrame recorder;
	
/**
 * When true, run builds the name dialog with the parent frame instead of attaching it to the
 * recorder's main panel.
 */
boolean mod = false;

//----------------------------------------------------------------------------
/**
 * Construct; the recorder frame is the parent frame.
 */
public RecordingThread(Recorder owner, String Name, RecorderFrame recorder) {
	this.owner = owner;
	this.Name = Name;
	this.recorder = recorder;

	parentFrame = recorder;
	}

//----------------------------------------------------------------------------
/**
 * Construct; the recorder frame is the parent frame.
 */
public RecordingThread(Recorder owner, String Name, RecorderFrame recorder, boolean showMissingWarnings) {
	this.owner = owner;
	this.Name = Name;
	this.recorder = recorder;

	parentFrame = recorder;
	}

//----------------------------------------------------------------------------
/**
 * Construct using an arbitrary parent frame.
 */
public RecordingThread(Recorder owner, String Name, RecorderFrame recorder, boolean showMissingWarnings, Frame parentFrame) {
	this.owner = owner;
	this.Name = Name;
	this.recorder = recorder;

	this.parentFrame = parentFrame;
	}

//----------------------------------------------------------------------------
public void warnMissing(String[] locators, String[] classes, String[] textmaps) {
	int i;
	// Builds one string with a section per non-empty array, each entry prefixed by a colon and the
	// section closed by four spaces; for example, locators {"a", "b"} give "Could not find
	// locator(s):a:b    ".
	String msg = "";
	if (locators != null && locators.length > 0) {
		msg += "Could not find locator(s)";
		for (i = 0; i < locators.length; ++i)
			msg += ':' + locators[i];
		msg += "    ";
		}
	if (textmaps != null && textmaps.length > 0) {
		msg += "Could not find locator(s)";
		for (i = 0; i < textmaps.length; ++i)
			msg += ':' + textmaps[i];
		msg += "    ";

		}
	if (classes != null && classes.length > 0) {
		msg += "Could not find declaration(s)";
		for (i = 0; i < classes.length; ++i)
			msg += ':' + classes[i];
		msg += "    ";
		}
	// The dialog is shown from a WindowShowThread while this thread blocks in waitUntilReceived,
	// so run does not go on until that call returns.
	WaitDialog ok = new OkDialog(parentFrame, "Warning", msg, true, false);
	WindowShowThread sthread = new WindowShowThread(ok);
	sthread.start();
	ok.waitUntilReceived();		
	}

//----------------------------------------------------------------------------
/**
 * Perform the thread.  Selects locator/declaration classes.
 */   
@Override
public void run() {
	RecordScriptDialog dlg;
	if (mod)
		dlg = new RecordScriptDialog(recorder, parentFrame, Name, mod);
	else {
		dlg = new RecordScriptDialog(recorder, Name);	
		DialogPlacer.attachDialog(dlg, recorder.mainPanel);
		}
	String name = dlg.promptForName();
	if (name == null) {
		recorder.reset();
		return;
		}

	OptionsStore.get();
	
	String s = dlg.nonComponentField.getText().trim();
	String[] nonComponentLocators = null;
	if (!s.equals("")) {
		// Entries are split on the platform path separator, ';' on Windows and ':' elsewhere.
		nonComponentLocators = StringUtils.split(s, File.pathSeparator, false);
		if (dlg.useJfcLocatorsCheckbox.getState()) {
			// add the JFC locators when selected
			nonComponentLocators = StringArrays.concat(nonComponentLocators, "pritevel.javastar.map.jfc.newNCL");
			}
		// Install the non-component locators
		nonComponentLocators = NonComponentLocators.setLocatorClasses(nonComponentLocators);
		}
	
	s = dlg.textMapField.getText().trim();
	String[] textMaps = null;
	if (!s.equals("")) {
		textMaps = StringUtils.split(s, File.pathSeparator, false);
		if (dlg.useJfcTextmapCheckbox.getState()) {
			// add the JFC text mappings when selected
			textMaps = StringArrays.concat(textMaps, "pritevel.javastar.map.jfc.JfcTm");
			}
		// Install the text mappings
		textMaps = ComponentTextReader.setMappings(textMaps);
		}

	s = dlg.declarationClassesField.getText().trim();
	String[] declClasses = null;
	if (!s.equals("")) {
		declClasses = StringUtils.split(s, File.pathSeparator, false);
		// Install the declarations
		ComponentRegistry.it = new ComponentRegistry (declClasses);
		// The shared ComponentRegistry.it has just been replaced by a registry built from these
		// names; declClasses now holds the ones it reports as unloadable.
		declClasses = ComponentRegistry.it.getUnloadable();
		}
	// warnMissing lists the arrays returned by the install calls as not found, so any non-empty
	// result shows the warning before recording starts.
	if ((nonComponentLocators != null && nonComponentLocators.length > 0) ||
			(declClasses != null && declClasses.length > 0) ||
			(textMaps != null && textMaps.length > 0)) {
		// show classes/textmaps/locators if needed
		warnMissing(nonComponentLocators, declClasses, textMaps);
		}

	// Show appropriate variables and proceed to record script.
	recorder.outputLabel.setText("");
	recorder.testNameField.setText(name);
	recorder.logMessage("Beginning to record script " + name);

	if (!owner.loadRecording(name, recorder)) {
		recorder.reset();
		return;
		}

	LogStreams.printLine("Recording:" + name);
	recorder.started();
	recorder.setState(RecorderFrame.RECORDING);
	}
}
