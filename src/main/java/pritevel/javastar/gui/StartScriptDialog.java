/*
 * A dialog that collects the settings for starting an application or an applet as a separate
 * process, which is then recorded under the product's control. On construction, build() lays out a
 * two-tab card panel and fills every field. Each field first takes the static saved value left by
 * an earlier dialog, then the stored CompilerOptions, then a default, and the dialog is shown.
 * Pressing Start sets a wait cursor and runs run() on a new thread. run() checks the directories,
 * copies the options into config, and either hands an application class to a ClassLoadChecker or
 * calls startScript() for the applet viewer. startScript() builds the command and options, creates
 * the ProcessRunner and registers it with the project. Process messages arrive in notify() as the
 * strings "Start", "End" and "ABORTED". Cancel, window closing, "Start" and "End" all write the
 * fields back into the static saved values, which clear() resets to null.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.internal.FileUrlChecker;
import pritevel.javastar.multi.LaunchOptions;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.classnames.ClassNameResolver;
import pritevel.utils.classnames.PackageRoot;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.StringAction;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.QuotedTokens;
import pritevel.utils.utils.StringUtils;

/**
 * The dialog is its own listener for buttons, radio items, window events, path pickers and process
 * notifications, so most behaviour is found by matching the event source or message string in
 * those callbacks.
 */
