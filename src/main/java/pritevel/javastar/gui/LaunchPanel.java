/*
 * Builds the launch settings panel, where the user picks between starting an application (class,
 * arguments, classpath) or an applet (URL). The two modes are held as cards of a CardLayout named
 * "Application" and "Applet". The constructor builds the widgets; init() then loads the shared
 * CompilerOptions from OptionsStore into the fields, and apply() writes the field text back, so
 * init() must run before the panel shows stored values. Checkbox changes arrive at
 * itemStateChanged(), which flips cards or rewrites the URL prefix. The browse and edit-path
 * buttons are handled by onValueChanged(), which opens file dialogs or a PathBuilderDialog whose
 * result comes back through onPathSelected().
 */
package pritevel.javastar.gui;

import java.awt.CardLayout;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Hashtable;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectConstants;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.utils.classnames.ClassNameResolver;
import pritevel.utils.classnames.PackageRoot;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.utils.StringUtils;

public class LaunchPanel extends Panel implements ValueListener,
                                                  PathPickerListener,
                                                  ItemListener,
                                                  StringTransformer {

   MarkerPanel spacerPanel1 = new MarkerPanel();
   MarkerPanel spacerPanel2 = new MarkerPanel();
   MarkerPanel spacerPanel3 = new MarkerPanel();

   MarkerPanel unusedPanel1 = new MarkerPanel();
   MarkerPanel unusedPanel2 = new MarkerPanel();
   MarkerPanel unusedPanel3 = new MarkerPanel();
   MarkerPanel unusedPanel4 = new MarkerPanel();

   TextButton classBrowseButton;
   TextButton fileBrowseButton;

   CardLayout cardLayout;
   MarkerPanel cardPanel;

   TextFieldInput urlField = new TextFieldInput(40);

   TextFieldInput classField = new TextFieldInput(40);
   TextFieldInput argsField = new TextFieldInput(40);
   Label classpathLabel = new Label("Classpath:",Label.RIGHT);
   TextFieldInput classpathField = new TextFieldInput(40);
   TextButton editPathButton;

   CheckboxGroup urlTypeGroup = new CheckboxGroup();
   CheckboxItem localCheckbox = new CheckboxItem("Local",false, urlTypeGroup);
   CheckboxItem httpCheckbox = new CheckboxItem("http url",false, urlTypeGroup);
   CheckboxItem fileCheckbox = new CheckboxItem("file url",true, urlTypeGroup);

   CheckboxGroup modeGroup = new CheckboxGroup();
   CheckboxItem appletCheckbox = new CheckboxItem("Applet",false, modeGroup);
   CheckboxItem applicationCheckbox = new CheckboxItem("Application",true, modeGroup);

   Label urlLabel       = new Label("URL:",Label.RIGHT);
   Label classLabel     = new Label("Class:",Label.RIGHT);
   Label argsLabel      = new Label("Args:",Label.RIGHT);

   static String [] events = ProjectConstants.events;

   private boolean initialized=false;
   private Hashtable variables=null;

   boolean unusedFlag=false;
   Frame parentFrame = null;
   boolean embedded=false;

   public LaunchPanel(Frame p) {
      this(p,false);
   }
   /**
    * The flag e is only stored in embedded; all widget building happens in build(), which runs
    * after the field initialisers have created the text fields and checkboxes it uses.
    */
   public LaunchPanel(Frame p, boolean e) {
      super();
      embedded = e;
      parentFrame = p;
      build();
   }
   /**
    * Mapping shared with init(): appClass holds the class, appArgs the args, appClasspath
    * the classpath and Applet the URL. Text is stored as typed; init() trims it on load.
    */
   public void apply() {
      CompilerOptions opts = OptionsStore.get();
      opts.appClass         = classField.getText();
      opts.appArgs     = argsField.getText();
      opts.appClasspath = classpathField.getText();
      opts.Applet          = urlField.getText();
   }

   /**
    * Lays out one column panel per mode and registers this panel as item listener on all five
    * checkboxes. It passes this to the three TextButtons, which onValueChanged() tells apart by
    * identity. It then stacks the mode heading, the mode checkboxes, a separator and the card
    * panel. The card names given to cardPanel.add must match the strings used by every
    * cardLayout.show call in this class.
    */
   private void build() {
      AppSettings tempSettings = ProjectWindow.settings;
      Container tempContainer;
      Container tempRow;
      Component tempLabel;
      Container appletPanel = new MarkerPanel();
      Container appPanel = new MarkerPanel();
      appPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP,2,2,true));
      appletPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP,2,2,true));

      fileBrowseButton  = new TextButton("Browse...",this,0,0);
      classBrowseButton = new TextButton("Browse...",this,0,0);

      tempLabel=new Label("URL type:",Label.RIGHT);
      tempContainer = new MarkerPanel();
      tempContainer.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      fileCheckbox.addItemListener(this);
      httpCheckbox.addItemListener(this);
      localCheckbox.addItemListener(this);
      // File URL is the starting type, so the URL field starts with the matching "file:/" prefix
      // that itemStateChanged() later swaps out.
      fileCheckbox.setState(true);
      urlField.setText("file:/");
      tempContainer.add(fileCheckbox);
      tempContainer.add(httpCheckbox);
      tempContainer.add(localCheckbox);
      appletPanel.add(tempLabel);
      appletPanel.add(tempContainer);

      appletPanel.add(urlLabel);
      tempRow = new MarkerPanel();
      tempRow.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      tempRow.add(urlField);
      tempRow.add(fileBrowseButton);

      appletPanel.add(tempRow);

      /* setup app panel */
      appPanel.add(classLabel);
      tempRow = new MarkerPanel();
      tempRow.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      tempRow.add(classField);
      tempRow.add(classBrowseButton);
      appPanel.add(tempRow);

      editPathButton = new TextButton("Edit path...",this,0,0);
      tempRow = new MarkerPanel();
      tempRow.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      tempRow.add(classpathField);
      tempRow.add(editPathButton);
      appPanel.add(argsLabel);
      appPanel.add(argsField);
      appPanel.add(classpathLabel);
      appPanel.add(tempRow);

      Container mainPanel = new MarkerPanel();
      cardPanel = new MarkerPanel();
      cardLayout = new CardLayout();
      cardPanel.setLayout(cardLayout);

      mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE,1,1,true));
      cardPanel.add("Application",appPanel);
      cardPanel.add("Applet",appletPanel);
      tempContainer = new MarkerPanel();
      tempContainer.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      applicationCheckbox.addItemListener(this);
      appletCheckbox.addItemListener(this);
      tempContainer.add(applicationCheckbox);
      tempContainer.add(appletCheckbox);

      Component tempHead = new HeadingLabel(
         "Indicate whether an application or applet is to be started");
      mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE,1,1,true));
      tempHead.setFont(AppSettings.italicFont);

      mainPanel.add(tempHead);
      mainPanel.add(tempContainer);
      mainPanel.add(new Label(""));
      mainPanel.add(new Separator(2,
                                   Orientation.defaultStyle));
      mainPanel.add(new Label(""));
      mainPanel.add(cardPanel);
      // applicationCheckbox is created selected, so this shows the Application card until init()
      // or a checkbox change says otherwise.
      if(applicationCheckbox.getState()) {
         cardLayout.show(cardPanel,"Application");
      } else {
         cardLayout.show(cardPanel,"Applet");
      }

      setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE));
      add(mainPanel);

   }

   /**
    * Delegates class-name resolution to ClassFileLocator, passing the variables table.
    */
   public String transform(String name) {
      return ClassFileLocator.resolveClassName(name,variables);
   }

   /**
    * Throws JavaStarInternalError on any call; this panel takes part in path picking only through
    * onPathSelected().
    */
   public String filterPath(PathBuilderDialog b, String s) {
      throw new JavaStarInternalError("Shouldn't be called");
   }
   public void onValueChanged(Object source) {

      // For the applet URL browse, the dialog opens in the parent directory of the current URL
      // with its protocol removed; for example "file:/home/u/a.html" strips to "/home/u/a.html"
      // and opens in "/home/u".
      if(source==fileBrowseButton) {
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         FileDialog file = new FileDialog(parentFrame,
                                          "HTML file",
                                          FileDialog.LOAD);
         File f = new File(ProtocolUtils.stripProtocol(urlField.getText()));
         file.setDirectory(f.getParent());
         file.show();
         String fileName = file.getFile();
         if(fileName!=null) {

            String dir = file.getDirectory();
            // With the file URL type, a leading slash on the directory is dropped so the prefix
            // keeps a single slash: directory "/home/u/" and file "b.html" give
            // "file:/home/u/b.html". For the other types the raw path is written.
            if(fileCheckbox.getState()) {
               if(dir.startsWith("/")) {
                  dir=dir.substring(1);
               }
               urlField.setText("file:/"+dir+fileName);
            } else {
               urlField.setText(dir+fileName);
            }
         }
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      } else if(source==classBrowseButton) {
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         FileDialog d = new FileDialog(parentFrame,"Class name",FileDialog.LOAD);
         File f = new File(classField.getText());
         d.setDirectory(f.getParent());
         d.show();
         String fName=d.getFile();
         // The cursor is reset before the early returns below, so a cancelled dialog does not
         // leave the wait cursor showing.
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         if(fName==null) {
            return;
         } else {
            String cName = ClassNameResolver.getClassName(d);
            File target = new File(d.getDirectory()+File.separator+d.getFile());
            // PackageRoot.getEntry maps the chosen class file to the classpath entry holding it; a
            // null result abandons the selection and leaves both the classpath and class fields as
            // they were.
            target = PackageRoot.getEntry(target);
            if(target==null) {
               return;
            }
            // add the selected entry to the classpath unless it is already there
            String path = target.getPath();
            String tmpClasspath = classpathField.getText();
            if(StringUtils.isBlank(tmpClasspath)) {
               classpathField.setText(path);

            } else if(!containsPath(tmpClasspath,path)){
               // Adds the platform path separator only when the text does not already end with
               // one. For example, "lib/a.jar" plus "/work/classes" gives
               // "lib/a.jar:/work/classes" on Unix, while "lib/a.jar:" gets no second colon.
               String sep = File.pathSeparator;
               if(tmpClasspath.endsWith(File.pathSeparator)) {
                  sep="";
               }
               tmpClasspath+=sep;
               tmpClasspath+=path;
               classpathField.setText(tmpClasspath);
            }

            // Prefers the class name resolved from the dialog and falls back to the bare file name
            // when none was found.
            if(cName!=null) {
               classField.setText(cName);
            } else if(fName!=null) {
               classField.setText(fName);
            }
         }
      } else if(source==editPathButton) {
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         // Opens a non-modal classpath editor seeded with the current field text. pathPicker is
         // set to this so the result can come back to onPathSelected(), which restores the cursor
         // and re-enables the panel that disable() turns off here.
         PathBuilderDialog dialog=new PathBuilderDialog(parentFrame,
                                                        "Application classpath",
                                                        "Select a path",
                                                        false,
                                                        FileFilter.archiveFilter);
         dialog.setPathText(classpathField.getText());
         dialog.pathPicker = this;
         WindowShowThread t = new WindowShowThread(dialog);
         t.start();
         disable();
      }
   }
   /**
    * Greys out the URL, class and argument fields and their labels; the classpath field, the
    * checkboxes and the buttons are left as they are.
    */
   public void disableFields() {
      urlField.setEnabled(false);
      classField.setEnabled(false);
      argsField.setEnabled(false);
      urlLabel.setEnabled(false);
      classLabel.setEnabled(false);
      argsLabel.setEnabled(false);
   }

   /**
    * Each stored value is trimmed, and the trimmed text is written back into the options before it
    * fills its field. Args and classpath are loaded only when a class name is set; otherwise all
    * three application fields are cleared.
    */
   public void init() {
      boolean appFlag=false;
      CompilerOptions opts = OptionsStore.get();
      if(!StringUtils.isBlank(opts.appClass)) {
         appFlag=true;
         opts.appClass=opts.appClass.trim();
         classField.setText(opts.appClass);
         if(!StringUtils.isBlank(opts.appArgs)) {
            opts.appArgs=opts.appArgs.trim();
            argsField.setText(opts.appArgs);
         } else {
            argsField.setText("");
         }
         if(!StringUtils.isBlank(opts.appClasspath)) {
            opts.appClasspath=opts.appClasspath.trim();
            classpathField.setText(opts.appClasspath);
         } else {
            classpathField.setText("");
         }
      } else {
         classField.setText("");
         argsField.setText("");
         classpathField.setText("");
      }
      boolean applFlag=false;
      if(!StringUtils.isBlank(opts.Applet)) {
         applFlag=true;
         opts.Applet=opts.Applet.trim();
         urlField.setText(opts.Applet);
         switch(ProtocolUtils.getProtocol(opts.Applet)) {
            case ProtocolUtils.HTTP  :
               httpCheckbox.setState(true);
               fileCheckbox.setState(false);
               localCheckbox.setState(false);
               break;
            case ProtocolUtils.FILE  :
               httpCheckbox.setState(false);
               fileCheckbox.setState(true);
               localCheckbox.setState(false);
               break;
            default:
               fileCheckbox.setState(false);
               httpCheckbox.setState(false);
               localCheckbox.setState(true);
         }
      } else {
         // With no stored URL, the type falls back to file with a bare "file:/" prefix, matching
         // build().
         httpCheckbox.setState(false);
         fileCheckbox.setState(true);
         localCheckbox.setState(false);
         urlField.setText("file:/");
      }
      // Browsing is turned off for http URLs and on for file and local ones.
      fileBrowseButton.setEnabled(!httpCheckbox.getState());
      fileBrowseButton.repaint();
      if(applFlag && !appFlag) {
         applicationCheckbox.setState(false);
         appletCheckbox.setState(true);
         cardLayout.show(cardPanel,"Applet");
      } else {
         applicationCheckbox.setState(true);
         appletCheckbox.setState(false);
         cardLayout.show(cardPanel,"Application");
      }
   }

   /**
    * Mode checkboxes only switch cards; any other source is one of the three URL-type checkboxes,
    * whose change rewrites the URL field around its protocol-stripped text.
    */
   public void itemStateChanged(ItemEvent e) {
      if(e.getSource()==applicationCheckbox) {
         cardLayout.show(cardPanel,"Application");
      } else if(e.getSource()==appletCheckbox) {
         cardLayout.show(cardPanel,"Applet");
      } else {
         // url type change
         String urlText = ProtocolUtils.stripProtocol(urlField.getText());
         // A null from stripProtocol, which happens only for null field text, becomes empty so the
         // prefixes below apply to an empty path.
         if(urlText==null) {
            urlText="";
         } else {
            urlText=urlText.trim();
         }
         if(e.getSource()==localCheckbox) {
            // Local drops the prefix entirely and keeps the browse button enabled while it is
            // selected.
            fileBrowseButton.setEnabled(localCheckbox.getState());
            fileBrowseButton.repaint();
            urlField.setText(urlText);
         } else if(e.getSource()==httpCheckbox) {
            fileBrowseButton.setEnabled(!httpCheckbox.getState());
            fileBrowseButton.repaint();
            if(urlText.startsWith("/")) {
               urlText=urlText.substring(1);
            }
            urlField.setText("http://"+urlText);
         } else if(e.getSource()==fileCheckbox) {
            fileBrowseButton.setEnabled(fileCheckbox.getState());
            fileBrowseButton.repaint();
            if(urlText.startsWith("/")) {
               urlText=urlText.substring(1);
            }
            urlField.setText("file:/"+urlText);

         }
      }
   }
   /**
    * Matches whole classpath entries exactly after splitting on the platform separator, so "a.jar"
    * is not found in "lib/a.jar:b.jar"; a null segment never matches.
    */
   private static boolean containsPath(String p, String seg) {
      if (seg == null) return false ;

      String [] paths = StringUtils.splitOn(p,File.pathSeparatorChar);
      for(int i=0; i<paths.length; ++i) {
         if(seg.equals(paths[i])) return true;
      }
      return false;
   }

   /**
    * Undoes the wait cursor and disable() set by the edit-path branch of onValueChanged(); a null
    * path leaves the classpath field unchanged.
    */
   public void onPathSelected(PathBuilderDialog source, String p) {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      setEnabled(true);
      if(p==null) return;
      classpathField.setText(p);
   }
}
