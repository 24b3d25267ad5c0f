/*
 * Runs the recorder's control window: a column of mode buttons (Stop, Record, Playback, Interact,
 * Declarations), a card of function buttons chosen per mode, a status box, and stacked log and
 * output panes. Button clicks arrive in onValueChanged, which for mode buttons first calls
 * stopCurrent, then adjusts which buttons are enabled and either starts a helper thread or goes
 * through closeCurrentView and openSelectedOption to swap in an option panel. setState is the one
 * place that turns the integer state into the shown state card, function card, banner text and log
 * visibility, and it stores the field only at its end. Script runs reach the frame through lookup,
 * startPlayer, continuePausedPlayback, pause, delayAction, scriptFinished and notify, which share
 * activeScript, pausedScript, libraryEntry and activeRunner. Option panels hand control back
 * through done, which returns to the TEST card.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.internal.DelayCodeGenerator;
import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.Script;
import pritevel.javastar.listener.ScriptController;
import pritevel.javastar.listener.TargetFinder;
import pritevel.javastar.multi.ClassPathLoader;
import pritevel.javastar.multi.FailFiles;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.JssPlayer;
import pritevel.javastar.multi.LibraryEntry;
import pritevel.javastar.multi.LogStreams;
import pritevel.javastar.multi.RunContext;
import pritevel.javastar.multi.RunMode;
import pritevel.javastar.multi.ScriptRunner2;
import pritevel.javastar.remote.GuiComponent;
import pritevel.javastar.remote.JSRuntime;
import pritevel.javastar.listener.ScriptCommand;
import pritevel.utils.base.Abortable;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.Notifier;
import pritevel.utils.holder.MutableInt;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.ClassPath;
import pritevel.utils.io.ForwardingPrintStream;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.TextAreaPrinter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.utils.QuotedTokens;

public class RecorderFrame extends BaseFrame
  implements ValueListener, Notifier, DoneListener, TargetFinder,
      WindowListener, ComponentListener
{
  /**
   * Starts from the runtime's scale, but build overwrites it with the delay from the stored
   * compiler options.
   */
  public double scale = JSRuntime.getScale();
  /**
   * Writes into the logOutput pane. build installs it as the delegate of
   * Recorder.delegatingStream, and the Playback click detaches it again.
   */
  public TextPrinter logWriter;
  /**
   * Writes into the read-only outputArea and is handed to the recorder as its output stream at the
   * end of build.
   */
  public TextPrinter logPrinter;
  /**
   * Control log used by logMessage. It stays null when LogStreams cannot supply it, and logMessage
   * then drops every message.
   */
  public TextPrinter logStream;

  /**
   * The state values 0 to 10 index stateNames, stateRows and stateLabels, which all have 11 slots,
   * so a new state needs an entry in each of them.
   */
  public static final int STOPPED = 0;
  public static final int RECORDING = 1;
  public static final int INTERACT = 2;
  public static final int PAUSED_RECORD = 3;
  public static final int PLAYBACK = 4;
  public static final int PAUSED_PLAY = 5;
  public static final int DIALOG = 6;
  public static final int ROBO_RUN = 7;
  public static final int ROBO_PAUSED = 8;
  public static final int COMPILING = 9;
  public static final int GENERATE = 10;

  /**
   * stateLayout flips statePanel between one row per state. cardLayout flips mainPanel among the
   * TEST, POPT, ROPT, EDIT and INSPECT cards.
   */
  private CardLayout stateLayout = new CardLayout(0, 0);
  private CardLayout cardLayout = new CardLayout(0, 0);
  private MarkerPanel statePanel = new MarkerPanel(false);

  /**
   * Filled by buildStatePanel, one panel and one label per entry of stateNames.
   */
  private MarkerPanel[] stateRows = new MarkerPanel[11];
  private HeadingLabel[] stateLabels = new HeadingLabel[11];
  /**
   * Each name is both the card key in statePanel and the text setState writes to the control log,
   * so setState indexes this array directly with the state value.
   */
  private String[] stateNames =
    { "Stopped", "Recording", "Interact", "Paused record", "Playback",
      "Paused play", "Dialog", "P robo r", "P robo p", "Compiling",
      "Gen. declarations" };

  /**
   * Holds the state last passed to setState. It is assigned at the end of setState, so code
   * running inside setState still sees the previous value here.
   */
  int state = RECORDING;
  /**
   * Controller of the script run in progress. pause, delayAction and scriptFinished compare their
   * argument with it by identity and ignore calls from any other controller.
   */
  private PausableController activeScript = null;

  /**
   * Library entry created together with activeScript. It is removed from LibraryEntry when the run
   * ends through scriptFinished or playerFinished.
   */
  private LibraryEntry libraryEntry = null;
  private String testName = null;
  public Recorder application = null;

  static Color backgroundColor = BaseFrame.backgroundColor;
  static AppSettings appSettings = new AppSettings();
  static Color defaultBackground = appSettings.getDefaultColor();
  Color frameColor = backgroundColor;
  Font boldFont, subheadingFont, headingFont;
  public CardLayout buttonCardLayout = new CardLayout(0, 0);
  public MarkerPanel mainPanel = new MarkerPanel();
  MarkerPanel modesHolder = new MarkerPanel();
  MarkerPanel functionsHolder = new MarkerPanel();
  MarkerPanel outputLabelPanel = new MarkerPanel();
  public TextLabel outputLabel = new TextLabel("");
  MarkerPanel statusPanel = new MarkerPanel();
  public CardLayout statusLayout = new CardLayout(0, 0);
  TitledBox statusBox;
  Color infoColor = new Color(218, 218, 218);
  MarkerPanel modesPanel = new MarkerPanel();
  TitledBox functionsBox;
  MarkerPanel contentPanel = new MarkerPanel();
  MarkerPanel playButtonsPanel = new MarkerPanel();
  MarkerPanel extraPanel = new MarkerPanel();
  MarkerPanel stopButtonsPanel = new MarkerPanel();
  MarkerPanel recordButtonsPanel = new MarkerPanel();
  MarkerPanel interactButtonsPanel = new MarkerPanel();
  MarkerPanel generateButtonsPanel = new MarkerPanel();
  public MarkerPanel buttonCardPanel = new MarkerPanel();
  MarkerPanel quitPanel = new MarkerPanel();
  MarkerPanel westPanel = new MarkerPanel();
  TextButton editButton;
  TextButton editMapButton;
  TextButton timersButton;
  TextButton verifyButton;
  TextButton synchronizeButton;
  TextButton optionsButton;
  TextButton runOptionsButton;
  TextButton singleStepButton;
  TextButton inspectButton;
  TextButton inspectRunButton;
  public TextButton interactButton;
  public TextButton recordButton;
  public TextButton playbackButton;
  public TextButton declarationsButton;
  public TextButton pauseRecordButton;
  public TextButton pausePlayButton;
  public TextButton stopButton;
  TextButton quitButton;
  TextButton extraButton;
  HeadingLabel modesHeading = new HeadingLabel("Modes", HeadingLabel.CENTER);
  HeadingLabel functionsHeading = new HeadingLabel("Functions", HeadingLabel.CENTER);
  MarkerPanel stopButtonHolder = new MarkerPanel();
  MarkerPanel playbackButtonHolder = new MarkerPanel();
  MarkerPanel declarationsButtonHolder = new MarkerPanel();
  MarkerPanel recordButtonHolder = new MarkerPanel();
  MarkerPanel interactButtonHolder = new MarkerPanel();
  MarkerPanel testPanel = new MarkerPanel();
  MarkerPanel flowPanel = new MarkerPanel();
  ResizableTextArea outputArea = new ResizableTextArea(8, 60, ResizableTextArea.SCROLLBARS_VERTICAL_ONLY);
  MarkerPanel outputAreaPanel = new MarkerPanel();
  HeadingLabel logFileHeading = new HeadingLabel("Log file:", HeadingLabel.RIGHT);
  HeadingLabel logFileLabel;
  TextLabel locationLabel = new TextLabel("");
  MarkerPanel testNameRow = new MarkerPanel();
  MarkerPanel infoPanel = new MarkerPanel();
  MarkerPanel spacerPanel = new MarkerPanel();
  TitledBox logBox, outputBox;
  MarkerPanel logBoxPanel = new MarkerPanel();
  MarkerPanel outputBoxPanel = new MarkerPanel();
  MarkerPanel workDirRow = new MarkerPanel(false);
  MarkerPanel outputStack = new MarkerPanel();
  MarkerPanel stateRow = new MarkerPanel(false);
  HeadingLabel workDirHeading = new HeadingLabel("Work directory:", HeadingLabel.RIGHT);
  HeadingLabel testNameHeading = new HeadingLabel("Test name:", HeadingLabel.RIGHT);
  public TextLabel testNameField = new TextLabel("");
  HeadingLabel workDirLabel;
  HeadingLabel currentStateHeading = new HeadingLabel("Current state:", HeadingLabel.RIGHT);
  HeadingLabel locationHeading = new HeadingLabel("Location:");
  public String dn = null;
  public ScrollTextPane logOutput = new ScrollTextPane();
  /**
   * Set by stopCurrent when it starts a RecordingThread2 to end a recording. The Playback,
   * Declarations and Interact clicks then poll it every 100 ms and go on only once it reads false
   * again.
   */
  public boolean stopPending = false;
  /**
   * Highlights script source locations in logOutput for code outside the given package prefix.
   * pause and delayAction drive it, and runTest clears it.
   */
  HighlightController highlighter = new HighlightController(logOutput, "pritevel.javastar.lib.");
  TitledBox scriptEditorBox;
  TitledBox editBox;
  TitledBox runOptionsBox;
  TitledBox settingsBox;
  SettingsPanel settingsPanel;
  CapPanel runOptionsPanel;
  EditorPanel editPanel;
  ScriptEditorPanel scriptEditor;
  InspectPanel ip;
  VerificationPanel verificationPanel;
  SyncWizardPanel sp;
  TimerPanel timerPanel;
  /**
   * Non-null only between setWaitCursor(true) and setWaitCursor(false), holding the cursors to put
   * back.
   */
  CursorSaver cm = null;
  /**
   * Mode button that owned the last option view. restoreButtons leaves it disabled, enables the
   * other mode buttons, then clears it.
   */
  public TextButton lastOwner = null;
  /**
   * Maps a class file path to the Long last-modified time seen the first time that path was
   * checked. Entries are never replaced, so later checks compare against the earliest time.
   */
  Hashtable fileTimestamps = new Hashtable(100);
  /**
   * Dialog closed by Stop, Quit or window closing while in GENERATE.
   */
  public Dialog md = null;
  /**
   * Name of the open option view (EDIT, TIMER, VERIFY, INSPECT, SYNCH, ROPT or POPT), or null when
   * none is open. closeCurrentView dispatches on it.
   */
  String currentView = null;
  /**
   * Function button whose view openSelectedOption opens once closeCurrentView has closed the
   * current one. When null, openSelectedOption matches no branch and opens nothing.
   */
  TextButton currentOption = null;
  /**
   * Set by runTest when a run should start paused. lookup clears it once the controller is
   * paused.
   */
  boolean pendingContinue = false;
  /**
   * Player that owns the current run. While it is non-null, lookup returns the existing
   * activeScript instead of making one and scriptFinished does nothing. The run ends when notify
   * receives this same object.
   */
  JssPlayer pausedScript = null;
  /**
   * Runner aborted by stopCurrent during playback: either the ScriptRunner2 from runTest or the
   * player from startPlayer.
   */
  protected Abortable activeRunner = null;
  /**
   * When true, showModeSelector opens nothing. restoreButtons resets it to false.
   */
  public boolean suppressWindowEvents = false;

  /**
   * Takes the recorder from Recorder.current. build reads application.frame and calls
   * application.setOutputStream, so that value must not be null here.
   */
  public RecorderFrame(String ps, int pstate)
  {
    super(ps);
    application = Recorder.current;
    build(pstate);
    addWindowListener(this);
    addComponentListener(this);
  }

  /**
   * build finishes with setState(RECORDING), so this constructor leaves the frame recording.
   */
  public RecorderFrame(Recorder aRecorder, String ps)
  {
    super(ps);
    application = aRecorder;
    build(0);
    addWindowListener(this);
    addComponentListener(this);
  }

  public RecorderFrame(Recorder aRecorder, String ps, int pstate)
  {
    super(ps);
    application = aRecorder;
    build(pstate);
    // build has already entered RECORDING, so a STOPPED start pauses that recording, disconnects,
    // resets the buttons and shows the empty cl_Stop function card.
    if(pstate == STOPPED)
    {
      application.pauseRecording();
      application.disconnect();
      setState(STOPPED);
      stopped();
      buttonCardLayout.show(buttonCardPanel, "cl_Stop");
      pausedScript = null;
      logOutput.setText("");
    }
    addWindowListener(this);
    addComponentListener(this);
  }

  /**
   * Builds the whole window, then registers this frame with JSRuntime and routes the log streams.
   * started and setState touch buttons and panels, so they must run only after every one of them
   * exists.
   */
  private void build(int pstate)
  {
    new AppSettings();
    boldFont = AppSettings.boldFont;
    subheadingFont = AppSettings.subheadingFont;
    headingFont = AppSettings.headingFont;
    setFont(boldFont);

    try
    {
      // Any failure here is swallowed. logStream stays null, and logMessage becomes a no-op.
      logStream = LogStreams.getControlLog("log");
    }
    catch(Exception ee)
    {
      // the log printer is optional
    }

    // A null ignorePrefixes list becomes an empty array before it reaches HighlightController. The
    // timeout goes to JSRuntime, and the delay replaces scale.
    CompilerOptions options = OptionsStore.get();
    String[] ss = new String[0];
    if(options.ignorePrefixes != null)
    {
      ss = options.ignorePrefixes;
    }

    HighlightController.setSkipPrefixes(ss);
    JSRuntime.setTimeoutSeconds(options.timeout);
    scale = options.delay;

    // boldFont is set above because buildStatePanel applies it to the state panel.
    buildStatePanel();
    // Each button gets this frame as its listener. onValueChanged tells them apart by identity, so
    // each must stay a distinct instance.
    recordButton = new TextButton("Record", this, 0, 0);
    playbackButton = new TextButton("Playback", this, 0, 0);
    declarationsButton = new TextButton("Declarations", this, 0, 0);
    editMapButton = new TextButton("Edit Map", this, 0, 0);
    editButton = new TextButton("Edit", this, 0, 0);
    timersButton = new TextButton("Timers", this, 0, 0);
    verifyButton = new TextButton("Verify", this, 0, 0);
    synchronizeButton = new TextButton("Synchronize", this, 0, 0);
    optionsButton = new TextButton("Options", this, 0, 0);
    singleStepButton = new TextButton("Single Step", this, 0, 0);
    inspectButton = new TextButton("Inspect", this, 0, 0);
    runOptionsButton = new TextButton("Options", this, 0, 0);
    inspectRunButton = new TextButton("Inspect", this, 0, 0);
    interactButton = new TextButton("Interact", this, 0, 0);

    // Each mode button sits in a holder with a left inset of 10. The holder's current flag marks
    // the active mode: setState sets it and clearCurrentButtons clears it.
    modesPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    playbackButtonHolder.setLayout(new BorderLayout(0, 0));
    playbackButtonHolder.setInsets(0, 10, 0, 0);
    recordButtonHolder.setLayout(new BorderLayout(0, 0));
    recordButtonHolder.setInsets(0, 10, 0, 0);
    interactButtonHolder.setLayout(new BorderLayout(0, 0));
    interactButtonHolder.setInsets(0, 10, 0, 0);
    declarationsButtonHolder.setLayout(new BorderLayout(0, 0));
    declarationsButtonHolder.setInsets(0, 10, 0, 0);
    stopButtonHolder.setLayout(new BorderLayout(0, 0));
    stopButtonHolder.setInsets(0, 10, 0, 0);

    stopButton = new TextButton("Stop", this, 0, 0);
    modesHeading.setFont(subheadingFont);
    functionsHeading.setFont(subheadingFont);
    stopButtonHolder.add("Center", stopButton);
    playbackButtonHolder.add("Center", playbackButton);
    recordButtonHolder.add("Center", recordButton);
    interactButtonHolder.add("Center", interactButton);
    declarationsButtonHolder.add("Center", declarationsButton);
    modesPanel.setBackground(defaultBackground);
    modesPanel.add(stopButtonHolder);
    modesPanel.add(recordButtonHolder);
    modesPanel.add(playbackButtonHolder);
    modesPanel.add(interactButtonHolder);
    modesPanel.add(declarationsButtonHolder);
    modesPanel.add(new Separator(3, Orientation.defaultStyle));
    modesPanel.add(new Separator(3, Orientation.defaultStyle));

    // The playback card shows pauseRecordButton and the record card shows pausePlayButton. Code in
    // this class relabels the two in pairs, so both show the same word.
    pauseRecordButton = new TextButton("Pause", this, 0, 0);
    pausePlayButton = new TextButton("Pause", this, 0, 0);
    playButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    playButtonsPanel.setBackground(defaultBackground);
    playButtonsPanel.add(pauseRecordButton);
    playButtonsPanel.add(singleStepButton);
    playButtonsPanel.add(runOptionsButton);
    playButtonsPanel.add(inspectButton);
    recordButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    recordButtonsPanel.setBackground(defaultBackground);
    recordButtonsPanel.add(pausePlayButton);
    recordButtonsPanel.add(editButton);
    recordButtonsPanel.add(verifyButton);
    recordButtonsPanel.add(synchronizeButton);
    recordButtonsPanel.add(timersButton);
    recordButtonsPanel.add(optionsButton);
    interactButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    interactButtonsPanel.setBackground(defaultBackground);
    interactButtonsPanel.add(inspectRunButton);
    generateButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    generateButtonsPanel.setBackground(defaultBackground);
    generateButtonsPanel.add(editMapButton);
    stopButtonsPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
    stopButtonsPanel.setBackground(defaultBackground);
    // Card names used by setState, stopCurrent and the constructors are cl_Play, cl_Record,
    // cl_Interact, cl_Generate and cl_Stop. The stop card holds no buttons.
    buttonCardPanel.setLayout(buttonCardLayout);
    buttonCardPanel.setBackground(defaultBackground);
    buttonCardPanel.add("cl_Play", playButtonsPanel);
    buttonCardPanel.add("cl_Record", recordButtonsPanel);
    buttonCardPanel.add("cl_Interact", interactButtonsPanel);
    buttonCardPanel.add("cl_Generate", generateButtonsPanel);
    buttonCardPanel.add("cl_Stop", stopButtonsPanel);
    Container buttonContainer = new MarkerPanel();
    buttonContainer.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    buttonContainer.add(buttonCardPanel);
    // Starts on the record card to match the RECORDING state entered at the end of build.
    buttonCardLayout.show(buttonCardPanel, "cl_Record");
    functionsHolder.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    outputLabelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    outputLabel.alignment = 1;
    outputLabel.setFont(headingFont);
    outputLabelPanel.add(outputLabel);
    functionsHolder.setBackground(defaultBackground);
    functionsBox =
      new TitledBox(buttonContainer, null, true);
    functionsBox.build();
    functionsBox.setBackground(defaultBackground);
    modesHolder.setBackground(defaultBackground);
    modesHolder.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    functionsHolder.add(outputLabelPanel);
    functionsHolder.add(functionsBox);
    modesHolder.add(modesPanel);

    quitButton = new TextButton("Quit", this, 0, 0);
    highlighter.setStatusLabel(locationLabel);
    quitPanel.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
    quitPanel.setBackground(defaultBackground);
    quitPanel.add(new Separator(3, Orientation.defaultStyle));
    quitPanel.add(new Separator(3, Orientation.defaultStyle));
    quitPanel.add(quitButton);
    testPanel.setLayout(new BorderLayout());
    testPanel.setInsets(7, 0, 0, 0);

    logBox =
      new TitledBox(logOutput, null, true);
    logBox.build();
    logBoxPanel.setLayout(new BorderLayout());
    logBoxPanel.add("Center", logBox);
    outputAreaPanel.setLayout(new BorderLayout(0,0));
    outputAreaPanel.add("Center", outputArea);
    outputBox =
      new TitledBox(outputAreaPanel, null, true);
    outputBox.build();
    outputBoxPanel.setLayout(new BorderLayout(0,0));
    outputBoxPanel.add("Center", outputBox);
    flowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    outputStack.setLayout(new StackedPanelLayout(StackedPanelLayout.TOP, 1, 1, true));
    outputStack.add(logBoxPanel);
    logOutput.fitHeight(8);
    // The log pane starts hidden. setState shows it through showLog for PLAYBACK and PAUSED_PLAY,
    // and hides it for STOPPED, RECORDING, INTERACT and GENERATE.
    logOutput.setVisible(false);
    logBoxPanel.setVisible(false);
    outputStack.add(outputBoxPanel);
    stateRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    currentStateHeading.setFont(AppSettings.italicFont);
    locationHeading.setFont(AppSettings.italicFont);
    stateRow.add(statePanel);
    locationLabel.minWidth(10);
    stateRow.add(locationLabel);
    testNameRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    // The test name shown comes from the recorder's file name, or is empty when there is none.
    if(application == null || application.getFileName() == null)
    { testNameField.setText(""); }
    else
    { testNameField.setText(application.getFileName()); }

    workDirRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    // The work directory shown is Recorder.goldDir when set, else RunContext.workDirectory. dn
    // keeps the label's text.
    if (application != null && Recorder.goldDir != null) {
      workDirLabel = new HeadingLabel(Recorder.goldDir);
    } else {
      workDirLabel = new HeadingLabel(RunContext.workDirectory);
    }

    dn = workDirLabel.getText();
    workDirRow.add(workDirLabel);
    testNameHeading.setFont(AppSettings.italicFont);
    workDirHeading.setFont(AppSettings.italicFont);
    logFileHeading.setFont(AppSettings.italicFont);

    if(application != null && application.getLog() != null)
    { logFileLabel = new HeadingLabel(application.getLog()); }
    else
    { logFileLabel = new HeadingLabel("Default.log"); }

    infoPanel.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 5, 0, true));
    infoPanel.setBackground(infoColor);
    infoPanel.add(workDirHeading);
    infoPanel.add(workDirRow);
    infoPanel.add(testNameHeading);
    infoPanel.add(testNameField);
    infoPanel.add(logFileHeading);
    infoPanel.add(logFileLabel);
    infoPanel.add(currentStateHeading);
    infoPanel.add(stateRow);
    statusBox = new TitledBox(infoPanel, null, true);
    statusBox.build();
    statusBox.fillColor = infoColor;
    statusPanel.setLayout(statusLayout);
    statusPanel.add("STATE", statusBox);
    statusLayout.show(statusPanel, "STATE");
    testPanel.add("North", statusPanel);
    testPanel.add("Center", outputStack);
    setLayout(new BorderLayout(2,2));
    westPanel.setLayout(new BorderLayout(5,25));
    westPanel.add("North", modesHolder);
    westPanel.add("Center", functionsHolder);
    modesPanel.setFont(boldFont);
    modesPanel.setBackground(defaultBackground);
    quitPanel.setFont(boldFont);
    quitPanel.setBackground(defaultBackground);
    buttonCardPanel.setFont(boldFont);
    buttonCardPanel.setBackground(defaultBackground);

    // The Quit button is only added to the window when not embedded. The field still exists and is
    // enabled and disabled either way.
    if(!RunMode.embedded)
    {
      westPanel.add("South", quitPanel);
    }

    add("West", westPanel);
    contentPanel.setLayout(new BorderLayout(7,0));
    contentPanel.add("West", new Separator(5, Orientation.defaultStyle));
    // mainPanel starts with the TEST, POPT and ROPT cards. The editor boxes built below only
    // become the EDIT card later, through openSelectedOption or the Edit Map click.
    mainPanel.setLayout(cardLayout);
    mainPanel.add("TEST", testPanel);
    cardLayout.show(mainPanel, "TEST");
    settingsPanel = new SettingsPanel(this, application.frame, false);
    settingsPanel.doneListener = this;
    settingsBox = new TitledBox(settingsPanel, null, true);
    settingsBox.build();
    mainPanel.add("POPT", settingsBox);
    runOptionsPanel = new CapPanel(this, application, false);
    runOptionsPanel.doneListener = this;
    runOptionsBox = new TitledBox(runOptionsPanel, null, true);
    runOptionsBox.build();
    mainPanel.add("ROPT",  runOptionsBox);
    editPanel = new EditorPanel(this, application);
    editPanel.doneListener = this;
    editBox = new TitledBox(editPanel, null, true);
    editBox.build();
    scriptEditor = new ScriptEditorPanel(this, null);
    scriptEditor.owner = this;
    scriptEditorBox = new TitledBox(scriptEditor, null, true);
    scriptEditorBox.build();
    contentPanel.add("Center", mainPanel);
    add("Center", contentPanel);
    logWriter = new TextAreaWriter(logOutput, 10000);
    outputArea.setEditable(false);
    logPrinter = new TextAreaPrinter(outputArea, 10000);

    started();
    setState(RECORDING);
    pack();
    // Registers this frame with JSRuntime as its script factory. It then sends the recorder's
    // delegating stream to the log pane and the recorder's output to the output pane.
    JSRuntime.setScriptFactory(this);
    Recorder.delegatingStream.setDelegate(logWriter);
    application.setOutputStream(logPrinter);
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  /**
   * Re-lays out both text panes and validates the tree under the AWT tree lock. Many methods call
   * it with null after swapping a card, and the event is not read.
   */
  public void componentResized(ComponentEvent e)
  {
    logOutput.doLayout();
    logOutput.invalidate();
    outputArea.doLayout();
    outputArea.invalidate();
    invalidate();
    synchronized (getTreeLock()) { validateTree(); }
    doLayout();
    repaint();
  }

  public void componentShown(ComponentEvent e)
  {
  }

  /**
   * Returns from a finished option panel, choosing the branch by the panel's class. EditorPanel
   * also reopens currentOption's view, and ScriptEditorPanel re-enables Edit Map. InspectPanel is
   * removed from mainPanel because openSelectedOption adds a new one each time.
   */
  public void done(Component locPanelName)
  {
    if(locPanelName instanceof EditorPanel)
    {
      cardLayout.show(mainPanel, "TEST");
      componentResized(null);
      openSelectedOption();
    }
    else
    if(locPanelName instanceof SettingsPanel)
    {
      cardLayout.show(mainPanel, "TEST");
      componentResized(null);
    }
    else
    if(locPanelName instanceof ScriptEditorPanel)
    {
      cardLayout.show(mainPanel, "TEST");
      componentResized(null);
      editMapButton.setEnabled(true);
      editMapButton.repaint();
    }
    else
    if(locPanelName instanceof CapPanel)
    {
      cardLayout.show(mainPanel, "TEST");
      componentResized(null);
    }
    else
    if(locPanelName instanceof InspectPanel)
    {
      cardLayout.show(mainPanel, "TEST");
      cardLayout.removeLayoutComponent(locPanelName);
      mainPanel.remove(locPanelName);
      componentResized(null);
    }
    else
    {
      // Any other panel is treated as living in statusPanel, as the sync, verification and timer
      // panels do. The status box is shown again and the panel is removed.
      statusLayout.show(statusPanel, "STATE");
      statusLayout.removeLayoutComponent(locPanelName);
      statusPanel.remove(locPanelName);
      componentResized(null);
    }

    // Quit is re-enabled in every branch, undoing disableStopAndQuit. Stop is not.
    quitButton.setEnabled(true);
    quitButton.repaint();
  }

  /**
   * Disables only the function buttons. Mode, Stop, pause and Quit buttons are left as they are.
   */
  public void disableFunctionButtons()
  {
    editMapButton.setEnabled(false);
    editMapButton.repaint();
    editButton.setEnabled(false);
    editButton.repaint();
    timersButton.setEnabled(false);
    timersButton.repaint();
    verifyButton.setEnabled(false);
    verifyButton.repaint();
    synchronizeButton.setEnabled(false);
    synchronizeButton.repaint();
    optionsButton.setEnabled(false);
    optionsButton.repaint();
    runOptionsButton.setEnabled(false);
    runOptionsButton.repaint();
    singleStepButton.setEnabled(false);
    singleStepButton.repaint();
    inspectButton.setEnabled(false);
    inspectButton.repaint();
    inspectRunButton.setEnabled(false);
    inspectRunButton.repaint();
  }

  /**
   * This is called to initialize the script object when we are
   * about to continue paused playback
   */
  public void continuePausedPlayback(LibraryEntry entry)
  {
    // Flags the old controller paused before the entry's controller replaces it. pausedScript is
    // then taken from the entry's parent, so later lookup calls return this controller, and
    // scriptFinished ignores it until notify reports the player done.
    if(activeScript != null)
    {
      activeScript.setPausedFlag(true);
    }
    logMessage("Continuing paused playback: " + entry);
    entry.highlight(highlighter);

    pausedScript = entry.getParent();
    activeScript = entry.getController();
    testName = entry.getName();

    if(testName != null)
    { testNameField.setText(testName); }

    libraryEntry = entry;
    JSRuntime.setPlayer(activeScript);
    setState(PAUSED_PLAY);
  }

  /**
   * Closes whatever option view is open, then opens the view for currentOption. Most
   * function-button clicks set currentOption and come through here.
   */
  public void closeCurrentView()
  {
    quitButton.setEnabled(true);
    quitButton.repaint();

    // No view is open, so the requested option opens straight away.
    if(currentView == null)
    {
      openSelectedOption();
      return;
    }

    // The EDIT branch does not reopen anything directly. done() for an EditorPanel calls
    // openSelectedOption instead.
    if(currentView.equals("EDIT"))
    {
      editPanel.requestClose();
    }
    else
    if(currentView.equals("TIMER"))
    {
      // Timer and run-option views re-enable the buttons that their opening disabled, before done
      // swaps the card back.
      restoreButtons();
      done(timerPanel);
      openSelectedOption();
    }
    else
    if(currentView.equals("VERIFY"))
    {
      verificationPanel.cancel();
      done(verificationPanel);
      openSelectedOption();
    }
    else
    if(currentView.equals("INSPECT"))
    {
      ip.cancel();
      done(ip);
      openSelectedOption();
    }
    else
    if(currentView.equals("SYNCH"))
    {
      sp.cancel();
      done(sp);
      openSelectedOption();
    }
    else
    if(currentView.equals("ROPT"))
    {
      restoreButtons();
      done(runOptionsPanel);
      openSelectedOption();
    }
    else
    {
      // Any other name, POPT included, is just forgotten before the next view opens. done is not
      // called for it here.
      currentView = null;
      openSelectedOption();
    }
  }

  /**
   * Writes the actual properties p2 to the fail file that FailFiles picks for this file and
   * script, then logs its path. Any failure is traced to the error log, and a failure to get that
   * log is dropped.
   */
  public void comparisonFailed(GuiComponent c, Component comp, Script toRun,
    String filename, Properties p1, Properties p2)
  {
    File outfile = FailFiles.failFileFor(filename, toRun);

    try
    {
      writeFailFile(outfile, p2, "Failed comparison of " + comp);
      JS.log.println("Fail file is " + outfile);
      FailFiles.log(filename, outfile);
    }
    catch(Exception e)
    {
      try
      { ForwardingPrintStream.trace(e, LogStreams.getErrorLog("log")); }
      catch(Exception ee)
      { }
    }
  }

  /**
   * Quit is disabled along with the four mode buttons. enableModeButtons reverses exactly this
   * set.
   */
  public void disableModeButtons()
  {
    interactButton.setEnabled(false);
    interactButton.repaint();
    recordButton.setEnabled(false);
    recordButton.repaint();
    playbackButton.setEnabled(false);
    playbackButton.repaint();
    declarationsButton.setEnabled(false);
    declarationsButton.repaint();
    quitButton.setEnabled(false);
    quitButton.repaint();
  }

  /**
   * true saves the current cursors and shows the wait cursor. false restores them and forgets the
   * saver, and does nothing if none is held.
   */
  public void setWaitCursor(boolean state)
  {
    if(state)
    {
      cm = new CursorSaver(this);
      cm.setCursor(Cursor.WAIT_CURSOR);
    }
    else
    {
      if(cm == null) return;
      cm.restoreCursors();
      cm = null;
    }
  }

  /**
   * The given button gets !top, and each other mode button, Stop and both pause buttons get top,
   * except that the pause buttons are only ever enabled here, never disabled. For example,
   * (playbackButton, true) disables Playback and enables Record, Interact, Declarations, Stop and
   * both Pause buttons. (null, false) disables those four mode buttons and Stop but leaves the
   * pause buttons as they were. Quit is untouched.
   */
  public void setOtherButtonsEnabled(TextButton but, boolean top)
  {
    if(but != null)
    {
      but.setEnabled(!top);
      but.repaint();
    }

    if(recordButton != but)
    {
      recordButton.setEnabled(top);
      recordButton.repaint();
    }

    if(interactButton != but)
    {
      interactButton.setEnabled(top);
      interactButton.repaint();
    }

    if(playbackButton != but)
    {
      playbackButton.setEnabled(top);
      playbackButton.repaint();
    }

    if(declarationsButton != but)
    {
      declarationsButton.setEnabled(top);
      declarationsButton.repaint();
    }

    if(pausePlayButton != but)
    {
      if(top) pausePlayButton.setEnabled(top);
      pausePlayButton.repaint();
    }

    if(pauseRecordButton != but)
    {
      if(top) pauseRecordButton.setEnabled(top);
      pauseRecordButton.repaint();
    }

    if(stopButton != but)
    {
      stopButton.setEnabled(top);
      stopButton.repaint();
    }
  }

  /**
   * Dispatches on which button fired, by identity. Mode clicks first stop the current activity.
   * Most function clicks store the button in currentOption and go through closeCurrentView; Edit
   * Map and Single Step act directly.
   */
  public void onValueChanged(Object o)
  {
    if(o == quitButton) // QUIT
    {
      // Quit while recording ends the recording through RecordingThread2 with its last flag true,
      // where stopCurrent passes false. PAUSED_PLAY and the remaining states fall to the last
      // branch and only start a RestartThread.
      if(state == RECORDING || state == PAUSED_RECORD)
      {
        new RecordingThread2(application, testNameField.getText(), this, true).start();
      }
      else
      if(state == PLAYBACK)
      {
        if(activeScript != null)
        {
          activeScript.setPausedFlag(true);
        }

        JSRuntime.finishPlayback(testName, true);
        new RestartThread(this).start();
      }
      else
      if(state == GENERATE)
      {
        GenerateDeclarationsDialog2.mapping = false;

        if(md != null)
        {
          DialogCloser.hide(md);
          md = null;
        }
        new RestartThread(this).start();
      }
      else
      {
        new RestartThread(this).start();
      }
    }
    else
    // PLAYBACK
    if(o == playbackButton)
    {
      // stopCurrent sets stopPending only when it had to end a recording, so in other states this
      // loop exits at once. Otherwise it sleeps on the calling thread in 100 ms steps.
      stopCurrent();

      while(stopPending)
      {
        try
        { Thread.currentThread().sleep(100); }
        catch(Exception jj) {}
      }

      clearCurrentButtons();
      playbackButton.setEnabled(false);
      playbackButton.repaint();
      // The log pane is detached from Recorder.delegatingStream before DialogRunner starts the
      // playback dialog.
      Recorder.delegatingStream.setDelegate(null);
      setOtherButtonsEnabled(playbackButton, true);
      new DialogRunner(this, testNameField.getText()).start();
    }
    else
    // DECLARATIONS
    if(o == declarationsButton)
    {
      stopCurrent();

      while(stopPending)
      {
        try
        { Thread.currentThread().sleep(100); }
        catch(Exception jj) {}
      }

      clearCurrentButtons();
      declarationsButton.setEnabled(false);
      declarationsButton.repaint();
      setOtherButtonsEnabled(declarationsButton, true);
      editMapButton.setEnabled(true);
      new ShowDialogThread(this).start();
    }
    else
    // INTERACT
    if(o == interactButton)
    {
      stopCurrent();

      while(stopPending)
      {
        try
        { Thread.currentThread().sleep(100); }
        catch(Exception jj) {}
      }

      clearCurrentButtons();
      cardLayout.show(mainPanel, "TEST");
      currentView = null;
      application.ignore();
      interactButton.setEnabled(false);
      interactButton.repaint();
      setOtherButtonsEnabled(interactButton, true);
      started();
      setState(INTERACT);
      pausePlayButton.setEnabled(false);
      pauseRecordButton.setEnabled(false);
      inspectRunButton.setEnabled(true);
    }
    else
    // RECORD
    if(o == recordButton)
    {
      // Unlike the other mode clicks, Record does not wait on stopPending before starting its
      // RecordingThread.
      stopCurrent();
      clearCurrentButtons();
      recordButton.setEnabled(false);
      recordButton.repaint();
      cardLayout.show(mainPanel, "TEST");
      currentView = null;
      setOtherButtonsEnabled(recordButton, true);
      Thread t = new RecordingThread(application, testNameField.getText(), this);
      t.start();
    }
    else
    // STOP
    if(o == stopButton)
    {
      // stopCurrent already ends in STOPPED. This call then disables Stop and enables the other
      // mode buttons and both pause buttons.
      stopCurrent();
      setOtherButtonsEnabled(stopButton, true);
    }
    else
    if(o == optionsButton)
    {
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == synchronizeButton)
    { // SYNCHRONIZE
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == timersButton)
    { // TIMERS
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == verifyButton)
    { // VERIFY
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == editMapButton)
    { // EDIT MAP
      // Pauses a running recording or playback first. dstate is read after that, so from RECORDING
      // it is PAUSED_RECORD. enterDialogState then moves to DIALOG, and setState(dstate) below
      // returns to PAUSED_RECORD.
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0,0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      editMapButton.setEnabled(false);
      editMapButton.repaint();
      // The old editor box is removed before a new ScriptEditorPanel is built. It is loaded with
      // the last generated declarations file when one exists, then added as the EDIT card.
      cardLayout.removeLayoutComponent(scriptEditorBox);
      mainPanel.remove(scriptEditorBox);

      if(GenerateDeclarationsDialog.lastGeneratedPath != null)
      {
        File ff = new File(GenerateDeclarationsDialog.lastGeneratedPath);
        String parentDir = ff.getParent();
        String fileName = ff.getName();
        scriptEditor = new ScriptEditorPanel(this, parentDir);
        scriptEditor.loadFile(GenerateDeclarationsDialog.lastGeneratedPath);
        scriptEditor.setScriptName(fileName);
      }
      else
      {
        scriptEditor = new ScriptEditorPanel(this, null);
      }

      scriptEditor.owner = this;
      scriptEditorBox = new TitledBox(scriptEditor, null, true);
      scriptEditorBox.build();
      mainPanel.add("EDIT", scriptEditorBox);
      cardLayout.show(mainPanel, "EDIT");
      componentResized(null);
      // Declarations becomes the owner and stays disabled, while the other mode buttons, both
      // pause buttons and then Stop are enabled.
      lastOwner = declarationsButton;
      setOtherButtonsEnabled(declarationsButton, true);
      setState(dstate);
      stopButton.setEnabled(true);
      stopButton.repaint();
    }
    else
    if(o == editButton)
    { // EDIT
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == runOptionsButton)
    { // PLAYBACK OPTIONS
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == inspectRunButton)
    { // INSPECT
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == inspectButton)
    { // INSPECT
      currentOption = (TextButton) o;
      closeCurrentView();
    }
    else
    if(o == singleStepButton)
    { // SINGLE STEP
      // Single step pauses if needed and then suspends the active controller once one exists:
      // like the STEP hotkey, the script runs to its next pause point and waits there.
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      // The controller is suspended only after the pause. With no active controller, only the
      // labels change.
      if(activeScript != null) activeScript.suspend();
      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
    }
    else
    if(o == pausePlayButton ||  o == pauseRecordButton)
    { // CONTINUE OR PAUSE
      // Pause and Continue also go through closeCurrentView, so an open view is closed before
      // openSelectedOption toggles the pause.
      currentOption = (TextButton) o;
      closeCurrentView();
    }
  }

  public void showTrace()
  {
  }

  /**
   * Returns the controller for the named test, creating one unless a
   * paused player already supplies it.
   */
  public ScriptController lookup(String ps)
  {
    // A run owned by a player reuses its controller. A pending start-paused request is applied to
    // that controller and consumed.
    if(pausedScript != null)
    {
      if(pendingContinue)
      {
        if(activeScript != null)
        {
          activeScript.setPausedFlag(true);
        }

        pendingContinue = false;
      }

      return activeScript;
    }

    // Otherwise a new controller is made for this run and registered as a built-in library entry
    // under the test name.
    activeScript = new PausableController(this);
    if(pendingContinue && activeScript != null) activeScript.setPausedFlag(true);
    testName = ps;
    testNameField.setText(ps);
    libraryEntry = LibraryEntry.createBuiltIn(ps, activeScript);

    // When runTest has set pendingContinue, the run starts in PAUSED_PLAY with Continue labels and
    // the function buttons enabled. The flag is then cleared, so later lookups start normally.
    if(!pendingContinue)
    {
      setState(PLAYBACK);
    }
    else
    {
      setState(PAUSED_PLAY);
      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      enableFunctionButtons();
      pendingContinue = false;
    }

    return activeScript;
  }

  private void startTestRun(String name, String [] runArgs)
  {
    // Playing runs go to a ProcessThread with this frame, the test name and the tokenized
    // arguments.
    ProcessThread node = new ProcessThread(this, name, runArgs);
    node.start();
  }

  private void buildStatePanel()
  {
    statePanel.setLayout(stateLayout);
    statePanel.setForeground(Color.black);
    statePanel.setFont(boldFont);

    // Adds one row per state name, keyed by that name, so setState can show it with
    // stateNames[state].
    for (int a = 0; a < stateNames.length; a++)
    {
      stateRows[a] = new MarkerPanel(false);
      stateRows[a].setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      stateLabels[a] = new HeadingLabel(stateNames[a]);
      stateRows[a].add(stateLabels[a]);
      statePanel.add(stateNames[a], stateRows[a]);
    }
  }

  public void showSelectObjectError()
  {
    String title = "Error";
    String message = "Please select an object first. ";
    message += "To select an object, press the mouse while the pointer is over that object.";
    OkDialog errorDialog = new OkDialog(this, title, message, true);
    DialogPlacer.attachDialog(errorDialog, mainPanel);
    errorDialog.show();
  }

  /**
   * Called when an option view opens. done re-enables Quit, and restoreButtons re-enables both.
   */
  public void disableStopAndQuit()
  {
    stopButton.setEnabled(false);
    stopButton.repaint();
    quitButton.setEnabled(false);
    quitButton.repaint();
  }

  public void showModeSelector()
  {
    // Opens a ModeSelectFrame unless window events are suppressed.
    if(!suppressWindowEvents)
    {
      new ModeSelectFrame(application, this);
    }
  }

  /**
   * Hides the log pane and its box, then re-lays out both panes and revalidates under the tree
   * lock.
   */
  public void hideLog()
  {
    logOutput.setVisible(false);
    logBoxPanel.setVisible(false);
    logOutput.doLayout();
    outputArea.doLayout();
    logOutput.invalidate();
    outputArea.invalidate();
    invalidate();
    synchronized (getTreeLock()) { validateTree(); }
    repaint();
  }

  public void showLog()
  {
    logOutput.setVisible(true);
    logBoxPanel.setVisible(true);
    Dimension d = outputStack.getSize();
    int ht = logOutput.rowHeight();
    int rows = d.height;
    // Gives the log half of the stack's height in rows, with at least 5. For a 300 pixel stack and
    // 15 pixel rows, 300/15 is 20 and half of that is 10 rows. A 100 pixel stack gives 6/2 = 3,
    // which is raised to 5.
    int nlines = (int)((float)(rows/ht)/2.0);

    if(nlines < 5) nlines = 5;

    logOutput.fitHeight(nlines);
    synchronized (getTreeLock()) { validateTree(); }
    repaint();
  }

