/*
 * Shows a dialog that asks for the name of a test script to record and lets the user edit three
 * comma-joined class lists (non-component locators, declaration classes and text map classes) plus
 * two JFC check boxes. The constructor fills the lists from static fields saved by the last
 * committed dialog, or else from the arrays in the current CompilerOptions. promptForName shows
 * the dialog, calls waitUntilReceived and returns name, which commitInput sets from the field and
 * Cancel sets to null. Browse and the three Edit list buttons open pickers, and the list pickers
 * report back through onPathSelected, which uses pickerMode to choose the field to fill.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.internal.DelayCodeGenerator;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;

/**
 * Serves as its own notifier for the buttons, filename filter for Browse, action listener for the
 * name field and path picker for the list editors.
 */
public class RecordScriptDialog extends WaitDialog implements Notifier, FilenameFilter, ActionListener, PathPickerListener, DoneListener {

   ColoredButton okButton = new ColoredButton("OK", this);
   ColoredButton cancel = new ColoredButton("Cancel", this);
   MarkerPanel scriptRow = new MarkerPanel();
   MarkerPanel buttonRow = new MarkerPanel();
   CheckboxItem  recordWithDelaysCheckbox = new CheckboxItem("Record with delays");
   ColoredButton browseButton = new ColoredButton("Browse...", this);
   HeadingLabel createScriptLabel = new HeadingLabel("Create script:", Label.RIGHT);
   public TextFieldInput scriptNameField = new TextFieldInput(30);
   HeadingLabel nonComponentLabel = new HeadingLabel("Non component locators:", Label.RIGHT);
   public TextFieldInput nonComponentField = new TextFieldInput(30);
   ColoredButton           editNonComponentButton = new ColoredButton("Edit list...", this);
   Checkbox useJfcLocatorsCheckbox  = new CheckboxItem("Use JFC locators");
   HeadingLabel declarationClassesLabel = new HeadingLabel("Declaration classes:", Label.RIGHT);
   public TextFieldInput declarationClassesField = new TextFieldInput(30);
   ColoredButton           editDeclarationsButton = new ColoredButton("Edit list...", this);
   HeadingLabel            textMapLabel = new HeadingLabel("Text map classes:", Label.RIGHT);
   public TextFieldInput textMapField = new TextFieldInput(30);
   ColoredButton           editTextMapButton = new ColoredButton("Edit list...", this);
   Checkbox useJfcTextmapCheckbox  = new CheckboxItem("Use JFC textmap");

   /** The host vWindow */
   RecorderFrame host;
   /** Last value of non component locator list */
   static String savedNonComponentLocators = null; 
   /**
    * These fields are static, so the text committed in one dialog carries into the next one
    * created. Each stays null until the first commit.
    */
   static String savedDeclarationClasses = null; 
   static String savedTextMapClasses = null; 

   /**
    * Chooses how promptForName shows the dialog.
    */
   boolean modal = false;
   Frame ownerFrame = null;

   /**
    * This is populated from what the user types in. 
    */
   String name = null;
   
