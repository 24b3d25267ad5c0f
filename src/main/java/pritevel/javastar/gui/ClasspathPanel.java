/*
 * Edits the compiler's class lists and classpaths for locators, declarations and text maps, plus
 * two JFC checkboxes. init copies values from OptionsStore.get() into the text fields, joining
 * arrays with commas, and apply writes them back, splitting on commas. An edit button reaches
 * onValueChanged, which records activeTarget, opens a PathBuilderDialog on its own thread and
 * disables the panel. The dialog's result comes back through onPathSelected, which re-enables the
 * panel and writes into the field chosen by activeTarget. For class-list dialogs a fresh
 * classTable is shared by transform and by the classpath rebuild in onPathSelected.
 */
package pritevel.javastar.gui;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectConstants;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.StringUtils;

/**
 * Plays three roles: button listener for its TextButtons, receiver of dialog results, and
 * transformer that turns picked files into class names.
 */
public class ClasspathPanel extends Panel implements ValueListener, PathPickerListener, StringTransformer {

    //Main panel elements.
    MarkerPanel auxPanel1 = new MarkerPanel();
    MarkerPanel auxPanel2 = new MarkerPanel();
    MarkerPanel auxPanel3 = new MarkerPanel();
    MarkerPanel mainPanel = new MarkerPanel();
    MarkerPanel auxPanel6 = new MarkerPanel();
    MarkerPanel auxPanel7 = new MarkerPanel();
    MarkerPanel auxPanel4 = new MarkerPanel();

    //Class list and classpath fields.
    TextFieldInput locatorClassesField = new TextFieldInput(30);
    TextFieldInput locatorClasspathField = new TextFieldInput(30);
    TextFieldInput declarationClassesField = new TextFieldInput(30);
    TextFieldInput declarationClasspathField = new TextFieldInput(30);
    TextFieldInput textMapClassesField = new TextFieldInput(30);
    TextFieldInput textMapClasspathField = new TextFieldInput(30);

    Label locatorClasspathLabel = new Label("Locator classpath:", Label.RIGHT);
    TextButton editLocatorClasspathButton;
    TextButton editLocatorClassesButton;

    Label nonComponentLabel = new Label("Non component locators:", Label.RIGHT);
    /**
     * Starts checked unless JavaToolPaths.isJava11 is set; init later replaces this state with the
     * stored option.
     */
    Checkbox nonComponentCheckbox = new Checkbox 
	("Use JFC non component locators", !JavaToolPaths.isJava11);
    Label declarationClasspathLabel = new Label("Declaration classpath:", Label.RIGHT);
    TextButton editDeclarationClasspathButton;
    TextButton editDeclarationClassesButton;
    Label declarationClassesLabel = new Label("Declaration classes:", Label.RIGHT);
    Label textMapClasspathLabel = new Label("Text map classpath:", Label.RIGHT);
    TextButton editTextMapClasspathButton;
    TextButton editTextMapClassesButton;
    Label textMapClassesLabel = new Label("Text map classes:", Label.RIGHT);

    Checkbox jfcTextMapCheckbox = new Checkbox 
	("Use JFC text map", !JavaToolPaths.isJava11);

    static String [] events = ProjectConstants.events;
    /**
     * A fresh table is made each time a class-list dialog opens. transform hands it to the
     * resolver, and onPathSelected then passes the same table on when rebuilding the matching
     * classpath.
     */
    private Hashtable classTable = null;
    /**
     * Static, so every instance shares the last folder used; the text map dialogs also read and
     * update locatorBaseDir. While null, it is passed to the dialog as-is.
     */
    static String locatorBaseDir = null;
    static String declarationBaseDir = null;
    /**
     * Set when a dialog opens and read by onPathSelected to pick the field that gets the result;
     * the panel is disabled meanwhile, so one dialog is expected at a time.
     */
    int activeTarget = 0;
    /**
     * Target codes stored in activeTarget; DEC marks the declaration class list.
     */
    static final int LOCATOR_CLASSES = 0;
    static final int DEC = 1;
    static final int TEXT_MAP_CLASSES = 2;
    static final int LOCATOR_CLASSPATH = 3;
    static final int DECLARATION_CLASSPATH = 4;
    static final int TEXT_MAP_CLASSPATH = 5;
    boolean loaded = false;
    Frame parentFrame = null;
    boolean standalone = false;

