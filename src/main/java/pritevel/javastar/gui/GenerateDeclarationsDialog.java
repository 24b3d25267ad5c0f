package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import pritevel.javastar.codegen.SourceExporter;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.utils.base.Notifier;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.utils.StringUtils;

/** Dialog that prompts for a package and class name and
 * generates the declarations file for them. If the file
 * already exists, the user is asked to confirm overwriting it.
 */
public class GenerateDeclarationsDialog extends SizedDialog

                        implements Notifier,
                        ActionListener,
                        WindowListener
{
  ColoredButton okButton=new ColoredButton("OK",
			  this);
  ColoredButton cancel=new ColoredButton(
			   "Cancel",
			  this);


  MarkerPanel formPanel=new MarkerPanel() ;

  /** Component passed to the source exporter.
   */
  Component parentComponent=null;
  
  MarkerPanel leftPanel= new MarkerPanel();

  MarkerPanel rightPanel=new MarkerPanel();


  Label packageLabel=new Label("Package:",Label.RIGHT);
  /**
   * Shared by all instances of this dialog. It is set by Enter in the package field and after each
   * successful export, and pre-fills later dialogs.
   */
  public static String lastPackage = null;

  public TextFieldInput packageField=
    new TextFieldInput(30);
  Label classLabel=new Label("Class:",Label.RIGHT);

  public TextFieldInput classField=
    new TextFieldInput(30);


  public TextLabel statusLabel=
    new TextLabel("");


  Frame ownerFrame=null;


  public File declarationFile;
  public String pkg, className;

  public  GenerateDeclarationsDialog (
				      Frame owner,
				      Component parent)
  {
	   // Non-modal, so the owner frame stays usable while the dialog is open.
	   super(owner,"Generate Declarations",false);
	 ownerFrame=owner;
	 parentComponent=parent;
	 this.setMaxWidth(500);
	 this.setLayout(new BorderLayout());
	 MarkerPanel panel= new  MarkerPanel();
	 panel.setLayout(new FlowLayout(
                                  FlowLayout.CENTER,
                                  15,
                                    5));
	 okButton.setWidthInChars(8);
	 cancel.setWidthInChars(8);
	 panel.add(okButton);
	 panel.add(cancel);


	 formPanel.setLayout(
                        new ColumnFlowLayout
                        (0, 0, 0, true));

      formPanel.add(this.packageLabel);
      // --- pre-fill with the last package
      if(lastPackage != null) {
        packageField.setText(lastPackage);
      }
     packageField.addActionListener(this);
     formPanel.add(packageField);
      formPanel.add(this.classLabel);
      // --- pre-fill
      if(lastPackage != null) {
        packageField.setText(lastPackage);
      }
      formPanel.add(this.classField);

    // separator above the OK and Cancel buttons
    MarkerPanel bottomPanel=new  MarkerPanel();
      bottomPanel.setLayout(new BorderLayout(0,0));

     bottomPanel.add(BorderLayout.NORTH,
        new
         Separator(2, Orientation.defaultStyle) );
     bottomPanel.add(BorderLayout.CENTER,panel);

     MarkerPanel mainPanel = new MarkerPanel();
      mainPanel.setLayout(new BorderLayout(0,0));

      mainPanel.add(BorderLayout.CENTER,this.formPanel);
      mainPanel.add(BorderLayout.SOUTH, bottomPanel);


      this.add(BorderLayout.CENTER, mainPanel);
      this.add(BorderLayout.SOUTH, statusLabel);

	 // The dialog becomes visible during construction. The window listener is attached only
	 // afterwards.
	 this.pack();
	 this.show();
	
	 addWindowListener(this);
  }


    /**
     * Remembers the package name when enter is pressed in the
     * package field.
     *
     * @param source java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent source) {
      if(source.getSource() == this.packageField) {
        lastPackage = this.packageField.getText();
      }
    }

    /**
     * Hides this dialog.
     */
    private void hideDialog() {
      this.setVisible(false);
    }


  //  EVENT HANDLER interface
  public  void notify(Object source) {
    // Checks run in order: package, then empty class, then class syntax. Each failure shows a
    // message in the status label and returns, so the dialog stays open for correction.
    if((source == okButton)){
            try {
              pkg = packageField.getText();
              statusLabel.setText("");
              // check package syntax
              if (!NameChecker.isEmptyOrQualifiedName(pkg)) {
                  statusLabel.setText("Invalid package name: " + pkg);
                  return;
              }

              className = classField.getText();
              // Whitespace-only names are rejected here, before the syntax check.
              if (className.trim().equals("")) {
                statusLabel.setText("Empty Class name:");
                return;
              }
              // check syntax
              if (!NameChecker.isIdentifier(className)) {
                  statusLabel.setText("Invalid Class name: " + className);
                  return;
              }
              declarationFile =
                declarationFileFor(pkg,className);
              // An existing file is handed to a separate thread for confirmation. Returning here
              // skips hideDialog, so that thread is the one that hides the dialog.
              if(FileAccess.exists(declarationFile)) {
                new OverwriteConfirmer(this).start();
                return;
              }
              else {
                // not existing ==> write it
                SourceExporter.exportSource(this.parentComponent,pkg,className);
                // Only a successful export updates lastGeneratedPath and lastPackage.
                lastGeneratedPath=
                  FileAccess.
                  getCanonicalPath(declarationFile);
                lastPackage = this.packageField.getText();
              }
            }
            catch(Exception e) {
              statusLabel.setText("Export failed: " + e);
              return;
            }
              // Reached only after a successful export. The validation returns, the overwrite
              // branch and exceptions never get here.
              hideDialog();
	}
	else if(source== cancel)
	    hideDialog();
  }

  /** Given a package name and a class name, return the
   * corresponding declarations file below the base directory.
   * @param packageName declaration file package name
   * @param simpleName simple name of main class that declaration file defines
   * @return file handle for the declaration file
   */
  public static File declarationFileFor(String packageName, String simpleName) {
    // Each package segment becomes one nested directory below ScriptLauncher.logDir. For example,
    // segments {"a","b"} with class "C" give logDir/a/b/C.java. A null or empty package gives
    // logDir/C.java.
    File declDir = ScriptLauncher.logDir;
	 if((packageName != null) && (!packageName.equals(""))) {
      String[] segments =
        StringUtils.splitOnKeep(packageName, '.',
                                false); // not including delimeter
      for(int i=0; i < segments.length; i++) {
         declDir = new File(declDir, segments[i]);
		}
      }

      return new File(declDir,simpleName+".java");
  }

  private void initHooks() {
    }


          public void windowActivated( WindowEvent event )
          {
          }
          public void windowClosed( WindowEvent event )
          {
          }
          public void windowClosing( WindowEvent event )
          {

              // Closing from the window frame goes through DialogCloser, not hideDialog.
              DialogCloser.hide(this);
          }
          public void windowDeactivated( WindowEvent event )
          {
          }
          public void windowDeiconified( WindowEvent event )
          {
          }
          public void windowIconified( WindowEvent event )
          {
          }
          public void windowOpened( WindowEvent event )
          {
          }


  /**
   * Static and shared across dialogs; null until the first successful export.
   */
  public static String lastGeneratedPath=null;

  /** Asks on its own thread whether an existing declarations
   *  file may be overwritten, and writes it if so.
   */
  static class OverwriteConfirmer extends Thread {

    private final GenerateDeclarationsDialog owner;

    OverwriteConfirmer(GenerateDeclarationsDialog x) {
      owner = x;
    }

    public void run() {
       try {
		  ConfirmDialog2 dlg =
                  new ConfirmDialog2(owner.ownerFrame,
                                        "Warning",
                                         owner.declarationFile.toString() +" Exists OK to overwrite");
      	 dlg.show();
          boolean confirmed= dlg.isAccepted();
          if(confirmed) {
             SourceExporter.exportSource(owner.parentComponent,owner.pkg,owner.className);
             lastGeneratedPath= FileAccess.getCanonicalPath(owner.declarationFile);
             lastPackage = owner.packageField.getText();
          }

      // The owner is hidden whether or not overwriting was confirmed. An exception thrown earlier
      // skips this line and leaves the owner open.
      owner.hideDialog();
       }
	catch(Exception x) {
	  owner.statusLabel.setText("Export failed: " + x);
	}
    }
  }
} // GenerateDeclarationsDialog class
