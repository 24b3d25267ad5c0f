/*
 * Lets the user pick marker types from a log, an output file and a format, then writes the
 * extracted results from a worker thread. Apply disables both buttons and starts ExtractThread,
 * which checks the path and opens the output, or runs OverwriteThread and waits for it when the
 * file already exists. The HTML format sets static TestReportBuilder flags from the selected names
 * and builds a report. The text format joins one key character per selected item and passes it to
 * LogFileReader.filter. The threads share the dialog's outputPath, outputWriter and selectedCodes
 * fields.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipFile;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.LogFileReader;
import pritevel.javastar.multi.LogMarkers;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.FilterOutput;

/** 
  *  This dialog is used to extract results from the log file and have it
  *  saved in a file under the requested format.
  *  The extraction runs in a separate thread once 'Apply' is pressed.
  */

public class ExtractResultsDialog extends SizedDialog
	implements Notifier, WindowListener, DoneListener {

    private void init() {
	
    }

    HeadingLabel
	typesLabel,
	formatLabel,
	fileLabel;

    ColoredButton
	browseButton;
    
    TextFieldInput
	fileField;

    MarkerPanel
	formatPanel;
    
    CheckboxGroup
	group;

    CheckboxItem
	htmlOption,
	textOption;
    
    ListBox
	resultList;


    ColoredButton
	applyButton,
	cancel;

    MarkerPanel
	contentPanel;

    MarkerPanel
	filePanel;

    /**
     * Path of the log to read; a name ending in .zip is opened as an archive, and one log entry
     * inside it is read.
     */
    String logPath = null;

    Frame ownerFrame=null;
    /**
     * Holds one key character per list item, in the same order, so an index from
     * getSelectedIndexes also indexes this vector.
     */
    Vector resultKeys;

    /**
     * Opened by ExtractThread or OverwriteThread and closed by whichever one writes to it;
     * closeOutput closes it quietly on failure paths.
     */
    FilterOutput
	outputWriter=null;

    /**
     * Key characters of the selected items, rebuilt before each text extraction.
     */
    String selectedCodes="";
    /**
     * Copied from the file field when Apply runs and used by both worker threads, including to
     * delete a partial file.
     */
    String outputPath;

    public ExtractResultsDialog(Frame owner,
				String logPath,
				String initialFilePath,
				Vector selected) {

	super(owner, "Extract Results", false);

	typesLabel= new HeadingLabel("Types of results to extract");
	
	formatLabel=new HeadingLabel("Output format:",Label.RIGHT);
	fileLabel=new HeadingLabel("Output file:",Label.RIGHT);
	browseButton=new ColoredButton("Browse...",this);
	fileField=new TextFieldInput(30);
	fileField.setText(initialFilePath);
	formatPanel=new MarkerPanel();
	group=new CheckboxGroup();
	htmlOption=new CheckboxItem("HTML",group,true);
	textOption=new CheckboxItem("Text file",group,false);

	resultList=new ListBox(5,true);

	applyButton= new ColoredButton("Apply",this);
	cancel=new ColoredButton("Cancel",this);
	contentPanel=new MarkerPanel();
	filePanel=new MarkerPanel();

	

	this.ownerFrame=owner;
	this.logPath=logPath;

	
	

	setLayout(new BorderLayout());
	
	Container buttonPanel=new MarkerPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
	applyButton.setWidthInChars(8);	
	cancel.setWidthInChars(8);
	buttonPanel.add(applyButton);
	buttonPanel.add(cancel);
	
	contentPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2,true));
	contentPanel.add(typesLabel);
	
	// fill out resultKeys and resultList items, skipping "Machine"

	resultKeys=new Vector();
	int j=0;
	for (int i=0;i < LogMarkers.NAMES.length; i++)
	    {
		// Machine gets no list item and no key, so j counts list positions while i counts marker
		// names, and after the skip the two differ by one.
		if (!LogMarkers.NAMES[i].equals("Machine"))
		    {
			// The key is the character at the marker's own index i, not at j; for example NAMES[0]
			// gets A and NAMES[2] gets D even when NAMES[1] is skipped.
			resultKeys.addElement(
			      "ACDEHMRSTX12".substring(i, i+1));
			resultList.addItem(LogMarkers.NAMES[i]);
			// Items whose names appear in the caller's vector start out selected, at list position
			// j.
			if (contains(selected,LogMarkers.NAMES[i]))
			    resultList.select(j);
			j++;
		    }
	    }

	contentPanel.add(resultList);

	Container fileFormat=new MarkerPanel();
	fileFormat.setLayout(new ColumnFlowLayout(FlowLayout.LEFT,0,0,true));

	fileFormat.add(fileLabel);

		filePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(fileField);
		filePanel.add(browseButton);
	fileFormat.add(filePanel);

	fileFormat.add(formatLabel);
		formatPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		formatPanel.add(htmlOption);
		formatPanel.add(textOption);
	fileFormat.add(formatPanel);
	
	contentPanel.add(fileFormat);
	contentPanel.add(new Separator(2,Orientation.defaultStyle));
	
	add("Center", contentPanel);
	add("South", buttonPanel);
	pack();

	show();

	addWindowListener(this);

    }

    /**
     * Focus is requested once the native peer exists, and caret 0 keeps the start of a long path
     * in view.
     */
    public void addNotify() {
        super.addNotify();
        fileField.requestFocus();
        fileField.setCaretPosition(0);
    }
    
    /**
     * Compares each element, cast to String, with equals, so a null item or a non-String element
     * throws.
     */
    public boolean contains(Vector v, String item) {
	for (int i=0;i<v.size(); i++)
	    {
		if (item.equals((String)v.elementAt(i)))
		    return true;
	    }

	return false;
    }

    // called when the error dialog is closed
    public void done(Component b) 
    {
	// Runs as the completionListener of the error dialog opened by showError, undoing the
	// disable() done there.
	enable();
    }
    
    /**
     * Returns null when the archive holds no log entries and the only entry when there is one;
     * otherwise it returns what ChoiceDialog2 reports after being shown on its own thread. Callers
     * treat null as a cancelled extraction.
     */
    public String selectLogEntry(ZipFile zipFile) {
	Vector logEntries = 
	    LogTreePanel.findLogEntries(zipFile);
	if (logEntries.size() == 0) 
	    {
		return null;
	    }
	if (logEntries.size() == 1) 
	    {
		return (String)logEntries.elementAt(0);
	    }
	ChoiceDialog2 choiceDialog2 =
	    new ChoiceDialog2(ownerFrame,
			      "Log files",
			      logEntries);
	WindowShowThread wst = new WindowShowThread(choiceDialog2);
	wst.start();
	return choiceDialog2.getSelection();
    }

    private void showError(String reason) 
    {
	// Shown on a separate thread and followed by disable(), so this dialog ignores input until
	// done enables it again.
	OkDialog okDialog = new OkDialog(ownerFrame,"Error",
					 reason,true,false);
	okDialog.completionListener = this;
	new WindowShowThread(okDialog).start();
	disable();
    }

    private void showMessage(String msg){
	OkDialog okDialog = new OkDialog(ownerFrame,"javaStar",
					 msg,true,false);

	okDialog.show();
    }
    
    public void notify(Object arg) {

	if (arg==applyButton)
	    {
		// Both buttons stay disabled while the thread runs, so Apply cannot start a second
		// extraction.
		applyButton.setEnabled(false);
		cancel.setEnabled(false);
		ExtractThread eth=new ExtractThread(this,this);
		eth.start();
	    }
	else if (arg==browseButton)
	    {	  
		FileDialog d=new FileDialog(ownerFrame,"Output file",FileDialog.SAVE);
		// Starts the file chooser in the directory of the current path; getParent gives null for a
		// bare file name.
		d.setDirectory(new File(fileField.getText()).getParent());
		d.show();
		String logFile=d.getFile();
		
		// getFile is null when the chooser is cancelled, and then the field is left unchanged.
		if (logFile != null) 
		    {
			fileField.setText(new File(d.getDirectory(), logFile).getPath());
		    }
	    }
	else if (arg==cancel)
	    {
		closeDialog();
	    }
    }

    private void closeDialog() {
	DialogCloser.hide(this);
    }

    private void closeOutput() {
	// Errors from close are swallowed, so the failure paths can always go on to delete the file or
	// report.
	try {
	    if (outputWriter != null)
		outputWriter.close();
	} catch (Exception e) {
	}
    }

    /**
     * dialog is the component whose cursor switches to wait during an HTML build; notify passes
     * the outer dialog for both arguments.
     */
    public static class ExtractThread extends Thread
    {
	private final ExtractResultsDialog outer;
	Dialog dialog;
	public ExtractThread(ExtractResultsDialog dialog1,Dialog dl)
	{
	    outer=dialog1;
	    dialog=dl;
	}
	
	public void run () 
	{	
	    CursorSaver bd=null;
	    try
	    {	
		
		outer.outputPath=outer.fileField.getText();
		// Paths made only of whitespace count as empty.
		if (outer.outputPath.trim().equals(""))
		{
		    outer.showError("Please enter a filename");
		    outer.applyButton.setEnabled(true);
		    outer.cancel.setEnabled(true);
		    return;
		}            	
		
		File outputFile=new File(outer.outputPath);
		
		// These checks run before anything is opened, so a rejected path leaves the file system
		// untouched.
		if (FileAccess.isDirectory(outputFile))
		{
		    outer.showError("file is invalid (you can't use a directory)");
		    outer.applyButton.setEnabled(true);
		    outer.cancel.setEnabled(true);
		    return;
		}
		
		if (FileAccess.exists(outputFile) && !FileAccess.canWrite(outputFile))
		{
		    outer.showError("file exists and is not writable");
		    outer.applyButton.setEnabled(true);
		    outer.cancel.setEnabled(true);
		    return;
		}
		
		// An existing file is handled entirely by OverwriteThread. join makes this thread wait for
		// it, and the buttons are enabled again whatever it did, including when the overwrite was
		// refused.
		if (FileAccess.exists(outputFile))
		{
		    OverwriteThread owth=new OverwriteThread(outer);
		    owth.start();
		    owth.join();
		    outer.applyButton.setEnabled(true);
		    outer.cancel.setEnabled(true);
		    return;
		}
		else
		    outer.outputWriter=new FilterOutput(new FileOutputStream(outer.outputPath));
	    }
	    catch (Exception ex)
	    {
		outer.showError("Error:"+ex.getMessage());
		ex.printStackTrace(System.out);
		outer.applyButton.setEnabled(true);
		outer.cancel.setEnabled(true);
		return;
		
	    }		
	    try 
	    {	
		// The HTML branch returns on both success and failure, so the code after this try runs
		// only for the text format.
		if (outer.htmlOption.getState())
		{
		    bd=new CursorSaver(dialog);
		    bd.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			    // Get Display options
		    String sel[]=outer.resultList.getSelectedItems();
		    // Report options are static fields on TestReportBuilder, chosen by matching the names
		    // of the selected items.
		    TestReportBuilder.showExceptions=outer.hasItem(sel,"Event");
		    TestReportBuilder.showTimestamps=outer.hasItem(sel,"Time");
		    TestReportBuilder.showStdErr=outer.hasItem(sel,"System.err");
		    TestReportBuilder.showStdOut=outer.hasItem(sel,"System.out");

		    if (outer.logPath.endsWith(".zip")) 
		    {
			ZipFile zipFile = new ZipFile(outer.logPath);
			// select log entry
			// if a .zip file with one log entry, use it
			// else let user pick from choice
			String logName = outer.selectLogEntry(zipFile);
			// No entry was chosen, so the output file opened above is still empty; it is closed
			// and deleted.
			if (logName == null) 
			{
			    outer.closeOutput();
			    new File(outer.outputPath).delete();
			    zipFile.close();
			    outer.applyButton.setEnabled(true);
			    outer.cancel.setEnabled(true);
			    return;
			}
			InputStream is = zipFile.getInputStream(
					 zipFile.getEntry(
					 logName));
			TestReportBuilder.build(outer.outputWriter,
						is,
						outer.logPath);
			zipFile.close();
		    } 
		    else 
			TestReportBuilder.build(outer.outputWriter,
					    outer.logPath);		    
		    outer.outputWriter.close();
		    outer.showMessage("Saved to file:"+outer.outputPath);
		    bd.restoreCursors();
		    outer.closeDialog();
		    return;
		}
	    } 
	    catch (Exception err) 
	    {
		// The partial output is closed and deleted before the buttons are enabled again.
		outer.showError("Error:" + err.getMessage());
		outer.closeOutput();
		new File(outer.outputPath).delete();
		if (bd!=null)
		    bd.restoreCursors();
		outer.applyButton.setEnabled(true);
		outer.cancel.setEnabled(true);
		return;
			
	    }
	    // Keys are prepended, so the string comes out in reverse selection order; with selected
	    // indexes 0 and 2 whose keys are A and D, the result is DA.
	    outer.selectedCodes="";
	    int selected[] = outer.resultList.getSelectedIndexes();
	    for (int i =0;i< selected.length; i++)
	    {
		int index=selected[i];
		outer.selectedCodes=((String)outer.resultKeys.elementAt(index))+outer.selectedCodes;
	    }
	    try 
	    {	
		// Text path: the same entry selection as above, then LogFileReader.filter with the joined
		// keys.
		if (outer.logPath.endsWith(".zip")) 
		{
		    ZipFile zipFile = new ZipFile(outer.logPath);
		    // select log entry
		    // if a .zip file with one log entry, use it
		    // else let user pick from choice
		    String logName = outer.selectLogEntry(zipFile);
		    if (logName == null) 
		    {
			zipFile.close();
			outer.applyButton.setEnabled(true);
			outer.cancel.setEnabled(true);
			return;
		    }
		    if (logName == null) {
			return;
		    }
		    InputStream is = zipFile.getInputStream(
				     zipFile.getEntry(
				     logName));
		    LogFileReader.filter(outer.selectedCodes,
					 is,
					 outer.outputWriter);
		    zipFile.close();
		} 
		else 
		    LogFileReader.filter(outer.selectedCodes,
					 outer.logPath,
					 outer.outputWriter);
		outer.outputWriter.close();
		outer.showMessage("Saved to file:"+outer.outputPath);
	    } 
	    catch (Exception err) 
	    {
		// Errors on the text path are worded by ExceptionMessages.describe rather than by the raw
		// message.
		outer.showError("Error - " + 
				ExceptionMessages.describe(err));
		outer.applyButton.setEnabled(true);
		outer.cancel.setEnabled(true);
		return;
	    }
	    // Reached only after a successful text extraction.
	    outer.closeDialog();
	}
    }

    /**
     * Runs only for an existing output path; ExtractThread joins it and enables the buttons again
     * afterwards.
     */
    static class OverwriteThread extends Thread
    {
	private final ExtractResultsDialog outer;

	OverwriteThread(ExtractResultsDialog dialog) {
	    outer=dialog;
	}

	public void run() {
	    CursorSaver bd=null;
	    int selected[];
	    try {
		    String message="File exists, ok to overwrite";
		    ConfirmDialog2 cDialog=new ConfirmDialog2(outer.ownerFrame,
							      "Warning",
							      message
			);
		    cDialog.show();
		    
		    
		    // isAccepted is read right after show returns; a refusal does nothing and leaves the
		    // file as it was.
		    if (cDialog.isAccepted())
			{
			    File oFile1=null;
			    // delete
			    // and reopen file
			    oFile1=new File(outer.outputPath);
			    if (oFile1 != null)
				oFile1.delete();

			    // The old file is deleted first, then a new stream is opened on the same path and
			    // stored for the writing below.
			    outer.outputWriter=new FilterOutput(new FileOutputStream(outer.outputPath));
			    // Get selected items
			    if (!outer.htmlOption.getState())
				{
				    // Text format: keys are rebuilt the same way as in ExtractThread, and this
				    // branch returns after writing.
				    outer.selectedCodes="";
				    selected = outer.resultList.getSelectedIndexes();
				    for (int i =0;i< selected.length; i++)
					{
					    int index=selected[i];
					    outer.selectedCodes=((String)outer.resultKeys.elementAt(index))+outer.selectedCodes;
					}

				    if (outer.logPath.endsWith(".zip")) 
					{
					    ZipFile zipFile = new ZipFile(outer.logPath);
					    // select log entry
					    // if a .zip file with one log entry, use it
					    // else let user pick from choice
					    
			    
					    String logName = outer.selectLogEntry(zipFile);
					    // With no entry chosen, the output is closed and nothing is written.
					    if (logName == null) 
					    {
						outer.closeOutput();
						zipFile.close();
						if (bd!=null)
						    bd.restoreCursors();
						return;
					    }
					    InputStream is = zipFile.getInputStream(
							     zipFile.getEntry(
							     logName));
					    
					    LogFileReader.filter(outer.selectedCodes,
								 is,
								 outer.outputWriter);
					    outer.outputWriter.close();
					    zipFile.close();
					}
					else
					{
					    LogFileReader.filter(outer.selectedCodes,
								 outer.logPath,
								 outer.outputWriter);
					    outer.outputWriter.close();
					}
					outer.showMessage("Saved to file:"+outer.outputPath);
					if (bd!=null)
					    bd.restoreCursors();
					outer.closeDialog();
					return;
					}
			    else
	    			{
				    
				    // HTML format: the wait cursor goes on the outer dialog, and the flags are set
				    // as in ExtractThread before control falls through to the report build below.
				    bd= new CursorSaver(outer);
				    bd.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				    String sel[]=outer.resultList.getSelectedItems();
				    TestReportBuilder.showExceptions=outer.hasItem(sel,"Event");
				    TestReportBuilder.showTimestamps=outer.hasItem(sel,"Time");
				    TestReportBuilder.showStdErr=outer.hasItem(sel,"System.err");
				    TestReportBuilder.showStdOut=outer.hasItem(sel,"System.out");
				}

				// Reached only for the HTML format, since the text branch always returns.
				if (outer.logPath.endsWith(".zip")) 
				{
				    ZipFile zipFile = new ZipFile(outer.logPath);
				    // select log entry
				    // if a .zip file with one log entry, use it
				    // else let user pick from choice
			    
			    
				    String logName = outer.selectLogEntry(zipFile);
				    if (logName == null) 
				    {
					outer.closeOutput();
					zipFile.close();
					if (bd!=null)
					    bd.restoreCursors();
					return;
				    }
				    InputStream is = zipFile.getInputStream(
						     zipFile.getEntry(
 					             logName));
				    TestReportBuilder.build(outer.outputWriter,
							    is,
							    outer.logPath);
				    outer.outputWriter.close();
				    zipFile.close();
				} 
				else 
				{
				    TestReportBuilder.build(outer.outputWriter,
							    outer.logPath);
				    outer.outputWriter.close();
				}
				outer.showMessage("Saved to file:"+outer.outputPath);
    		   	if (bd!=null)
				    bd.restoreCursors();
 			    	outer.closeDialog();
			}
	    } catch (Exception e) 
			    {
				// Failures here are logged to System.out and shown in an error dialog.
				System.out.println("Error:"+e.getMessage());
				// The message goes both to System.out and to an error dialog; the output is closed
				// but not deleted.
				outer.showError("Error:"+e.getMessage());
				outer.closeOutput();
				e.printStackTrace(System.out);
				if (bd!=null)
				    bd.restoreCursors();
			    }
	}
    }

    /**
     * Exact, case-sensitive match of name against each selected item; an empty array gives false.
     */
    public boolean hasItem(String names[],String name)
    {
	for (int i=0;i< names.length; i++)
	    {
		if (name.equals(names[i]))
		    return true;
	    }

	return false;
    }

    // WindowListener interface
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Closing the window hides the dialog just as Cancel does; a worker thread that has already
     * started keeps running.
     */
    public void windowClosing(WindowEvent e) {
	DialogCloser.hide(this);
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
