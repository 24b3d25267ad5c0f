/*
 * Script editor window: a text area plus work-directory and script-name fields, with buttons to
 * open, save, save-and-compile, find, jump to a line, browse classes or gold files, and run the
 * script. Buttons report to notify, which dispatches on the source. Prompts that block
 * (unsaved-changes warning, go-to-line) run on a new thread through run(), chosen by the
 * quitPending, loadPending or gotoPending flag set just before the thread starts. When a save
 * would overwrite a file other than the loaded one, compile or saveFile stores the path, text and
 * pendingSave, disables the window and opens a ConfirmDialog whose completion reaches detach,
 * which writes, compiles and re-enables. savedText holds the last loaded or written text, and any
 * difference from the editor counts as unsaved changes.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;

import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.config.OptionsReader;
import pritevel.utils.gc.ClassRegistry;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.LineConstants;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.tools.CompilerRunner;
import pritevel.utils.utils.StringUtils;

/**
 * Implements every listener interface itself so buttons, dialogs, the window and the script-name
 * field all report back to this one object, which dispatches on the source.
 */
public class ScriptEditorDialog extends ProjectWindow
  implements Notifier,		// to receive string notifications
             Runnable,		// an interface for handling yikes
             WindowListener,
             ActionListener,
             IntValueListener,
             ResultListener,
             DoneListener,
             ComponentHost
{

  /**
   * The editor; comparing its text with savedText decides whether closing or loading must warn
   * first.
   */
  ValidatingTextArea textArea=new ValidatingTextArea(30,80);
  /**
   * Set only by a successful loadFile; isCurrentFile compares against it so overwriting the loaded
   * file needs no confirmation.
   */
  protected File currentFile=null;
  /**
   * Reset in the constructor to the empty editor text, so a fresh window starts with no unsaved
   * changes.
   */
  String savedText="";

  MarkerPanel topPanel=new MarkerPanel();
  MarkerPanel testPanel=new MarkerPanel();
  MarkerPanel thisPanel=new MarkerPanel();
  MarkerPanel browsePanel=new MarkerPanel();
  MarkerPanel dirPanel=new MarkerPanel();

  /**
   * Opens a PathDialog with id "WORK"; onResult copies the chosen path into dirField.
   */
  ColoredButton dirBrowseButton=new ColoredButton("Browse...",this);
  Label workDirLabel=new Label("Work directory:", Label.RIGHT);
  /**
   * Work directory; a relative script name is joined to it with File.separator before any load,
   * save or compile.
   */
  TextFieldInput dirField=new TextFieldInput(40);
  ColoredButton browseButton=new ColoredButton("Browse...",this);
  Label scriptNameLabel=new Label("Script name:", Label.RIGHT);
  /**
   * Script name, absolute or relative to dirField; pressing Enter here starts a load.
   */
  TextFieldInput testNameField=new TextFieldInput(40);

  MarkerPanel leftPanel=new MarkerPanel();
  MarkerPanel left2Panel=new MarkerPanel();
  MarkerPanel leftTopPanel=new MarkerPanel();
  MarkerPanel leftBotPanel=new MarkerPanel();

  ColoredButton load=new ColoredButton("Open...",this);
  ColoredButton check=new ColoredButton("Save & Compile",this);
  ColoredButton gotoButton=new ColoredButton("Go to line...",this);
  ColoredButton find=new ColoredButton("Find/Replace...",this);
  ColoredButton classBrowserButton=new ColoredButton("Class Browser",this);
  ColoredButton save=new ColoredButton("Save",this);
  ColoredButton goldBrowserButton=new ColoredButton("Gold file Browser",this);
  ColoredButton runButton=new ColoredButton("Run script...",this);
  ColoredButton closeButton=new ColoredButton("Close",this);

  MainWindow owner=null;
  private static AppSettings settings= new AppSettings();
  public static Color panelBackground=settings.getDefaultColor();
  public static Color accentColor=settings.getForegroundColor();
  /**
   * Applied in addNotify once the peer exists; run moves it to the end of a freshly loaded text.
   */
  private int caretPosition=0;
  /**
   * These three flags are read by run() on a worker thread to choose which blocking prompt to
   * show; each is set before Thread.start so the thread sees it.
   */
  boolean quitPending=false;
  boolean loadPending=false;
  boolean gotoPending=false;
  /**
   * Created by the Save & Compile button to hold the wait cursor; restored by compileScript,
   * detach or a failed check.
   */
  CursorSaver busyDialog=null;
                                                        /**
                                                         * The script text
                                                         * that we are
                                                         * compiling
                                                         */
  String compileSource=null;
  /**
   * Handed to CompileErrorsDialog with compileCallback; check fills it with the number of line
   * separators in the text.
   */
  int compileOffset=0;
  IntValueListener compileCallback=null;
  /**
   * Tells detach whether the confirmed overwrite was a save-and-compile (true) or a plain save
   * (false).
   */
  boolean          pendingSave=false;
  /**
   * Resolved path from compile or saveFile, kept so detach and compileScript can use it after the
   * confirm dialog returns.
   */
  String           currentPath=null;

/**
 * Constructor, with parameter directory passed in
 */
  public ScriptEditorDialog(MainWindow owner, String dir)
  {
    super(JavaStarConfig.productName+" Script editor");
    // Every component gets a name so each can be told apart through getName().
    setName("TestEditDialog");
    textArea.setName("editor_textarea");
    topPanel.setName("top_panel");
    testPanel.setName("test_panel");
    thisPanel.setName("this_panel");
    browsePanel.setName("browse_panel");
    dirPanel.setName("l_panel");
    dirField.setName("dir_tf");
    browseButton.setName("browse_button");
    dirBrowseButton.setName("dir_browse_button");
    testNameField.setName("testname_tf");
    leftPanel.setName("left_panel");
    left2Panel.setName("left2_panel");
    leftTopPanel.setName("left_top_panel");
    leftBotPanel.setName("left_bot_panel");
    load.setName("load_button");
    check.setName("saveCompile_button");
    gotoButton.setName("goto_button");
    find.setName("find_button");
    classBrowserButton.setName("classBrowser_button");
    save.setName("save_button");
    goldBrowserButton.setName("goldBrowser_button");
    runButton.setName("run_button");
    closeButton.setName("close_button");

      // Action buttons go North and Close goes South, so Close stays at the bottom of the column.
      leftPanel.setLayout(new BorderLayout());
      leftTopPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
      leftBotPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));

      leftTopPanel.add(check);
      leftTopPanel.add(save);
      leftTopPanel.add(new Separator(5,Orientation.defaultStyle));
      leftTopPanel.add(classBrowserButton);
      leftTopPanel.add(goldBrowserButton);
      leftTopPanel.add(gotoButton);
      leftTopPanel.add(find);
      leftTopPanel.add(runButton);
      leftTopPanel.add(new Separator(5,Orientation.defaultStyle));
      leftBotPanel.add(new Separator(5,Orientation.defaultStyle));
      leftBotPanel.add(closeButton);

      // dirPanel stacks, top down: the work-directory label, the field with its browse button, the
      // script-name label, and the name field with its browse button.
      dirPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP,2,2,true));
      dirPanel.add(workDirLabel);

      dirField.setFont(AppSettings.plainFont);
      // A null dir leaves the field empty.
      if (dir!=null) dirField.setText(dir);
      Container p=new MarkerPanel();
      p.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      p.add(dirField);
      p.add(dirBrowseButton);
      dirPanel.add(p);

      dirPanel.add(scriptNameLabel);
      testPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      // Enter in the name field reaches actionPerformed, which loads the named script.
      testNameField.addActionListener(this);
      testNameField.setFont(AppSettings.plainFont);
      testPanel.add(testNameField);
      testPanel.add(browseButton);
      dirPanel.add(testPanel);
      leftPanel.add("North",leftTopPanel);
      leftPanel.add("South",leftBotPanel);
    this.owner=owner;
    this.setLayout(new BorderLayout());
    thisPanel.setLayout(new BorderLayout());
    thisPanel.add("North",dirPanel);
    left2Panel.setLayout(new BorderLayout());
    left2Panel.add("West",leftPanel);
    left2Panel.add("East",new Separator(5,
                    Orientation.defaultStyle));
    textArea.setFont(AppSettings.plainFont);
    thisPanel.add("Center",textArea);
    // Baseline for change detection: the empty editor, so closing at once needs no prompt.
    savedText=textArea.getText();

    add("Center",thisPanel);
    caretPosition=0;
    leftPanel.setBackground(panelBackground);
    add("West",left2Panel);
    pack();
    // Window closing goes through windowClosing, which applies the same unsaved-changes check as
    // the Close button.
    addWindowListener(this);

  }


