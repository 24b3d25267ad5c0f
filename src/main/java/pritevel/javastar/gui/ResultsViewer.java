/*
 * Builds an AWT window that loads a test-result log into a tree, shows statistics and a formatted
 * detail text for the chosen tree node, and lets the user step between failure lines and open
 * gold/result file comparisons. build lays out every panel and, given a directory and a log,
 * starts loading through LogTreePanel.init, while the tree reports back through loaded and
 * onNodeSelected. onNodeSelected runs buildDetailText, which fills the text pane and rebuilds the
 * shared failures and lineDetails fields; highlightFailureLines, the Previous/Next/View failure
 * buttons and onIndexChanged then read them. The filter checkboxes set filterMode and reload the
 * log. Errors appear in an OkDialog and disable the frame until done re-enables it, and in batch
 * mode, started by main, closing the window ends the process.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pritevel.javastar.result.ScriptLoader;
import pritevel.javastar.result.ProcessResult;
import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.tree.TreeNode;
import pritevel.javastar.gui.tree.TestResultNode;
import pritevel.javastar.history.ArchiveDialog;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.gc.ClassRegistry;
import pritevel.utils.tree2.Node;
import pritevel.utils.tree2.ParentedNode;
import pritevel.utils.tree2.TreeNode2;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.DateUtils;

/** Graphical interface for viewing test results. */
public class ResultsViewer extends Frame implements TreeNodeListener, ValueListener, ActionListener,
         WindowListener, LoadCallback, IntSizeListener, ItemListener,
        DoneListener,IndexListener {
    /**
     * Shown when LogTreePanel.init throws or loaded reports failure; build appends the exception
     * message after a colon.
     */
    private final static String INVALID_LOG_MESSAGE = "Error loading log: not a valid log file";
    MarkerPanel westPanel = new MarkerPanel();
    MarkerPanel westContainer = new MarkerPanel();
    MarkerPanel spacerPanel = new MarkerPanel();
    MarkerPanel extraPanel = new MarkerPanel();
    MarkerPanel directoryRow = new MarkerPanel();
    MarkerPanel inputPanel = new MarkerPanel(); // text fields
    Label resultDirLabel = new Label("Result directory:", Label.RIGHT);
    /**
     * Holds the result directory; loadLog and the Extract action treat a blank value as ".", while
     * resolvePath joins it as given.
     */
    TextFieldInput directoryField = new TextFieldInput(50);
    /**
     * Holds the log name, relative to directoryField unless absolute; pressing Enter here reaches
     * actionPerformed.
     */
    TextFieldInput logField = new TextFieldInput(40);
    Label logLabel = new Label("Log file:", Label.RIGHT);
    TextButton openButton;
    TextButton extractButton;
    TextButton archiveButton;
    TextButton printButton;
    TextButton browseButton;
    TextButton closeButton;
    TextButton reloadButton;
    MarkerPanel fileButtons = new MarkerPanel();
    MarkerPanel failureNavPanel = new MarkerPanel();
    MarkerPanel formatPanel = new MarkerPanel();
    TextButton previousFailureButton;
    TextButton nextFailureButton;
    TextButton viewFailureButton;
    TextButton findButton;
    TitledBox summaryBox = null;
    TitledBox detailsBox = null;
    TitledBox viewOptionsBox = null;
    MarkerPanel viewCheckboxPanel = new MarkerPanel();
    CheckboxGroup filterGroup = new CheckboxGroup();
    CheckboxItem allCheckbox = new CheckboxItem("All", true, filterGroup);
    CheckboxItem failuresCheckbox = new CheckboxItem("Failures", false,
            filterGroup);
    CheckboxItem exceptionsCheckbox = new CheckboxItem("Exceptions", false,
            filterGroup);
    CheckboxItem restartsCheckbox = new CheckboxItem("Restarts", false, filterGroup);
    MarkerPanel mainPanel = new MarkerPanel();
    MarkerPanel reloadPanel = new MarkerPanel();
    MarkerPanel typeCheckboxes = new MarkerPanel();
    CheckboxItem stdErrCheckbox = new CheckboxItem("Std Err");
    CheckboxItem stdOutCheckbox = new CheckboxItem("Std Out");
    CheckboxItem shortenedLinesCheckbox = new CheckboxItem("Shortened lines");
    CheckboxItem eventsCheckbox = new CheckboxItem("Events");
    CheckboxItem timesCheckbox = new CheckboxItem("Times");
    CheckboxItem processInfoCheckbox = new CheckboxItem("Process info");
    MarkerPanel lineFormatPanel = new MarkerPanel();
    MarkerPanel formatOptions = new MarkerPanel();
    /**
     * Read once when the class loads, so every viewer in the process shares these settings,
     * colours and fonts.
     */
    static AppSettings settings = new AppSettings();
    /**
     * Chooses the stats canvas height in build.
     */
    private static int defaultFontSize = settings.getDefaultFontSize();
    static Color backgroundColor = settings.getDefaultColor();
    static Color foregroundColor = settings.getForegroundColor();
    static Font defaultFont = AppSettings.boldFont;
    MarkerPanel detailsPanel = new MarkerPanel();
    ScrollTextPane logTextArea = new ScrollTextPane();
    StatsPanel statsPanel = new StatsPanel(this);
    MarkerPanel summaryPanel = new MarkerPanel();
    ValidatingTextArea summaryArea = new ValidatingTextArea("", 5, 40,
            TextArea.SCROLLBARS_VERTICAL_ONLY);
    Label summaryLabel = new Label("Summary:");
    MarkerPanel eastColumn = new MarkerPanel();
    /**
     * Values for filterMode and LogTreePanel.mode, one for each checkbox in the View options
     * group.
     */
    public static int FILTER_ALL = 0;
    public static int FILTER_FAILURES = 1;
    public static int FILTER_EXCEPTIONS = 2;
    public static int FILTER_RESTARTS = 3;
    /**
     * Copied into logTree.mode before each init call, so loading again keeps the chosen filter.
     */
    int filterMode = ResultsViewer.FILTER_ALL;
    /**
     * Maps a 1-based detail-text line number to the full text behind a shortened line;
     * buildDetailText replaces it on each call and onIndexChanged reads it.
     */
    Hashtable lineDetails = new Hashtable();
    /**
     * Index into failures of the entry last reached with Previous/Next, or -1 when none; View
     * failure opens this entry.
     */
    private int selectedFailure = -1;
    LogTreePanel logTree = null;
    String logName = null;
    /**
     * Set only by main; makes Close and window closing end the JVM instead of hiding the frame.
     */
    boolean batchMode = false;
    /**
     * Unit lengths used by formatDuration to split elapsed milliseconds into hours, minutes and
     * seconds.
     */
    private static long millisPerSecond = 1000;
    private static long millisPerMinute = ResultsViewer.millisPerSecond * 60;
    private static long millisPerHour = ResultsViewer.millisPerMinute * 60;
    /**
     * Characters that reportBadChars accepts besides the range 'A' to 'z'.
     */
    String allowedChars = "!@#$%^&*()_-=+|//~`;:\"\'<>,.? 0123456789";
    /**
     * Becomes true when buildDetailText labels a block FAILED; it decides whether Next failure is
     * enabled.
     */
    private boolean anyFailure = false;
    /**
     * FailureEntry ranges in detail-text line numbers, in the order buildDetailText found them;
     * duplicates are kept out through containsFailure.
     */
    private Vector failures = new Vector();

    /**
     * Number of entries added to failures; the "-" marker takes the entry at failureCount - 1 as
     * the latest one.
     */
    private int failureCount = 0;
    /**
     * Receives every trace block that buildDetailText writes out; buildDetailText appends to it
     * without clearing it.
     */
    Vector detailBlocks = new Vector();
    /**
     * Reset at the start of buildDetailText; while set, the block being written is labelled
     * FAILED.
     */
    boolean inFailure = false;
    /**
     * Character written in front of each formatted time line.
     */
    char timePrefix = 0;
    /**
     * Result node last shown by onNodeSelected; itemStateChanged passes it to logTree.setFileEntry
     * before reloading.
     */
    private ParentedNode currentNode = null;

    /**
     * Loads the three tree icons and blocks until they have loaded; build must be called
     * afterwards to create the widgets and show the frame.
     */
    public ResultsViewer() {
        super(JavaStarConfig.productName + " Results viewer");
        setFont(defaultFont);
        addWindowListener(this);
        Image folderImage = null;
        Image closedFolderImage = null;
        Image pageImage = null;
        // Each image has its own try, so one missing resource does not stop the others from
        // loading.
        try {
            pageImage = (Image) ResourceLoader.getImage("page.gif", this
                    .getClass());
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        try {
            folderImage = (Image) ResourceLoader.getImage("folder.gif", this
                    .getClass());
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        try {
            closedFolderImage = (Image) ResourceLoader.getImage(
                    "closedfolder.gif", this.getClass());
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        // These are static fields, so every TreeNode in the process shares the icons.
        TreeNode.expandedIcon = folderImage;
        TreeNode.collapsedIcon = closedFolderImage;
        TreeNode.page = pageImage;
        waitForImage(this, folderImage);
        waitForImage(this, closedFolderImage);
        waitForImage(this, pageImage);
    }

    /**
     * Handles Enter in the log field: resolves the name against the directory field, clears both
     * text areas and reinitialises the tree with the current filter.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == logField) {
            // A selected failure belongs to the old text, so View failure stays disabled until
            // Previous or Next picks one again.
            viewFailureButton.setEnabled(false);
            viewFailureButton.repaint();
            String fullPath = resolvePath(directoryField.getText(), logField
                    .getText());
            logName = fullPath;
            File f;
            f = new File(fullPath);
            // A missing file shows an error dialog and leaves the current tree and text as they
            // are.
            if (f.exists()) {
                logTextArea.setText("");
                summaryArea.setText("");
            } else {
                showError(f.toString() + " does not exist");
                return;
            }
            try {
                // The mode must be set before init so the new tree is built with the chosen
                // filter.
                logTree.mode = filterMode;
                logTree.init(fullPath, this);
            } catch (Exception e) {
                showError(ResultsViewer.INVALID_LOG_MESSAGE);
                return;
            }
        }
    }

    /**
     * Creates the tree and buttons, assembles the west button column, the east summary and details
     * column and the central tree, then packs and shows the frame. With both arguments the
     * resolved file must exist before loading; with a null directory the log name goes to init
     * unresolved.
     */
    public void build(String resultDirectory, String log) {
        logTree = new LogTreePanel(this, false, AppSettings.subheadingFont);
        logTree.setLoadListener(this);
        logTree.setLoadListener(this);
        // Extract, Archive and Print start disabled; updateArchiveButtons enables Extract and
        // Archive once a log has loaded.
        extractButton = new TextButton("Extract...", this, 0, 0);
        extractButton.setEnabled(false);
        archiveButton = new TextButton("Archive...", this, 0, 0);
        archiveButton.setEnabled(false);
        printButton = new TextButton("Print...", this, 0, 0);
        printButton.setEnabled(false);
        // The detail pane is read-only and registers this frame for its line callbacks, which
        // onIndexChanged and onSizeChanged handle.
        logTextArea.fitHeight(20);
        logTextArea.setLineListener(this);
        logTextArea.setEditable(false);
        detailsPanel.setInsets(0, 10, 0, 0);
        // Fields are filled before the first load because loadLog and the actions read their text,
        // not the build arguments.
        directoryField.setText(resultDirectory);
        logField.addActionListener(this);
        logField.setText(log);
        eastColumn.setLayout(new BorderLayout());
        summaryPanel.setLayout(new BorderLayout());
        summaryArea.setEditable(false);

        // Stats canvas height follows the font size setting: 90 pixels for 0 and 1, 120 for 2;
        // other values leave the canvas at its default size.
        if (defaultFontSize == 0) {
            statsPanel.setSize(300, 90);
        } else if (defaultFontSize == 1) {
            statsPanel.setSize(300, 90);
        } else if (defaultFontSize == 2) {
            statsPanel.setSize(300, 120);
        }

        summaryPanel.add("Center", statsPanel);
        summaryBox = new TitledBox(summaryPanel, "Summary", true);
        summaryBox.build();
        eastColumn.add("North", summaryBox);
        lineFormatPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        lineFormatPanel.add(shortenedLinesCheckbox);
        // Shortened lines start ticked, so buildDetailText writes one summary line for each trace
        // block.
        shortenedLinesCheckbox.setState(true);
        reloadButton = new TextButton("ReLoad", this, 0, 0);
        typeCheckboxes.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        typeCheckboxes.add(timesCheckbox);
        typeCheckboxes.add(eventsCheckbox);
        typeCheckboxes.add(stdOutCheckbox);
        typeCheckboxes.add(stdErrCheckbox);
        typeCheckboxes.add(processInfoCheckbox);
        formatOptions.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 0, 0,
                true));
        formatOptions.add(new Label("Types shown:", Label.RIGHT));
        formatOptions.add(typeCheckboxes);
        formatOptions.add(new Label("Line format:", Label.RIGHT));
        formatOptions.add(lineFormatPanel);
        formatPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        formatPanel.add(formatOptions);
        // Navigation buttons start disabled; buildDetailText enables Next when a FAILED line
        // exists, and onValueChanged adjusts both while stepping.
        viewFailureButton = new TextButton("View failure", this, 0, 0);
        viewFailureButton.setEnabled(false);
        previousFailureButton = new TextButton("Previous failure", this, 0, 0);
        nextFailureButton = new TextButton("Next failure", this, 0, 0);
        findButton = new TextButton("Find...", this, 0, 0);
        previousFailureButton.setEnabled(false);
        nextFailureButton.setEnabled(false);

        failureNavPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
        failureNavPanel.add(previousFailureButton);
        failureNavPanel.add(nextFailureButton);
        failureNavPanel.add(viewFailureButton);
        reloadPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
        reloadPanel.add(reloadButton);

        // 0 extra pix between rows
        MarkerPanel southRow = new MarkerPanel();
        southRow.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        southRow.add(formatPanel);
        southRow.add(new Separator(2, Orientation.defaultStyle));
        southRow.add(reloadPanel);
        MarkerPanel centerRow = new MarkerPanel();
        centerRow.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 3, true));
        centerRow.add(new Separator(2, Orientation.defaultStyle));
        centerRow.add(logTextArea);
        centerRow.add(new Separator(2, Orientation.defaultStyle));

        detailsPanel.setLayout(new BorderLayout());
        detailsPanel.add("North", failureNavPanel);
        detailsPanel.add("Center", centerRow);
        detailsPanel.add("South", southRow);
        detailsBox = new TitledBox(detailsPanel, "Details", true);
        detailsBox.build();
        eastColumn.add("Center", detailsBox);
        setLayout(new BorderLayout(1, 1));

        openButton = new TextButton("Open...", this, 0, 0);
        browseButton = new TextButton("Browse...", this, 0, 0);
        closeButton = new TextButton("Close", this, 0, 0);
        westPanel.setLayout(new BorderLayout(1, 1));
        westPanel.setBackground(backgroundColor);
        MarkerPanel allRow = new MarkerPanel();
        MarkerPanel failuresRow = new MarkerPanel();
        MarkerPanel exceptionsRow = new MarkerPanel();
        MarkerPanel restartsRow = new MarkerPanel();
        allRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        failuresRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        exceptionsRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        restartsRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        allRow.add(allCheckbox);
        failuresRow.add(failuresCheckbox);
        exceptionsRow.add(exceptionsCheckbox);
        restartsRow.add(restartsCheckbox);
        // The four filter checkboxes share filterGroup, so only one can be ticked, and each
        // reports to itemStateChanged.
        viewCheckboxPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
        viewCheckboxPanel.add(allRow);
        allCheckbox.addItemListener(this);
        viewCheckboxPanel.add(failuresRow);
        failuresCheckbox.addItemListener(this);
        viewCheckboxPanel.add(exceptionsRow);
        exceptionsCheckbox.addItemListener(this);
        viewCheckboxPanel.add(restartsRow);
        restartsCheckbox.addItemListener(this);
        viewOptionsBox = new TitledBox(viewCheckboxPanel, "View options", true);
        viewOptionsBox.build();
        MarkerPanel viewOptionsWrap = new MarkerPanel();
        viewOptionsWrap.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 1, 1, true));
        viewOptionsWrap.add(viewOptionsBox);
        fileButtons.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        fileButtons.add(openButton);
        fileButtons.add(extractButton);
        fileButtons.add(archiveButton);
        fileButtons.add(new Separator(5, Orientation.defaultStyle));
        MarkerPanel closeRow = new MarkerPanel();
        closeRow.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        closeRow.add(new Separator(5, Orientation.defaultStyle));
        closeRow.add(closeButton);
        westPanel.add("North", fileButtons);
        westPanel.add("Center", viewOptionsWrap);
        westPanel.add("South", closeRow);
        westContainer.setLayout(new BorderLayout());
        westContainer.add("West", westPanel);
        westContainer.add("Center", new Separator(5, Orientation.defaultStyle));
        inputPanel.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 1, 1, true));
        inputPanel.add(resultDirLabel);
        inputPanel.add(directoryField);
        inputPanel.add(logLabel);
        directoryRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        directoryRow.add(logField);
        directoryRow.add(browseButton);
        inputPanel.add(directoryRow);

        new TitledBox(inputPanel, null, true).build();
        mainPanel.setLayout(new BorderLayout());

        mainPanel.add("East", eastColumn);
        // Initial size given to the tree before pack works out the frame size.
        logTree.setSize(400, 400);
        Box box = new TitledBox(logTree, "Test results", true);
        box.build();
        mainPanel.setInsets(0, 5, 0, 0);
        mainPanel.add("Center", box);
        add("West", westContainer);
        add("Center", mainPanel);

        // Packing happens before any log is loaded, so the frame is sized from the empty widgets.
        pack();
        // Both parts present: the joined path must exist, and updateArchiveButtons runs as soon as
        // init returns.
        if ((resultDirectory != null) && (log != null)) {
            File f = new File(resolvePath(resultDirectory, log));
            if (!f.exists()) {
                showError(f.toString() + " does not exist");
            } else {
                try {
                    String fullPath = resolvePath(resultDirectory, log);
                    logName = fullPath;
                    logTree.mode = filterMode;
                    logTree.init(fullPath, this);
                    updateArchiveButtons();
                } catch (Exception e) {
                    showError(INVALID_LOG_MESSAGE + ":" + e.getMessage());
                }
            }
        } else {
            // Without a directory the raw log name goes to init and any exception is dropped, so
            // no error dialog appears here.
            try {
                logName = log;
                logTree.mode = filterMode;
                if (log != null) {
                    logTree.init(log, this);
                }
            } catch (Exception e) {
            }
        }
        // Layout and validation run under the AWT tree lock before show, so the frame appears with
        // its children already laid out.
        doLayout();
        this.invalidate();
        synchronized (getTreeLock()) { this.validateTree(); }
        this.validate();
        this.show();
    }

    /**
     * Completion callback of the dialog created in showError; re-enables the frame that showError
     * disabled.
     */
    public void done(Component src) {
        enable();
    }

    /**
     * Turns the children of a result node into detail text while lineNoIndex counts output lines
     * from 1, so failures and lineDetails use the pane's own numbering. R children are buffered in
     * failTrace and written as one labelled block when the next non-R child arrives, M children
     * carry markers that steer the failure state, and other kinds are printed according to the
     * type checkboxes.
     */
    private String buildDetailText(ParentedNode node) {
        // lineDetails is replaced before the null check, so a null node also clears it, while
        // failures keeps its previous entries in that case.
        lineDetails = new Hashtable();
        boolean shortenedLineMode = shortenedLinesCheckbox.getState();
        if (node == null) {
            return "No details available";

        }
        anyFailure = false;
        failures = new Vector();
        failureCount = 0;
        // Set when a '1' or '2' child exists; when none exists, the matching checkbox is unticked
        // at the end. On the header-only path below both stay false, so both are unticked.
        boolean foundStdOutLog = false;
        boolean foundStdErrLog = false;
        // nodes of kind 0 and 1 only show the process header
        if ((node.getKind() == 0)
                || (node.getKind() == 1)) {
            String result = "";
            if (processInfoCheckbox.getState()) {
                // findValueNode supplies the process header lines; a null result leaves the header
                // out.
                TreeNode2 q = ScriptLoader.findValueNode(node);
                if (q != null) {
                    String[] contents = ScriptLoader.contents(q);
                    for (int i = 0; i < contents.length; i++) {
                        result += contents[i] + "\n";
                    }

                }
            }
            if (!foundStdOutLog) {
                stdOutCheckbox.setState(false);
            }
            if (!foundStdErrLog) {
                stdErrCheckbox.setState(false);
            }

            return result;
        }
        String result = "";
        Node[] children = node.getChildren();

        int lineNoIndex = 1;
        if (processInfoCheckbox.getState()) {
            TreeNode2 q = ScriptLoader.findValueNode(node);
            if (q != null) {
                String[] contents = ScriptLoader.contents(q);
                for (int i = 0; i < contents.length; i++) {
                    result += contents[i] + "\n";
                    lineNoIndex++;
                }

            }
        }
        // Start line of a pending failure, set by a VF or "+" marker; 0 means no pending start,
        // which CF checks and each written block restores.
        int from = 0;
        int to = 0;
        // set by a "VF" marker: the next retained block has already been registered
        boolean skipNext = false;
        // Buffered R lines, null when nothing is buffered; the buffer is written at the next non-R
        // child or after the loop.
        Vector failTrace = null;
        inFailure = false;
        boolean showTrace = false;
        boolean showException = false;

        boolean showTimer = false;

        for (int j = 0; j < children.length; j++) {
            TreeNode2 child = (TreeNode2) children[j];
            char entryType = (char) child.getKind();

            if (entryType == 'M') {
                String[] q = ScriptLoader.contents(child);
                // skipNext is used up by the first non-R child that finds a buffer, which is this
                // marker itself when R lines came before it; that block is then not written here
                // and keeps collecting lines.
                if (q[0].startsWith("VF")) {
                    skipNext = true;
                    inFailure = true;
                    from = lineNoIndex;
                    // from was just set from lineNoIndex, which starts at 1, so the buffered trace
                    // is what decides whether an entry is made.
                    if ((from != 0) && (failTrace != null)) {
                        FailureEntry entry;
                        // Shortened mode writes one line for the block, so the range is from to
                        // lineNoIndex + 1; otherwise it covers the trace size. From 7 with a
                        // 4-line trace gives to 11, or 8 when shortened.
                        if (shortenedLineMode) {
                            entry = new FailureEntry(from, lineNoIndex + 1, null,
                                    null);
                        } else {
                            entry = new FailureEntry(from, lineNoIndex
                                    + failTrace.size(), null, null);
                        }
                        if (!containsFailure(failures, entry)) {
                            failures.addElement(entry);
                            failureCount++;
                        }
                        inFailure = true;
                    }
                } else if (q[0].startsWith("VP") || q[0].startsWith("CP")) {
                    // A passed verification or check ends both the failure and the error
                    // labelling.
                    inFailure = false;
                    showTrace = false;
                } else if (q[0].startsWith("VE")) {
                    // a comparison that ended in an error, e.g. a missing gold file
                    inFailure = false;
                    showTrace = true;
                } else if (q[0].startsWith("-")) {
                    // gold and result file names of the last failure
                    StringTokenizer st = new StringTokenizer(q[0].substring(1));
                    String gold = st.nextToken();
                    String result2 = st.nextToken();
                    // The latest entry is taken out, given the names, and put back only if no
                    // equal entry (same range and names) is already listed.
                    if (failureCount > 0) {
                        FailureEntry entry = (FailureEntry) failures
                                .elementAt(failureCount - 1);
                        failures.removeElementAt(failureCount - 1);
                        entry.gold = gold;
                        entry.result = result2;
                        if (!containsFailure(failures, entry)) {
                            failures.addElement(entry);
                        }
                    }
                } else if (q[0].startsWith("CF")) {
                    // Like VF, but it neither moves from nor sets skipNext: an entry is made only
                    // when a start line is pending and a trace is buffered.
                    if (from != 0) {
                        if (failTrace != null) {
                            FailureEntry entry;
                            if (shortenedLineMode) {
                                entry = new FailureEntry(from, lineNoIndex + 1,
                                        null, null);
                            } else {
                                entry = new FailureEntry(from, lineNoIndex
                                        + failTrace.size(), null, null);
                            }
                            if (!containsFailure(failures, entry)) {
                                failures.addElement(entry);
                                failureCount++;
                            }
                            inFailure = true;
                        }
                    }
                } else if (q[0].startsWith("+")) {
                    // Records where a failure would start without creating an entry; a later CF
                    // uses it.
                    from = lineNoIndex;
                }
            }
            // Any child other than R writes out the buffered R block, unless skipNext holds it
            // back.
            if ((entryType != 'R') && (failTrace != null)) {
                if (skipNext) {
                    skipNext = false;
                } else {
                    int stopLine;
                    if (from == 0) {
                        stopLine = lineNoIndex;
                    } else {
                        stopLine = lineNoIndex;
                    }
                    // The block is classified by its first line only. When no pattern matches,
                    // showException, showTrace and showTimer keep the values from the previous
                    // block, except that a "VE" marker sets showTrace and "VP" or "CP" clears it.
                    // inFailure may still be set by a preceding "VF" or "CF" marker.
                    String firstLine = (String) failTrace.elementAt(0);
                    // A first line that mentions Check, .verifyAny or .verifyWithFile together
                    // with "failed" counts as a failure on its own, starting at the block's own
                    // line whatever the markers said.
                    if (((firstLine.indexOf("Check") != -1)
                            || (firstLine.indexOf(".verifyAny") != -1) || (firstLine
                            .indexOf(".verifyWithFile") != -1))
                            && (firstLine.indexOf("failed") != -1)) {
                        stopLine = lineNoIndex;
                        FailureEntry entry;
                        if (shortenedLineMode) {
                            entry = new FailureEntry(stopLine, lineNoIndex + 1,
                                    null, null);
                        } else {
                            entry = new FailureEntry(stopLine, lineNoIndex
                                    + failTrace.size(), null, null);
                        }
                        if (!containsFailure(failures, entry)) {
                            failures.addElement(entry);
                            failureCount++;
                        }
                        showTrace = false;
                        inFailure = true;
                        showException = false;
                        showTimer = false;
                    } else if ((firstLine
                            .indexOf("pritevel.javastar.lib.AmbiguousGUIException") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.GUINotAcceptingException") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.GUINotFoundException") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.GUITypeException") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.SyncException") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.NoAppResponseError") != -1)) {

                        // These exception classes mark the block as EXCEPTION and clear the other
                        // labels.
                        inFailure = false;
                        showException = true;
                        showTimer = false;
                        showTrace = false;
                    } else if (firstLine.indexOf("JSTimer") != -1) {
                        inFailure = false;
                        showTrace = false;
                        showTimer = true;
                        showException = false;
                    } else if ((firstLine
                            .indexOf("pritevel.javastar.lib.BadRegularExpressionError") != -1)
                            || (firstLine
                            .indexOf("pritevel.javastar.lib.JavaStarInternalError") != -1)) {
                        // These errors get the ERROR label, the same as a VE marker.
                        inFailure = false;
                        showTrace = true;
                        showException = false;
                        showTimer = false;
                    }
                    // Label priority is FAILED, then EXCEPTION, ERROR and TIMER, otherwise PASSED;
                    // only FAILED sets anyFailure.
                    String passFail = "PASSED: ";
                    if (inFailure) {
                        passFail = "FAILED: ";
                        anyFailure = true;
                    } else if (showException) {
                        passFail = "EXCEPTION: ";
                    } else if (showTrace) {
                        passFail = "ERROR: ";
                    } else if (showTimer) {
                        passFail = "TIMER: ";
                    }

                    // Shortened mode writes one summary line and stores the whole block, each line
                    // prefixed with MONO_MARK, in lineDetails under that summary line's number.
                    if (shortenedLineMode) {
                        // Search for the called from....
                        String firstLine2 = "";
                        boolean attributeExists = false;
                        // firstLine2 becomes the line after the first "Called from:" line, or
                        // stays empty when that line is last or absent.
                        for (int k = 0; k < failTrace.size(); k++) {
                            String s = (String) failTrace.elementAt(k);
                            if (s.startsWith("Called from:")) {
                                if (k + 1 < failTrace.size()) {
                                    firstLine2 = (String) failTrace
                                            .elementAt(k + 1);
                                }
                                break;
                            }
                        }
                        // A failed check whose trace holds "Called from:" then "Foo.java:12" and
                        // no Attribute lines ends up as "FAILED: Foo.java:12::" followed by the
                        // block's first line.
                        firstLine = passFail
                                + firstLine2
                                + ((showException || showTrace) ? "" : ":");
                        for (int k = 0; k < failTrace.size(); k++) {
                            String s = (String) failTrace.elementAt(k);
                            // substring(11) drops "Attribute:" and the one character after it;
                            // each Attribute line is appended after its own colon.
                            if (s.startsWith("Attribute:")) {
                                attributeExists = true;
                                firstLine += ":" + (s.substring(11));
                            }
                        }
                        if (!attributeExists) {
                            firstLine += ((showException || showTrace) ? ""
                                    : ":")
                                    + (String) failTrace.elementAt(0);
                        }
                        firstLine = ScrollTextPane.WRAP_MARK + "       " + firstLine;
                        result += firstLine + "\n";
                        // full trace shown for this summary line
                        String details = "";
                        for (int k = 0; k < failTrace.size(); k++) {
                            String s = (String) failTrace.elementAt(k);
                            details += ScrollTextPane.MONO_MARK + s;
                            if (k != (failTrace.size() - 1)) {
                                details += "\n";
                            }
                        }
                        // The key is the line number this summary line occupies, which
                        // onIndexChanged looks up after adding one to the pane's 0-based index.
                        lineDetails.put(new Integer(lineNoIndex), details);

                        lineNoIndex++;
                    } else {
                        // Full mode writes every trace line and records nothing in lineDetails.
                        for (int k = 0; k < failTrace.size(); k++) {
                            String s = (String) failTrace.elementAt(k);
                            result += s + "\n";
                            lineNoIndex++;
                        }
                    }
                    // Clearing from means the next failure needs a fresh start marker.
                    from = 0;

                    detailBlocks.addElement(failTrace);
                    failTrace = null;
                }
                // When a buffer was present, a non-marker child also clears inFailure, while a
                // marker leaves it set for the block still buffered after a VF.
                if ((entryType != 'M')) {
                    inFailure = false;
                }
            }

            if (entryType == '1') {
                foundStdOutLog = true;
            }
            if (entryType == '2') {
                foundStdErrLog = true;
            }

            // Kinds S, C, D and H and markers add no text; R children still fall through to be
            // buffered.
            if ((entryType == 'S') || (entryType == 'C') || (entryType == 'D')
                    || (entryType == 'H') || (entryType == 'M')) {
                continue;
            }

            // only show the event and time entries if the checkboxes are
            // checked
            if (!eventsCheckbox.getState() && !timesCheckbox.getState()
                    && ((entryType == 'E') || (entryType == 'T'))) {
                continue;
            }
            // Content lines of this child; each branch below adds one to lineNoIndex for every
            // line it writes.
            String[] q = ScriptLoader.contents(child);

            if (entryType == 'R') {
                // R lines accumulate until a non-R child triggers the write-out above.
                if (failTrace == null) {
                    failTrace = new Vector();
                }
                for (int k = 0; k < q.length; k++) {
                    failTrace.addElement(q[k]);
                }
            } else if ((entryType == 'E') && eventsCheckbox.getState()) {
                for (int k = 0; k < q.length; k++) {
                    // Shortened event lines keep only the last two pieces around ")." and store
                    // the full line in lineDetails; lines with fewer pieces are written whole.
                    if (shortenedLineMode) {
                        String[] parts = StringUtils.split(q[k], ").", false);
                        if (parts.length > 2) {
                            int index2 = parts.length - 1;
                            result += ScrollTextPane.WRAP_MARK + "       " + parts[index2 - 1]
                                    + ")." + parts[index2] + "\n";
                            lineDetails.put(new Integer(lineNoIndex), ScrollTextPane.MONO_MARK
                                    + q[k]);
                        } else {
                            result += q[k] + "\n";
                        }
                    } else {
                        result += q[k] + "\n";
                    }
                    lineNoIndex++;
                }
            } else if ((entryType == 'A') || (entryType == 'X')) {
                for (int k = 0; k < q.length; k++) {
                    result += q[k] + "\n";
                    lineNoIndex++;
                }
            } else if ((entryType == 'T') && timesCheckbox.getState()) {
                try {
                    long num = Long.parseLong(q[0]);
                    Date d = new Date(num);
                    String s = DateUtils.dateFormat.format(d);

                    result += timePrefix + s + "\n";
                    lineNoIndex++;
                } catch (Exception e) {
                    continue;
                }
            } else if ((entryType == '1') && stdOutCheckbox.getState()) {
                for (int k = 0; k < q.length; k++) {
                    result += "std out->" + q[k] + "\n";
                    lineNoIndex++;
                }

            } else if ((entryType == '2') && stdErrCheckbox.getState()) {
                for (int k = 0; k < q.length; k++) {
                    result += "std err->" + q[k] + "\n";
                    lineNoIndex++;
                }
            }
        }
        // A block still buffered after the last child is written as raw lines even in shortened
        // mode, with no label, failure entry or lineDetails record.
        if (failTrace != null) {
            for (int i = 0; i < failTrace.size(); i++) {
                String s = (String) failTrace.elementAt(i);
                result += s + "\n";
                lineNoIndex++;
            }
            detailBlocks.addElement(failTrace);
        }
        if (!foundStdOutLog) {
            stdOutCheckbox.setState(false);
        }
        if (!foundStdErrLog) {
            stdErrCheckbox.setState(false);
        }
        // Next failure depends only on whether a FAILED line was written; Previous is left to the
        // navigation handlers.
        nextFailureButton.setEnabled(anyFailure);
        nextFailureButton.repaint();
        return result;
    }

    /**
     * Clears the tree and both text areas.
     */
    public void onFinished() {
        logTree.clear();
        logTextArea.setText("");
        summaryArea.setText("");
    }

    /**
     * Blocks the calling thread until the MediaTracker reports the image loaded or failed; an
     * interrupt just ends the wait early.
     */
    public static void waitForImage(Component c, Image im) {

        // Prepare a media tracker to load the image.
        MediaTracker tracker = new MediaTracker(c);
        try {
            // Add the image to the list, then wait until it
            // has loaded.
            tracker.addImage(im, 0);
            tracker.waitForID(0);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Needs logName to be set: Extract is enabled for any loaded log, Archive only when the name
     * does not end in ".zip".
     */
    private void updateArchiveButtons() {
        extractButton.setEnabled(true);
        extractButton.repaint();

        archiveButton.setEnabled(!logName.endsWith(".zip"));
        archiveButton.repaint();
    }

    /**
     * Shows the message on its own thread and disables this frame; the dialog's completion
     * listener is this frame, whose done re-enables it.
     */
    private void showError(String error) {
        OkDialog dialog = new OkDialog(this, "Error", error, true, false);
        dialog.completionListener = this;
        new WindowShowThread(dialog).start();
        disable();
    }

    /**
     * Takes one from the reported line and finds the first failure whose from..to range holds it
     * and that has both file names, then constructs a GoldFileManager for that pair; construction
     * errors are ignored.
     */
    public void onSizeChanged(int line) {
        line -= 1;
        for (int i = 0; i < failures.size(); i++) {
            FailureEntry entry = (FailureEntry) failures.elementAt(i);
            if ((line < entry.from) || (line > entry.to)) {
                continue;
            }
            if ((entry.gold == null) || (entry.result == null)) {
                continue;
            }
            try {
                GoldFileManager manager = new GoldFileManager(entry.gold,
                        entry.result);
            } catch (Exception e) {
            }
            break;
        }

    }

    /**
     * Dispatcher for the TextButtons created with this frame as listener; each branch tests the
     * source by identity.
     */
    public void onValueChanged(Object src) {
        if (src == closeButton) {
            if (batchMode) {
                System.exit(0);
            } else {
                PanelFrameHelper.hideFrames(westPanel);
                DialogCloser.hide(this);
            }
        } else if ((src == browseButton) || (src == openButton)) {
            // The dialog opens in the directory field's folder; a chosen file fills both fields
            // and loads with the initial flag set.
            FileDialog fd = new FileDialog(this, "Log file", FileDialog.LOAD);
            fd.setDirectory(directoryField.getText());
            fd.show();
            String f = fd.getFile();
            if (f != null) {
                logField.setText(f);
                String path = fd.getDirectory();
                if (path != null) {
                    directoryField.setText(path);
                }
                loadLog();
            }
        } else if (src == printButton) {
            // getPrintJob returns null when the user cancels, and then nothing is printed;
            // otherwise the main panel is printed onto one page.
            PrintJob pjob = getToolkit().getPrintJob(this, "Printing Test",
                    null);
            if (pjob != null) {
                Graphics pg = pjob.getGraphics();
                if (pg != null) {
                    mainPanel.printAll(pg);
                    pg.dispose(); // flush page
                }
                pjob.end();
            }
        } else if (src == archiveButton) {
            // Archive works on the raw field texts, and the dialog is attached to westPanel so
            // hideFrames can close it along with the viewer.
            ArchiveDialog dialog = new ArchiveDialog(directoryField.getText(),
                    logField.getText());
            PanelFrameHelper.attachFrame(dialog, westPanel);
            dialog.show();
        } else if (src == extractButton) {
            // Resolves the log the same way loadLog does, then passes categories chosen from the
            // checkboxes; the first five are added whatever the checkbox states.
            String relative = logField.getText();
            String base = directoryField.getText();
            if (base.trim().equals("")) {
                base = ".";
            }
            File f = new File(relative);
            if (!FileAccess.isAbsolute(f)) {
                relative = base + File.separator + relative;
                f = new File(relative);
            }
            if (f.exists()) {
            } else {
                showError(f.toString() + " does not exist");
                return;
            }
            Vector categories = new Vector();
            categories.addElement("Arguments");
            categories.addElement("Control");
            categories.addElement("Result");
            categories.addElement("Error");
            categories.addElement("Summary");
            if (stdErrCheckbox.getState()) {
                categories.addElement("System.err");
            }
            if (stdOutCheckbox.getState()) {
                categories.addElement("System.out");
            }
            if (eventsCheckbox.getState()) {
                categories.addElement("Event");
            }
            if (timesCheckbox.getState()) {
                categories.addElement("Time");
            }
            if (processInfoCheckbox.getState()) {
                categories.addElement("Header");
            }
            ExtractResultsDialog dialog = new ExtractResultsDialog(this,
                    relative, base, categories);
            dialog.show();
        } else if (src == reloadButton) {
            // Rebuilds the details of the selected tree node using the current checkbox states,
            // without reloading the file.
            viewFailureButton.setEnabled(false);
            viewFailureButton.repaint();
            TreeNode selected = logTree.getSelected();
            if (selected != null) {
                reload(selected.renderer);
            }
        } else if (src == viewFailureButton) {
            String fullPath = resolvePath(directoryField.getText(), logField
                    .getText());
            if (selectedFailure != -1) {
                FailureEntry entry = (FailureEntry) failures
                        .elementAt(selectedFailure);
                try {
                    File gold = new File(entry.gold);
                    File result = new File(entry.result);
                    // Relative gold and result paths get the directory prefix only when both are
                    // relative, the log is not a zip and the directory is absolute; the entry is
                    // changed in place, so a later click finds absolute paths and adds no second
                    // prefix.
                    if (!FileAccess.isAbsolute(gold)
                            && !FileAccess.isAbsolute(result)
                            && (!fullPath.endsWith(".zip"))) {
                        entry.gold = FileUtils2.normalizeSeparators(entry.gold);
                        entry.result = FileUtils2
                                .normalizeSeparators(entry.result);
                        String dir = directoryField.getText();
                        if (FileAccess
                                .isAbsolute(new File(directoryField.getText()))) {
                            entry.gold = dir + File.separator + entry.gold;
                            entry.result = dir + File.separator + entry.result;
                        }
                    }
                    // For zip logs the archive path goes to GoldFileManager along with the names.
                    if (fullPath.endsWith(".zip")) {
                        GoldFileManager m = new GoldFileManager(entry.gold,
                                entry.result, fullPath);
                    } else {
                        GoldFileManager m = new GoldFileManager(entry.gold,
                                entry.result);
                    }
                } catch (Exception e) {
                }
            }
        } else if (src == previousFailureButton) {
            selectedFailure = -1;
            int current = logTextArea.caretPosition;

            viewFailureButton.setEnabled(false);
            viewFailureButton.repaint();

            for (int i = failures.size() - 1; i >= 0; i--) {
                FailureEntry entry = (FailureEntry) failures.elementAt(i);
                if (entry.from < current) {
                    logTextArea.highlightLine(entry.from);
                    selectedFailure = i;
                    viewFailureButton.setEnabled((entry.gold != null)
                            && (entry.result != null));
                    viewFailureButton.repaint();
                    break;
                }
            }
            // Index 0, or no match at all (-1), disables Previous; any index below the last
            // re-enables Next.
            if (selectedFailure <= 0) {
                previousFailureButton.setEnabled(false);
            }
            if (selectedFailure < (failures.size() - 1)) {
                nextFailureButton.setEnabled(true);
            }
            previousFailureButton.repaint();
            nextFailureButton.repaint();
        } else if (src == nextFailureButton) {
            selectedFailure = -1;
            int current = logTextArea.caretPosition;

            viewFailureButton.setEnabled(false);
            viewFailureButton.repaint();
            for (int i = 0; i < failures.size(); i++) {
                FailureEntry entry = (FailureEntry) failures.elementAt(i);
                if (entry.from > current) {
                    logTextArea.highlightLine(entry.from);
                    selectedFailure = i;
                    viewFailureButton.setEnabled((entry.gold != null)
                            && (entry.result != null));
                    viewFailureButton.repaint();
                    break;

                }
            }
            // Any index above 0 re-enables Previous; reaching the last entry disables Next.
            if (selectedFailure > 0) {
                previousFailureButton.setEnabled(true);
            }
            if (selectedFailure >= (failures.size() - 1)) {
                nextFailureButton.setEnabled(false);
            }
            previousFailureButton.repaint();
            nextFailureButton.repaint();
        }

    }

    /**
     * Linear search using FailureEntry.equals, so duplicates are judged by range and file names.
     */
    private static boolean containsFailure(Vector v, FailureEntry entry) {
        for (int i = 0; i < v.size(); i++) {
            FailureEntry other = (FailureEntry) v.elementAt(i);
            if (other.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Absolute file names come back unchanged; otherwise directory and file are joined with
     * exactly one separator. With "/" as separator, "/logs" or "/logs/" with "a.log" both give
     * "/logs/a.log".
     */
    public String resolvePath(String directory, String file) {
        if (FileAccess.isAbsolute(new File(file))) {
            return file;
        } else {
            String separator = File.separator;
            if (directory.endsWith(File.separator)) {
                separator = "";
            }
            return directory + separator + file;
        }
    }

    /**
     * highlightFailureLines must run after buildDetailText because it reads the failures list that
     * call has just rebuilt.
     */
    public void onNodeSelected(TestResultNode node) {
        viewFailureButton.setEnabled(false);
        viewFailureButton.repaint();
        currentNode = node.result;
        statsPanel.setStatistics(node.result);
        statsPanel.repaint();
        logTextArea.setText(buildDetailText(node.result));
        highlightFailureLines();
    }

    /**
     * Each filter checkbox sets the mode on both the tree and filterMode and reloads with the
     * initial flag cleared; with a blank log field only the mode changes.
     */
    public void itemStateChanged(ItemEvent e) {
        String logText = logField.getText();
        if (logTree != null) {
            // The node shown before the reload is passed to the tree first, whichever checkbox
            // fired.
            logTree.setFileEntry(currentNode);
        }
        if (e.getSource() == allCheckbox) {
            if (logTree != null) {
                logTree.mode = ResultsViewer.FILTER_ALL;
            }
            filterMode = ResultsViewer.FILTER_ALL;
            if ((logText == null) || logText.trim().equals("")) {
                return;
            }
            loadLog(false);
        } else if (e.getSource() == failuresCheckbox) {
            if (logTree != null) {
                logTree.mode = ResultsViewer.FILTER_FAILURES;
            }
            filterMode = ResultsViewer.FILTER_FAILURES;
            if ((logText == null) || logText.trim().equals("")) {
                return;
            }
            loadLog(false);
        } else if (e.getSource() == exceptionsCheckbox) {
            if (logTree != null) {
                logTree.mode = ResultsViewer.FILTER_EXCEPTIONS;
            }
            filterMode = ResultsViewer.FILTER_EXCEPTIONS;
            if ((logText == null) || logText.trim().equals("")) {
                return;
            }
            loadLog(false);
        } else if (e.getSource() == restartsCheckbox) {
            if (logTree != null) {
                logTree.mode = ResultsViewer.FILTER_RESTARTS;
            }
            filterMode = ResultsViewer.FILTER_RESTARTS;
            if ((logText == null) || logText.trim().equals("")) {
                return;
            }
            loadLog(false);
        }
    }

    /**
     * On success enables the archive buttons and shows logName in the title; if the tree holds a
     * pending node, the last root's details are shown before that node is selected and scrolled
     * into view. On failure shows the invalid-log dialog.
     */
    public void loaded(boolean success) {
        if (success) {
            updateArchiveButtons();
            setTitle(JavaStarConfig.productName + " Results viewer -- "
                    + logName);
            if (logTree != null) {
                TestResultNode lastRoot = logTree.getLastRootNode();
                TreeNode pendingSelect = logTree.getPendingNode();
                if (pendingSelect != null) {
                    if (lastRoot != null) {
                        onNodeSelected(lastRoot);
                    }
                    logTree.setTree(pendingSelect);
                    logTree.scrollTo(pendingSelect);
                }
            }
            repaint();
        } else {
            showError(INVALID_LOG_MESSAGE);
        }
    }

    /**
     * Runs the viewer in batch mode so that closing it exits; without an argument it prints a
     * usage line and exits with status 1.
     */
    public static void main(String[] args) throws IOException {
        ClassRegistry gc = new ClassRegistry();
        ResultsViewer viewer = new ResultsViewer();
        viewer.batchMode = true;
        if (args.length == 0) {
            System.err.println("Please enter a log filename");
            System.exit(1);
        }
        // The canonical path turns a relative argument into a full one, so a file splits cleanly
        // into parent directory and name; any other path is used as a result directory with no
        // log.
        File file = new File(new File(args[0]).getCanonicalPath());
        if (file.isFile()) {
            viewer.build(file.getParent(), file.getName());
        } else {
            viewer.build(file.getPath(), null);
        }
    }

    /**
     * Prints index, code and character for each char outside 'A' to 'z' that is not in
     * allowedChars; that range also takes in the six ASCII characters between 'Z' and 'a'.
     */
    public void reportBadChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (((c < 'A') || (c > 'z')) && (allowedChars.indexOf(c) == -1)) {
                System.out.println(i + ":" + (int) c + "  c:" + c);
            }
        }
    }

    /**
     * Used by the Open and Browse buttons, which always load with the initial flag set.
     */
    private void loadLog() {
        loadLog(true);
    }

    /**
     * A blank directory counts as "." and a relative log name is joined to it; the file must exist
     * before the tree is asked to load it.
     */
    private void loadLog(boolean initial) {
        viewFailureButton.setEnabled(false);
        viewFailureButton.repaint();

        String relative = logField.getText();
        // logName takes the raw field text before any check, so it holds the unresolved name even
        // when an error follows.
        logName = relative;
        String base = directoryField.getText();
        if (base.trim().equals("")) {
            base = ".";
        }
        if (relative.trim().equals("")) {
            showError("Please enter a log name first");
            return;
        }
        File f = new File(relative);
        if (!FileAccess.isAbsolute(f)) {
            relative = base + File.separator + relative;
            f = new File(relative);
        }
        if (f.exists()) {
        } else {
            showError(f.toString() + " does not exist");
            return;
        }
        try {
            logTree.mode = filterMode;
            logTree.init(relative, this, initial);
        } catch (Exception e) {
            showError(INVALID_LOG_MESSAGE);
            return;
        }
    }

    private void highlightFailureLines() {
        for (int i = 0; i < failures.size(); i++) {
            FailureEntry entry = (FailureEntry) failures.elementAt(i);
            for (int j = entry.from - 1; j < (entry.to - 1); j++) {
                logTextArea.markLine(j);
            }
        }
    }

    /**
     * The pane reports a 0-based line; adding one matches the 1-based keys in lineDetails, and the
     * stored text is written back at the 0-based line. Lines with no entry are left alone.
     */
    public void onIndexChanged(int line) {
        line = line + 1;

        String message = (String) lineDetails.get(new Integer(line));
        if (message == null) {
            return;
        }
        logTextArea.setGroupText(message, line - 1);
    }

    /**
     * Same text rebuild as onNodeSelected, without touching the stats canvas or currentNode.
     */
    private void reload(TestResultNode node) {
        logTextArea.setText(buildDetailText(node.result));
        highlightFailureLines();
    }

    public void windowActivated(WindowEvent e) {

    }

    /**
     * Batch mode also exits here, covering a window closed by other means than the close box.
     */
    public void windowClosed(WindowEvent e) {
        if (batchMode) {
            System.exit(0);
        }
    }

    /**
     * Same effect as the Close button: exit in batch mode, otherwise hide the attached frames and
     * then this one.
     */
    public void windowClosing(WindowEvent e) {
        if (batchMode) {
            System.exit(0);
        } else {
            PanelFrameHelper.hideFrames(westPanel);
            DialogCloser.hide(this);
        }
    }

    public void windowDeactivated(WindowEvent e) {

    }

    public void windowDeiconified(WindowEvent e) {

    }

    public void windowIconified(WindowEvent e) {

    }

    public void windowOpened(WindowEvent e) {

    }

    /**
     * Canvas that draws the counts of the ProcessResult attached to the selected node in two
     * columns, plus a duration row; nothing is drawn until setStatistics supplies a result.
     */
    public static class StatsPanel extends BlankCanvas {

        private final ResultsViewer owner;
        /**
         * Null until setStatistics finds a node with a value.
         */
        ProcessResult stats;

        public StatsPanel(ResultsViewer owner) {
            this.owner = owner;
            stats = null;
        }

        /**
         * Pads values below 10 with one zero: 0 gives "00", 7 gives "07", 123 gives "123".
         */
        public String formatTwoDigits(long number) {
            String numberStr;

            if (number == 0) {
                numberStr = "00";
            } else if (number < 10) {
                numberStr = "0" + number;
            } else {
                numberStr = "" + number;
            }

            return numberStr;
        }

        /**
         * Clears the area inside a 4-pixel border of the preferred size, then draws rows spaced
         * 1.1 font heights apart. Value columns sit at the width of a fixed sample label, so
         * values line up, and a line runs from each label towards its value.
         */
        public void paintStats(Graphics g) {
            Dimension d = getPreferredSize();
            g.clearRect(4, 4, d.width - 8, d.height - 8);
            if (stats == null) {
                return;
            }
            FontMetrics metrics = g.getFontMetrics();
            int originalX = 0;
            int increment = (int) (metrics.getHeight() * 1.1);

            int y = 20;
            int leftX = 10;
            String longStr = "Verifications failed:XXXX";
            int valueX = leftX + metrics.stringWidth(longStr);

            g.drawLine(leftX + metrics.stringWidth("Normal"), y, valueX, y);
            g.drawString("Normal:", leftX, y);
            g.drawString(Integer.toString(stats.normalCount), valueX, y);

            y += increment;
            g.drawLine(leftX + metrics.stringWidth("Exceptions:"), y, valueX,
                    y);
            g.drawString("Exceptions:", leftX, y);
            g.drawString(Integer.toString(stats.exceptionCount), valueX, y);

            y += increment;
            g.drawLine(leftX + metrics.stringWidth("Verifications passed:"),
                    y, valueX, y);
            g.drawString("Verifications passed:", leftX, y);
            g.drawString(Integer.toString(stats.verifyPassedCount), valueX, y);

            // second column
            y = 20;
            // The second column starts 40 pixels to the right of the first column's values.
            leftX = valueX + 40;
            longStr = "Verification errors:XXXX";
            valueX = leftX + metrics.stringWidth(longStr);
            g.drawLine(leftX + metrics.stringWidth("Verifications failed:"), y,
                    valueX, y);
            g.drawString("Verifications failed:", leftX, y);
            g.drawString(Integer.toString(stats.verifyFailedCount), valueX, y);

            y += increment;
            g.drawLine(leftX + metrics.stringWidth("Verification errors:"), y,
                    valueX, y);
            g.drawString("Verification errors:", leftX, y);
            g.drawString(Integer.toString(stats.verifyErrorCount), valueX, y);

            y += increment;
            g.drawLine(leftX + metrics.stringWidth("JS.check passed:"), y,
                    valueX, y);
            g.drawString("JS.check passed:", leftX, y);
            g.drawString(Integer.toString(stats.checkPassedCount), valueX, y);

            y += increment;
            g.drawLine(leftX + metrics.stringWidth("Js.check failed:"), y,
                    valueX, y);
            g.drawString("JS.check failed:", leftX, y);
            g.drawString(Integer.toString(stats.checkFailedCount), valueX, y);

            // The duration row returns to the left margin under both columns.
            leftX = 10;
            y += increment;
            g.drawString("Duration (hh:mm:ss.ms):", leftX, y);
            valueX = leftX + metrics.stringWidth("Duration (hh:mm:ss.ms):XX");
            String durationString = formatDuration(stats.elapsedTime);
            g.drawString(durationString, valueX, y);

        }

        /**
         * All drawing goes through paintStats, which clears before drawing.
         */
        public void paint(Graphics g) {
            paintStats(g);
        }

        /**
         * 3723045 ms gives "01:02:03.045". The millisecond part is padded to three digits, so 5
         * ms prints as 005 and 450 ms as 450. Hours above 99 print in full.
         */
        public String formatDuration(long millisecs) {
            // Successive division and remainder by the hour, minute and second lengths split the
            // total into its parts.
            long hours = millisecs / ResultsViewer.millisPerHour;
            long millisecsLeft = millisecs % ResultsViewer.millisPerHour;
            long minutes = millisecsLeft / ResultsViewer.millisPerMinute;
            millisecsLeft = millisecsLeft % ResultsViewer.millisPerMinute;
            long seconds = millisecsLeft / ResultsViewer.millisPerSecond;
            millisecsLeft = millisecsLeft % ResultsViewer.millisPerSecond;

            return formatTwoDigits(hours) + ":" + formatTwoDigits(minutes)
                    + ":" + formatTwoDigits(seconds) + "."
                    + String.valueOf(millisecsLeft + 1000).substring(1);
        }

        /**
         * Keeps the previous statistics when the node or its value is null; otherwise the value's
         * object is cast to ProcessResult. Callers repaint afterwards.
         */
        public void setStatistics(ParentedNode node) {
            if ((node == null) || (node.value() == null)) {
                return;
            }
            stats = (ProcessResult) (node.value().getObject());
        }
    }

    /**
     * Range of detail-text lines for one failure, counted from 1 with from included and to
     * excluded as highlightFailureLines uses them, plus the gold and result names that a "-"
     * marker adds.
     */
    class FailureEntry {

        public int from = 0;
        public int to = 0;
        public String gold = null;
        public String result = null;

        public FailureEntry(int from, int to, String gold, String result) {
            this.from = from;
            this.to = to;
            this.gold = gold;
            this.result = result;
        }

        /**
         * Equal when both range ends match and each name is null on both sides or the same string
         * on both.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof ResultsViewer.FailureEntry)) {
                return false;
            }
            FailureEntry entry = (FailureEntry) obj;
            if (from != entry.from) {
                return false;
            }
            if (to != entry.to) {
                return false;
            }
            if ((gold == null) && (entry.gold != null)) {
                return false;
            }
            if ((result == null) && (entry.result != null)) {
                return false;
            }
            if ((gold != null) && (entry.gold == null)) {
                return false;
            }
            if ((result != null) && (entry.result == null)) {
                return false;
            }
            if ((gold != null) && !gold.equals(entry.gold)) {
                return false;
            }
            if ((result != null) && !result.equals(entry.result)) {
                return false;
            }

            return true;
        }

        /**
         * Lists the range and both names, one item per line.
         */
        public String toString() {
            return "FROM:" + from + " TO:" + to + "\ngold:" + gold + "\nresult:"
                    + result;
        }
    }

}
