/*
 * A Swing-less AWT frame that archives a test run's results into a zip file. The user fills in a
 * results directory, a log file name, an archive directory and an archive name, and ticks which
 * result categories to keep; Apply turns the ticked boxes into a filter string and hands it to a
 * ResultZipper. When the target zip already exists, a background ExistingArchiveChecker asks
 * whether to overwrite, append or replace the log before writing. Browse buttons open file or path
 * dialogs, and the frame is disabled while a child dialog is up and re-enabled from its done or
 * onResult callback.
 */
package pritevel.javastar.history;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.javastar.gui.OverwriteDialog;
import pritevel.javastar.gui.CheckboxItem;
import pritevel.javastar.gui.HeadingLabel;
import pritevel.javastar.gui.PathDialog;
import pritevel.javastar.gui.TitledBox;
import pritevel.javastar.gui.ValueListener;
import pritevel.javastar.gui.ResultListener;
import pritevel.javastar.gui.TextButton;
import pritevel.javastar.gui.GridLayoutEx;
import pritevel.javastar.gui.AppSettings;
import pritevel.javastar.gui.BaseFrame;
import pritevel.javastar.gui.OkDialog;
import pritevel.javastar.gui.ColumnFlowLayout;
import pritevel.javastar.gui.MarkerPanel;
import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.ChoiceBox;
import pritevel.javastar.gui.DoneListener;
import pritevel.javastar.gui.TextFieldInput;
import pritevel.javastar.gui.workaround;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;

/**
 * Acts as the listener for its own text fields, buttons, choice, window and child dialogs, and
 * dispatches each event by comparing the event source with its component fields.
 */
