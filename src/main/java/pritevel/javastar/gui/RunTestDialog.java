/*
 * Collects the settings for one test run on three tabs (General, View, Advanced), checks them on a
 * worker thread and starts the test through a ProcessRunner registered with the owning project
 * window. The constructor calls build(), which fills each field from a static saved value when
 * that value is not blank and otherwise from the stored compiler options. Pressing Start copies
 * the fields back into the statics, marks the dialog busy and runs run() on a new thread. Child
 * path dialogs report back through onResult and onPathSelected, which re-enable this dialog.
 * Process progress arrives as strings through notify().
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.LaunchOptions;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.classnames.PackageRoot;
import pritevel.utils.classnames.ClassNameResolver;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.Task;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.StringUtils;

//
// The dialog for running the tests
//

public class RunTestDialog 
	extends SizedDialog
	implements 
		Notifier, 
		Task, 
		Runnable, 
		ValueListener, 
		WindowListener, 
		ItemListener, 
		LaunchOptions, 
		ResultCallback, 
		PathPickerListener, 
		ResultListener {

	/**
	 * Owning project window: parent of every file and path dialog, and the target for errors, data
	 * directory, log name, process map and result records.
	 */
	ProjectWindow app2;
	/**
	 * These names double as the CardLayout keys used in build(), so onResult(String) can show a
	 * card by the tab name it receives.
	 */
	String tabs[] = { "General","View","Advanced" };
	TitledBox tabBox;
	Panel tabPanel=new Panel();
	CardLayout cl=new CardLayout();
	TabBar tabSelector=new TabBar();

	TextButton browseTestButton;
	Label testNameLabel=new Label("Test name:",Label.RIGHT);
	TextField testNameField=new TextField(40);

	TextButton browsePropertyButton;
	Label propertyFileLabel=new Label("Property file:",Label.RIGHT);
	TextField propertyFileField=new TextField(40);

	Panel playbackPanel=new Panel();
	Panel showPanel=new Panel();
	Panel noPlaybackPanel = new Panel();
    CheckboxGroup windowGroup= new CheckboxGroup();
    /**
     * The three view choices share windowGroup, so at most one is on; their initial states come
     * from the static flags, which keep the last choice across dialogs.
     */
    Checkbox showWindowCheck=new Checkbox("Show Application and playback window",showWindow,windowGroup);
	Checkbox hideAllCheck=new Checkbox("Don't show application or playback window",hideAll,windowGroup);
	Checkbox hidePlaybackCheck=new Checkbox("Don't show playback window",this.hidePlayback,windowGroup);
	Panel argsPanel=new Panel();
	Label testArgsLabel=new Label("Test args:",Label.RIGHT);
	TextField testArgsField= new TextField(40);

	Label workDirLabel=new Label("Work directory:",Label.RIGHT);
	TextField workDirField=new TextField(40);
	TextButton browseWorkButton;

	Label resultsDirLabel=new Label("Results directory:",Label.RIGHT);
	TextField resultsDirField=new TextField(40);
	TextButton browseResultsButton;

	Label jstPathLabel=new Label("JST path:",Label.RIGHT);
	TextField jstPathField=new TextField(40);
	TextButton editJstButton;

	Label testClasspathLabel=new Label("Test classpath:",Label.RIGHT);
	TextField testClasspathField=new TextField(40);
	TextButton editClasspathButton;

	Label vmArgsLabel=new Label("Virtual Machine args:",Label.RIGHT);
	TextField vmArgsField=new TextField(40);

	Label logFileLabel=new Label("Log filename:",Label.RIGHT);
	TextField logFileField=new TextField(40);
	TextButton browseLogButton;


	/**
	 * Status line in the Messages box: run() writes the "Starting test" text here and blanks it
	 * again when argument parsing or the property file check fails.
	 */
	TextLabel argsHolder = new TextLabel("");


	/**
	 * Saved field values live in statics so a new dialog reopens with the last entries; Start,
	 * Cancel and window closing write all eight of them.
	 */
	private static String savedTestArgs = "";
	private static String savedTestName = "";
	/**
	 * These four, and savedClasspath, start null and are set to null again by clear(); build()
	 * then falls back to the stored options for them.
	 */
	private static String savedVmArgs=null;
	private static String savedWorkDir=null;
	private static String savedResultsDir=null;
	private static String savedJstPath=null;
	private static String savedClasspath = "";
	private static String savedPropertyFile = "";
	Panel generalPanel=new Panel();

	TextButton startButton;
	TextButton cancelButton;
	/**
	 * Shared palette; only its default colour is applied, as the button bar background.
	 */
	private static AppSettings palette = new AppSettings();
	private static Color backgroundColor = palette.getDefaultColor();
	private static Color foregroundColor = palette.getForegroundColor();
	public static boolean showWindow=true;
	public static boolean hideAll=false;
	public static boolean hidePlayback=false;

	Panel    buttonPanel=new Panel();
	Panel testNamePanel=new Panel();
	Panel propertyFilePanel=new Panel();
	Panel unusedPanel=new Panel();
	MarkerPanel centerPanel=new MarkerPanel();
	Panel mainPanel=new Panel();
	/**
	 * True only when Start filled the empty log field from the test name, so resetAfterError can
	 * blank the field again without wiping a name the user typed.
	 */
	boolean logAutoSet = false;


	/**
	 * Opens the dialog without project-specific work directory or JST path, so build()'s saved or
	 * default values stay.
	 */
	public RunTestDialog(ProjectWindow pw, String testname) {
		this(pw,testname,null, null);
	}

	/**
	 * build() must run first because it creates the buttons and loads saved values; the test name
	 * argument, then the saved name, take precedence, and a non-blank project work directory or
	 * JST path overwrites what build() loaded.
	 */
	public RunTestDialog(ProjectWindow pw, String testName, String projectWorkDir, String projectJstPath) {
		super(pw, JavaStarConfig.productName+" Run Test", true, 300);
		this.app2=pw;
		build();

		if (testName != null && !testName.trim().equals(""))
			testNameField.setText(testName);
		else if (savedTestName != null)			
			testNameField.setText(savedTestName);
		else
			testNameField.setText("");

		if (!StringUtils.isBlank(projectWorkDir)) {
			workDirField.setText(projectWorkDir);
		}
		if (!StringUtils.isBlank(projectJstPath)) {
			jstPathField.setText(projectJstPath);
		}

		// Packs again because the texts set above can change preferred sizes.
		pack();
		this.addWindowListener(this);
	}

    /**
     * Task callback: puts back the cursors saved by setBusy(true) and drops the saver; with no
     * saver it only clears the field.
     */
    public void action() {
		if (cm!=null) {
			cm.restoreCursors();
		}
		cm=null;
    }


	/**
	 * Creates the buttons with this dialog as listener, arranges the three tab panels, the
	 * Messages box and the button bar, and loads each field. For every field a non-blank saved
	 * value wins over the option default.
	 */
	private void build() {
		CompilerOptions opt=OptionsStore.get();

		tabPanel.setLayout(cl);
		
        editClasspathButton=new TextButton("Edit path...",this,0,0);
        editJstButton=new TextButton("Edit path...",this,0,0);
        centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
        centerPanel.setInsets(3,7,0,0);
		testNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		testNamePanel.add(testNameField);
		browseTestButton=new TextButton("Browse...",this,0,0);
		testNamePanel.add(browseTestButton);

		propertyFilePanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		propertyFilePanel.add(propertyFileField);
		browsePropertyButton=new TextButton("Browse...",this,0,0);
		propertyFilePanel.add(browsePropertyButton);

		generalPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.MIDDLE,2,2,true));

        Container advancedPanel = new MarkerPanel();
        advancedPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.MIDDLE,2,2,true));

        generalPanel.add(testNameLabel);
        generalPanel.add(testNamePanel);
        generalPanel.add(testArgsLabel);
        generalPanel.add(testArgsField);
        generalPanel.add(propertyFileLabel);
        generalPanel.add(propertyFilePanel);

		advancedPanel.add(testClasspathLabel);
		Container testClasspathPanel = new MarkerPanel();
		testClasspathPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		testClasspathPanel.add(testClasspathField);
		testClasspathPanel.add(editClasspathButton);
		advancedPanel.add(testClasspathPanel);
		advancedPanel.add(vmArgsLabel);
		advancedPanel.add(vmArgsField);
	
		advancedPanel.add(logFileLabel);
		Container logFilePanel = new MarkerPanel();
		logFilePanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		logFilePanel.add(logFileField);
		browseLogButton=new TextButton("Browse...",this,0,0);
		logFilePanel.add(browseLogButton);
		advancedPanel.add(logFilePanel);

		advancedPanel.add(workDirLabel);
		Container workDirPanel = new MarkerPanel();
		workDirPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		workDirPanel.add(workDirField);
		browseWorkButton=new TextButton("Browse...",this,0,0);
		workDirPanel.add(browseWorkButton);
		advancedPanel.add(workDirPanel);

		advancedPanel.add(resultsDirLabel);
		Container resultsDirPanel = new MarkerPanel();
		resultsDirPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		resultsDirPanel.add(resultsDirField);
		browseResultsButton=new TextButton("Browse...",this,0,0);
		resultsDirPanel.add(browseResultsButton);
		advancedPanel.add(resultsDirPanel);

        Container jstPathPanel = new MarkerPanel();
		jstPathPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		jstPathPanel.add(jstPathField);
		jstPathPanel.add(editJstButton);
		advancedPanel.add(jstPathLabel);
		advancedPanel.add(jstPathPanel);

		// Work and results directories fall back twice: saved value, then the option value, then
		// the CompilerOptions default.
		opt = OptionsStore.get();
		if(StringUtils.isBlank(savedClasspath))
			testClasspathField.setText(opt.testClasspath);
		else
			testClasspathField.setText(savedClasspath);

		testArgsField.setText(savedTestArgs);

		propertyFileField.setText(savedPropertyFile);

		if(StringUtils.isBlank(savedVmArgs))
			vmArgsField.setText(opt.jvmArgs);
		else
			vmArgsField.setText(savedVmArgs);

		if(StringUtils.isBlank(savedWorkDir)) {
			if(StringUtils.isBlank(opt.workingDirectory))
				workDirField.setText(CompilerOptions.getDefaultWorkingDirectory());
			else 
				workDirField.setText(opt.workingDirectory);
		} else {
			workDirField.setText(savedWorkDir);
		}

		if(StringUtils.isBlank(savedResultsDir)) {
			if(StringUtils.isBlank(opt.resultsDirectory))
				resultsDirField.setText(CompilerOptions.getDefaultResultsDirectory());
			else 
				resultsDirField.setText(opt.resultsDirectory);
		} else {
			resultsDirField.setText(savedResultsDir);
		}

		if(StringUtils.isBlank(savedJstPath))
			jstPathField.setText(opt.jstPath);
		else
			jstPathField.setText(savedJstPath);
			

       new TitledBox(generalPanel, null, true).build();
       new TitledBox(advancedPanel, "Advanced", true).build();

        hideAllCheck.addItemListener(this);
        showWindowCheck.addItemListener(this);
        hidePlaybackCheck.addItemListener(this);
        Container viewPanel = new MarkerPanel();
        viewPanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE,0,0,true));
        showPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,2));
        showPanel.add(showWindowCheck);
        
		playbackPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,2));
		playbackPanel.add(hideAllCheck);
		
		noPlaybackPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,2));
		noPlaybackPanel.add(hidePlaybackCheck);
				
        viewPanel.add(showPanel);
		viewPanel.add(noPlaybackPanel);          
		viewPanel.add(playbackPanel);
		