/**
 * Called when the ENTER key is pressed in the test name TF
 */
  public void actionPerformed(ActionEvent e)
  {
    // Loading may have to show a blocking warning, so it runs on a new thread; loadPending is set
    // before start so run picks the load branch.
    if (e.getSource()==testNameField)
    {

        Thread t=new Thread(this);
        loadPending=true;
        t.start();  // handle YIKES
    }
  }

  public void addNotify()
  {
    super.addNotify();
    // The caret can only be placed once the native peer exists, which super.addNotify creates.
    this.textArea.setCaretPosition(this.caretPosition);
  }


  boolean check(boolean pop)
  {
    try
    {
        // The number of line separators in the text becomes the offset passed to compile; for
        // example a text with two separators gives 2.
        String t=textArea.getText();
        int count=StringUtils.countOccurrences(t, LineConstants.LINE_SEPARATOR);
        return compile(this, // compile callback listener
                           dirField,
                           testNameField,
                           t,
                           this,
                           pop,
                           count);
    }
    catch (Exception e2)
    {
            // Any exception from compile is shown in an error dialog and false is returned, so the
            // Save & Compile handler restores the cursor at once.
            String msg=ExceptionMessages.describe(e2);
            showError(msg);

    }
    return false;
  }

/**
 * Saves the script text and compiles it.
 * Asks for confirmation if the destination file
 * already exists and is not the currently loaded file.
 * @param callback callback to use for the error display dialog
 * @param dirF directory TF to read to find the file path
 * @param testF the editbox to read to find the file name
 * @param text the program text to compile
 * @param frame not used
 * @param pop not used
 * @param offset to factor out from the error line numbers we are going to
 *   display
 * @return always true
 */
  boolean compile(
                  IntValueListener callback,
                  TextFieldInput dirF,
                  TextFieldInput testF,
                  String text,
                  Frame frame,
                  boolean pop,
                  int offset) throws Exception
  {

     // Path resolution: a name "T.java" with directory "/work" becomes "/work/T.java", while an
     // absolute name is used as is.
     String s2=testF.getText();
     if (!FileAccess.isAbsolute(new File(s2)))
     {
       s2=dirF.getText()+File.separator+s2;
     }
     currentPath=s2; // save it for later
     File target=new File(s2);
                            // save relevant data for compile/load
                            // after confirm when file exists
                            // already
     this.compileOffset=offset;
     this.compileSource=text;
     this.compileCallback=callback;
     // Confirmation is asked only for an existing, writable file other than the loaded one; an
     // existing read-only file takes the else branch, where saveTextToFile throws and check
     // reports the error.
     if (target.exists() &&
         target.canWrite() &&
         !isCurrentFile(currentPath))
     {
         // pendingSave true marks a save-and-compile, so detach writes compileSource and
         // compiles. saveFile sets it false for a plain write. The editor stays disabled until the
         // confirm dialog reports back.
         pendingSave=true;
         disable();
         // Handle  via confirm dialog only
         ConfirmDialog confirm
             =new ConfirmDialog( this,
                                 true,
                                 currentPath+":Exists OK to overwrite",
                                 this);
     }
     else
     {
        // Direct path: write, compile, then record the editor text as saved.
        saveTextToFile(s2, text);
        compileScript();
        savedText=textArea.getText();
     }

     return true;
  }


  /**
   * Called when a dialog whose completionListener is this window finishes, such as the error
   * dialog from showError; re-enables the window that showError disabled.
   */
  public void done(Component component)
  {
    enable();
  }