// ----------------------------------------------------------------------
//  Write a fail file during playback.
// ----------------------------------------------------------------------

  void writeFailFile(File failFile, Properties props, String title)
    throws IOException
  {
    // Deletes an existing fail file first, so the stored properties replace it. An IOException
    // goes to comparisonFailed's handler.
    if(FileAccess.exists(failFile))
    { FileAccess.delete(failFile.getPath()); }

    FileAccess.storeProperties(props, failFile.getPath(), title);
  }

  public void notify(Object o)
  {
    // Only the end of the current player is acted on. Any other notifier is ignored.
    if(o == pausedScript)
    { // PLAYER FINISHED
      playerFinished();
      return;
    }
  }

  public void pause(PausableController sc)
  {
    // Pause requests from a controller that is no longer active are dropped.
    if(sc != activeScript)
    {
      return;
    }

    String fn = "";
    ScriptEntry caller = null;
    MutableInt lineNumberHolder = new MutableInt();

    try
    {
      // Finds the script's caller outside the library package. fn becomes filename:line, and stays
      // empty if the lookup throws.
      caller = HighlightController.findSourceLocation("pritevel.javastar.lib.", lineNumberHolder);
      if(caller != null) fn = caller.filename + ":" + lineNumberHolder.value;
    }
    catch(Exception ee)
    { fn = ""; }

    // Non-interactive runs only log the request and keep running.
    if(!JSRuntime.isInteractive())
    {
      JS.log.println
      (
        "JS.pause();" + LineConstants.LINE_SEPARATOR +
          "(Ignored in non-interactive mode - " + fn + ")"
      );

      return;
    }

    try
    {
      if ((caller != null) && (lineNumberHolder != null))
      {
        highlighter.highlight(caller.displayName, caller.filename, lineNumberHolder.value);
      }
    }
    catch(Exception ee){ }

    JS.log.println("JS.pause();" + LineConstants.LINE_SEPARATOR +
      "(Forced pause in script - " + fn + ")");

    // The dialog is shown on its own WindowShowThread while this call waits in waitUntilReceived.
    // Only afterwards do the labels change to Continue and the run become PAUSED_PLAY.
    toFront();
    WaitDialog ppd = new OkDialog(this, "Pause", "Script forced a pause.", true, false);
    DialogPlacer.attachDialog(ppd, mainPanel);
    WindowShowThread s = new WindowShowThread(ppd);
    s.start();
    ppd.waitUntilReceived();
    pausePlayButton.setText("Continue",0,0);
    pauseRecordButton.setText("Continue",0,0);
    enableFunctionButtons();
    // This uses activeScript, which equals sc because of the check at the top.
    activeScript.setPausedFlag(true);
    setState(PAUSED_PLAY);
  }

  public void enableModeButtons()
  {
    recordButton.setEnabled(true);
    recordButton.repaint();
    interactButton.setEnabled(true);
    interactButton.repaint();
    playbackButton.setEnabled(true);
    playbackButton.repaint();
    declarationsButton.setEnabled(true);
    declarationsButton.repaint();
    quitButton.setEnabled(true);
    quitButton.repaint();
  }

  /**
   * Cleans up after a controller whose run ended. Runs owned by a player are skipped here and
   * cleaned up when notify reports the player.
   */
  public void scriptFinished(PausableController sc)
  {
    if(pausedScript != null)
    {
      return;
    }

    if(sc == activeScript)
    {
      activeScript = null;
      LibraryEntry.remove(libraryEntry);
      libraryEntry = null;
      activeRunner = null;
      stopped();
      application.disconnect();
      buttonCardLayout.show(buttonCardPanel, "cl_Stop");
      pausedScript = null;
      setState(STOPPED);
    }
  }

  /**
   * Mirrors scriptFinished for player-owned runs, clearing the player, runner, controller and
   * library entry before stopping.
   */
  private void playerFinished()
  {
    pausedScript = null;
    activeRunner = null;
    LibraryEntry.remove(libraryEntry);
    activeScript = null;
    libraryEntry = null;
    setState(STOPPED);
    stopped();
    application.disconnect();
    buttonCardLayout.show(buttonCardPanel, "cl_Stop");
  }

  /**
   * Locates the class file for p, resolving it in embedded mode and searching otherwise. Its
   * modification time is recorded only if the path has no entry yet, and runTest later compares
   * against that time.
   */
  public void recordClassTimestamp(String p)
  {
    String ccp;
    ClassPath cp = new ClassPath();
    if(RunMode.embedded)
    {
      ccp = cp.resolve(p, true);
    }
    else
    {
      ccp = cp.find(p, true);
    }

    if(ccp != null)
    {
      File f = new File(ccp);

      if(FileAccess.exists(f))
      {
        long l = FileAccess.lastModified(f);
        Object o = fileTimestamps.get(ccp);

        if(o == null)
        {
          fileTimestamps.put(ccp, new Long(l));
        }
      }
    }
  }

  public void startPlayer(JssPlayer player, String fillName)
  {
    activeScript = new PausableController(this);
    testName = fillName;
    pausedScript = player;
    // The player is stored as the paused player, so lookup reuses this controller, and as the
    // runner, so Stop aborts it. As listener it reports completion to notify.
    activeRunner = player;
    player.setListener(this);
    libraryEntry = LibraryEntry.create(fillName, activeScript, player);
    setState(PLAYBACK);
  }

  /**
   * Re-enables the function buttons, Stop and Quit, and the pause buttons when not in INTERACT.
   * lastOwner is then disabled and the other mode buttons enabled; with lastOwner null, all of
   * them are enabled.
   */
  public void restoreButtons()
  {
    editMapButton.setEnabled(true);
    editMapButton.repaint();
    editButton.setEnabled(true);
    editButton.repaint();
    timersButton.setEnabled(true);
    timersButton.repaint();
    verifyButton.setEnabled(true);
    verifyButton.repaint();
    synchronizeButton.setEnabled(true);
    synchronizeButton.repaint();
    optionsButton.setEnabled(true);
    optionsButton.repaint();
    runOptionsButton.setEnabled(true);
    runOptionsButton.repaint();
    singleStepButton.setEnabled(true);
    singleStepButton.repaint();
    inspectButton.setEnabled(true);
    inspectButton.repaint();
    inspectRunButton.setEnabled(true);
    inspectRunButton.repaint();
    stopButton.setEnabled(true);
    stopButton.repaint();

    if(state != INTERACT)
    {
      pausePlayButton.setEnabled(true);
      pausePlayButton.repaint();
      pauseRecordButton.setEnabled(true);
      pauseRecordButton.repaint();
    }

    setOtherButtonsEnabled(lastOwner, true);
    suppressWindowEvents = false;
    lastOwner = null;
    quitButton.setEnabled(true);
    quitButton.repaint();
  }

  /**
   * Enables the same function buttons as restoreButtons plus Quit, but leaves Stop, the pause
   * buttons and the mode buttons alone.
   */
  public void enableFunctionButtons()
  {
    editMapButton.setEnabled(true);
    editMapButton.repaint();
    editButton.setEnabled(true);
    editButton.repaint();
    timersButton.setEnabled(true);
    timersButton.repaint();
    verifyButton.setEnabled(true);
    verifyButton.repaint();
    synchronizeButton.setEnabled(true);
    synchronizeButton.repaint();
    optionsButton.setEnabled(true);
    optionsButton.repaint();
    runOptionsButton.setEnabled(true);
    runOptionsButton.repaint();
    singleStepButton.setEnabled(true);
    singleStepButton.repaint();
    inspectButton.setEnabled(true);
    inspectButton.repaint();
    inspectRunButton.setEnabled(true);
    inspectRunButton.repaint();
    quitButton.setEnabled(true);
    quitButton.repaint();
  }

  public void startGenerating()
  {
    application.ignore();
    // setState(GENERATE) below switches the function card again, to cl_Generate.
    buttonCardLayout.show(buttonCardPanel, "cl_Interact");
    setState(GENERATE);
    started();
    pausePlayButton.setEnabled(false);
    pauseRecordButton.setEnabled(false);
    pausePlayButton.repaint();
    pauseRecordButton.repaint();
  }

  /**
   * Flips between running and paused for recording and playback only; in any other state it
   * returns without change. Pausing relabels both buttons Continue and enables the function
   * buttons. Resuming relabels them Pause.
   */
  private void togglePause()
  {
    if(state != PAUSED_PLAY && state != PAUSED_RECORD)
    {
      if(state != RECORDING && state != PLAYBACK)
      {
        return;
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      enableFunctionButtons();

      if(state == RECORDING)
      {
        application.pauseRecording();
        setState(PAUSED_RECORD);
      }
      else
      if(state == PLAYBACK)
      {
        activeScript.setPausedFlag(true);
        setState(PAUSED_PLAY);
      }
    }
    else
    {
      pausePlayButton.setText("Pause", 0, 0);
      pauseRecordButton.setText("Pause", 0, 0);

      if(state == PAUSED_RECORD)
      {
        // Recording resumes after the new state is shown. Playback clears the controller's pause
        // flag before the state changes.
        setState(RECORDING);
        application.resume();
      }
      else
      if(state == PAUSED_PLAY)
      {
        activeScript.setPausedFlag(false);
        setState(PLAYBACK);
      }
    }
  }

  /**
   * Recording is paused whatever the current mode, before the state shows DIALOG.
   */
  void enterDialogState()
  {
    application.pauseRecording();
    setState(DIALOG);
  }

  public void refresh()
  {
  }

  /**
   * Works in two passes. The first picks the marked mode holder and function card for RECORDING,
   * PLAYBACK, INTERACT and STOPPED. The second sets the banner text and log visibility. DIALOG
   * changes nothing but the state row and the log line.
   */
  public void setState(int state)
  {
    // A state outside 0 to 10 throws here, before anything else changes.
    stateLayout.show(statePanel, stateNames[state]);
    logMessage("app:" + application.appName +
      "   state:" + stateNames[state] + "   test:" + testNameField.getText());

    if(state == RECORDING)
    {
      clearCurrentButtons();
      recordButtonHolder.current = true;
      recordButtonHolder.repaint();
      buttonCardLayout.show(buttonCardPanel, "cl_Record");
    }
    else
    if(state == PLAYBACK)
    {
      // Entering PLAYBACK also disables Playback and enables the other mode buttons, Stop and both
      // pause buttons.
      setOtherButtonsEnabled(playbackButton, true);
      clearCurrentButtons();
      playbackButtonHolder.current = true;
      playbackButtonHolder.repaint();
      buttonCardLayout.show(buttonCardPanel, "cl_Play");
    }
    else
    if(state == INTERACT)
    {
      outputLabel.setText("");
      outputLabel.repaint();
      clearCurrentButtons();
      interactButtonHolder.current = true;
      interactButtonHolder.repaint();
      buttonCardLayout.show(buttonCardPanel, "cl_Interact");
    }
    else
    if(state == STOPPED)
    {
      clearCurrentButtons();
    }

    // Of all states, only STOPPED re-enables Quit here.
    if(state == STOPPED)
    {
      outputLabel.setText("");
      outputLabel.repaint();
      stopButtonHolder.current = true;
      stopButtonHolder.repaint();
      buttonCardLayout.show(buttonCardPanel, "cl_Stop");
      hideLog();
      quitButton.setEnabled(true);
      quitButton.repaint();
    }
    else
    if(state == RECORDING)
    { // RECORDING
      outputLabel.setText("");
      outputLabel.repaint();
      hideLog();
    }
    else
    if(state == INTERACT)
    {
      outputLabel.setText("");
      outputLabel.repaint();
      hideLog();
    }
    else
    if(state == PAUSED_RECORD)
    {
      outputLabel.setText("PAUSED");
      outputLabel.repaint();
    }
    else
    if(state == PLAYBACK)
    {
      outputLabel.setText("");
      outputLabel.repaint();
      showLog();
    }
    else
    if(state == PAUSED_PLAY)
    {
      outputLabel.setText("PAUSED");
      outputLabel.repaint();
      showLog();
    }
    else
    if(state == DIALOG)
    {

    }
    else
    if(state == ROBO_RUN)
    {
      outputLabel.setText("PAUSED");
      outputLabel.repaint();
    }
    else
    if(state == ROBO_PAUSED)
    {
      outputLabel.setText("PAUSED");
      outputLabel.repaint();
    }
    else
    if(state == COMPILING)
    {
      outputLabel.setText("COMPILING");
      outputLabel.repaint();
    }
    else
    if(state == GENERATE)
    {
      outputLabel.setText("");
      outputLabel.repaint();
      clearCurrentButtons();
      declarationsButtonHolder.current = true;
      declarationsButtonHolder.repaint();
      hideLog();
      buttonCardLayout.show(buttonCardPanel, "cl_Generate");
    }

    this.state = state;
  }

  boolean confirm(String message)
  {
    // The message gets a further line asking OK to Continue. The result is read once show returns.
    ConfirmDialog2 dialog = new ConfirmDialog2(this, "Warning", message + "\nOK to Continue");
    DialogPlacer.attachDialog(dialog, mainPanel);
    dialog.show();
    return dialog.isAccepted();
  }

  /**
   * Unmarks all five mode holders; callers then mark the one for the new mode.
   */
  void clearCurrentButtons()
  {
    interactButtonHolder.current = false;
    interactButtonHolder.repaint();
    playbackButtonHolder.current = false;
    playbackButtonHolder.repaint();
    recordButtonHolder.current = false;
    recordButtonHolder.repaint();
    declarationsButtonHolder.current = false;
    declarationsButtonHolder.repaint();
    stopButtonHolder.current = false;
    stopButtonHolder.repaint();
  }

  public void runTest(String name, String prog, String classPath,
    boolean playing, boolean pause)
  {
    // A null name does nothing. A prog that QuotedTokens cannot split runs with no arguments.
    if(name == null) return;
    String[] argumentTokens = null;

    try
    { argumentTokens = QuotedTokens.split(prog); }
    catch(Exception ee)
    { argumentTokens = new String[0]; }

    // Clears the highlight and the log and installs the class path before either kind of run
    // starts.
    highlighter.clear();
    RunContext.classPath = classPath;
    ClassPathLoader.init(ClassPathLoader.parseDirectories(classPath));
    logOutput.setText("");
    testNameField.setText(name);

    // A playing run goes through ProcessThread. Otherwise the compiled class is checked before a
    // ScriptRunner starts.
    if(playing)
    {
      setState(PLAYBACK);
      buttonCardLayout.show(buttonCardPanel, "cl_Play");
      startTestRun(name, argumentTokens);
      started();
    }
    else
    {
      // Finds the compiled class for the test name, resolving it in embedded mode and searching
      // the class path otherwise. When none is found, the checks below are skipped.
      ClassPathManager.refreshClassPath();
      String relName = null;
      ClassPath path = new ClassPath(JavaToolPaths.ClassPath);

      if(RunMode.embedded)
      {
        relName = path.resolve(testNameField.getText(), true);
      }
      else
      {
        relName = path.find(testNameField.getText(), true);
      }

      if(relName != null)
      {
        // If the user declines the warning about a newer source, the frame resets to STOPPED
        // without running.
        if(ClassPathManager.isSourceNewer(testNameField.getText()) &&
          !confirm(".java file is newer than the .class file"))
        {
          reset();
          return;
        }

        File cf = new File(relName);

        if(FileAccess.exists(cf))
        {
          long before = FileAccess.lastModified(cf);
          Object o = fileTimestamps.get(relName);

          // The first check of a class stores its time. Later, if the class is newer than the
          // stored time and ClassPathLoader is not enabled, the user must confirm. The stored time
          // is not updated, so after a rebuild moves it from 1000 to 2000, every following run
          // asks again.
          if(o == null)
          {
            fileTimestamps.put(relName, new Long(before));
          }
          else if (before > (Long) o && !ClassPathLoader.enabled())
          {
            String message =
            "The class file for test: " + testNameField.getText() + "\n" +
              "has been updated since it was originally loaded.\n"+
              "your new version can not be used until you open\n" +
              "a new Record/Playback window";

            boolean result = confirm(message);

            if(!result)
            {
              reset();
              return;
            }
          }
        }
      }

      logMessage("Beginning to run file " + testNameField.getText());

      // Set before the runner starts, so lookup sees it even if the runner asks for a controller
      // at once.
      if(pause)
      {
        pendingContinue = true;
      }

      try
      {
        ScriptRunner2 runner = new ScriptRunner2(testNameField.getText(), argumentTokens);
        this.activeRunner = runner;
        runner.start();
      }
      catch(Exception ee)
      {
        // A runner that throws while starting resets the frame to STOPPED, and the exception is
        // dropped.
        reset();
        return;
      }

      buttonCardLayout.show(buttonCardPanel, "cl_Play");
      // Clearing pausedScript makes lookup build a fresh controller for this run.
      pausedScript = null;

      // If the controller does not exist yet, pendingContinue makes lookup start it paused.
      if(pause)
      {
        if(activeScript != null)
        {
          activeScript.setPausedFlag(true);
        }

        pausePlayButton.setText("Continue",0,0);
        pauseRecordButton.setText("Continue",0,0);
        started();
        enableFunctionButtons();
        setState(PAUSED_PLAY);
      }
      else
      {
        setState(PLAYBACK);
        started();
      }
    }

    repaint();
  }

  /**
   * Applies the same rule as setOtherButtonsEnabled to the function buttons plus Stop, both pause
   * buttons and Quit. Here the pause buttons are disabled as well as enabled. openSelectedOption
   * calls it with (null, true) to enable them all.
   */
  public void setFunctionButtonsEnabled(TextButton but, boolean top)
  {
    if(but != null)
    {
      but.setEnabled(!top);
      but.repaint();
    }

    if(editMapButton != but)
    {
      editMapButton.setEnabled(top);
      editMapButton.repaint();
    }

    if(editButton != but)
    {
      editButton.setEnabled(top);
      editButton.repaint();
    }

    if(timersButton != but)
    {
      timersButton.setEnabled(top);
      timersButton.repaint();
    }

    if(verifyButton != but)
    {
      verifyButton.setEnabled(top);
      verifyButton.repaint();
    }

    if(synchronizeButton != but)
    {
      synchronizeButton.setEnabled(top);
      synchronizeButton.repaint();
    }

    if(optionsButton != but)
    {
      optionsButton.setEnabled(top);
      optionsButton.repaint();
    }

    if(runOptionsButton != but)
    {
      runOptionsButton.setEnabled(top);
      runOptionsButton.repaint();
    }

    if(singleStepButton != but)
    {
      singleStepButton.setEnabled(top);
      singleStepButton.repaint();
    }

    if(inspectButton != but)
    {
      inspectButton.setEnabled(top);
      inspectButton.repaint();
    }

    if(inspectRunButton != but)
    {
      inspectRunButton.setEnabled(top);
      inspectRunButton.repaint();
    }

    if(stopButton != but)
    {
      stopButton.setEnabled(top);
      stopButton.repaint();
    }

    if(pausePlayButton != but)
    {
      pausePlayButton.setEnabled(top);
      pausePlayButton.repaint();
    }

    if(pauseRecordButton != but)
    {
      pauseRecordButton.setEnabled(top);
      pauseRecordButton.repaint();
    }

    if(quitButton != but)
    {
      quitButton.setEnabled(top);
      quitButton.repaint();
    }
  }

  private void stopCurrent()
  {
    stopped();
    // Syncs the toolkit so pending painting is flushed before the stop work, and again at the end.
    Toolkit to = getToolkit();

    if(to != null)
    {
      to.sync();
    }

    // A recording, paused or not, ends on a RecordingThread2 with its last flag false. stopPending
    // makes the mode-click handlers wait for it.
    if(state == RECORDING)
    {
      stopPending = true;
      new RecordingThread2(application, testNameField.getText(), this, false).start();
    }
    else
    if(state == PLAYBACK || state == PAUSED_PLAY)
    {
      // Playback is paused, its runner aborted and the runtime told playback is over. activeScript
      // itself is kept.
      if(activeScript != null)
      {
        activeScript.setPausedFlag(true);
      }

      if(activeRunner != null)
      {
        activeRunner.abort();
      }

      JSRuntime.finishPlayback(testName, true);
    }
    else
    if(state == PAUSED_RECORD)
    {
      stopPending = true;
      new RecordingThread2(application, testNameField.getText(), this, false).start();
    }
    else
    if(state == GENERATE)
    {
      GenerateDeclarationsDialog2.mapping = false;

      if(md != null)
      {
        DialogCloser.hide(md);
        md = null;
      }
    }
    else
    if(state == INTERACT)
    {
      // currentOption is cleared first, so closeCurrentView closes the open view and then opens
      // nothing.
      currentOption = null;
      closeCurrentView();
    }

    // Every stop ends by returning to the TEST card, dropping the wait cursor, showing STOPPED,
    // disconnecting and forgetting the player.
    cardLayout.show(mainPanel, "TEST");
    currentView = null;
    setWaitCursor(false);
    setState(STOPPED);
    application.disconnect();
    pausedScript = null;
    // Make painting occur now
    to = getToolkit();

    if(to != null)
      to.sync();
  }

  public void logMessage(String p)
  {
    if(logStream != null)
    { logStream.println(p); }
  }

  /**
   * Asks the recorder whether the event is to be processed.
   */
  public boolean isProcessedEvent(AWTEvent event)
  {
    return application.accepts(event);
  }

  /**
   * Opens the view for currentOption. Each branch pauses a running session, saves the state,
   * enters DIALOG, disables Stop and Quit and builds a fresh panel. It then records currentView
   * and lastOwner, sets the buttons and restores the saved state. From PLAYBACK the saved state is
   * PAUSED_PLAY, so the view opens over a paused run.
   */
  public void openSelectedOption()
  {
    if(currentOption == optionsButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      // Options shows the CapPanel card ROPT, while runOptionsButton below shows the SettingsPanel
      // card POPT. Each old box is removed before the new one is added under the same name.
      cardLayout.removeLayoutComponent(runOptionsBox);
      mainPanel.remove(runOptionsBox);
      runOptionsPanel = new CapPanel(this, application, false);
      runOptionsPanel.doneListener = this;
      runOptionsBox = new TitledBox(runOptionsPanel, null, true);
      runOptionsBox.build();
      mainPanel.add("ROPT",  runOptionsBox);
      currentView = "ROPT";
      cardLayout.show(mainPanel, "ROPT");
      componentResized(null);
      lastOwner = recordButton;
      // (null, false) disables each mode button and Stop while the panel is open.
      setOtherButtonsEnabled(null, false);
      setState(dstate);
    }
    else
    if(currentOption == synchronizeButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      cardLayout.show(mainPanel, "TEST");
      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      sp = new SyncWizardPanel(this, application);
      currentView = "SYNCH";
      sp.doneListener = this;
      // Sync, verification and timer panels replace the status box in statusPanel rather than a
      // mainPanel card. done shows STATE again and removes them.
      statusPanel.add("SYNC", sp);
      statusLayout.show(statusPanel, "SYNC");
      componentResized(null);
      lastOwner = recordButton;
      // (pauseRecordButton, false) enables pauseRecordButton, disables the mode buttons and Stop,
      // and leaves pausePlayButton as it was.
      setOtherButtonsEnabled(pauseRecordButton, false);
      setState(dstate);
    }
    else
    if(currentOption == verifyButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      cardLayout.show(mainPanel, "TEST");
      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      repaint();
      verificationPanel = new VerificationPanel(this, application);
      verificationPanel.doneListener = this;
      statusPanel.add("COMPARE", verificationPanel);
      statusLayout.show(statusPanel, "COMPARE");
      componentResized(null);
      currentView = "VERIFY";
      lastOwner = recordButton;
      setOtherButtonsEnabled(pauseRecordButton, false);
      repaint();
      setState(dstate);
    }
    else
    if(currentOption == timersButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      cardLayout.show(mainPanel, "TEST");
      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      repaint();
      timerPanel = new TimerPanel(this, application);
      timerPanel.doneListener = this;
      statusPanel.add("TIMER", timerPanel);
      statusLayout.show(statusPanel, "TIMER");
      componentResized(null);
      currentView = "TIMER";
      lastOwner = recordButton;
      setOtherButtonsEnabled(pauseRecordButton, false);
      repaint();
      setState(dstate);
    }
    else
    if(currentOption == editButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      cardLayout.removeLayoutComponent(editBox);
      mainPanel.remove(editBox);
      editPanel = new EditorPanel(this, application);
      editPanel.doneListener = this;
      editBox = new TitledBox(editPanel, null, true);
      editBox.build();
      mainPanel.add("EDIT", editBox);
      cardLayout.show(mainPanel, "EDIT");
      currentView = "EDIT";
      componentResized(null);
      lastOwner = recordButton;
      setOtherButtonsEnabled(pauseRecordButton, false);
      setState(dstate);
    }
    else
    if(currentOption == runOptionsButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      enterDialogState();
      disableStopAndQuit();
      cardLayout.removeLayoutComponent(settingsBox);
      mainPanel.remove(settingsBox);
      settingsPanel = new SettingsPanel(this, application.frame, false);
      settingsPanel.doneListener = this;
      settingsBox = new TitledBox(settingsPanel, null, true);
      settingsBox.build();
      mainPanel.add("POPT", settingsBox);
      cardLayout.show(mainPanel, "POPT");
      currentView = "POPT";
      componentResized(null);
      lastOwner = playbackButton;
      setOtherButtonsEnabled(pauseRecordButton, false);
      setState(dstate);
    }
    else
    if(currentOption == inspectRunButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      // The recorder state is saved before the DIALOG state is entered; InspectPanel.cancel restores it.
      application.saveState();
      enterDialogState();
      disableStopAndQuit();
      repaint();
      currentView = "INSPECT";
      // A new InspectPanel is added as the INSPECT card each time, and done removes it afterwards.
      ip = new InspectPanel(this, application);
      ip.completionListener = this;
      mainPanel.add("INSPECT", ip);
      cardLayout.show(mainPanel, "INSPECT");
      componentResized(null);
      lastOwner = interactButton;
      // (inspectRunButton, true) disables Inspect and enables the mode buttons, Stop and both
      // pause buttons, which undoes disableStopAndQuit for Stop. Interact is then disabled again
      // as the owner.
      setOtherButtonsEnabled(inspectRunButton, true);
      interactButton.setEnabled(false);
      interactButton.repaint();
      repaint();
      setState(dstate);
    }
    else
    if(currentOption == inspectButton)
    {
      if(state != PAUSED_PLAY && state != PAUSED_RECORD)
      {
        togglePause();
      }

      pausePlayButton.setText("Continue", 0, 0);
      pauseRecordButton.setText("Continue", 0, 0);
      int dstate = state;
      application.saveState();
      enterDialogState();
      disableStopAndQuit();
      repaint();
      currentView = "INSPECT";
      ip = new InspectPanel(this, application);
      ip.completionListener = this;
      mainPanel.add("INSPECT", ip);
      cardLayout.show(mainPanel, "INSPECT");
      componentResized(null);
      lastOwner = playbackButton;
      setOtherButtonsEnabled(inspectButton, true);
      playbackButton.setEnabled(false);
      playbackButton.repaint();
      repaint();
      setState(dstate);
    }
    else
    if(currentOption == pausePlayButton || currentOption == pauseRecordButton)
    {
      // Pause and Continue open no view: the pause flips, then every function button, Stop, both
      // pause buttons and Quit are enabled.
      togglePause();
      setFunctionButtonsEnabled(null, true);
    }
  }

  public void delayAction(PausableController sc, int delayCode)
  {
    // Actions from a replaced controller are ignored. libraryEntry is set together with
    // activeScript in lookup, startPlayer and continuePausedPlayback, so it is non-null past
    // this check.
    if (sc != activeScript)
      return;
    // Writes the text for the delay code to the runtime log, advances the highlighter and has the
    // library entry look up its library.
    JSRuntime.log.print(DelayCodeGenerator.delayCode(delayCode));
    highlighter.action ();
    libraryEntry.lookupLibrary ();
  }

  /**
   * Returns to STOPPED without disconnecting or aborting anything. runTest uses it when a run is
   * declined or fails to start.
   */
  public void reset()
  {
    setState(STOPPED);
    stopped();
    pausedScript = null;
  }

  /**
   * Only Stop is enabled here.
   */
  public void started()
  {
    stopButton.setEnabled(true);
    stopButton.repaint();
  }

  /**
   * Resets both pause labels to Pause, disables Stop and enables the mode buttons and both pause
   * buttons.
   */
  public void stopped()
  {
    pauseRecordButton.setText("Pause", 0, 0);
    pausePlayButton.setText("Pause", 0, 0);
    setOtherButtonsEnabled(stopButton, true);
  }

  /**
   * Only windowClosing acts; the other WindowListener methods do nothing.
   */
  public void windowActivated(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  /**
   * Mirrors the Quit click, except that the wait cursor is also dropped on the non-recording
   * paths.
   */
  public void windowClosing(WindowEvent e)
  {
    if(state == RECORDING || state == PAUSED_RECORD)
    {
      new RecordingThread2(application, testNameField.getText(), this, true).start();
    }
    else
    if(state == PLAYBACK)
    {
      if(activeScript != null)
      {
        activeScript.setPausedFlag(true);
      }

      JSRuntime.finishPlayback(testName, true);
      new RestartThread(this).start();
      setWaitCursor(false);
    }
    else
    if(state == GENERATE)
    {
      GenerateDeclarationsDialog2.mapping = false;
      if(md != null)
      {
        DialogCloser.hide(md);
        md = null;
      }
      new RestartThread(this).start();
      setWaitCursor(false);
    }
    else
    {
      new RestartThread(this).start();
      setWaitCursor(false);
    }
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }
}