	/** Creates new RecordScriptDialog */
  public RecordScriptDialog(RecorderFrame owner, Frame vWindow, String defaultName, boolean modal) {
      super(vWindow, "Record test script", modal);
      this.modal = modal;
      this.host = owner;
      ownerFrame = vWindow;
      setLayout(new BorderLayout(2, 2));
      Container buttonPane = new MarkerPanel();
      scriptRow.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
      okButton.setWidthInChars(8);
      cancel.setWidthInChars(8);
      buttonPane.add(okButton);
	    buttonPane.add(cancel);
	      Container npanel = new MarkerPanel();
	      npanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 0, 0, true));
	      npanel.add(createScriptLabel);
      scriptRow.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 2));
      scriptNameField.setText(defaultName);
   	scriptNameField.addActionListener(this);
      scriptRow.add(scriptNameField);
      scriptRow.add(browseButton);
        npanel.add(scriptRow);
        
   	  Container tpanel = new MarkerPanel();
	    tpanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));

      buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
      buttonRow.add(recordWithDelaysCheckbox);
   // Each saved list wins over the options. With the saved value null and config.locators =
   // {"A","B"}, the field reads "A,B". A saved "" is not null, so it leaves the field empty.
   CompilerOptions config = OptionsStore.get();


    if (savedNonComponentLocators != null)
      nonComponentField.setText(savedNonComponentLocators);
    else {
        String[] resources = config.locators;
        if (resources != null)
            nonComponentField.setText(join(resources, ","));
    }
   // The check boxes always start from the options, because commitInput does not save them.
   useJfcLocatorsCheckbox.setState(config.useJfcLocators);



   if (savedDeclarationClasses != null)
      declarationClassesField.setText(savedDeclarationClasses);
    else 
	   { String[] z = config.declarations;
	     if (z != null)
              declarationClassesField.setText(join(z, ","));		  
	   }
   if (savedTextMapClasses != null)
      textMapField.setText(savedTextMapClasses);
    else {
       String[] z = config.textMaps;
         if (z != null)
             textMapField.setText(join(z, ","));
     }

   useJfcTextmapCheckbox.setState(config.useJfcTextMaps);

    Container den = new MarkerPanel();
    den.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
   den.add(nonComponentField);
   den.add(editNonComponentButton);
    Container den1 = new MarkerPanel();
    den1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
   den1.add(declarationClassesField);
   den1.add(editDeclarationsButton);
    Container den2 = new MarkerPanel();
    den2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    den2.add(textMapField);
    den2.add(editTextMapButton);
    Container den3 = new MarkerPanel();
    den3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    den3.add(useJfcLocatorsCheckbox);
    Container den4 = new MarkerPanel();
    den4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    den4.add(useJfcTextmapCheckbox);

     npanel.add(nonComponentLabel);
     npanel.add(den);
     npanel.add(new Label(""));
        npanel.add(useJfcLocatorsCheckbox);

     npanel.add(declarationClassesLabel);
     npanel.add(den1);
     npanel.add(textMapLabel);
     npanel.add(den2);
     npanel.add(new Label(""));
	   npanel.add(useJfcTextmapCheckbox);
        tpanel.add(npanel);
  Container bpanel = new MarkerPanel();
  bpanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
  bpanel.add(buttonRow);
  bpanel.add(new Separator(5, Orientation.defaultStyle));
  bpanel.add(buttonPane);
      add("Center", npanel);
      add("South", bpanel);
      pack();

   }

   /**
    * The title argument lands in defaultName, so it becomes the starting text of the script name
    * field, while the window title stays fixed. The owner frame also serves as the parent window.
    */
   public RecordScriptDialog(RecorderFrame owner, String title) {
      this(owner, title, false);
   }

   public RecordScriptDialog(RecorderFrame owner, String title, boolean modal) {
      this(owner, owner, title, modal);
   }


	/**
	 * Filename filter for the Browse dialog. It accepts only names ending in .class or .java, so
	 * Foo.java passes and Foo.jar does not. The directory argument is ignored.
	 */
	public boolean accept(File arg0, String arg1) {
		if (!arg1.endsWith(".class") &&
			!arg1.endsWith(".java"))
		return false;
		return true;
	}
   /**
    * Receives CR action from text components in this dialog
    */
  public void actionPerformed(ActionEvent e) {
	  // Only the name field is registered, so Enter there commits the same way as OK.
	  if (e.getSource() == scriptNameField)
	     commitInput();
	  
  }
  
 /**
  * Re-enables the dialog through the deprecated Component.enable.
  */
 public void done(Component dialog) {
 	enable();
 }

/**
 * Puts the separator only between elements: {"a","b","c"} with "," gives "a,b,c", a single element
 * gives that element alone, and null or an empty array gives "".
 */