/**
 * Open the find/replace dialog
 */
  public void find()
  {
    FindReplaceDialog find=
            new FindReplaceDialog(this,textArea);
    find.show();
  }

  public String getText()
  {
    // Returns the editor text with each LINE_SEPARATOR turned into "\n".
    String t=StringUtils.replace(textArea.getText(),
                     LineConstants.LINE_SEPARATOR,"\n");

    return t;
  }

  boolean isCurrentFile(String s)
  {
    if (currentFile==null) return false;
    // Plain string comparison of paths, so two spellings of the same file count as different and
    // trigger the overwrite prompt.
    return currentFile.getPath().equals(s);

  }

/**
 * Call the class browser
 */
  void openClassBrowser()
  {
    ClassBrowser.showBrowser();
  }

  private void showError(String text)
  {
    // The error dialog is shown from a WindowShowThread so the caller carries on, and the window
    // stays disabled until done() re-enables it.
    OkDialog error=
        new OkDialog(
                     this,
                     "Error",
                     text,
                     true,
                     false);
    error.completionListener=this;
    WindowShowThread tt=new WindowShowThread(error);
    tt.start();
    disable();


  }

/**
 * Writes the editor text to the file.
 * @param s2 the name of the file to write
 */
  private void writeFile(String s2)
  {
    try
    {
      // Writability is checked first, the file itself if present, otherwise its parent directory,
      // so the failure names the path.
      File target=new File(s2);
      if (target.exists())
      {
        if (!target.canWrite())
        {
          throw new Exception("Can't write to file: "+s2);
        }
      }
      else
      {
        if (!FileUtils2.parent(target).canWrite())
          throw new Exception("Can't write to file: "+s2);
      }
      OutputStreamWriter wr=
          new FileWriter(s2);
      BufferedWriter bw=
          new BufferedWriter(wr);
      // Writes the editor's current text, not a passed value; savedText changes only once the
      // write has finished.
      String text=textArea.getText();

      try
      {
        bw.write(text,0,text.length());
        // Closing the BufferedWriter flushes it; the finally still closes the FileWriter if the
        // write throws.
        bw.close();
      }
      finally
      {
        wr.close();
      }
      savedText=text;
    }
    catch (Exception e)
    {
      // Errors are shown in a dialog here rather than thrown, unlike saveTextToFile.
      String msg=ExceptionMessages.describe(e);
      showError(msg);
    }
  }


  public void attach(Component component)
  {
    // Re-enables the editor; after a save-and-compile request it also puts back the cursors that
    // busyDialog saved.
    enable(); // enable ScriptEditor

    if (pendingSave)
    {
      busyDialog.restoreCursors();

    }
  }

