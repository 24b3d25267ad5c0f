/*
 * Builds the project settings editor: a tab bar over a card panel of settings pages, plus a
 * toolbar of New, Open, Save, Save As and Apply buttons. Every page reads from and writes to the
 * shared OptionsStore. The Project and Test pages are built with the panel; the others are built
 * only when their tab is first chosen. applyAll pushes each existing page into the store and
 * rebuilds the tool classpath, so every save, discard check and load calls it. New and Open run on
 * their own threads, since confirmDiscard blocks until the user answers; errors disable the frame
 * until the error dialog reports done.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.io.File;

import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectFile;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.SystemProps;

import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;

public class ProjectEditor extends MarkerPanel
                           implements ValueListener,ResultCallback,DoneListener { 
   TabBar tabBar=new TabBar();
   MarkerPanel pageCards=new MarkerPanel();     
   CardLayout cardLayout=new CardLayout();

   MarkerPanel extraPanel=new MarkerPanel();
   
   ProjectWindow frame=null;
   
   LaunchPanel appPage;
   ProjectPanel  projectPage=null;
   PathSettingsPanel testPage=null;
   LogSettingsPanel advTestPage=null;
   RecordPreferencesPanel recordPage=null;
   PreferencesPanel javaPage=null;
   ClasspathPanel mappingPage=null;
   private boolean loadFailed=false;
   
   MarkerPanel contentPanel=new MarkerPanel();
   MarkerPanel rootPanel=new MarkerPanel();
   MarkerPanel toolbar=new MarkerPanel();
   MarkerPanel spacerPanel=new MarkerPanel();
   
   TextButton openButton;
   TextButton saveButton;
   TextButton saveAsButton;
   TextButton applyButton;
   TextButton newButton;
   
   /**
    * Read once when the class loads and shared by every editor; the font size level also sets the
    * tab width in build.
    */
   private static AppSettings settings=new AppSettings();
   private static int sizeLevel=settings.getDefaultFontSize();
   private static Color backgroundColor=settings.getDefaultColor();
   private static Color foregroundColor=settings.getForegroundColor();
      
   /**
    * Each tab name doubles as its card name in pageCards, so onResult can show the card named by
    * the selected tab.
    */
   String[] tabNames={"Project","App","Test","Adv. Test","Record","Mapping","Java"};
   

   public ProjectEditor(ProjectWindow frame) {
      this.frame=frame;
      build();
   }
   
   private void build() {
      // Tab width grows with the default font size level: level 2 gives 70+40*2 = 150.
      tabBar.itemSize=70+40*sizeLevel;
      // The tab bar reports the selected tab's name through onResult.
      tabBar.init(tabNames,this);
    
      openButton=new TextButton("Open...",this,0,0);
      saveButton=new TextButton("Save",this,0,0);
      saveAsButton=new TextButton("Save As...",this,0,0);
      applyButton=new TextButton("Apply",this,0,0);
      newButton=new TextButton("New",this,0,0);
      
      openButton.setWidthInChars(8);
      saveButton.setWidthInChars(8);
      saveAsButton.setWidthInChars(8);
      applyButton.setWidthInChars(8);
      newButton.setWidthInChars(8);
      
      toolbar.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
      toolbar.setBackground(backgroundColor);
      toolbar.add(new Separator(5,Orientation.defaultStyle));
      Container buttonRow=new MarkerPanel();
      buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
      buttonRow.add(newButton);
      buttonRow.add(openButton);
      buttonRow.add(saveButton);
      buttonRow.add(saveAsButton);
      buttonRow.add(applyButton);
      toolbar.add(buttonRow);
      
      contentPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
      pageCards.setLayout(cardLayout);     
      projectPage=new ProjectPanel(frame);
      projectPage.init(this);
      
      testPage=new PathSettingsPanel(frame);
      testPage.init();
      
      // These two pages are built eagerly, so the null checks in onResult skip them and only show
      // their cards.
      pageCards.add("Test",testPage);
      pageCards.add("Project",projectPage);
      
      cardLayout.show(pageCards,"Project");
      contentPanel.add(tabBar);
      Container centerRow=new MarkerPanel();         
      centerRow.setLayout(new BorderLayout());
      centerRow.add("West",new Separator(1,Orientation.LIGHT));
      centerRow.add("Center",pageCards);
      centerRow.add("East",new Separator(1,Orientation.DARK));
      contentPanel.add(centerRow);
      contentPanel.add(new Separator(1,Orientation.DARK));
      setLayout(new BorderLayout());      
      
      add("South",toolbar);
      rootPanel.setLayout(new BorderLayout());
      rootPanel.add("Center",contentPanel);
      add("Center",rootPanel);
   }
   
   /**
    * Called when the error dialog from showError completes; re-enables the frame that showError
    * disabled.
    */
   public void done(Component source) {
     frame.enable();
   }
   
   /**
    * Writes the store to the given path. If anything throws, it shows an error and returns false
    * so that callers can stop.
    */
   public boolean saveProject(String selectedFile) {
      File file=new File(selectedFile);
      try {
         OptionsStore.saveAs(file);
         return true;
      }
      catch (Exception e) {
         showError("Error saving:"+selectedFile);
         return false;
      }
   }
   
   /**
    * Creates a page on its first selection, adds it as a card under the tab name and initialises
    * it from the store; later selections only switch cards. The layout calls afterwards make a
    * newly added card size itself before it is shown.
    */
   public void onResult(String cmd) {
     if (cmd.equals("App")) {
       if (appPage==null) {
          appPage=new LaunchPanel(frame);
          pageCards.add("App",appPage);
          appPage.init();
       }
     }
     else if (cmd.equals("Test")) {
       if (testPage==null) {
          testPage=new PathSettingsPanel(frame);
          pageCards.add("Test",testPage);
          testPage.init();
       }
     }
     else if (cmd.equals("Adv. Test")) {
       if (advTestPage==null) {
          advTestPage=new LogSettingsPanel();
          pageCards.add("Adv. Test",advTestPage);
          advTestPage.init();
       }
     }
     else if (cmd.equals("Project")) {
       if (projectPage==null) {
          projectPage=new ProjectPanel(frame);
          pageCards.add("Project",projectPage);
          projectPage.init(this);
       }
     }
     else if (cmd.equals("Mapping")) {
       if (mappingPage==null) {
          mappingPage=new ClasspathPanel(frame);
          pageCards.add("Mapping",mappingPage);
          mappingPage.init();
       }
     }
     else if (cmd.equals("Record")) {
       if (recordPage==null) {
          recordPage=new RecordPreferencesPanel(frame);
          pageCards.add("Record",recordPage);
          recordPage.init();
       }
     }
     else if (cmd.equals("Java")) {
       if (javaPage==null) {
          javaPage=new PreferencesPanel(frame);
          pageCards.add("Java",javaPage);
          javaPage.init();
       }
     }     
     // A name with no matching card leaves the shown card unchanged.
     cardLayout.show(pageCards,cmd);      
     pageCards.doLayout();
     pageCards.validate();
   }
   
   /**
    * Shows the error on its own thread and disables the frame until done re-enables it.
    */
   private void showError(String message) {
      OkDialog errorDialog=new OkDialog(frame,"Error",message,true,false);
      errorDialog.completionListener=this;
      new WindowShowThread(errorDialog).start();
      frame.disable();   
   }

   public void onValueChanged(Object source) {
     if (source==applyButton) {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        applyAll();
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
     } 
     else if (source==saveButton) {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        applyAll();
        saveProject(projectPage.getProjectFile());
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
     }
     else if (source==saveAsButton) {
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The file dialog blocks until it is closed. getFile returns null on cancel, which
        // restores the cursor and leaves everything unchanged.
        FileDialog fileDialog=new FileDialog(frame,"Project file",FileDialog.SAVE);  
        
        File projectFile=new File(projectPage.getProjectFile());
        fileDialog.setDirectory(projectFile.getParent());
        
        fileDialog.show();
        String file=fileDialog.getFile();
        if (file==null) {
           frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
           return;
        }
        String dir=fileDialog.getDirectory();
        String sep=File.separator;
        // Joins directory and name without doubling the separator: /home/u/ with p.prj gives
        // /home/u/p.prj, and /home/u gives the same result through the added separator.
        if (dir.endsWith(File.separator)) {sep="";};
        String file2=dir+sep+file;
        applyAll();
        if (!saveProject(file2)) {
           frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           return;
        }
        // Reloads the file just saved so that every page and the classpath reflect it, then
        // records it as the last project and retitles the frame.
        loadProject(file2);
        projectPage.init(this);
        
        ProjectWindow.settings.storeProperty(AppSettings.LAST_PROJECT_KEY,file2);
        String name=ProjectFile.getBaseName(file2);
        frame.setTitle(JavaStarConfig.productName+"- Project: "+name);         
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));        
     }
     else if (source==newButton) {
        newThread thrd=new newThread();
        new Thread(thrd).start();
     }
     else if (source==openButton) {
        OpenProjectTask openProj=new OpenProjectTask();
        new Thread(openProj).start();                  
     } 
   }
                        
   /**
    * Only pages already created are applied; pages never visited leave the store as it is.
    */
   public void applyAll() {
      if (appPage!=null) {appPage.apply();};
      if (projectPage!=null) {projectPage.apply();};
      if (testPage!=null) {testPage.apply();};
      if (advTestPage!=null) {advTestPage.apply();};
      if (recordPage!=null) {recordPage.apply();};
      if (javaPage!=null) {javaPage.apply();};
      if (mappingPage!=null) {mappingPage.apply();};
      // The tool classpath is the JVM class path, then the platform path separator, then the
      // project classpath. For example, /lib/a.jar, : and bin give /lib/a.jar:bin.
      JavaToolPaths.ClassPath=SystemProps.getClassPath()+
                              SystemProps.get("path.separator")+
                              OptionsStore.get().getProjectClasspath();
      RunTestDialog.clear();
      StartScriptDialog.clear();
   }
   
   class newThread implements Runnable {      
      public void run() {
        // True means the user cancelled, so nothing is reset.
        boolean cancel=confirmDiscard("New");
        if (cancel) return;
        frame.setEnabled(false);
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                               
        // A null file resets the store to defaults and reinitialises the pages; the last project
        // is then stored as empty and the title shows -Default-.
        loadProject(null);
        String file=""; 
        
        projectPage.init(ProjectEditor.this);  
                
        ProjectWindow.settings.storeProperty(AppSettings.LAST_PROJECT_KEY,file);
        String name="-Default-";
        if (!file.trim().equals("")) {name=ProjectFile.getBaseName(file);}
        frame.setTitle(JavaStarConfig.productName+"- Project: "+name);         
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   
        frame.setEnabled(true);             
     }
   }
   
   class OpenProjectTask implements Runnable {      
     public void run() {
        boolean cancel=confirmDiscard("Open");
        if (cancel) return;
        frame.setEnabled(false);
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));   
        FileDialog fileDialog=new FileDialog(frame,"Project file",FileDialog.LOAD); 
        
        File projectFile=new File(projectPage.getProjectFile());
        fileDialog.setDirectory(projectFile.getParent());   
        
        fileDialog.show();
        String file=fileDialog.getFile();                 
        // On cancel, the frame disabled above must be re-enabled here.
        if (file==null) {
           frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           frame.setEnabled(true);
           return;
        }         
        String dir=fileDialog.getDirectory();
        String sep=File.separator;
        if (dir.endsWith(File.separator)) {sep="";};
        String file2=dir+sep+file;         
        
        loadProject(file2);
        // On failure the frame stays disabled at this point; the error dialog from loadProject
        // re-enables it through done once it closes.
        if (loadFailed) {
           frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
           return;
        }
        projectPage.init(ProjectEditor.this);
                
        ProjectWindow.settings.storeProperty(AppSettings.LAST_PROJECT_KEY,file2);
        String name=ProjectFile.getBaseName(file2);
        frame.setTitle(JavaStarConfig.productName+"- Project: "+name);         
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   
        frame.setEnabled(true);             
     }
   }
       
   /**
    * Returns true when the caller should cancel. Pages are applied first so that unsaved edits in
    * them count as changes. An answer starting with the command word discards and proceeds. Save
    * proceeds only if saving reports success, and a save that throws shows an error and cancels.
    * Any other answer cancels.
    */
   public boolean confirmDiscard(String newOrOpen) {
     applyAll();
     if (!OptionsStore.hasUnsavedChanges()) return false;
        ConfirmDialog3 confirmSave=new ConfirmDialog3(frame,"Warning","Unsaved changes to project file!",newOrOpen);    
        new WindowShowThread(confirmSave).start();
        // Blocks the calling thread until the dialog is answered.
        String ans=confirmSave.waitForAnswer();
        if (ans.startsWith(newOrOpen)) {
           return false;
        }        
        else if (ans.startsWith("Save")) {
           applyAll();
           try {boolean ok=OptionsStore.save(); return !ok;}
           catch (Exception e) {showError("Error saving project");return true;}
        }
        return true;
   }
   
   /**
    * Re-reads the Project page from the store, if that page exists.
    */
   public void refreshProject() {
      if (projectPage!=null) {
        projectPage.init(this);
      }
   }
   
   /**
    * Loads from file2, or resets the store when file2 is null, then reinitialises every existing
    * page from the store and reapplies them to rebuild the classpath. A failed load sets
    * loadFailed for OpenProjectTask, shows an error and returns before touching the pages, which
    * keep their previous values.
    */
   public void loadProject(String file2) {
      Object source=null;
      loadFailed=false;
      
      if (file2==null) {
           OptionsStore.reset();
      }
      else {
        File file=new File(file2);
        try {OptionsStore.load(file);}
        catch (Exception e) {loadFailed=true;showError("Error loading:"+file2);return;}
      }
      
      if (appPage!=null) {appPage.init();}
      if (projectPage!=null) {projectPage.init(this);}
      if (testPage!=null) {testPage.init();}
      if (advTestPage!=null) {advTestPage.init();}
      if (recordPage!=null) {recordPage.init();}
      if (javaPage!=null) {javaPage.init();}
      if (mappingPage!=null) {mappingPage.init();}
      applyAll();
   }
}