public class ArchiveDialog extends BaseFrame implements ValueListener,
WindowListener, ActionListener, ItemListener, 
ResultListener, DoneListener {

  MarkerPanel topPanel=new MarkerPanel();
  MarkerPanel resultsPanel=new MarkerPanel();
  //
  // bottom row: apply, cancel
  //
  MarkerPanel buttonPanel=new MarkerPanel();
  //
  // a panel to hold the result and archive columns
  //
  MarkerPanel contentPanel=new MarkerPanel();
    MarkerPanel resultsColumn=new MarkerPanel();
    MarkerPanel archiveColumn=new MarkerPanel();
  MarkerPanel archiveFieldsPanel=new MarkerPanel();
  MarkerPanel panelUnused=new MarkerPanel();

    MarkerPanel browseRowPanel=new MarkerPanel();

    HeadingLabel resultsDirLabel=new HeadingLabel("Results dir:",Label.RIGHT);
    TextFieldInput resultsDirField=new TextFieldInput(30);
    /**
     * The saved* statics are shared by every instance and are only read by restoreState, where a
     * null value leaves the field untouched.
     */
    static String savedResultsDir=null;
  
    TextButton resultsBrowseButton;
    TextButton archiveBrowseButton;

    HeadingLabel logLabel=new HeadingLabel("Log:",Label.RIGHT);
    TextFieldInput resultsFileField=new TextFieldInput(30);
    static String savedResultsFile=null;

    TextButton resultsBrowseButtonAlt;
    
    TextButton archiveFileBrowseButton;
    //
    // the archive column fields
    //
    HeadingLabel archiveDirLabel=new HeadingLabel("Archive dir:",Label.RIGHT);
      TextFieldInput archiveDirField=new TextFieldInput(30);
      static String savedArchiveDir=null;
      HeadingLabel archiveVersionLabel=new HeadingLabel("Archive version:");
      TextFieldInput archiveVersionField=new TextFieldInput(30);
      static String savedArchiveVersion=null;
      /**
       * Lists the version suffixes of zips in the archive directory that match the current log;
       * rebuilt by updateLogList.
       */
      ChoiceBox logChoice=new ChoiceBox();
    HeadingLabel archiveNameLabel=new HeadingLabel("Archive name:",Label.RIGHT);
      TextFieldInput archiveNameField=new TextFieldInput(30);
      static String savedArchiveName=null;
      MarkerPanel nameRowPanel=new MarkerPanel();
    //
    // on the button row
    //
    TextButton applyButton;
    TextButton cancelButton;
  /**
   * Colors are read once, when the class loads, from a single shared settings object.
   */
  private static AppSettings settings=new AppSettings();
  private static Color foregroundColor=settings.getForegroundColor();
  private static Color defaultColor=settings.getDefaultColor();

  /**
   * The checkboxes are static, so their ticked state carries over from one dialog instance to the
   * next within the same JVM.
   */
  static final CheckboxItem control=new CheckboxItem("Control");
  static final CheckboxItem events=new CheckboxItem("Events");
  static final CheckboxItem time=new CheckboxItem("Time");
  static final CheckboxItem other=new CheckboxItem("Other");
  static final CheckboxItem systemOut=new CheckboxItem("System.out");
  static final CheckboxItem systemErr=new CheckboxItem("System.err");
  /**
   * Order matters: getArchiveTypes pairs index i here with categoryCodes[i], so the two arrays
   * must keep the same length and order.
   */
  static final CheckboxItem[] typeCheckboxes= {
    control,events,time,other,systemOut,systemErr
  };
  // filter code for each entry of typeCheckboxes
  static final char[] categoryCodes= {
    'C','E','T','D','1','2'
  };    
  /**
   * Set to false after the first constructor run, so only the first dialog ticks every category
   * box.
   */
  private static boolean firstShow=true;
  CursorSaver cm;
  /**
   * When true, closing, cancelling or a finished archive ends the whole JVM via System.exit.
   */
  boolean exitOnClose=false;
  /**
   * Builds the whole layout and seeds the fields; the archive directory starts out equal to the
   * results directory.
   */
  public ArchiveDialog(String resultsDir,String logName) {
    super("Test Archive");
    resultsDirField.setText(resultsDir);
    archiveDirField.setText(resultsDir);
    resultsFileField.setText(logName);
    topPanel.setLayout(new BorderLayout(2,2));
      // apply/cancel row
	applyButton=new TextButton("Apply",this,0,0);
	    applyButton.setWidthInChars(8);
	cancelButton=new TextButton("Cancel",this,0,0);
	    cancelButton.setWidthInChars(8);
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	//
      // main content row
      //
      contentPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
      browseRowPanel.setLayout(new FlowLayout(
        FlowLayout.LEFT,1,1));
      //
      // results file row
      //
      resultsFileField.addActionListener(this);
      browseRowPanel.add(resultsFileField);
      
      // Four separate Browse buttons exist so onValueChanged can tell them apart by identity; each
      // is given this dialog as its handler.
      resultsBrowseButtonAlt=new TextButton("Browse",this,0,0);
      
      archiveFileBrowseButton=new TextButton("Browse",this,0,0);
      
      resultsBrowseButton=new TextButton("Browse",this,0,0);
      archiveBrowseButton=new TextButton("Browse",this,0,0);
      
      browseRowPanel.add(resultsBrowseButtonAlt);
      resultsColumn.setLayout(new ColumnFlowLayout(
        FlowLayout.LEFT,1,1,true));
      resultsColumn.add(resultsDirLabel);
	
	MarkerPanel container=new MarkerPanel();
	container.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
	container.add(resultsDirField);
	container.add(resultsBrowseButton);
	resultsColumn.add(container);	    

      resultsDirField.addActionListener(this);
      resultsColumn.add(logLabel);
      resultsColumn.add(browseRowPanel);
      archiveDirField.addActionListener(this);
      // The archive column stacks the category box above the directory and name rows.
      archiveColumn.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
      // all result types are selected the first time the dialog is built
      if (firstShow) {
        firstShow=false;
        for (int i=0;i<typeCheckboxes.length;i++) {
          typeCheckboxes[i].setState(true);
        }
      }
    MarkerPanel container1=new MarkerPanel();
    MarkerPanel container2=new MarkerPanel();
    MarkerPanel container3=new MarkerPanel();
    container1.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
    container2.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
    container3.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
    MarkerPanel container_1=new MarkerPanel();
    container_1.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_1.add(typeCheckboxes[0]);
    container1.add(container_1);
    MarkerPanel container_2=new MarkerPanel();
    container_2.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_2.add(typeCheckboxes[1]);
    container1.add(container_2);
    MarkerPanel container_3=new MarkerPanel();
    container_3.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_3.add(typeCheckboxes[2]);
    container2.add(container_3);
    MarkerPanel container_4=new MarkerPanel();
    container_4.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_4.add(typeCheckboxes[3]);
    container2.add(container_4);
    MarkerPanel container_5=new MarkerPanel();
    container_5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_5.add(typeCheckboxes[4]);
    container3.add(container_5);
    MarkerPanel container_6=new MarkerPanel();
    container_6.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    container_6.add(typeCheckboxes[5]);
    container3.add(container_6);
    MarkerPanel typeColumns=new MarkerPanel();
    // Three columns of two boxes each: Control/Events, Time/Other, System.out/System.err.
    typeColumns.setLayout(new GridLayout(1,3));
    typeColumns.add(container1);
    typeColumns.add(container2);
    typeColumns.add(container3);
    Box typesB=new TitledBox(typeColumns,
      "Types of Results to Archive",false);

      typesB.build();
      archiveColumn.add(typesB);
      archiveFieldsPanel.setLayout(new ColumnFlowLayout(
        FlowLayout.LEFT,1,1,true));
    archiveFieldsPanel.add(archiveDirLabel);
    MarkerPanel archiveDirRow=new MarkerPanel();
    archiveDirRow.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    archiveDirRow.add(archiveDirField);
    archiveDirRow.add(archiveBrowseButton);
    archiveFieldsPanel.add(archiveDirRow);
	    
	archiveFieldsPanel.add(archiveNameLabel);
    nameRowPanel.setLayout(
          new FlowLayout(FlowLayout.LEFT,1,1));
    nameRowPanel.add(archiveNameField);
    nameRowPanel.add(archiveFileBrowseButton);
    archiveFieldsPanel.add(nameRowPanel);
    archiveColumn.add(archiveFieldsPanel);
    contentPanel.add(resultsColumn);
    contentPanel.add(archiveColumn);
    setLayout(new BorderLayout());
    MarkerPanel centerPanel=new MarkerPanel();
    centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
    centerPanel.add(contentPanel);
    centerPanel.add(
      new Separator(5,Orientation.defaultStyle));
    add("Center",centerPanel);
    add("South",buttonPanel);
    // Sizes the frame to its components; this runs before the window listener is registered.
    this.pack();
    this.addWindowListener(this);
  }
  /**
   * Starts with empty results directory and log name, then records whether closing should exit the
   * JVM.
   */
  public ArchiveDialog(boolean exitOnClose) {
    this("","");
    this.exitOnClose=exitOnClose;
  }  
  /**
   * Pressing Enter in the archive dir or log field refreshes the version list, and Enter in the
   * version field rebuilds the archive name. The test (resultsDir+logName).equals("") only returns
   * early when both are empty, so either one alone is enough to continue.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource()==archiveDirField) {
      String resultsDir=resultsDirField.getText().trim();
      String logName=resultsFileField.getText().trim();
      String archiveDir=archiveDirField.getText().trim();
      if ((resultsDir+logName).equals("")) return;
      if (archiveDir.equals("")) return;
      String testName=joinPath(resultsDir,logName);
      updateLogList(archiveDir,testName);
    }
    else if (e.getSource()==archiveVersionField) {
      archiveVersionField.getText();
      String resultsDir=resultsDirField.getText().trim();
      String archiveDir=archiveDirField.getText().trim();
      String logName=resultsFileField.getText().trim();
      String archiveVersion=archiveVersionField.getText().trim();
      if ((resultsDir+logName).equals("")) return;
      if (archiveDir.equals("")) return;
      if (archiveVersion.equals("")) return;
      String logPath=logName;
      logPath=getLogBaseName(logPath);
      // Example: log "run.log" with version "v2" gives archive name "run.v2".
      String archivePath=logPath+"."+archiveVersion;
      archiveNameField.setText(archivePath);
    }
    else if (e.getSource()==resultsFileField) {
      String resultsDir=resultsDirField.getText().trim();
      String archiveDir=archiveDirField.getText().trim();
      String logName=resultsFileField.getText().trim();
      if ((resultsDir+logName).equals("")) return;
      if (archiveDir.equals("")) return;
      String testName=joinPath(resultsDir,logName);
      updateLogList(archiveDir,testName);
    }
  }
  /*
   * called when a dialog put up by this frame is dismissed
   */
  public void done(Component component) {
    // Undoes the disable() done by showError once the error dialog is dismissed.
    enable();
  }  
  // returns the log file name without ".log", or null if it is not a log
  public String getLogBaseName(String testLogName) {
        File f=new File(testLogName);
        String name=f.getName();
        boolean isLog=name.endsWith(".log");
        if (isLog==true) {
          return name.substring(
            0,name.length()-".log".length());
        }
        return null;
  }  
  /**
   * The error dialog is shown from its own thread and the frame is disabled until the dialog calls
   * done on this object.
   */
  public void showError(String msg) {
      OkDialog dialog2=new OkDialog(this,"Error",msg,true,false);
      dialog2.completionListener=this;

      new WindowShowThread(dialog2).start();
      disable();  
  }
  /**
   * Appends the code of each ticked box in array order; with only Control and Time ticked the
   * result is "CT", and with none ticked it is the empty string.
   */
  public String getArchiveTypes() {
    	String types="";
    	for (int i=0;i<typeCheckboxes.length;i++) {
    	  if (typeCheckboxes[i].getState()) {
    	    types+=categoryCodes[i];
    	  }
    	}
    	return types;
  }
  //returns null on error
  public Vector getLogNames(String archivePathName) {
  	ZipFile zipFile=null;
  	try {
  		zipFile=new ZipFile(archivePathName);
  	}catch (Exception errs) {
  		return null;
  	}
  	Vector result=new Vector();
  	int n=0;
  	ZipEntry zipEntry;
  	Enumeration enumeration=zipFile.entries();
  	while(enumeration.hasMoreElements()) {
  		zipEntry=(ZipEntry)enumeration.nextElement();
  		String name=zipEntry.getName();
  		if (name.endsWith(".log")) {
  			result.addElement(name);
  		}
    }
   // A failure while closing is only printed, so the names already collected are still returned.
   try{zipFile.close();
   }catch (Exception errs){
  	errs.printStackTrace(System.err);
   }
   return result;  	
  }  
  /**
   * Adds a separator only when path1 does not already end with one; with "/" as separator, "/res"
   * and "a.log" give "/res/a.log", as does "/res/" and "a.log".
   */
  private String joinPath(String path1,String path2) {
  	if (path1.endsWith(File.separator)) {
  		return path1+path2;
  	}
  	return path1+File.separator+path2;
  }
  /**
   * Handles button presses: Cancel, the four Browse buttons and Apply, each of which returns after
   * its own branch.
   */
  public void onValueChanged(Object source) {
    if (source==cancelButton) {
      setVisible(false);
      new workaround(this);
      if (exitOnClose==true) {
        System.exit(0);
      }
      return;
    }
    if (source==resultsBrowseButtonAlt) {
         // The file dialog opens in the results directory and blocks here until the user picks or
         // cancels; a null file means cancel and leaves the field as it was.
         FileDialog dialog=new FileDialog(this,"Results file",FileDialog.LOAD);
         dialog.setDirectory(resultsDirField.getText());
         dialog.show();
         if (dialog.getFile()!=null) {
           resultsFileField.setText(dialog.getFile());
         }
      return;
    }
    if (source==archiveFileBrowseButton) {
         FileDialog dialog=new FileDialog(this,"Results file",FileDialog.LOAD);
         dialog.setDirectory(resultsDirField.getText());
         dialog.show();
         if (dialog.getFile()!=null) {
           String name=dialog.getFile();
           // The ".zip" suffix is stripped because Apply adds it back, so picking "run.v2.zip"
           // stores "run.v2".
           if (name.endsWith(".zip")) {
             name=name.substring(0,name.length()-4);
           }
           archiveNameField.setText(name);
         }
      return;
    }        
    if (source==archiveBrowseButton) {
    	String title="Archive directory";
	    // The id "ARCH" must match the string tested in onResult.
	    PathDialog pathDialog=new PathDialog(this,"ARCH",title);
	    pathDialog.handler=this;
	    new WindowShowThread(pathDialog).start();
	    // The frame stays disabled until onResult re-enables it.
	    disable();
	
	    // Seeds the path dialog with the field's current text so it opens at the current archive
	    // directory.
	    pathDialog.setPath(archiveDirField.getText());
        return;
    }
    if (source==resultsBrowseButton) {
    	String title="Results directory";
	    // The id "FAIL" must match the string tested in onResult.
	    PathDialog pathDialog=new PathDialog(this,"FAIL",title);
	    pathDialog.handler=this;
	    
	    new WindowShowThread(pathDialog).start();
	    disable();
	
	    pathDialog.setPath(resultsDirField.getText());
        return;
    }    
    // Apply validates in order: both results dir and log empty returns silently, while a missing
    // archive dir or archive name shows an error.
    if (source==applyButton) {
      String resultsDir=resultsDirField.getText().trim();
      String archiveDir=archiveDirField.getText().trim();
      String logName=resultsFileField.getText().trim();
      String archiveVersion=archiveVersionField.getText().trim();
      String archiveName=archiveNameField.getText().trim();
      if ((resultsDir+logName).equals("")) return;
      if (archiveDir.equals("")) {
      	showError("Please enter an archive directory");
      	return;
      }
        if (archiveName.equals("")) {
          showError("Please enter an archive name");
          return;
        }
      String testName=joinPath(resultsDir,logName);
    // Shows the wait cursor and disables both buttons; they stay disabled until this method or
    // ExistingArchiveChecker restores them.
    cm=new CursorSaver(this);
    cm.setCursor(
      Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    applyButton.setEnabled(false);
    applyButton.repaint();
    cancelButton.setEnabled(false);
    cancelButton.repaint();
      getLogBaseName(testName);
    // Example: archive dir "/arch" and name "run.v2" give "/arch/run.v2.zip".
    String archivePathName=joinPath(archiveDir,archiveName+".zip");
    try {
      ResultZipper archiveWriter=new ResultZipper(testName,this);
      // An existing archive is handed to a background thread that asks the user and restores the
      // cursor and buttons itself; otherwise the archive is written right here on the event
      // thread.
      if ((new File(archivePathName)).exists()==true) {
        // ask the user what to do with the existing archive
        new ExistingArchiveChecker(this,this,archiveWriter,
        	archivePathName).start();
      }
      else {
	      archiveWriter.setFilter(getArchiveTypes());
	      archiveWriter.writeResults(archivePathName,false);
	    cm.restoreCursors();

	    applyButton.setEnabled(true);
	    applyButton.repaint();
	    cancelButton.setEnabled(true);
	    cancelButton.repaint();
      	this.setVisible(false);
      	new workaround(this);
	      if (exitOnClose==true) {
	        System.exit(0);
	      }
      }
    }
    catch (Exception errors) {
      showError("Error can not archive to file:"+archivePathName);
      cm.restoreCursors();
      applyButton.setEnabled(true);
      applyButton.repaint();
      cancelButton.setEnabled(true);
      cancelButton.repaint();
    }
    }
  }
  // fills the choice with the versions of this log found in the archive dir
  private void updateLogList(String archDir,String testLog) {
        File f=new File(testLog);
        String name=f.getName();
        if (name.endsWith(".log")==false) {
        	return;
        }
        File dir=new File(archDir);
        if (dir.isDirectory()==false) return;
        String namePrefix=name.substring(0,name.length()-".log".length());
	    // The choice is taken out and re-added at index 0, so exactly one copy sits at the top of
	    // archiveFieldsPanel with a fresh list.
	    archiveFieldsPanel.remove(logChoice);
	    logChoice.removeAll();
        String[] list=dir.list();
        for (int i=0;i<list.length;i++){
          if (
            (list[i].startsWith(namePrefix)==true)&&
            (list[i].endsWith(".zip")==true)
            ) {
            int start=namePrefix.length()+1;
            String suffix=list[i].substring(start,
              list[i].length()-
              ".zip".length());
            logChoice.add(suffix);
          }
        }
        // Re-adding at index 0 places the choice above the archive directory row.
        archiveFieldsPanel.add(logChoice,0);
  }
  /**
   * Called when an item of the version choice is picked.
   */
  public void itemStateChanged(ItemEvent e) {
    //
    //the log names in the archive are shown in a choice, when an item is
    //selected it is put in the archive version text field and the archive
    //name is rebuilt from it
    //
    if (e.getSource()==logChoice) {
      archiveVersionField.setText((String)e.getItem());
      String resultsDir=resultsDirField.getText().trim();
      String archiveDir=archiveDirField.getText().trim();
      String logName=resultsFileField.getText().trim();
      String archiveVersion=archiveVersionField.getText().trim();
      if ((resultsDir+logName).equals("")) return;
      if (archiveDir.equals("")) return;
      if (archiveVersion.equals("")) return;
      String logPath=logName;
      logPath=getLogBaseName(logPath);
      String archivePath=logPath+"."+archiveVersion;
      archiveNameField.setText(archivePath);      
    }
  }  
  /**
   * Builds a dialog whose close, cancel or finished archive exits the JVM.
   */
  public static void main(String[] args) throws Exception{
    ArchiveDialog dialog=new ArchiveDialog(true);
  }
  // called by a PathDialog with the chosen directory
  public void onResult(PathDialog pathDialog,String path) {
    enable();
    if ((pathDialog!=null)&&(pathDialog.id!=null)) {
      if (pathDialog.id.equals("FAIL")) {
        if (path!=null) {
          resultsDirField.setText(path);
        }
      }
      else if ((pathDialog.id.equals("ARCH"))&&(path!=null)) {
        archiveDirField.setText(path);
      }
    }
  }
  /**
   * Copies each non-null saved value into its field; null values keep whatever the field holds.
   */
  public void restoreState() {
    if (savedResultsDir!=null) {
      resultsDirField.setText(savedResultsDir);
    }
    if (savedResultsFile!=null) {
      resultsFileField.setText(savedResultsFile);
    }
    if (savedArchiveDir!=null) {
      archiveDirField.setText(savedArchiveDir);
    }
    if (savedArchiveVersion!=null) {
      archiveVersionField.setText(savedArchiveVersion);
    }
    if (savedArchiveName!=null) {
      archiveNameField.setText(savedArchiveName);
    }
  }
  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  /**
   * Closing the window behaves like Cancel: hide the frame and exit the JVM if exitOnClose is set.
   */
  public void windowClosing(WindowEvent e) {
    setVisible(false);
    new workaround(this);
    if (exitOnClose==true) {
      System.exit(0);
    }
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
  /**
   * Runs the overwrite question off the event thread, because waitForChoice blocks until the user
   * picks.
   */
  static class ExistingArchiveChecker extends Thread {
		  private final ArchiveDialog owner;
		Frame parentFrame;
		String archivePath;
		ResultZipper archiveWriter;
		String logName;
		Vector zipEntries=null;
		boolean logExists=false;

		/**
		 * Reads the archive's log entry names up front and throws if the zip cannot be opened, so
		 * the caller's catch reports the error before any thread starts. logExists tells the
		 * OverwriteDialog whether the current log name is already an entry.
		 */
		public ExistingArchiveChecker(ArchiveDialog owner,
			Frame parentFrame,ResultZipper archiveWriter,String archivePathName) throws Exception{
			this.owner=owner;
			this.archivePath=archivePathName;
			this.archiveWriter=archiveWriter;
			this.parentFrame=parentFrame;
			logName=owner.resultsFileField.getText().trim();
	        zipEntries=owner.getLogNames(archivePath);
	        if (zipEntries==null) {
	        	throw new Exception();
	        }
	        logExists=zipEntries.contains(logName);
		}
  		/**
  		 * Maps the user's choice to a write mode. "overwrite" deletes the file and writes a new
  		 * one, "append" writes with append set to true, "logoverwrite" sets the base name and
  		 * passes the log name along with append set to true, and "cancel" writes nothing.
  		 */
  		public void run() {
  			try {
				OverwriteDialog overwriteDialog=
					new OverwriteDialog(parentFrame,
						"Warning","Archive exists",logExists);
				overwriteDialog.show();
				String value=overwriteDialog.waitForChoice();
				if (value.equals("overwrite")) {
					//
					// delete and create new archive
					//
					(new File(archivePath)).delete();
					archiveWriter.setFilter(owner.getArchiveTypes());
					archiveWriter.writeResults(archivePath,false);
					owner.setVisible(false);
					new workaround(owner);
					if (owner.exitOnClose==true) {
						System.exit(0);
					}
				}
				else if (value.equals("append")) {
					File zipFile=new File(archivePath);
					archiveWriter.setFilter(owner.getArchiveTypes());
					archiveWriter.writeResults(archivePath,true);
					owner.setVisible(false);
			      		new workaround(owner);
					if (owner.exitOnClose==true) {
						System.exit(0);
					}
				}
				else if (value.equals("logoverwrite")) {
					File zipFile=new File(archivePath);
					archiveWriter.setBaseName(archivePath);
					archiveWriter.setFilter(owner.getArchiveTypes());
					archiveWriter.writeResults(archivePath,true,logName);
					owner.setVisible(false);
			      		new workaround(owner);
					if (owner.exitOnClose==true) {
			      			System.exit(0);
					}
				}
				else if (value.equals("cancel")) {
				}
  			}  	
  			catch (Exception errors) { 
  			}
		    // Reached after every choice and after any swallowed exception, so the cursor and both
		    // buttons are always restored unless System.exit ran first.
		    owner.cm.restoreCursors();
		    owner.applyButton.setEnabled(true);
		    owner.applyButton.repaint();
		    owner.cancelButton.setEnabled(true);
		    owner.cancelButton.repaint();  			
  		}
  }  
}