/**
 * Save JavaStar test script to a file
 * @param s name of file to write
 * @param txt content to write
 */
  private static void saveTextToFile(String s, String txt) throws Exception
  {
      // Same checks and write as writeFile, but for the text passed in, and failures are thrown to
      // the caller (compile or detach) instead of shown.
      File target=new File(s);
      if (target.exists())
      {
        if (!target.canWrite())
        {
          throw new Exception("Can't write to file: "+s);
        }
      }
      else
      {
        if (!FileUtils2.parent(target).canWrite())
          throw new Exception("Can't write to file: "+s);
      }
      OutputStreamWriter wr=new FileWriter(s);
      BufferedWriter bw=new BufferedWriter(wr);

      try
      {
        bw.write(txt,0,txt.length());
        bw.close();
      }
      finally
      {
        wr.close();
      }
   }

/**
 * Set the caret position to the new first char in the new line
 * and highlight the line
 */
  public void onValueChanged(int line)
  {
    String t=StringUtils.replace(textArea.getText(),LineConstants.LINE_SEPARATOR,"\n");
    int start=-1;
    if (line!=1) start=StringUtils.indexOfNthChar(t,'\n',line-1);
    int end=StringUtils.indexOfNthChar(t,'\n',line);
    textArea.setCaretPosition(start+1);
    textArea.setSelectionStart(start+1);
    textArea.setSelectionEnd(end);
  }


/**
 * Hides the dialog.
 * Exit if owner was null;
 */
  void quit()
  {
    // Hides the window and clears quitPending; a standalone editor (no owner, as created by main)
    // ends the JVM.
    DialogCloser.hide(this);
    quitPending=false;

    if (this.owner==null)
    {
      System.exit(0);
    }
  }

  public static void main(String args[])
  {
        // Built before any window so later code can rely on the registry.
        new ClassRegistry();
        String script=null;
        String  dir=null;
        try
        {
          // With no arguments, args[0] throws, the empty catch swallows it, and nothing is shown.
          File f=new File(args[0]);
          boolean exists=f.exists();
          // A path that does not exist ends the program at once.
          if (!exists) System.exit(0);
          dir=args[0];
          boolean isDir=f.isDirectory();
          // A file argument makes its parent the work directory and loads that file; a directory
          // argument is kept as the work directory.
          if (!isDir)
          {
            dir=f.getParent(); // use parent as project path
            script=args[0];
          }

          // Passing a null owner makes quit exit the JVM and leaves the Run button inactive.
          ScriptEditorDialog dlg=new ScriptEditorDialog(null,dir); // Passing null creates independent dialog
		  if (script!=null)
          {
            dlg.setScriptPath(f.getName());
            dlg.loadFile(script);
          }
          else
          {
            // With a directory argument, an optional second argument names a script relative to
            // that directory.
            if (args.length>1)
            {
              script=dir+File.separator+args[1];
              dlg.setScriptPath(args[1]);
              dlg.loadFile(script);
            }
          }

          dlg.show();
        }
        catch (Exception e) {}
  }