public class StartScriptDialog
  extends SizedDialog
  implements Runnable, StringAction, ValueListener,
    Notifier, WindowListener, ItemListener, ResultCallback, LaunchOptions,
    PathPickerListener, ResultListener {
  /**
   * The tab bar lists cardNames; its itemSize is set in build() from the font scale before init()
   * is called.
   */
  TabBar appletPanel = new TabBar();
  String[] cardNames = {"Application/Applet", "Advanced"};
  private Color[] tabColors = {Color.lightGray, Color.lightGray};
  /**
   * Two zero entries, one per tab, passed to setRightAligned().
   */
  private int[] rightAlignedFlags = new int[2];

  String extraArg;
  MarkerPanel cardPanel = new MarkerPanel();
  /**
   * Switches cardPanel between the "Application/Applet" card and the "Advanced" card;
   * onResult(String) shows the card named by the tab bar.
   */
  CardLayout cardLayout = new CardLayout();
  MarkerPanel processPanel = new MarkerPanel();
  /**
   * Switches processPanel between the "Application" and "Applet" cards, following the process type
   * radio buttons.
   */
  CardLayout processLayout = new CardLayout();
  MarkerPanel appletInputPanel = new MarkerPanel();
  MarkerPanel urlTypePanel = new MarkerPanel();
  /**
   * Radio group for the URL form; exactly one of local, http url and file url is selected, with
   * file url selected at first.
   */
  CheckboxGroup pathTypeGroup = new CheckboxGroup();
  CheckboxItem localCheck = new CheckboxItem("local", false, pathTypeGroup);
  CheckboxItem httpCheck = new CheckboxItem("http url", false, pathTypeGroup);
  CheckboxItem fileCheck = new CheckboxItem("file url", true, pathTypeGroup);
  /**
   * Radio group that chooses between starting an application and an applet; build() resets the
   * choice from the restored values.
   */
  CheckboxGroup processTypeGroup = new CheckboxGroup();
  CheckboxItem appletCheck = new CheckboxItem("Applet", false, processTypeGroup);
  CheckboxItem applicationCheck = new CheckboxItem("Application", true,
    processTypeGroup);

  MarkerPanel advancedPanel = new MarkerPanel();
  MarkerPanel sparePanel1 = new MarkerPanel();
  MarkerPanel sparePanel2 = new MarkerPanel();
  Label logLabel = new Label("Log file:", Label.RIGHT);
  TextButton browseLogButton;
  ColumnTextField logField = new ColumnTextField(40);
  MarkerPanel sparePanel3 = new MarkerPanel();

  MarkerPanel pathRow = new MarkerPanel();
  MarkerPanel urlPanel = new MarkerPanel();

  TextButton browseHtmlButton;
  Label urlLabel = new Label("URL:", Label.RIGHT);
  ColumnTextField urlField = new ColumnTextField(40);

  MarkerPanel applicationCard = new MarkerPanel();
  MarkerPanel sparePanel5 = new MarkerPanel();
  MarkerPanel sparePanel6 = new MarkerPanel();
  MarkerPanel classRow = new MarkerPanel();

  TextButton browseClassButton;
  Label classLabel = new Label("Class:", Label.RIGHT);
  ColumnTextField classNameField = new ColumnTextField(40);

  Label workDirLabel = new Label("Work directory:", Label.RIGHT);
  ColumnTextField workDirField = new ColumnTextField(40);
  TextButton browseWorkButton;

  Label resultsDirLabel = new Label("Results directory:", Label.RIGHT);
  ColumnTextField resultsDirField = new ColumnTextField(40);
  TextButton browseResultsButton;

  Label jstPathLabel = new Label("JST path:", Label.RIGHT);
  ColumnTextField jstPathField = new ColumnTextField(40);
  TextButton editJstButton;

  Label argsLabel = new Label("Args:", Label.RIGHT);
  ColumnTextField argsField = new ColumnTextField(40);

  Label classpathLabel = new Label("Classpath:", Label.RIGHT);
  ColumnTextField classpathField = new ColumnTextField(40);
  TextButton editClasspathButton;

  Label vmArgsLabel = new Label("Virtual Machine args:", Label.RIGHT);
  ColumnTextField vmArgsField = new ColumnTextField(40);

  MarkerPanel messagesPanel = new MarkerPanel();
  TitledBox messagesBox;
  TextLabel statusLabel = new TextLabel("");

  ProjectWindow project;

  MarkerPanel headerPanel = new MarkerPanel();
  TitledBox spareBox;
  MarkerPanel centerPanel = new MarkerPanel();
  MarkerPanel mainPanel = new MarkerPanel();
  MarkerPanel bottomPanel = new MarkerPanel();

  TextButton startButton;
  TextButton cancelButton;

  private static AppSettings settings = new AppSettings();
  /**
   * Font scale read once per class load; it widens the tabs in build().
   */
  private static int scale = settings.getDefaultFontSize();
  private static Color backgroundColor = settings.getDefaultColor();
  private static Color foregroundColor = settings.getForegroundColor();

  /**
   * Static saved values outlive a single dialog, so reopening the dialog restores what was last
   * entered; null means nothing is saved and build() falls back to the stored options.
   */
  static String savedClassName = null;
  static String savedUrl = null;
  static String savedArgs = null;
  static String savedClasspath = null;
  static String savedVmArgs = null;
  static String savedWorkDir = null;
  static String savedResultsDir = null;
  static String savedJstPath = null;
  /**
   * Tells onPathSelected() which field receives the chosen path: true after the JST "Edit path..."
   * button, false after the classpath one.
   */
  public boolean jstPathSelected = false;
  /**
   * Holds the wait cursor set by Start; resetStartButtons() restores the cursors and nulls it.
   */
  CursorSaver progressWindow = null;
  /**
   * Options prepared by run() for one launch; startScript() reads config.testProperties and passes
   * config to the ProcessRunner, so run() must set it first.
   */
  private CompilerOptions config;
  /**
   * The most recently started runner, kept so an "ABORTED" notification can show its first output
   * line.
   */
  private ProcessRunner jstProcess = null;

  /**
   * Construction makes the dialog visible, because build() ends with pack() and show(); the window
   * listener is attached only after that.
   */
  public StartScriptDialog(ProjectWindow project,
                           String title,
                           String extraArg) {
    super(project, title, false);
    this.foregroundColor = settings.getForegroundColor();
    backgroundColor = settings.getDefaultColor();
    this.project = project;
    this.extraArg = extraArg;
    build();
    addWindowListener(this);
  }

  /**
   * The string "...Error" resets the cursor and status line. Any other string is taken as a class
   * name and started as an application with the current args text.
   */
  public void action(String name) {
    if(name.equals("...Error")) {
      if(progressWindow != null) {
        progressWindow.restoreCursors();
      }
      progressWindow = null;
      statusLabel.setText("");
      return;
    }
    startScript(name, argsField.getText(), false);
  }

  /**
   * Builds the widget tree and fills the fields. Each input uses the first non-blank source among
   * the static saved value, the CompilerOptions from OptionsStore, and a default; the trimmed
   * value is written back to its source.
   */
  private void build() {
    CompilerOptions cfg = OptionsStore.get();
    // This local settings shadows the static field and supplies the italic heading font; the tab
    // scale still comes from the static settings.
    AppSettings settings = ProjectWindow.settings;
    // The tab width grows with the font scale, for example 150 + 40 * 2 = 230 at scale 2.
    appletPanel.itemSize = 150 + 40 * scale;
    appletPanel.init(cardNames, this);
    appletPanel.setItemColors(tabColors);
    appletPanel.setRightAligned(rightAlignedFlags);
    // Buttons are created with this dialog as listener; onValueChanged() tells them apart by
    // comparing its source with these fields.
    startButton = new TextButton("Start", this, 0, 0);
    startButton.setWidthInChars(8);
    cancelButton = new TextButton("Cancel", this, 0, 0);
    cancelButton.setWidthInChars(8);
    editClasspathButton = new TextButton("Edit path...", this, 0, 0);
    editJstButton = new TextButton("Edit path...", this, 0, 0);
    browseClassButton = new TextButton("Browse...", this, 0, 0);
    browseHtmlButton = new TextButton("Browse...", this, 0, 0);

    bottomPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    bottomPanel.add(new Separator(2, Orientation.defaultStyle));
    MarkerPanel panel = new MarkerPanel();
    panel.setInsets(5, 0, 5, 0);
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
    panel.add(startButton);
    panel.add(cancelButton);
    bottomPanel.add(panel);

    setLayout(new BorderLayout(0, 0));
    centerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    centerPanel.setInsets(7, 7, 0, 0);
    cardPanel.setLayout(cardLayout);
    classRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    classRow.add(classNameField);
    // Records whether a class name or an applet URL was restored; together they decide which
    // process radio starts selected.
    boolean applicationEntryAdded = false;
    boolean appletEntryAdded = false;

    // Class name: saved value, then cfg.appClass, then empty; a non-blank result marks an
    // application entry.
    if (!StringUtils.isBlank(savedClassName)) {
      applicationEntryAdded = true;
      savedClassName = savedClassName.trim();
      classNameField.setText(savedClassName);
    }
    else if (!StringUtils.isBlank(cfg.appClass)) {
      applicationEntryAdded = true;

      cfg.appClass = cfg.appClass.trim();
      classNameField.setText(cfg.appClass);
    }
    else {
      classNameField.setText("");
    }

    if (!StringUtils.isBlank(savedArgs)) {
      savedArgs = savedArgs.trim();
      argsField.setText(savedArgs);
    }
    else if (!StringUtils.isBlank(cfg.appArgs)) {
      cfg.appArgs = cfg.appArgs.trim();
      argsField.setText(cfg.appArgs);
    }
    else {
      argsField.setText("");
    }

    if (!StringUtils.isBlank(savedClasspath)) {
      savedClasspath = savedClasspath.trim();
      classpathField.setText(savedClasspath);
    }
    else if (!StringUtils.isBlank(cfg.appClasspath)) {
      cfg.appClasspath = cfg.appClasspath.trim();
      classpathField.setText(cfg.appClasspath);
    }
    else {
      classpathField.setText("");
    }

    // URL: a restored value also sets the URL-type radio through setURL(); with none, file url is
    // selected and the field holds "file:/".
    if (!StringUtils.isBlank(savedUrl)) {
      appletEntryAdded = true;
      savedUrl = savedUrl.trim();
      urlField.setText(savedUrl);
      setURL(savedUrl);
    }
    else if (!StringUtils.isBlank(cfg.Applet)) {
      appletEntryAdded = true;
      cfg.Applet = cfg.Applet.trim();
      urlField.setText(cfg.Applet);
      setURL(cfg.Applet);
    }
    else {
      httpCheck.setState(false);
      fileCheck.setState(true);
      localCheck.setState(false);
      urlField.setText("file:/");
    }

    // Applet is preselected only when a URL was restored and no class name was; with both or
    // neither, Application is selected.
    if (appletEntryAdded && !applicationEntryAdded) {
      applicationCheck.setState(false);
      appletCheck.setState(true);
    }
    else {
      applicationCheck.setState(true);
      appletCheck.setState(false);
    }

    classRow.add(browseClassButton);

    MarkerPanel applicationTypePanel = new MarkerPanel();

    processPanel.setLayout(processLayout);
    Component titleText = new HeadingLabel(
      "Indicate whether an application or applet is to be started");
    applicationTypePanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    titleText.setFont(settings.italicFont);
    applicationTypePanel.add(titleText);

    MarkerPanel radioPanel = new MarkerPanel();
    radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    applicationCheck.addItemListener(this);
    appletCheck.addItemListener(this);

    radioPanel.add(applicationCheck);
    radioPanel.add(appletCheck);
    applicationTypePanel.add(radioPanel);

    applicationCard.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    Component applicationTitle = new HeadingLabel(
      "Enter the application classname and args");
    applicationTitle.setFont(settings.italicFont);
    applicationCard.add(new Separator(2, Orientation.defaultStyle));
    applicationCard.add(applicationTitle);
    MarkerPanel applicationInputPanel = new MarkerPanel();
    applicationInputPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 1, 1, true));
    applicationInputPanel.add(classLabel);
    applicationInputPanel.add(classRow);
    applicationInputPanel.add(argsLabel);
    applicationInputPanel.add(argsField);
    applicationInputPanel.add(classpathLabel);
    MarkerPanel classpathPanel = new MarkerPanel();
    classpathPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    classpathPanel.add(classpathField);
    classpathPanel.add(editClasspathButton);
    applicationInputPanel.add(classpathPanel);
    applicationCard.add(applicationInputPanel);

    // The application/applet card panel sits inside the first tab, below the radio buttons that
    // switch it.
    applicationTypePanel.add(processPanel);
    cardPanel.add("Application/Applet", applicationTypePanel);

    appletInputPanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    Component appletTitle = new HeadingLabel("Enter the applet's URL");
    appletTitle.setFont(settings.italicFont);
    appletInputPanel.add(new Separator(2, Orientation.defaultStyle));
    appletInputPanel.add(appletTitle);

    MarkerPanel appletURLPanel = new MarkerPanel();

    appletURLPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 0, 0, true));
    urlTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    urlTypePanel.setBackground(backgroundColor);

    httpCheck.addItemListener(this);
    localCheck.addItemListener(this);
    fileCheck.addItemListener(this);
    Label urlTypeTitle = new Label("URL type:", Label.RIGHT);
    urlTypePanel.add(fileCheck);
    urlTypePanel.add(httpCheck);
    urlTypePanel.add(localCheck);

    urlPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    urlPanel.add(urlField);
    urlPanel.add(browseHtmlButton);

    appletURLPanel.add(urlTypeTitle);
    appletURLPanel.add(urlTypePanel);
    appletURLPanel.add(urlLabel);
    appletURLPanel.add(urlPanel);
    appletInputPanel.add(appletURLPanel);

    processPanel.add("Application", applicationCard);
    processPanel.add("Applet", appletInputPanel);
    // The dialog opens on the first tab.
    cardLayout.show(cardPanel, "Application/Applet");

    String controlMsg = "To create a test script, the application/applet " +
      "must be running under " +
      JavaStarConfig.productName +
      " control.";
    Label appletStatus = new Label(controlMsg);
    appletStatus.setFont(settings.italicFont);

    headerPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
    headerPanel.add(appletStatus);
    headerPanel.add(appletPanel);

    MarkerPanel cardframePanel = new MarkerPanel();
    cardframePanel.setLayout(new BorderLayout());
    cardframePanel.add("West", new Separator(1, Orientation.LIGHT));
    cardframePanel.add("Center", cardPanel);
    cardframePanel.add("East", new Separator(1, Orientation.DARK));
    headerPanel.add(cardframePanel);
    centerPanel.add(headerPanel);
    centerPanel.add(new Separator(1, Orientation.DARK));

    advancedPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 0, 0, true));
    advancedPanel.add(vmArgsLabel);
    advancedPanel.add(vmArgsField);
    advancedPanel.add(logLabel);
    MarkerPanel logPanel = new MarkerPanel();
    logPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    logPanel.add(logField);
    browseLogButton = new TextButton("Browse...", this, 0, 0);
    logPanel.add(browseLogButton);
    advancedPanel.add(logPanel);
    advancedPanel.add(workDirLabel);
    MarkerPanel dirPanel = new MarkerPanel();
    dirPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    browseWorkButton = new TextButton("Browse...", this, 0, 0);
    dirPanel.add(workDirField);
    dirPanel.add(browseWorkButton);
    advancedPanel.add(dirPanel);

    // Results directory: saved value, then cfg.resultsDirectory, then the project data directory.
    // A saved empty string is kept, because only null falls through.
    if (savedResultsDir == null) {
      if (StringUtils.isBlank(cfg.resultsDirectory)) {
        resultsDirField.setText(project.getDataDir());
      }
      else {
        resultsDirField.setText(cfg.resultsDirectory);
      }
    }
    else {
      resultsDirField.setText(savedResultsDir);
    }
    advancedPanel.add(resultsDirLabel);
    MarkerPanel resultsDirPanel = new MarkerPanel();
    resultsDirPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    browseResultsButton = new TextButton("Browse...", this, 0, 0);
    resultsDirPanel.add(resultsDirField);
    resultsDirPanel.add(browseResultsButton);
    advancedPanel.add(resultsDirPanel);

    advancedPanel.add(jstPathLabel);
    MarkerPanel jstPathPanel = new MarkerPanel();
    jstPathPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    jstPathPanel.add(jstPathField);
    jstPathPanel.add(editJstButton);
    // A saved JST path is used even if blank. Otherwise the text comes from cfg.jvmArgs.
    if (savedJstPath != null) {
      jstPathField.setText(savedJstPath);
    }
    else {
      jstPathField.setText(cfg.jvmArgs);
    }
    advancedPanel.add(jstPathPanel);

    // The log name is not among the saved values; every new dialog starts with "Default.log".
    logField.setText("Default.log");
    // VM args use the saved value when not null, otherwise cfg.jvmArgs.
    if (savedVmArgs == null) {
      vmArgsField.setText(cfg.jvmArgs);
    }
    else {
      vmArgsField.setText(savedVmArgs);
    }

    // Shows the card that matches the process radio chosen above.
    if (applicationCheck.getState()) {
      processLayout.show(processPanel, "Application");
    }
    else {
      processLayout.show(processPanel, "Applet");
    }
    // Without a saved classpath, the field is set again to cfg.appClasspath as stored, in place of
    // the trimmed text set earlier.
    if (StringUtils.isBlank(savedClasspath)) {
      classpathField.setText(cfg.appClasspath);
    }
    // Work directory: saved value, then cfg.workingDirectory, then the project data directory.
    if (savedWorkDir == null) {
      if (StringUtils.isBlank(cfg.workingDirectory)) {
        workDirField.setText(project.getDataDir());
      }
      else {
        workDirField.setText(cfg.workingDirectory);
      }
    }
    else {
      workDirField.setText(savedWorkDir);
    }

    cardPanel.add("Advanced", advancedPanel);
    messagesPanel.setLayout(new BorderLayout());
    messagesPanel.add("Center", statusLabel);
    messagesBox = new TitledBox(messagesPanel, "Messages", true);
    messagesBox.build();
    centerPanel.add(messagesBox);
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add("Center", centerPanel);
    add("Center", mainPanel);
    add("South", bottomPanel);
    pack();
    show();
  }

  /**
   * Resets every saved value to null, so the next dialog is filled from the stored options and
   * defaults.
   */
  public static void clear() {
    savedArgs = null;
    savedClasspath = null;
    savedUrl = null;
    savedClassName = null;
    savedVmArgs = null;
    savedWorkDir = null;
    savedResultsDir = null;
    savedJstPath = null;
  }

  /**
   * Shows the named card of the dialog.
   */
  public void onResult(String screen) {
    cardLayout.show(cardPanel, screen);
  }

  /**
   * No filtering: the path chosen in the builder is accepted unchanged.
   */
  public String filterPath(PathBuilderDialog pathBuilderDialog, String newPath) {
    return newPath;
  }

  /**
   * The project's log is set from the log field before run() starts on its own thread.
   */
  private void startRunThread() {
    project.setLog(logField.getText());
    new Thread(this).start();
  }

  /**
   * Dispatches button clicks by comparing the source with each button field; a source that matches
   * none is ignored.
   */
  public void onValueChanged(Object source) {
    CompilerOptions cfg = OptionsStore.get();
    if (source == startButton) {
      // The wait cursor stays until resetStartButtons() restores it after a failed check.
      progressWindow = new CursorSaver(this);
      progressWindow.setCursor(Cursor.WAIT_CURSOR);
      project.setScriptName(argsField.getText());
      startRunThread();
    }
    else if (source == cancelButton) {
      // Cancel keeps the entered values in the static fields before hiding, so they reappear next
      // time.
      savedClassName = classNameField.getText();
      savedUrl = urlField.getText();
      savedArgs = argsField.getText();
      savedClasspath = classpathField.getText();
      savedVmArgs = vmArgsField.getText();
      savedWorkDir = workDirField.getText();
      savedResultsDir = resultsDirField.getText();
      savedJstPath = jstPathField.getText();
      project.setScriptName(argsField.getText());
      DialogCloser.hide(this);
    }
    else if (source == browseClassButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      FileDialog fd = new FileDialog(project, "Class name",
                                     FileDialog.LOAD);
      // The file dialog opens in the parent directory of whatever the class field holds.
      fd.setDirectory(new File(classNameField.getText()).getParent());
      fd.show();
      String fileName = fd.getFile();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // A null file name means the file dialog was cancelled, so nothing changes.
      if (fileName == null)
        return;
      // The class name is resolved from the chosen file, and PackageRoot gives the root directory
      // of its package. Without a root the method returns before touching either field.
      String className = ClassNameResolver.getClassName(fd);
      File pathRoot = null;
      String classFileName = fd.getDirectory() + File.separator +
        fd.getFile();
      File classFile = new File(classFileName);
      pathRoot = PackageRoot.getEntry(classFile);
      if (pathRoot == null) {
        return;
      }
      String path = pathRoot.getPath();
      String currentPath = classpathField.getText();
      // The package root is appended only when it is not already in the classpath field or the
      // standard class path. For example, field "/a/lib" and root "/b/classes" give
      // "/a/lib:/b/classes" where the separator is ':'.
      if (!containsPath(currentPath, path)) {
        // Entries already on the standard class path are not appended.
        String standardPath = new ClassPath(JavaToolPaths.ClassPath).value();
        if (!containsPath(standardPath, path)) {
          String newPath;
          if (currentPath.equals("")) {
            newPath = path;
          }
          else {
            newPath = currentPath + File.pathSeparatorChar + path;
          }
          classpathField.setText(newPath);
        }
      }
      // Falls back to the bare file name when no class name could be resolved.
      if (className != null) {
        classNameField.setText(className);
      }
      else if (fileName != null) {
        classNameField.setText(fileName);
      }
    }
    else if (source == browseHtmlButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      FileDialog fd = new FileDialog(project, "HTML file",
                                     FileDialog.LOAD);
      // The HTML dialog starts next to the work directory, with any protocol prefix stripped
      // first.
      String base = workDirField.getText();
      String place = ProtocolUtils.stripProtocol(base);
      File baseFile = new File(place);
      fd.setDirectory(baseFile.getParent());
      fd.show();
      String fileName = fd.getFile();
      if (fileName != null) {
        String dir = fd.getDirectory();
        // For a file URL, a leading slash is dropped because "file:/" already supplies one.
        // Directory "/home/u/" and file "a.html" give "file:/home/u/a.html"; other URL types get
        // the plain directory plus name.
        if (fileCheck.getState()) {
          if (dir.startsWith("/")) {
            dir = dir.substring(1);
          }
          urlField.setText("file:/" + dir + fileName);
        }
        else {
          urlField.setText(dir + fileName);
        }
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }
    else if (source == browseLogButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      FileDialog fd = new FileDialog(project, "Log file",
                                     FileDialog.LOAD);
      File file = new File(logField.getText());
      fd.setDirectory(file.getParent());
      fd.show();
      if (fd.getFile() != null) {
        String fileName = fd.getFile();
        // The log field receives the full chosen path, which startScript() then uses as an
        // absolute log path.
        logField.setText(fd.getDirectory() + fileName);
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    else if (source == editClasspathButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The classpath builder shows only archive files and runs on its own show thread. This
      // dialog stays disabled until onPathSelected() re-enables it, and the false flag routes the
      // result to the classpath field.
      PathBuilderDialog picker = new PathBuilderDialog(project,
        "Application classpath",
        "Select a path",
        false,
        FileFilter.archiveFilter);
      (new WindowShowThread(picker)).start();
      jstPathSelected = false;
      setEnabled(false);
      picker.setPathText(classpathField.getText());
      picker.pathPicker = this;
    }
    else if (source == browseResultsButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The id "RES" lets onResult(PathDialog, String) put the chosen directory into the results
      // field; the dialog stays disabled until then.
      PathDialog picker = new PathDialog(project, "RES",
                                         "Results directory");
      picker.handler = this;
      (new WindowShowThread(picker)).start();
      setEnabled(false);
      picker.setPath(resultsDirField.getText());
    }
    else if (source == browseWorkButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The id "WORK" routes the chosen directory to the work directory field.
      PathDialog picker = new PathDialog(project, "WORK",
                                         "Work directory");
      picker.handler = this;
      (new WindowShowThread(picker)).start();
      setEnabled(false);
      picker.setPath(workDirField.getText());
    }
    else if (source == editJstButton) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The JST path builder has no file filter; the true flag routes its result to the JST path
      // field.
      PathBuilderDialog picker = new PathBuilderDialog(project,
        "JST path",
        "Select a path",
        false,
        null);
      (new WindowShowThread(picker)).start();
      jstPathSelected = true;
      setEnabled(false);
      picker.setPathText(jstPathField.getText());
      picker.pathPicker = this;
    }
  }

  /**
   * Builds the command line (class name followed by the parsed args) and the option list, creates
   * the ProcessRunner, and registers it with the project under the absolute log path. It relies on
   * config having been set by run().
   */
  private void startScript(String className, String userArgs, boolean applet) {
    String[] command;
    String[] scriptArgs = null;
    try {
      // Args are split into quoted tokens; a parse failure shows "Args problem: " plus the
      // exception message and starts nothing.
      scriptArgs = QuotedTokens.split(userArgs);
    }
    catch (Exception e) {
      reportArgsError(e);
      return;
    }
    try {
      // If the log directory cannot be set, the cursor and status are reset without an error
      // message.
      ScriptLauncher.setLogDirectory(project.getDataDir());
    }
    catch (Exception e) {
      resetStartButtons();
      return;
    }
    command = StringArrays.concat(className, scriptArgs);
    String logFileAbsolute = logField.getText();
    // A log name that does not start with the file separator is taken as relative to the results
    // directory. For example, "Default.log" with results directory "/tmp/res" becomes
    // "/tmp/res/Default.log". This absolute path is also the key under which the run is stored in
    // project.recordProcesses and recorded.
    if(!logFileAbsolute.startsWith(File.separator)) {
      logFileAbsolute = resultsDirField.getText() + File.separator +
        logField.getText();
    }
    // Options always begin with "-log", the log path and "-start".
    Vector options = new Vector();
    options.addElement("-log");
    options.addElement(logFileAbsolute);
    options.addElement("-start");
    String failDir;
    failDir = resultsDirField.getText();
    // "-faildir" is added only for a non-blank results directory. For example, "/tmp/res" yields
    // "-log /tmp/res/Default.log -start -faildir /tmp/res".
    if (failDir == null || failDir.trim().equals(""))
      failDir = "";
    else {
      options.addElement("-faildir");
      options.addElement(failDir);
    }
    // The static root path for test nodes is set from the JST path field before the runner is
    // built.
    TestNode.setRootPath(jstPathField.getText());
    ProcessRunner run = new ProcessRunner(command,
                                          "", StringUtils.vectorToArray(options),
                                          workDirField.getText(), this,
                                          new String[0], false, config.testProperties,
                                          config);
    Debug.println("jsStartD.startProc():" + run);
    Debug.dumpTrace();
    project.recordProcesses.put(logFileAbsolute, run);
    // An applet is recorded with its URL, passed in as userArgs; an application is recorded with
    // its class name and args.
    if(applet)
      project.setApplet(userArgs, "");
    else
      project.setAppConfig(className, userArgs, "");
    project.free(this);
    project.addRecord("JSTAR recording", logFileAbsolute, run);
    run.setCallback(new DialogPresenter(project));
    // Kept so that an "ABORTED" notification can read the runner's first output line.
    jstProcess = run;
  }

  /**
   * The process radios only switch cards. The URL-type radios rewrite the URL text with the new
   * prefix after stripping the old one, and enable the Browse button except for http.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == applicationCheck) {
      processLayout.show(processPanel, "Application");
      return;
    }
    if (e.getSource() == appletCheck) {
      processLayout.show(processPanel, "Applet");
      return;
    }
    String url = ProtocolUtils.stripProtocol(urlField.getText());
    // A null result from stripping counts as an empty URL.
    if (url == null)
      url = "";
    url = url.trim();
    if (e.getSource() == localCheck) {
      browseHtmlButton.setEnabled(localCheck.getState());
      browseHtmlButton.repaint();
      urlField.setText("" + url);
    }
    else if (e.getSource() == httpCheck) {
      browseHtmlButton.setEnabled(!httpCheck.getState());
      browseHtmlButton.repaint();
      if (url.startsWith("/"))
        url = url.substring(1);
      urlField.setText("http://" + url);
    }
    else if (e.getSource() == fileCheck) {
      browseHtmlButton.setEnabled(fileCheck.getState());
      browseHtmlButton.repaint();
      if (url.startsWith("/"))
        url = url.substring(1);
      urlField.setText("file:/" + url);
    }
  }
  /**
   * Handles process status strings and ignores other objects. "Start" locks the dialog and saves
   * the fields. "End" saves them and hides the dialog. "ABORTED" reports the failure, then acts as
   * "End".
   */
  public void notify(Object what) {
    if (!(what instanceof String))
      return;
    String caption = (String)what;
    if (what.equals("Start")) {
      startButton.setEnabled(false);
      cancelButton.setEnabled(false);
      sparePanel2.setEnabled(false);
      pathRow.setEnabled(false);
      classRow.setEnabled(false);
      // The whole dialog is disabled while the process starts, on top of the individual controls.
      setEnabled(false);
      startButton.repaint();
      cancelButton.repaint();
      sparePanel2.repaint();
      pathRow.repaint();
      classRow.repaint();
      savedClassName = classNameField.getText();
      savedUrl = urlField.getText();
      project.setScriptName(argsField.getText());
      savedArgs = argsField.getText();
      savedClasspath = classpathField.getText();
      savedVmArgs = vmArgsField.getText();
      savedWorkDir = workDirField.getText();
      savedResultsDir = resultsDirField.getText();
      savedJstPath = jstPathField.getText();
    }
    else if (what.equals("End")) {
      project.setScriptName(argsField.getText());
      savedClassName = classNameField.getText();
      savedUrl = urlField.getText();
      savedArgs = argsField.getText();
      savedClasspath = classpathField.getText();
      savedVmArgs = vmArgsField.getText();
      savedWorkDir = workDirField.getText();
      savedResultsDir = resultsDirField.getText();
      savedJstPath = jstPathField.getText();
      DialogCloser.hide(this);
    }
    else if (what.equals("ABORTED")) {
      String errMessage = null;
      if(jstProcess != null) {
        errMessage = jstProcess.readFirstLine();
        // An empty first line is treated as having no message, so only the fixed text is shown.
        if(errMessage.length() < 1)
          errMessage = null;
      }
      project.error("Error starting the process" +
        (errMessage == null? "" : ":\n" + errMessage));
      // Passing "End" back in saves the fields and hides the dialog after the error.
      notify("End");
    }
  }

  protected void reportArgsError(Exception e) {
    Debug.printThrowable(e);
    resetStartButtons("Args problem: " + e.getMessage());
  }

  /**
   * Exact match against each entry of a path-separator list. With ':' as separator, "/a:/b"
   * contains "/b" but not "/b/"; a null path is never contained.
   */
  private static boolean containsPath(String pathEntry, String pathToCheck) {
    if (pathToCheck == null)
      return false;
    String[] parts = StringUtils.splitOn(pathEntry, File.pathSeparatorChar);
    for (int i = 0; i < parts.length; i++)
      if (pathToCheck.equals(parts[i]))
        return true;
    return false;
  }

  /**
   * Merges the base path with the test, locator, declaration and text-map classpaths, in that
   * order, each through cfg.mergePaths().
   */
  public String expandClassPath(CompilerOptions cfg, String basePath) {
    String classpath = cfg.mergePaths("", basePath);
    classpath = cfg.mergePaths(classpath, cfg.testClasspath);
    classpath = cfg.mergePaths(classpath, cfg.locatorClasspath);
    classpath = cfg.mergePaths(classpath, cfg.declarationClasspath);
    classpath = cfg.mergePaths(classpath, cfg.textMapClasspath);
    return classpath;
  }

  /**
   * Restores the cursors saved by Start and clears the status line; it is called on every failed
   * check before launch.
   */
  void resetStartButtons() {
    if (progressWindow != null) {
      progressWindow.restoreCursors();
    }
    progressWindow = null;
    statusLabel.setText("");
  }

  void resetStartButtons(String message) {
    project.error(message);
    resetStartButtons();
  }

  /**
   * The result from a path dialog is passed here.
   */
  public void onResult(PathDialog picker, String result) {
    // Re-enables the dialog before any check, so even a null picker or id leaves it usable; a null
    // result leaves the field unchanged.
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setEnabled(true);
    if (picker == null) {
      return;
    }
    if (picker.id == null) {
      return;
    }
    if (picker.id.equals("WORK")) {
      if (result != null)
        workDirField.setText(result);
    }
    else if (picker.id.equals("RES")) {
      if (result != null)
        resultsDirField.setText(result);
    }
  }

  /**
   * Receives the path chosen in a PathBuilderDialog and puts it into the
   * JST path or the classpath field.
   * @param picker the dialog that selected a path
   * @param path the path that was selected
   */
  public void onPathSelected(PathBuilderDialog picker, String path) {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setEnabled(true);
    // The field is chosen by whichever Edit path button was pressed last; a null path leaves the
    // field unchanged.
    if (jstPathSelected) {
      if (path != null)
        jstPathField.setText(path);
    }
    else {
      if (path != null)
        classpathField.setText(path);
    }
  }

  /**
   * Checks the results and work directories, then starts the application
   * or applet.
   */
  public void run() {
    // A blank directory defaults to "." plus the separator, for example "./", and is written back
    // into its field before the checks.
    String resDir = resultsDirField.getText();
    if(resDir.trim().equals("")) {
      resDir = "." + File.separator;
      resultsDirField.setText(resDir);
    }
    String workDir = workDirField.getText();
    if(workDir.trim().equals("")) {
      workDir = "." + File.separator;
      workDirField.setText(workDir);
    }
    // The results directory is checked before the work directory; each must exist as a directory
    // and be writable, or an error is shown and nothing starts.
    File resDirFile = new File(resDir);
    if(!resDirFile.isDirectory()) {
      resetStartButtons(resDir + ": Is not a valid directory");
      return;
    }
    if(!resDirFile.canWrite()) {
      resetStartButtons(resDir + ": Is not writtable");
      return;
    }
    File workDirFile = new File(workDir);
    if(!workDirFile.isDirectory()) {
      resetStartButtons(workDir + ": Is not a valid directory");
      return;
    }
    if(!workDirFile.canWrite()) {
      resetStartButtons(workDir + ": Is not writtable");
      return;
    }
    // Launch settings are written into the object returned by copy(), which becomes config for
    // this run.
    CompilerOptions cfg = OptionsStore.get().copy();
    if (applicationCheck.getState()) {
      String className = classNameField.getText();
      // A trailing ".class" (6 characters) or ".java" (5 characters) is removed, so
      // "demo.Main.class" becomes "demo.Main"; a field holding only ".class" ends up empty and is
      // rejected.
      if (className.endsWith(".class")) {
        className = className.substring(0, className.length() - 6);
      }
      else if (className.endsWith(".java")) {
        className = className.substring(0, className.length() - 5);
      }
      if (className.equals("")) {
        resetStartButtons("Please enter a Java class name");
        return;
      }
      project.setDataDir(workDirField.getText());
      statusLabel.setText("Starting " + className +
                          " please wait...");
      cfg.jvmArgs = vmArgsField.getText().trim();
      cfg.addedClasspath = expandClassPath(cfg, classpathField.getText().trim());
      cfg.workingDirectory = workDirField.getText().trim();
      config = cfg;
      // The checker receives the prepared config, the project, the class name and this dialog; a
      // false result from check() resets the cursor and stops here.
      ClassLoadChecker tester = new ClassLoadChecker(config,
        project, className, this);

      if (!tester.check()) {
        resetStartButtons();
        return;
      }
    } // applet stuff
    else {
      String tempStr;
      // Applets run inside a fixed viewer class, with the URL passed as its single argument.
      String className = "pritevel.javastar.applet.JSAppletViewer";
      String urlName = urlField.getText().trim();

      if (urlName.equals("") ||
          urlName.equals("file:/") ||
          urlName.equals("http://")) {
        resetStartButtons("Please enter a URL for an html file");
        return;
      }

      // A non-null result from the source check is an error message, which is shown before
      // returning.
      tempStr = FileUrlChecker.validateSources(urlName);
      if (tempStr != null) {
        resetStartButtons(tempStr);
        return;
      }

      project.setDataDir(workDirField.getText());
      statusLabel.setText("Starting applet " + urlName +
                          " please wait...");
      cfg.jvmArgs = vmArgsField.getText().trim();
      cfg.addedClasspath = expandClassPath(cfg, classpathField.getText().trim());
      cfg.workingDirectory = workDirField.getText().trim();
      config = cfg;
      startScript(className, urlName, true);
    }

  }

  /**
   * Only sets the URL-type radio states to match the protocol of the restored URL; the URL text
   * itself is left alone.
   */
  private void setURL(String urlName) {
    // Protocol HTTP selects the http url radio and FILE the file url radio. Any other value selects
    // local.
    switch (ProtocolUtils.getProtocol(urlName)) {
      case ProtocolUtils.HTTP:
        httpCheck.setState(true);
        fileCheck.setState(false);
        localCheck.setState(false);
        break;
      case ProtocolUtils.FILE:
        httpCheck.setState(false);
        fileCheck.setState(true);
        localCheck.setState(false);
        break;
      default:
        fileCheck.setState(false);
        httpCheck.setState(false);
        localCheck.setState(true);
        break;
    }
  }

  /**
   * Of the window events, only windowClosing has behaviour; the rest are empty.
   */
  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * Closing the window saves the fields like Cancel does, then frees this dialog in the project
   * and hides it.
   */
  public void windowClosing(WindowEvent e) {
    savedClassName = classNameField.getText();
    savedUrl = urlField.getText();
    savedClasspath = classpathField.getText();
    savedArgs = argsField.getText();
    savedVmArgs = vmArgsField.getText();
    savedWorkDir = workDirField.getText();
    savedResultsDir = resultsDirField.getText();
    savedJstPath = jstPathField.getText();
    project.free(this);
    DialogCloser.hide(this);
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }
}