// add panels
		tabPanel.add("General",generalPanel);
		tabPanel.add("View",viewPanel);
		tabPanel.add("Advanced",advancedPanel);

        Container controlPanel = new MarkerPanel();
        controlPanel.setLayout(new BorderLayout(0,0));
		controlPanel.add("West",new Separator(1,Orientation.LIGHT));
        controlPanel.add("Center",tabPanel);
		controlPanel.add("East",new Separator(1,Orientation.DARK));
		controlPanel.add("South",new Separator(1, Orientation.DARK));

		Container tabPanel2 = new Panel();
		tabPanel2.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
		// The tab bar gets the same names used as card keys, with this dialog as its receiver.
		tabSelector.init (tabs, this);
		tabPanel2.add(tabSelector);
		tabPanel2.add (controlPanel);
		tabBox=new TitledBox(tabPanel2,null,true);
		centerPanel.add(tabPanel2);

		startButton=new TextButton("Start",this,0,0);
		startButton.setWidthInChars(8);
		cancelButton=new TextButton("Cancel",this,0,0);
		cancelButton.setWidthInChars(8);
		buttonPanel.setBackground(backgroundColor);
		buttonPanel.setLayout(new BorderLayout(0,0));
		buttonPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
		buttonPanel.add(new Separator(2, Orientation.defaultStyle));

		MarkerPanel bp=new MarkerPanel();
		bp.setInsets(5,0,5,0);
		bp.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
		bp.add(startButton);
		bp.add(cancelButton);

		buttonPanel.add(bp);

		Container logPanel = new MarkerPanel();
		logPanel.setLayout(new BorderLayout());
		logPanel.add("Center",argsHolder);
		Box logBox = new TitledBox(logPanel,"Messages",true);
		logBox.build();
		centerPanel.add(logBox);

		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("Center",centerPanel);
		
		setLayout(new BorderLayout());
		add("Center",mainPanel);
		add("South",buttonPanel);
		pack();
	}


	/**
	 * Makes the next dialog take VM args, directories, JST path and classpath from the stored
	 * options again; test name, test args and property file stay as saved.
	 */
	public static void clear() {
		savedVmArgs=null;
		savedWorkDir=null;
		savedResultsDir=null;
		savedJstPath=null;
		savedClasspath=null;
	}


    /**
     * Holds the cursors replaced while busy; null when nothing needs restoring.
     */
    CursorSaver cm=null;
    /**
     * Busy mode shows the wait cursor and disables the dialog and both buttons; leaving it
     * restores cursors and re-enables them. The explicit repaints refresh the buttons at once.
     */
    public void setBusy(boolean on) {
		if (on) {
			cm = new CursorSaver(this);
			cm.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
			setEnabled(false);
			startButton.setEnabled(false);
			startButton.repaint();
			cancelButton.setEnabled(false);
			cancelButton.repaint();				
		}
		else {
			if (cm!=null) cm.restoreCursors();
			cm=null;			
			setEnabled(true);
			startButton.setEnabled(true);
			startButton.repaint();
			cancelButton.setEnabled(true);
			cancelButton.repaint();
		}
    }

	/**
	 * Switches the card panel to the tab whose name was selected.
	 */
	public void onResult (String selected) {
		cl.show (tabPanel, selected);
	}

	/**
	 * Path builder hook: accepts every path as given.
	 */
	public String filterPath(PathBuilderDialog p, String path) {
		return path;
	}

    /**
     * An existing path passes only if writable; a missing one is created with mkdirs after the
     * user confirms. Declining or a failed mkdirs returns false, which run() reports as an invalid
     * results directory.
     */
    public boolean ensureResultsDir(String d) {
		File f=new File(d);
		if (f.exists()) {
			return (f.canWrite());
		}
		if (!confirmWarning("Results directory:"+ d +" will be created")) {
			return false;
		}
		return f.mkdirs();
    }

	/**
	 * Dispatches button clicks by comparing the source with each button; every branch returns
	 * after handling its button.
	 */
	public void onValueChanged(Object obj) {
		// Start stores the test name as the window's working file and the log name, saves all
		// fields, goes busy and hands the checks to run() on another thread, since run() waits on
		// confirmation dialogs.
		if (obj==startButton) {
			app2.setCwd(testNameField.getText());
			logAutoSet=false;
			// Example: with test "MyTest" and an empty log field the field becomes "MyTest.log"
			// and logAutoSet is true.
			if(StringUtils.isBlank(logFileField.getText())) {
				logAutoSet = true;
				logFileField.setText(testNameField.getText()+".log");
			}
			app2.setLog(logFileField.getText());
			
			this.setBusy(true);
			RunTestDialog.savedTestArgs = testArgsField.getText();
			RunTestDialog.savedTestName = testNameField.getText();
			RunTestDialog.savedVmArgs = vmArgsField.getText();
			RunTestDialog.savedWorkDir = workDirField.getText();
			RunTestDialog.savedResultsDir = resultsDirField.getText();
			RunTestDialog.savedJstPath = jstPathField.getText();
			RunTestDialog.savedClasspath = testClasspathField.getText();
			RunTestDialog.savedPropertyFile = propertyFileField.getText();

			startWorker();
			return;
		}
		// Cancel saves the fields exactly as Start does, so the entries survive, but hides the
		// dialog without launching.
		if (obj==cancelButton) {
			RunTestDialog.savedTestArgs = testArgsField.getText();
			RunTestDialog.savedTestName = testNameField.getText();
			RunTestDialog.savedVmArgs = vmArgsField.getText();
			RunTestDialog.savedWorkDir = workDirField.getText();
			RunTestDialog.savedResultsDir = resultsDirField.getText();
			RunTestDialog.savedJstPath = jstPathField.getText();
			RunTestDialog.savedClasspath = testClasspathField.getText();
			RunTestDialog.savedPropertyFile = propertyFileField.getText();

			DialogCloser.hide(this);
			return;
		}
		// The file dialog opens in the parent directory of the current test name; a cancelled
		// dialog returns a null file name and leaves everything unchanged.
		if (obj == this.browseTestButton) {
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			FileDialog fd = new FileDialog(this.app2, "Test name", FileDialog.LOAD);
			fd.setDirectory((new java.io.File(testNameField.getText())).getParent());
			fd.show();
			
			String fileName = fd.getFile();
			String baseName = ClassNameResolver.getClassName(fd);
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
			if (fileName == null) {
				// If user didn't enter a file name we just get out of here.
				return;
			}

			if ((fileName.endsWith(".class")||(fileName.endsWith(".java")))) {
				baseName = ClassNameResolver.getClassName(fd);
			}
			testNameField.setText(baseName);

			// Now, get the matching classpath entry
			File dirFile = PackageRoot.getEntry(new File(fd.getDirectory() + File.separator + fd.getFile()));
			if (dirFile == null) {
				testNameField.setText(fd.getFile());
				return;
			}

			String classPath = dirFile.getPath();
			String oldCP = testClasspathField.getText();
			// The root is appended only if it is missing from both the test classpath field and
			// the JavaToolPaths class path. Example: "lib/a.jar" plus root "/src/out" gives
			// "lib/a.jar:/src/out" where the separator is ':'.
			if (!containsPath(oldCP, classPath) && !containsPath(new ClassPath(JavaToolPaths.ClassPath).value(), classPath)) {
				if (oldCP.equals("")) {
					oldCP = classPath;
				} 
				else {
					oldCP += File.pathSeparatorChar + classPath;
				}
				testClasspathField.setText(oldCP);
			}

			// The resolved class name wins; the raw file name is used only when no class name was
			// resolved.
			if (baseName != null) {
				testNameField.setText(baseName);
			} else if (fileName != null) {
				testNameField.setText(fileName);
			}
			return;
		}
        // Stores the full path of the chosen property file, built from the dialog's directory and
        // file name.
        if (obj == this.browsePropertyButton) {
            this .setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FileDialog fd = new FileDialog(this.app2, "Property file", FileDialog.LOAD);
            fd.setDirectory((new java.io.File(this.propertyFileField.getText())).getParent());
            fd.show();

            String fileName = fd.getFile();
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (fileName == null) {
                return;
            }

            java.io.File file = new java.io.File(fd.getDirectory() + java.io.File.separator + fd.getFile());
            String path = file.getPath();
            this.propertyFileField.setText(path);
            return;
        }
		// The path builder runs on its own thread while this dialog is disabled; runningJst=false
		// tells onPathSelected to write the result into the classpath field.
		if (obj==editClasspathButton) {
			PathBuilderDialog pathBuilder=new PathBuilderDialog(app2,"Additional classpath",FileFilter.archiveFilter);
			WindowShowThread w=new WindowShowThread(pathBuilder);
			w.start();
			this.runningJst=false;
			this.disable();
			pathBuilder.setPathText(testClasspathField.getText());
			pathBuilder.pathPicker=this;
			return;
		}
		// Same flow as the classpath editor, without a file filter, and with runningJst=true so
		// the result goes to the JST path field.
		if (obj==editJstButton) {
			PathBuilderDialog pathBuilder=new PathBuilderDialog(app2,"JST path",null);
			WindowShowThread w=new WindowShowThread(pathBuilder);
			w.start();
			this.runningJst=true;
			this.disable();
			pathBuilder.setPathText(jstPathField.getText());
			pathBuilder.pathPicker=this;
			return;
		}

		// Stores the chosen directory followed by the file name; a cancelled dialog keeps the old
		// value.
		if (obj==browseLogButton) {
			FileDialog fd= new FileDialog(this.app2,"Log file",FileDialog.LOAD);
			fd.setDirectory((new java.io.File(logFileField.getText())).getParent());
			fd.show();
			if (fd.getFile()!=null) {
				String f = fd.getFile();
				logFileField.setText(fd.getDirectory()+f);
			}
			return;
		}

		// The id "FAIL" is how onResult(PathDialog, String) routes the picked directory to the
		// results field; "WORK" below routes to the work directory.
		if (obj==browseResultsButton) {
			PathDialog pathDialog = new PathDialog(this.app2,"FAIL","Results directory");
			pathDialog.handler=this;
			WindowShowThread w = new WindowShowThread(pathDialog);
			w.start();
			this.disable();
			pathDialog.setPath(resultsDirField.getText());
			return;
		}

		if (obj==browseWorkButton) {
			PathDialog pathDialog = new PathDialog(this.app2,"WORK","Work directory");
			pathDialog.handler=this;
			WindowShowThread w = new WindowShowThread(pathDialog);
			w.start();
			this.disable();
			pathDialog.setPath(workDirField.getText());
			return;
		}

	}



    // On events for the play mode radio buttons
    //
    public void itemStateChanged(ItemEvent p) {

		// A change on any of the three radio buttons copies all three states into the static
		// flags, so the next dialog starts with the same choice.
		if (p.getSource()==this.hideAllCheck|| 
		p.getSource()==this.hidePlaybackCheck  ||
		p.getSource() == this.showWindowCheck) {
			showWindow = this.showWindowCheck.getState();
			hideAll = this.hideAllCheck.getState();
			hidePlayback = this.hidePlaybackCheck.getState();
		}
    }

    /**
     * Process signals: "Start" disables the dialog, "End" hides it, and "ABORTED" reports the
     * failure and leaves busy mode; any other object is ignored.
     */
    public void notify(Object obj) {
		if (obj instanceof String) {
			String s = (String)obj;
			if (s.equals("Start")) {
				setEnabled(false);
				return;
			}
			if (s.equals("End")) {
				DialogCloser.hide(this);
			}
			else if (s.equals("ABORTED")) {
				app2.error("Error starting the process");
				this.setBusy(false);
				return;
			}
		}
    }

    

    /**
     * Logs the parse failure, shows its message and makes the dialog usable again.
     */
    protected void handleArgsError(Exception ae) {
		Debug.printThrowable(ae);
		app2.error("Args problem: "+ae.getMessage());
		resetAfterError();
    }

    // This just causes a build of the class path, doesn't do anything else
    //
    private String buildClasspath() {
		// Joins the boot classpath, the data directory and its "ST" subdirectory. Example: boot
		// "b.jar" and data "/w" give "b.jar:/w:/w/ST" where the separator is ':'.
		String sep = java.io.File.pathSeparator;
		String localClassPath="";
		String stDir = this.app2.getDataDir() +  java.io.File.separator + "ST";
		localClassPath = 
		ClassPathManager.bootClassPath + sep +
			this.app2.getDataDir()+sep+
			stDir;

		return localClassPath;
    }

    /**
     * Every failed check in run() ends here, so the dialog leaves busy mode and an automatically
     * filled log name is removed.
     */
    private void resetAfterError() {
		setBusy(false);
		if (this.logAutoSet) {
			this.logFileField.setText("");
		}
		logAutoSet = false;
	}


	/**
	 * Exact string match against each entry of a separator-delimited path; a null entry is never
	 * found. Example: "a:b" contains "b" but not "b/".
	 */
	private static boolean containsPath(String pathstr, String str) {
		if (str==null)
			return false;
		
		String[] items = StringUtils.splitOn(pathstr, File.pathSeparatorChar);
		for (int i = 0; i < items.length; i++) {
			if (str.equals(items[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the run classpath from empty in a fixed order: application classpath, the given
	 * paths, then locator, declaration and text map classpaths, merged by mergePaths.
	 */
	public String composeClasspath (CompilerOptions options, String paths) {
		String s = "";
		s = CompilerOptions.mergePaths(s,options.appClasspath);
		s = CompilerOptions.mergePaths(s,paths);
		s = CompilerOptions.mergePaths(s,options.locatorClasspath);
		s = CompilerOptions.mergePaths(s,options.declarationClasspath);
		s = CompilerOptions.mergePaths(s,options.textMapClasspath);
		return s;
	}


	/**
	 * Each Start gets a fresh thread running run().
	 */
	void startWorker() {
		Thread t=new Thread(this);
		t.start();
	}

	/**
	 * Re-enables this dialog before anything else, so even a cancelled or unknown path dialog
	 * leaves it usable; a null result leaves the fields unchanged.
	 */
	public void onResult(PathDialog p, String rslt) {
		this.enable();
		if (p==null || p.id==null) {
			return;
		}
		if (p.id.equals("FAIL")) {
			if (rslt!=null) {
				resultsDirField.setText(rslt);
				return;
			}
		}
		if (p.id.equals("WORK")) {
			if (rslt!=null) {
				workDirField.setText(rslt);
			return;
			}
		}
	}




	/**
	 * Re-enables this dialog and writes the path into the JST or classpath field according to
	 * runningJst, which the button that opened the builder set.
	 */
	public void onPathSelected(PathBuilderDialog sender, String pathtext) {
		this.enable();
		if (this.runningJst) {
			if (pathtext!=null) {
				jstPathField.setText(pathtext);		
			}
		} else {
			if (pathtext!=null) {
				testClasspathField.setText(pathtext);
			}
		}
	}	

    /**
     * Blocks the caller until the user answers; it is reached from run() on the worker thread.
     */
    boolean confirmWarning(String txt) {
		ConfirmDialog4 cs = new ConfirmDialog4(this.app2,"Warning",txt+"\nOK to Continue");
		cs.show();
		return cs.waitForAnswer();
    }


	/**
	 * Which field the open path builder fills: true for the JST path, false for the test
	 * classpath.
	 */
	boolean runningJst=false;
	/**
	 * Worker body: validates each setting in order, stops at the first failure through
	 * resetAfterError, then assembles the launcher options and starts the process. It edits the
	 * object returned by copy() for JVM args, classpath and work directory.
	 */
	public void run() {
		boolean jst=false;
		CompilerOptions options = OptionsStore.get().copy();

		String testName = testNameField.getText();
		String testNameField2 = testNameField.getText();
		
		// if the testName is not set...
		if (StringUtils.isBlank(testName)) {
			app2.error("You must enter a Testname ");
			this.resetAfterError();
			return;
		}

		// if no work directory, use the default one
		String workDir = workDirField.getText(); 

		// Example: a blank field becomes the default working directory with a trailing separator,
		// such as "/home/u/work/", and the field shows it.
		if (StringUtils.isBlank(workDir)) {
				workDir = CompilerOptions.getDefaultWorkingDirectory();
				if (!workDir.endsWith(File.separator)) {
					workDir=workDir+File.separator;
				}
				workDirField.setText(workDir);
		
		}

		// The data directory is set here because the results-directory fallback and the log
		// directory setup below read it back.
		app2.setDataDir(workDir);
		
		//
		// Set up the test paths and directories
		//
		
		// JST path
		String jstPath =jstPathField.getText();
		// A blank JST path uses the work directory as the script root.
		if (StringUtils.isBlank(jstPath)) {
		 	jstPath = workDir;
		}
		
		// Deal with the compiler options
		
		options.jvmArgs=vmArgsField.getText();
		
		// The work directory is always appended last. Example: "lib/a.jar" gives "lib/a.jar:/w/"
		// where the separator is ':'; a blank field gives just "/w/".
		String p = testClasspathField.getText();
		if (StringUtils.isBlank(p)) {
		} else {
			p = p + File.pathSeparator;
		}
		p=p+ workDir;

		options.addedClasspath=composeClasspath(options, p);
		options.workingDirectory=workDir;
		
		// Difference between -jst or -play launch
		
		if (testName.endsWith(".jst")) {
			if (!ScriptReferenceChecker.checkReferences(options, jstPath, testName, this.app2)) {
				resetAfterError();
				return;
			}
			new File(testName);
			jst = true;
		}
		else {
			// Is the script newer than the class?
			if (ClassPathManager.isSourceNewer(testName)) {
				if (!confirmWarning(".java file is newer than the .class file")) {
					this.resetAfterError();
					return;
				}
			}	
		}		
		
		if (!jst) {
			// A class script must be named by a valid Java identifier
			if (!NameChecker.isQualifiedName(testName)) {
				app2.error("Test Script must be valid Java identifier");
				this.resetAfterError();
				return;
			}
			
			// 0: class not found, 1: not a script class
			int execCode = ProjectWindow.scriptChecker.checkInheritance(options, testName);
		
			if (execCode==0) {
				app2.error(testName+".class must exist in the classpath");
				this.resetAfterError();
				return;
			}
			if (execCode==1) {
				app2.error(testName+" is not a "+JavaStarConfig.productName+" Script class.");
				this.resetAfterError();
				return;
			}
		}


		// Results directory	
		String resultsDir = resultsDirField.getText();


		// An empty results directory falls back to the data directory and is shown in the field.
		if (resultsDir.trim().equals("")) { // If empty, set the results dir to the data dir
			resultsDir =  app2.getDataDir();
			resultsDirField.setText(resultsDir);
		}

		ProjectWindow.resultsDir = resultsDirField.getText();

		if (!this.ensureResultsDir(resultsDir)) {
			app2.error("Invalid results directory:"+resultsDir);
			this.resetAfterError();
			return;
		}
	
		// Log file name
		String resultsDirSep = resultsDirField.getText();
		if (!resultsDirSep.endsWith(File.separator)) {
			resultsDirSep=resultsDirSep+File.separator;
		}
		String fullLogFileName = FileAccess.isAbsolute(new File(logFileField.getText())) ? logFileField.getText() : resultsDirSep+logFileField.getText();
		fullLogFileName = new File(fullLogFileName).getPath();

		// A log path already recorded in the project window is refused, so two runs cannot share
		// one log.
		if (app2.hasRecord(fullLogFileName)) {
			app2.error(logFileField.getText()+" Already in use.");
			this.resetAfterError();
			return;
		}

  		// If the log's parent directory is missing the user must confirm; declining stops the run.
  		File logFile = new File(resultsDirField.getText(),logFileField.getText());
		String filepath = logFile.getParent();
		filepath = new File(filepath).getPath();
		

		if (filepath!=null)
		if (!(new File(filepath).exists())) {
			if (! confirmWarning("Results directory:"+ filepath +" will be created")) {			
				this.resetAfterError();
				return;
			}
		}

  		// An old log is deleted so the run starts a fresh one; if deletion does not take, the run
  		// is stopped.
  		if (logFile.exists()) {
  			logFile.delete();
  		}

		if (logFile.exists()) {
			app2.error(String.valueOf(logFile)+" could not be deleted.");
			this.resetAfterError();
			return;
		}

		// Any exception from setting the log directory is reported as an invalid work directory.
		try {
			ScriptLauncher.setLogDirectory(app2.getDataDir());
		}
		catch (Exception e) {
			app2.error("Invalid work directory:"+app2.getDataDir());
			this.resetAfterError();
			return;
		}

		// Either hide option turns off the GUI run mode, which adds "-nogui" below.
		boolean runMode = true;
		if (!hidePlaybackCheck.getState() && !hideAllCheck.getState()) {
			runMode=true;
		}
		else {
			runMode=false;
		}
		
		argsHolder.setText("Starting test:"+testNameField2+" Please wait...");

//
// Assemble the parameters to run the launcher
//            
		Vector optionsVector   =new Vector(20);
		// The launcher log comes from app2.getLog(), set when Start was pressed; a relative name
		// gets the results directory prefix, with a separator added only if missing. Example:
		// "/r/" and "t.log" give "/r/t.log".
		String logfile=app2.getLog();

		if (logfile==null||logfile.trim().equals("")) {
		}
		else {
			if (!FileAccess.isAbsolute(new File(logfile))&&!resultsDirField.getText().equals("")) {
				String sep = File.separator;
				if (resultsDirField.getText().endsWith(File.separator))
				sep="";
					logfile=resultsDirField.getText()+sep+logfile;
			}
			optionsVector.addElement("-log");
			logfile=new File(logfile).getPath();
			optionsVector.addElement(logfile);
		}

		optionsVector.addElement("-hangtime");
		optionsVector.addElement(String.valueOf(options.hangTimeout));

		// The results directory is passed as "-faildir" only when not blank.
		String failDir = resultsDirField.getText();

		if (failDir==null||failDir.trim().equals("")) {
		}
		else {
			optionsVector.addElement("-faildir");
			optionsVector.addElement(failDir);
		}

		if (!runMode) {
			optionsVector.addElement("-nogui");
		}

		// Sets the script root before the runner is created.
		TestNode.setRootPath(jstPath);
		
		String[] args_array=null;
		String mode="";

//
// Split the text of the args field into an argument array
//
		try {
			// Test args are split with quote handling; a parse exception reports the problem,
			// clears the status line and stops. The mode flag is "-jst" for scripts and "-play"
			// for classes.
			args_array = QuotedTokens.split(testArgsField.getText());
			if(jst) {
				mode="-jst";
			}
			else {
				mode="-play";
			}
		} catch (Exception e) {
			this.handleArgsError(e);
			this.argsHolder.setText("");
			return;
		}    
		String modeArgs[]={mode};
		// A blank property file means none is passed on; otherwise it must be an existing readable
		// file.
		String propertyFile = propertyFileField.getText().trim();
		if (propertyFile.equals("")) {
			propertyFile = null;
		} else {
			File propertyFileHandle = new File(propertyFile);
			if (!FileAccess.isFile(propertyFileHandle) || !FileAccess.canRead(propertyFileHandle)) {
				app2.error("Invalid property file: " + propertyFile);
				this.resetAfterError();
				this.argsHolder.setText("");
				return;
			}
		}

// Launch the test
		ProcessRunner processRunner1=new ProcessRunner(args_array,testName,
					StringUtils.vectorToArray(optionsVector),
					workDirField.getText(),
					this,
			modeArgs,
			hideAllCheck.getState(),
			propertyFile,
			options);
		// The runner is stored under the resolved log name, matching the key that hasRecord checks
		// on later runs, and the test file is recorded for the window.
		app2.processes.put(logfile,processRunner1);
		app2.setTestFile(testNameField2);
		app2.addRecord("JSTAR results",logfile,processRunner1);

		// Results of the process are shown through a presenter bound to the project window.
		processRunner1.setCallback(new DialogPresenter(app2));
	}

    /**
     * Only window closing needs handling; the other window events do nothing.
     */
    public void windowActivated(WindowEvent p1) {
    }

    public void windowClosed(WindowEvent p1) {
    }



    /**
     * Closing the window behaves like Cancel: all fields are saved for the next dialog, then it is
     * hidden.
     */
    public void windowClosing(WindowEvent p1) {
		RunTestDialog.savedTestArgs = testArgsField.getText();
		RunTestDialog.savedTestName = testNameField.getText();
		RunTestDialog.savedVmArgs = vmArgsField.getText();
		RunTestDialog.savedWorkDir = workDirField.getText();
		RunTestDialog.savedResultsDir = resultsDirField.getText();
		RunTestDialog.savedJstPath = jstPathField.getText();
		RunTestDialog.savedClasspath = testClasspathField.getText();
		RunTestDialog.savedPropertyFile = propertyFileField.getText();
		DialogCloser.hide(this);
    }

    public void windowDeactivated(WindowEvent p1) {
    }

    public void windowDeiconified(WindowEvent p1) {
    }

    public void windowIconified(WindowEvent p1) {
    }

    public void windowOpened(WindowEvent p1) {
    }
}