/**
 * Catch the quit (close button) notification, the dir browse button,
 * the browse button and the other buttons
 */
  public void notify(Object name)
  {
    // Close with unchanged text quits at once; otherwise run asks on a worker thread whether to
    // save.
    if (name.equals(closeButton))
    {
      // Let the runnable handle YIKES
      if (savedText.equals(textArea.getText()))
      {
        quit(); // No confirmation needed -- no changes
        return;
      }
      Thread t=new Thread(this);
      quitPending=true;
      t.start();  // handle YIKES
      return;
    }
    if (name==dirBrowseButton)
    {

      // The path dialog is shown on its own thread and the window stays disabled until onResult
      // restores the cursor and re-enables it.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      PathDialog dlg=new PathDialog(this,
                                        "WORK", "Work directory");
      dlg.handler=this;
      WindowShowThread tt=new WindowShowThread(dlg);
      tt.start();
      disable();
      // The dialog starts at the current work directory.
      dlg.setPath(dirField.getText());
      return;
    }

    if (name.equals(save))
    {
      saveFile();
      return;
    }

    if (name.equals(find))
    {
      find();
      return;
    }
    if (name.equals(gotoButton))
    {
      gotoPending=true;
      new Thread(this).start();
      return;
    }
    if (name.equals(check))
    {
      // The wait cursor stays up after a successful check; compileScript or detach restores it,
      // and here it is restored only when check fails.
      busyDialog=new CursorSaver(this);
      busyDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (!check(true)) busyDialog.restoreCursors();
      return;
    }
    if ( name==classBrowserButton)
    {
      openClassBrowser();
      return;
    }
    if ( name== goldBrowserButton)
    {
      // Gold files are looked up by script name without ".java", so "Login.java" becomes "Login".
      String path=testNameField.getText();
      if (path.endsWith(".java"))
                          path=path.substring(0,path.length()-5);
      try
      {
        GoldFileViewer viewer=
           new GoldFileViewer(
                              dirField.getText(),
                              path);
        viewer.show();
      }
      catch (Exception e) {} // Just to be safe
      return;
    }

    if (name==runButton)
    {
      // Running needs the owning main window; a standalone editor ignores the button.
      if (this.owner!=null)
      {
        new player(this.owner,testNameField.getText());
        return;
      }
      return;
    }
    if ((name==browseButton)||
         (name==load))
    {
      // Load via file dialog first
      FileDialog fd=new FileDialog(this,"Test",FileDialog.LOAD);
      String dir=dirField.getText();
      // A blank work directory leaves the dialog at its own default.
      if (!dir.trim().equals("")) fd.setDirectory(dir);
      fd.show();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      String name2=fd.getFile();
      // Cancel returns null and leaves everything as it was; otherwise the chosen directory and
      // name are filled in and the load runs on a worker thread in case a warning is needed.
      if (name2!=null)
              {
                dirField.setText(fd.getDirectory());
                setScriptPath(name2);
                loadPending=true;
                Thread t=new Thread(this);
                t.start();

              }
    }
  }



  void saveFile()
  {
     // Same path resolution and overwrite rule as compile, but without compiling.
     String s2= testNameField.getText();
     if (!FileAccess.isAbsolute(new File(s2)))
     {
       s2=dirField.getText()+File.separator+s2;
     }
     currentPath=s2; // save it for later
     File target=new File(s2);
     if (target.exists() &&
         target.canWrite() &&
         !isCurrentFile(currentPath))
     {
        // false sends detach to writeFile with the editor's current text instead of
        // save-and-compile.
        pendingSave=false;
     // Handle write via confirm dialog only
         disable();
         // After confirmation, detach takes the pendingSave=false branch and calls writeFile with
         // the editor's current text.
         ConfirmDialog confirm
             =new ConfirmDialog( this,
                                 true,
                                 s2+":Exists OK to overwrite",
                                 this);
     }
     else
     {
        // The file is new, unwritable, or the loaded one, so it is written at once; any failure is
        // shown by writeFile.
        writeFile(s2);
     }

  }

  public void loadFile(String name) // load the file without asking
  {
    int lineNumber=1;

    // A blank name shows an error and leaves the editor unchanged.
    if (name.trim().equals(""))
    {

      showError("No filename was entered");

      return;
    }
    CursorSaver dlg=new CursorSaver(this);
    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      File f=new File(name);

      int index=0;
      // The editor is cleared before reading, so a failed read leaves it empty.
      textArea.setText("");
      String txt =StringUtils.readFile(f);
      // Carriage returns are removed so the editor holds newline-only text.
      txt=StringUtils.stripCarriageReturns(txt);
      textArea.setText(txt);
      // currentFile changes only after a successful read; savedText is not touched here, so run
      // sets it after the call.
      currentFile=f;
      dlg.restoreCursors();
    }
    catch (Exception e)
    {
      dlg.restoreCursors();
      showError(ExceptionMessages.describe(e));
    }

  }

  public void setScriptPath(String s)
  {
    // Shows the script name in the field and in the window title.
    this.testNameField.setText(s);
    this.setTitle(JavaStarConfig.productName+" Script editor -- "+s);
  }

  public static void applyScriptPath(String s, Frame f, TextField tf)
  {
    tf.setText(s);
    // Static form of setScriptPath for any frame and text field.
    f.setTitle(JavaStarConfig.productName+" Script editor -- "+s);
  }

    boolean compileScript() // compile the script
    {
      // Compiles the file at currentPath with the compiler path, arguments and classpath flag from
      // OptionsReader; an empty result string means success.
      String errors=
                     CompilerRunner.runJavac(
                                        OptionsReader.getCompilerPath(),
                                        OptionsReader.getCompilerArgs(),
                                        OptionsReader.getCompilerClasspathFlag(),
                                        currentPath);

      if (this.busyDialog!=null) busyDialog.restoreCursors(); // in confirm case this is a bit
                                                 // premature;


      if (errors.equals(""))
      {
        OkDialog success=
        new OkDialog(this,
                        "Success",
                        "Compile succeeded",
                        false,
                        false);
        success.show();
        return true;
      }

      // Show the errors dialog
      CompileErrorsDialog errorsDialog=
              new CompileErrorsDialog(this,
                                      compileCallback,
                                      errors,
                                      compileOffset);
      errorsDialog.show();
      return false;
    }

  public void detach(Component component)
  {
    // Handle completion of the overwrite confirm dialog
    // write the file, compile etc

      if (this.pendingSave)
      {
        try
        {
          saveTextToFile(currentPath,this.compileSource);
          savedText=this.compileSource;
        }
        catch (Exception e)
        {
          busyDialog.restoreCursors();
          showError(ExceptionMessages.describe(e));
          return;
        }
        compileScript();
        busyDialog.restoreCursors(); // handle auto-dispose in confirm case

      }
      else
      {
        // Plain save: writeFile reads the editor text at this moment.
        writeFile(this.currentPath);
      }

      enable();  // Disable/enable thing
  }


  /**
   *   Catches result from the path dialog
   *   opened by the dir browse button.
   *   id "WORK" is the work directory
   */
    public void onResult(PathDialog dialog, String s2)
    {

      // Cursor and enabled state are restored first, so the window is usable even when the dialog
      // returns nothing.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      enable();
      if (dialog==null) return;
      if (dialog.id==null) return;
      String id=dialog.id;
      if (s2!=null)
      {
        // Only the "WORK" id updates a field; any other id or a null path is ignored.
        if (id.equals("WORK"))
        {
          this.dirField.setText(s2);
          return;
        }

      }
    }