public static String join(String[] list, String separator) {
   String res = "";
   if (list == null || list.length == 0)
     return res;
   res = list[0];
   for (int i = 1; i < list.length; i++) {
      res = res + separator + list[i];
   }
   return res;
}

	/**
	 * Part of the path picker contract, which this dialog does not support; it throws an internal
	 * error if called.
	 */
	public String filterPath(PathBuilderDialog pathBuilderDialog, String path) {
		throw new JavaStarInternalError("Shouldn't be called");
	}

   
   /**
    * Both branches focus the name field, wait through waitUntilReceived and return name. In the
    * modal case the window is shown from a WindowShowThread instead of by calling show here.
    */
   public String promptForName() {
   	  if (!modal) {
	      show();
	      scriptNameField.requestFocus();
	      waitUntilReceived();
	      return name;
   	  }
   	 else {
  	 	  new WindowShowThread(this).start();
	      scriptNameField.requestFocus();
	      waitUntilReceived();
	      return name;
   	 }

   }
   
  /**
   * Dispatches on the button passed as result; any other object is ignored.
   */
  public void notify(Object result) {
	   if (result == okButton) {
	      commitInput();	   	
	   }
         else if (result == cancel) {
           // Clearing name makes promptForName return null.
           name = null;
           execute();
         }
         else if (result == browseButton) {
            // Browse sets the wait cursor on the host and restores the default cursor after the
            // file dialog returns.
            host.setCursor(new Cursor(Frame.WAIT_CURSOR));
            LastDirFileDialog filedialog = new LastDirFileDialog(host, "Test", FileDialog.LOAD);
            filedialog.setDirectory(host.dn);
            filedialog.setFilenameFilter(this);
            filedialog.show();
            // getFile gives null when the user cancels the file dialog, which leaves the name
            // field as it is.
            String scriptnamepath = filedialog.getFile();
            if (scriptnamepath != null) {
               // Prefers the class name derived from the chosen file. If classNameOfFile gives
               // null, the bare file name is used instead.
               String name = FileAccess.classNameOfFile(new File(filedialog.getDirectory(), scriptnamepath));
               if (name != null)
                 scriptNameField.setText(name);
               else if (scriptnamepath != null) {
                  scriptNameField.setText(scriptnamepath);               	 
               }
            }            
            host.setCursor(new Cursor(Frame.DEFAULT_CURSOR));
         }
         else if (result == editDeclarationsButton) {
            // Each Edit list button opens a PathBuilderDialog loaded with its field's text. The
            // wait cursor set here is reset only in onPathSelected.
            host.setCursor(new Cursor(Frame.WAIT_CURSOR));
 	       PathBuilderDialog pathBuilder = new PathBuilderDialog(host, "Select Declaration classes", 
 	   	    "Select a class file", true, FileFilter.archiveAndClassFilter);
   	   	   pathBuilder.pathListener = new ClassFileLocator();
 	       new WindowShowThread(pathBuilder).start();           
 	       // Records which field onPathSelected should fill.
 	       pickerMode = MODE_DECLARATIONS;
 	       pathBuilder.setPathText(declarationClassesField.getText());
 	       pathBuilder.pathPicker = this;
          }
         else if (result == editNonComponentButton) {
            host.setCursor(new Cursor(Frame.WAIT_CURSOR));
 	       PathBuilderDialog pathBuilder = new PathBuilderDialog(host, "Select Non-Component Locators", 
 	   	    "Select a class file", true, FileFilter.archiveAndClassFilter);
   	   	   pathBuilder.pathListener = new ClassFileLocator();
 	       new WindowShowThread(pathBuilder).start();           
 	       pickerMode = MODE_NON_COMPONENT;
 	       pathBuilder.setPathText(nonComponentField.getText());
 	       pathBuilder.pathPicker = this;
          }  else if (result == editTextMapButton) {
            host.setCursor(new Cursor(Frame.WAIT_CURSOR));
 	       PathBuilderDialog pathBuilder = new PathBuilderDialog(host, "Select Text map classes", 
 	   	    "Select a class file", true, FileFilter.archiveAndClassFilter);
   	   	   pathBuilder.pathListener = new ClassFileLocator();
 	       new WindowShowThread(pathBuilder).start();           
 	       pickerMode = MODE_TEXT_MAP;
 	       pathBuilder.setPathText(textMapField.getText());
 	       pathBuilder.pathPicker = this;
          }
 } 
   /**
    * Values of pickerMode; any other value makes onPathSelected throw.
    */
   private static final int MODE_DECLARATIONS = 0;
	private static final int MODE_NON_COMPONENT = 1;
	private static final int MODE_TEXT_MAP = 2;
	private int pickerMode = MODE_DECLARATIONS;

	/**
	 * Resets the cursor even when path is null. A null path leaves every field unchanged.
	 */
	public void onPathSelected(PathBuilderDialog pathBuilderDialog, String path) {
	   host.setCursor(new Cursor(Frame.DEFAULT_CURSOR));
       if (path != null) {
	       switch (pickerMode) {
	         case MODE_DECLARATIONS: {
		       declarationClassesField.setText(path);
		       break;
	        }
	        case MODE_NON_COMPONENT: {
		       nonComponentField.setText(path);
		       break;
	        }
	        case MODE_TEXT_MAP: {
		       textMapField.setText(path);
		       break;
	        }
	        default:
		       throw new JavaStarInternalError("Shouldn't happen");
	    	}
       }
	}
   
   /**
    * Applies the form. The delay check box is inverted into DelayCodeGenerator.suppressDelay, and
    * the three list texts are copied to the static fields so the next dialog starts with them. All
    * of this happens even when the name is blank.
    */
   private void commitInput() {
   	   DelayCodeGenerator.suppressDelay = !recordWithDelaysCheckbox.getState();
       name = scriptNameField.getText();
       savedNonComponentLocators = nonComponentField.getText();
       savedDeclarationClasses = declarationClassesField.getText();
       savedTextMapClasses = textMapField.getText();
       // an empty name leaves the dialog open
       if (!name.trim().equals("")) {
           execute();
       }		   
   }
}