    /** Creates the panel in non-standalone mode. */
    public ClasspathPanel (Frame parent) {
	this(parent, false);
    }

    /**
     * build only lays out the controls and leaves the fields empty; init must be called to load
     * the stored options.
     */
    public ClasspathPanel (Frame parent, boolean standalone) {
	this.standalone = standalone;
	parentFrame = parent;
	build();
    }

    /**
     * Blank list fields become empty arrays through splitList, while classpath text is stored
     * exactly as typed. Example: locator field "" gives opts.locators = new String[0].
     */
    public void apply() {
	CompilerOptions opts = 
	    OptionsStore.get();

	opts.locators = splitList
	    (locatorClassesField.getText(), ",");

	opts.locatorClasspath = locatorClasspathField.getText();

	opts.declarations = splitList
	    (declarationClassesField.getText(), ",");

	opts.declarationClasspath = declarationClasspathField.getText();

	opts.textMaps = splitList
	    (textMapClassesField.getText(), ",");

	opts.textMapClasspath = textMapClasspathField.getText();

	opts.useJfcLocators = nonComponentCheckbox.getState();

	opts.useJfcTextMaps = jfcTextMapCheckbox.getState();
    }

    /** Build this pane. */
    private void build() {
	// Filled in label/control pairs, so each row takes two add calls in this order.
	mainPanel.setLayout
	    (new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
	
	// Passing this makes every click arrive at onValueChanged, which tells buttons apart by
	// reference.
	editLocatorClassesButton = new TextButton("Edit list...", this, 0, 0);
	editLocatorClasspathButton = new TextButton("Edit path...", this, 0, 0);

	editDeclarationClassesButton = new TextButton("Edit list...", this, 0, 0);
	editDeclarationClasspathButton = new TextButton("Edit path...", this, 0, 0);

	editTextMapClassesButton = new TextButton("Edit list...", this, 0, 0);
	editTextMapClasspathButton = new TextButton("Edit path...", this, 0, 0);

	new MarkerPanel();
	Container auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(nonComponentCheckbox);
	// Empty label holds the label column so the checkbox row stays paired like the others.
	mainPanel.add(new Label(""));
	mainPanel.add(auxPanel1);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(jfcTextMapCheckbox);
	mainPanel.add(new Label(""));
	mainPanel.add(auxPanel1);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(locatorClassesField);
	auxPanel1.add(editLocatorClassesButton);
	mainPanel.add(nonComponentLabel);
	mainPanel.add(auxPanel1);

	Container auxPanel3 = new MarkerPanel();
	auxPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel3.add(locatorClasspathField);
	auxPanel3.add(editLocatorClasspathButton);
	mainPanel.add(locatorClasspathLabel);
	mainPanel.add(auxPanel3);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(declarationClassesField);
	auxPanel1.add(editDeclarationClassesButton);
	mainPanel.add(declarationClassesLabel);
	mainPanel.add(auxPanel1);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(declarationClasspathField);
	auxPanel1.add(editDeclarationClasspathButton);
	mainPanel.add(declarationClasspathLabel);
	mainPanel.add(auxPanel1);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(textMapClassesField);
	auxPanel1.add(editTextMapClassesButton);
	mainPanel.add(textMapClassesLabel);
	mainPanel.add(auxPanel1);

	auxPanel1 = new MarkerPanel();
	auxPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	auxPanel1.add(textMapClasspathField);
	auxPanel1.add(editTextMapClasspathButton);
	mainPanel.add(textMapClasspathLabel);
	mainPanel.add(auxPanel1);

	// mainPanel is the only child; its rows are pinned to the top.
	setLayout(new GridLayoutEx(GridLayoutEx.TOP));
	add(mainPanel);
    }


    /** Joins the strings with the separator; null or empty gives "". */
    public static String joinList(String[] s, String sep) {
	// Example: {"a","b","c"} with "," gives "a,b,c"; one element is returned alone.
	String result = "";
	if(s != null && s.length != 0) {
	    result = s[0];
	    for(int i=1; i<s.length; i++) {
		result = result + sep + s[i];
	    }
	}
	return result;
    }

    /** Resolves a class name using the current class table. */
    public String transform(String fileName) {
	// Uses the table created when the current class-list dialog opened; before any such dialog it
	// is null.
	return ClassFileLocator.resolveClassName
	    (fileName, classTable);
    }

    /** Not used by this panel. */
    public String filterPath(PathBuilderDialog sourceObject, String currentPath) {
	throw new JavaStarInternalError("Shouldn't be called");
    }


    /** Splits a separated list; null stays null, blank text gives an empty array. */
    public static String[] splitList(String in, String sep) {
	// Example: "   " gives an empty array, while real text is handed to StringUtils.split.
	if(in == null) {
	    return null;
	} else if(in.trim().equals("")) {
	    return new String[0];
	} else {
	    return StringUtils.split(in, sep, false);
	}
    }

    /** Opens the dialog that belongs to the pressed button. */
    public void onValueChanged (Object caller) {
	// Every branch sets the wait cursor and disables the panel; onPathSelected restores both.
	// Class-list branches pass true, the archive-and-class filter and a new classTable, and also
	// register this as pathListener; classpath branches pass false and the archive-only filter.
	if(caller == editLocatorClassesButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    // A new table per dialog keeps entries from an earlier pick out of this classpath rebuild.
	    classTable = new Hashtable();
	    PathBuilderDialog cd = 
		new PathBuilderDialog(parentFrame, "Select Locator classes",
				      "Select a class file", 
				      locatorBaseDir, true, FileFilter.archiveAndClassFilter);

	    cd.pathListener = this;
	    // The dialog is shown by a separate thread, so this handler returns while it is open.
	    new WindowShowThread(cd).start();
	    activeTarget = LOCATOR_CLASSES;
	    cd.setPathText(locatorClassesField.getText());
	    cd.pathPicker = this;
	    // Blocks input to the panel until onPathSelected calls enable().
	    disable();
	} else if(caller == editDeclarationClassesButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    classTable = new Hashtable();
	    PathBuilderDialog cd = 
		new PathBuilderDialog(parentFrame, "Select Declaration classes",
				      "Select a class file", 
				      declarationBaseDir, true, FileFilter.archiveAndClassFilter);

	    cd.pathListener = this;
	    new WindowShowThread(cd).start();
	    activeTarget = DEC;
	    cd.setPathText(declarationClassesField.getText());
	    cd.pathPicker = this;
	    disable();
	} else if(caller == editTextMapClassesButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    classTable = new Hashtable();
	    // Text map classes start from and share locatorBaseDir rather than a folder of their own.
	    PathBuilderDialog cd = 
		new PathBuilderDialog(parentFrame, "Select Text map classes",
				      "Select a class file", 
				      locatorBaseDir, true, FileFilter.archiveAndClassFilter);

	    cd.pathListener = this;
	    new WindowShowThread(cd).start();
	    activeTarget = TEXT_MAP_CLASSES;
	    cd.setPathText(textMapClassesField.getText());
	    cd.pathPicker = this;
	    disable();
	} else if(caller == editLocatorClasspathButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    PathBuilderDialog pd = 
		new PathBuilderDialog(parentFrame, "Locator classpath", 
				      "Select a class path", 
				      locatorBaseDir, false, FileFilter.archiveFilter);
	    pd.setPathText(locatorClasspathField.getText());
	    pd.pathPicker = this;
	    activeTarget = LOCATOR_CLASSPATH;
	    new WindowShowThread(pd).start();
	    disable();
	} else if(caller == editDeclarationClasspathButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    PathBuilderDialog pd = 
		new PathBuilderDialog(parentFrame, "Declarations classpath", 
				      "Select a class path", 
				      declarationBaseDir, false, FileFilter.archiveFilter);
	    pd.setPathText(declarationClasspathField.getText());
	    pd.pathPicker = this;
	    activeTarget = DECLARATION_CLASSPATH;
	    new WindowShowThread(pd).start();
	    disable();
	} else if(caller == editTextMapClasspathButton) {
	    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    PathBuilderDialog pd = 
		new PathBuilderDialog(parentFrame, "Text map classpath", 
				      "Select a class path", 
				      locatorBaseDir, false, FileFilter.archiveFilter);
	    pd.setPathText(textMapClasspathField.getText());
	    pd.pathPicker = this;
	    activeTarget = TEXT_MAP_CLASSPATH;
	    new WindowShowThread(pd).start();
	    disable();
	}
    }

    /**
     * Null arrays and null classpaths become "" so the fields never receive null.
     */
    public void init() {
	CompilerOptions opts = 
	    OptionsStore.get();
	
	// Example: locators {"x.A","y.B"} shows as "x.A,y.B".
	String[] temp = opts.locators;
	String newText = null;

	if(temp == null) {
	    newText = "";
	} else {
	    newText = joinList(temp, ",");
	}

	locatorClassesField.setText(newText);


	newText = opts.locatorClasspath;

	if(newText == null) {
	    newText = "";
	}
	locatorClasspathField.setText(newText);
	temp = opts.declarations;

	if(temp == null) {
	    newText = "";
	} else {
	    newText = joinList(temp, ",");
	}
	declarationClassesField.setText(newText);

	newText = opts.declarationClasspath;

	if(newText == null) {
	    newText = "";
	}

	declarationClasspathField.setText(newText);

	temp = opts.textMaps;

	if(temp == null) {
	    newText = "";
	} else {
	    newText = joinList(temp, ",");
	}

	textMapClassesField.setText(newText);

	newText = opts.textMapClasspath;

	if(newText == null) {
	    newText = "";
	}

	textMapClasspathField.setText(newText);

	// Checkbox states come straight from the options, replacing the defaults set at construction.
	nonComponentCheckbox.setState(opts.useJfcLocators);
	jfcTextMapCheckbox.setState(opts.useJfcTextMaps);
    }

    /** Stores the dialog's result in the field that opened the dialog. */
    public void onPathSelected(PathBuilderDialog sourceObject, String newPath) {
	// Cursor and input are restored before any check, so a null result still unlocks the panel.
	parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	enable();
	if(activeTarget == LOCATOR_CLASSES) {
	    // The shared base folder is taken from PathBuilderDialog.base only when the result holds
	    // text; a null or blank result leaves it as it was.
	    if(!StringUtils.isBlank(newPath)) {
		locatorBaseDir = PathBuilderDialog.base;
	    }
	    // A null result leaves both fields unchanged; an empty string still overwrites them.
	    if(newPath != null) {
		locatorClassesField.setText
		    (newPath);

		// The classpath is rebuilt from its current text, the new class list and the table filled
		// while the dialog ran.
		String newList = 
		    CompilerOptions.resolvePathsWithMap
		    (locatorClasspathField.getText(),
		     newPath,
		     classTable);
		
		locatorClasspathField.setText(newList);
	    }
	} else if(activeTarget == DEC) {
	    // Same steps as the locator case, using the declaration fields and declarationBaseDir.
	    if(!StringUtils.isBlank(newPath)) {
		declarationBaseDir = PathBuilderDialog.base;
	    }
	    if(newPath != null) {
		declarationClassesField.setText
		    (newPath);

		String newList = 
		    CompilerOptions.resolvePathsWithMap
		    (declarationClasspathField.getText(),
		     newPath,
		     classTable);
		
		declarationClasspathField.setText(newList);
	    }
	} else if(activeTarget == TEXT_MAP_CLASSES) {
	    // Text map results update locatorBaseDir, matching the folder this dialog opened with.
	    if(!StringUtils.isBlank(newPath)) {
		locatorBaseDir = PathBuilderDialog.base;
	    }
	    if(newPath != null) {
		textMapClassesField.setText
		    (newPath);

		String newList = 
		    CompilerOptions.resolvePathsWithMap
		    (textMapClasspathField.getText(),
		     newPath,
		     classTable);
		
		textMapClasspathField.setText(newList);
	    }
	} else if(activeTarget == LOCATOR_CLASSPATH) {
	    if(!StringUtils.isBlank(newPath)) {
		locatorBaseDir = PathBuilderDialog.base;
	    }
	    if(newPath != null) {
		locatorClasspathField.setText(newPath);
	    }
	} else if(activeTarget == DECLARATION_CLASSPATH) {
	    // Only the declaration classpath uses declarationBaseDir among the classpath dialogs.
	    if(!StringUtils.isBlank(newPath)) {
		declarationBaseDir = PathBuilderDialog.base;
	    }
	    if(newPath != null) {
		declarationClasspathField.setText(newPath);
	    }
	} else if(activeTarget == TEXT_MAP_CLASSPATH) {
	    // The text map classpath shares locatorBaseDir, as its dialog opened there.
	    if(!StringUtils.isBlank(newPath)) {
		locatorBaseDir = PathBuilderDialog.base;
	    }
	    if(newPath != null) {
		textMapClasspathField.setText(newPath);
	    }
	}
    }
}