/**
 * Displays the Go to line dialog
 */
  public void promptGotoLine()
  {
    // waitUntilReceived blocks, which is why this is reached only from run on a worker thread.
    GoToLineDialog dlg=
        new GoToLineDialog(this);
    dlg.show();

    dlg.waitUntilReceived();
    String gotoLine=dlg.getLine();
    gotoPending=false;
    if (gotoLine==null) return;
    if (gotoLine.equals("")) return;
    int line=1;
    try
    {
      line=Integer.parseInt(gotoLine);
    }
    catch (Exception e)
    {
      line=1;
    }
    this.onValueChanged(line);
  }

                                /**
                                 * Have to relabel errors
                                 * with line numbers relative to
                                 * the script
                                 * @param errs errors from compile
                                 * @param offset offset to subtract
                                 * from line numbers
                                 */
static String relabelErrorLines(String errs, int offset)
{
  final String sep=LineConstants.LINE_SEPARATOR;
  String lines[] = StringUtils.split(errs, sep, true);
  for (int i=0;
       i<lines.length;
       i+=3)
  {
    String s=lines[i];
    int index=s.indexOf(".java:");
    // Stops at the first line without the pattern and leaves the remaining lines unchanged.
    if (index<0) break;
    index+=5; // position of the colon after ".java"
    int index2=s.indexOf(':',index+1);
    if (index2<0) break;
    String n=s.substring(index+1,index2);
    try
    {
      // A line number that does not parse leaves that line as it was.
      int n2=Integer.parseInt(n);
      n2=n2-offset;
      lines[i]="Line "+n2+s.substring(index2);
    }
    catch (Exception e)
    {

    }
  }
  return  StringUtils.concat(lines);
}

  public void run()
  {
  // Worker-thread entry; exactly one branch runs, chosen by the first flag set in the order quit,
  // load, go to line.
  if (quitPending)
  {


    if (!savedText.equals(textArea.getText()))
    {
      // An answer starting with "Don't" cancels the action, one starting with "Save" saves first,
      // and any other answer goes ahead without saving.
      String answer=warning("Changes have not been saved!","Quit");
      quitPending=false;
      if (answer.startsWith("Don't")) return;
      if (answer.startsWith("Save"))
      {
        saveFile();
      }

    }
    // Marks the text as saved so nothing else reports changes while the window closes.
    savedText=textArea.getText();
    quit();
  }
  else
  if (loadPending)
  {
    if (!savedText.equals(textArea.getText()))
    {
      String answer=warning("Changes have not been saved!","Load");
      loadPending=false;
      if (answer.startsWith("Don't")) return;
      if (answer.startsWith("Save"))
      {
        saveFile();
      }
    }

    // Cleared here as well, because the branch without a warning never reaches the earlier reset.
    loadPending=false;
    String s2= testNameField.getText();
    if (!FileAccess.isAbsolute(new File(s2)))
    {
      s2=dirField.getText()+File.separator+s2;
    }
    loadFile(s2);
    savedText=textArea.getText();
    // Puts the caret on the last character of the loaded text once addNotify applies it.
    caretPosition=savedText.length()-1;
  }
  else
  if (gotoPending)
  {

    promptGotoLine();
  }
  }

/**
 * Set the editor window text
 */
  public void setText(String s)
  {
    // Normalises LINE_SEPARATOR to "\n" before filling the editor.
    String s2=StringUtils.replace(s,LineConstants.LINE_SEPARATOR,"\n");
    textArea.setText(s2);
  }


  public String warning(String warning, String forWhat)
  {
    // Waits for the user's choice; the only callers are in run, which executes on a worker thread.
    ConfirmDialog3 dlg=
        new ConfirmDialog3(this,
                              "Warning",
                              warning,
                              forWhat);
    dlg.show();
    return dlg.waitForAnswer();
  }

  public void windowActivated(WindowEvent evt) {}
  public void windowClosed(WindowEvent evt) {}
  public void windowClosing(WindowEvent evt)
  {
    // Closing the window follows the same rule as the Close button: quit at once if nothing
    // changed, otherwise ask on a worker thread.
    if (savedText.equals(textArea.getText()))
    {
      quit(); // No confirmation needed -- no changes
      return;
    }
    Thread t=new Thread(this);
    quitPending=true;
    t.start();  // handle YIKES

  }
  public void windowDeactivated(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt) {}
  public void windowOpened(WindowEvent evt) {}

    /**
     * Opens RunTestDialog for a script on its own thread; the constructor starts the thread, so
     * creating the object is enough to run it.
     */
    class player implements Runnable
    {
      MainWindow owner=null;
      String scriptPath=null;
      player(MainWindow owner, String scriptPath)
      {
        this.owner=owner;
        this.scriptPath=scriptPath;
        // The test is named without ".java", so "Login.java" becomes "Login".
        if (scriptPath.endsWith(".java"))
                    this.scriptPath=scriptPath.substring(0,
                    scriptPath.length()-5);
        new Thread(this).start();
      }
      public void run()
      {
        RunTestDialog dlg=
                new RunTestDialog(this.owner,
                this.scriptPath);
        dlg.show();
      }
    }

}
