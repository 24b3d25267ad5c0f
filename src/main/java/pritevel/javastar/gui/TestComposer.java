/*
 * An AWT frame that edits JST test graphs or, when built as a runner, only shows them. Tests are
 * nodes in a GraphPanel, linked by normal and except connections. Buttons, popup menus and drops
 * from the mode selector set one of the *Pending flags and start a Thread on this object. run()
 * then handles the first flag it finds set and clears it, and hasPendingEdits keeps new actions
 * out until then. Opening a nested .jst adds a new GraphPanel as a card and pushes it onto
 * parallel history lists, which Back and the history choice pop. syncPaths copies the work
 * directory and JST path into TestNode's root path before files are checked, loaded or saved.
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
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.CycleException;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.gc.ClassRegistry;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.SystemProps;
import pritevel.utils.utils.StringUtils;

public class TestComposer extends BaseFrame implements ValueListener, Notifier, Runnable,
    WindowListener, MouseListener, ActionListener, ItemListener, PathPickerListener,
    ResultListener, DoneListener
    {
    MenuBar menuBar = new MenuBar();
    MarkerPanel westPanel = new MarkerPanel();
    MarkerPanel actionPanel = new MarkerPanel(); // load, save
    MarkerPanel closePanel = new MarkerPanel(); // reset, close
    /**
     * Built in buildLayout, which the constructor calls; TextButton callbacks from these arrive in
     * onValueChanged with the button itself as the value.
     */
    TextButton loadButton, newButton, saveButton,
        clearButton, closeButton;
    TextButton addNodeButton, runButton;
    MarkerPanel workPanel = new MarkerPanel();
    MarkerPanel leftSidePanel = new MarkerPanel();
    MarkerPanel noteGroupPanel = new MarkerPanel();
    HeadingLabel commentsLabel = new HeadingLabel("JST comments");
    MultiLineField notesArea = new MultiLineField(3, 50);
    ModeSelectorPanel modeSelector;
    /**
     * Null when started standalone or as a runner; the run-test actions do nothing without a
     * project.
     */
    ProjectWindow project = null;
    /**
     * Set by showNodeMenu and the node buttons, and cleared with selectedBranch, so that
     * actionPerformed can tell which popup produced a menu event.
     */
    Node selectedNode = null;
    LinkArrow selectedBranch = null;

    MarkerPanel parametersPanel = new MarkerPanel();
    Label paramsLabel = new Label("Parameter values:");
    TextArea parametersArea = new TextArea("", 3, 70,
        TextArea.SCROLLBARS_VERTICAL_ONLY);
    MarkerPanel historyPanel = new MarkerPanel(); // back button and history
    MarkerPanel testPanel = new MarkerPanel();
    TextButton backButton;

    HeadingLabel historyLabel = new HeadingLabel("History", HeadingLabel.RIGHT);
    ChoiceBox historyChoice = new ChoiceBox();
    TextLabel testNameLabel = new TextLabel("");
    /**
     * Parallel to historyComponents and to the items of historyChoice: entry i holds the card name
     * under which the GraphPanel in historyComponents entry i was added to cardPanel.
     */
    Vector historyNames = new Vector();
    Vector historyComponents = new Vector();

    MarkerPanel northPanel = new MarkerPanel();
    MarkerPanel filePanel = new MarkerPanel();
    MarkerPanel fileDataLine = new MarkerPanel();
    MarkerPanel sparePanel = new MarkerPanel();

    TextButton browseButton;

    // work dir
    HeadingLabel workingDirectoryLabel = new HeadingLabel("Work directory:", HeadingLabel.RIGHT);
    TextFieldInput workingDirectoryField = new TextFieldInput(40);
    TextButton browseWorkButton;

    // jst path
    HeadingLabel jstPathLabel = new HeadingLabel("JST path:", HeadingLabel.RIGHT);
    TextFieldInput jstPathField = new TextFieldInput(40);
    TextButton editListButton;

    // jst name
    HeadingLabel jstNameLabel = new HeadingLabel("JST name:", HeadingLabel.RIGHT);
    TextFieldInput jstFileField = new TextFieldInput(40);

    TextFieldInput messageField = new TextFieldInput(60);

    TitledBox testBox;
    TitledBox paramsBox;
    TitledBox extraBox;
    /**
     * Set by every graph edit and cleared by load, successful save and reset; confirmDiscard asks
     * before throwing work away only while it is true.
     */
    boolean modified = false;
    /**
     * Null while the shown graph came from no file ("top" or after reset); confirmDiscard then
     * offers only a plain discard dialog, with no save option.
     */
    String currentFileName = null;

    MenuItem addTestPopupItem = new MenuItem("Add test...");

    MenuShortcut runTestKey = new MenuShortcut(KeyEvent.VK_R, false);
    MenuItem runTestItem = new MenuItem("Run test...", runTestKey);

    MenuShortcut addTestKey = new MenuShortcut(KeyEvent.VK_A, false);
    MenuItem addTestMenuItem = new MenuItem("Add test...", addTestKey);

    MenuItem deleteConnectionItem = new MenuItem("Delete");
    MenuItem openItem = new MenuItem("Open");
    MenuItem deleteTestItem = new MenuItem("Delete");
    MenuItem duplicateItem = new MenuItem("Duplicate");
    MenuItem toggleRestartItem = new MenuItem("Toggle restarter");
    MenuItem setRootItem = new MenuItem("Set root");
    MenuItem editItem = new MenuItem("Edit...");

    TextButton openButton, deleteButton, duplicateButton, normalButton,
        exceptButton, restartButton, rootButton, editButton;
    MenuItem startNormalItem = new MenuItem("Start normal connection");
    MenuItem startExceptItem = new MenuItem("Start except connection");
    PopupMenu testPopup = new PopupMenu("Test");
    PopupMenu connectionPopup = new PopupMenu("Connection");
    PopupMenu addPopup = new PopupMenu("Add");

    ScrollPanel2 cs = new ScrollPanel2();
    /**
     * Static settings read once when the class loads; the colors and display mode below are taken
     * from them at that moment.
     */
    public static AppSettings appSettings = new AppSettings();
    private static Color foregroundColor = TestComposer.appSettings.getForegroundColor();
    private static Color defaultColor = TestComposer.appSettings.getDefaultColor();
    /**
     * Each flag is set on the event thread just before a Thread on this object starts; run()
     * checks them in a fixed order and clears the one it handles.
     */
    boolean duplicatePending = false;
    boolean deleteTestPending = false;
    boolean deleteNodePending = false;
    boolean deleteBranchPending = false;
    boolean addTestPending = false;
    boolean togglePending = false;
    boolean setRootPending = false;
    boolean editPending = false;
    boolean quitPending = false;
    boolean resetPending = false;
    boolean runPending = false;
    boolean savePending = false;
    boolean normalPending = false;
    boolean exceptPending = false;
    CursorSaver cm = null;
    /**
     * Position, in scroll-content coordinates, where the addTestPending branch of run() places the
     * new node; it is set before that thread starts.
     */
    Point addNodePoint;
    CardLayout cardLayout = new CardLayout(0, 0);
    MarkerPanel cardPanel = new MarkerPanel();
    /**
     * Always the graph currently shown in cardPanel; it is replaced on open, load, Back and
     * history selection.
     */
    GraphPanel workArea = new GraphPanel(this);
    boolean editor = true; // true iff editor is needed
    /**
     * Chooses one of three starting sizes in the constructor (0, 1 or 2); any other value leaves
     * sizes to pack().
     */
    private static int displayMode = TestComposer.appSettings.getDefaultFontSize();
    Menu file_m = new Menu("File");
    Menu editMenu = new Menu("Edit");
    /**
     * Scroll-content point where the background popup was opened; "Add test..." uses it as the new
     * node's position, or (0, 0) when it is null.
     */
    public Point popupAnchor = null;
    int dx;
    int dy;
    /**
     * NONE, or a connect mode while a connection waits for its target click in call(Node).
     */
    public int connectMode = NONE;
    public static final int NONE = -1;
    public static final int MODE_NORMAL_CONNECT = 0;
    public static final int MODE_EXCEPT_CONNECT = 2;
    public static final int MODE_MOVE = 3;
    Node contextNode = null;
    LinkArrow pendingBranch = null;
    /**
     * Node the pending connection starts from; call(Node) passes it to addEdge together with mode.
     */
    Node connectSource;
    /**
     * True for a normal connection and false for an except connection; passed as the last argument
     * of addEdge and removeEdge.
     */
    boolean mode = true;
    /**
     * Set only by main; the quit path then calls System.exit instead of hiding the window.
     */
    public boolean standalone = false;

    public TestComposer() {
        this(null, true);
    }

    public TestComposer(ProjectWindow project1) {
        this(project1, true);
    }

    /**
     * The editor flag decides the title, the File/Edit menus, the file and parameter boxes and the
     * history/comment header; runner mode shows only the test name label above the graph.
     */
    public TestComposer(ProjectWindow project, boolean editor) {
        // am I an editor or jst runner?
        if (editor) {
            this.setTitle(JavaStarConfig.productName + " Test Composer");
            runTestItem.addActionListener(this);
            addTestMenuItem.addActionListener(this);
            editMenu.add(addTestMenuItem);
            file_m.add(runTestItem);
            menuBar.add(file_m);
            menuBar.add(editMenu);
        } else {
            this.setTitle(JavaStarConfig.productName + " JST Runner");
        }
        this.project = project;
        modeSelector = new ModeSelectorPanel(this);
        modeSelector.setBackground(defaultColor);
        modeSelector.addMouseListener(this);
        // Must be assigned before buildLayout, which reads it to decide which button groups to
        // build.
        this.editor = editor;
        setLayout(new BorderLayout());
        add("West", westPanel);
        // Created before buildLayout because buildLayout sets this button's name and would fail on
        // null.
        backButton = new TextButton("Back", this, 0, 0);
        backButton.setEnabled(false);

        buildLayout();

        testPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        testPanel.add(new HeadingLabel("Test:"));
        testPanel.add(testNameLabel);

        historyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        historyPanel.add(backButton);
        historyPanel.add(historyLabel);
        // This GraphPanel replaces the one from the field initializer and becomes the "top" card
        // and history entry 0.
        workArea = new GraphPanel(this);
        historyChoice.addItemListener(this);
        historyChoice.add("top");
        historyPanel.add(historyChoice);

        filePanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
        filePanel.add(workingDirectoryLabel);

        // work
        Container container = new MarkerPanel();
        container.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        container.add(workingDirectoryField);
        browseWorkButton = new TextButton("Browse...", this, 0, 0);
        container.add(browseWorkButton);
        filePanel.add(container);

        // jst path
        filePanel.add(jstPathLabel);
        editListButton = new TextButton("Edit list...", this, 0, 0);
        Container container1 = new MarkerPanel();
        container1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        container1.add(jstPathField);
        container1.add(editListButton);
        filePanel.add(container1);

        // initialize fields
        if (this.project != null) {
            workingDirectoryField.setText(this.project.getDataDir());
        } else {
            String s = SystemProps.getUserDir();
            if (s != null) {
                workingDirectoryField.setText(s);
            }
        }
        // A blank stored JST path shows as empty, and syncPaths then uses the work directory alone
        // as the root path.
        String classpath = OptionsStore.get().jstPath;
        String s = (!StringUtils.isBlank(classpath)) ? classpath : "";
        jstPathField.setText(s);
        syncPaths();

        // jst name
        fileDataLine.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        filePanel.add(jstNameLabel);
        jstFileField.addActionListener(this);
        fileDataLine.add(jstFileField);
        browseButton = new TextButton("Browse...", this, 0, 0);
        browseButton.setName("browse");
        fileDataLine.add(browseButton);
        filePanel.add(fileDataLine);
        testBox = new TitledBox(filePanel, JavaStarConfig.productName + " test", true);
        testBox.build();

        northPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

        workPanel.setLayout(new BorderLayout());
        noteGroupPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
        noteGroupPanel.add(notesArea);
        TitledBox commentBox = new TitledBox(noteGroupPanel, "JST comments", false);
        if (editor) {
            northPanel.add(historyPanel);
            northPanel.add(commentBox);
            northPanel.add(new Separator(2, Orientation.HORIZONTAL));
            workPanel.add("North", northPanel);
        } else {
            workPanel.add("North", testPanel);
        }

        deleteConnectionItem.addActionListener(this);
        connectionPopup.add(deleteConnectionItem);
        addTestPopupItem.addActionListener(this);
        addPopup.add(addTestPopupItem);
        openItem.addActionListener(this);
        testPopup.add(openItem);
        duplicateItem.addActionListener(this);
        testPopup.add(duplicateItem);
        deleteTestItem.addActionListener(this);
        testPopup.add(deleteTestItem);
        toggleRestartItem.addActionListener(this);
        testPopup.add(toggleRestartItem);
        setRootItem.addActionListener(this);
        testPopup.add(setRootItem);
        editItem.addActionListener(this);
        testPopup.add(editItem);
        startNormalItem.addActionListener(this);
        testPopup.add(startNormalItem);
        startExceptItem.addActionListener(this);
        testPopup.add(startExceptItem);

        // The first card is named "top", matching the first historyChoice item and the first
        // historyNames entry.
        cardPanel.setLayout(cardLayout);
        cardPanel.add("top", workArea);
        cardLayout.show(cardPanel, "top");
        cs.getVAdjustable().setUnitIncrement(20);
        cs.add(cardPanel);
        historyNames.addElement("top");
        historyComponents = new Vector();
        historyComponents.addElement(workArea);

        // The popups are attached to leftSidePanel so that show() can later open them over
        // components inside it.
        leftSidePanel.addMouseListener(this);
        leftSidePanel.add(testPopup);
        leftSidePanel.add(connectionPopup);
        leftSidePanel.add(addPopup);

        MarkerPanel markerPanel1 = new MarkerPanel();
        markerPanel1.setBackground(defaultColor);
        markerPanel1.setLayout(new GridLayoutEx());
        markerPanel1.add(modeSelector);
        cs.addMouseListener(this);
        workPanel.add("Center", cs);
        leftSidePanel.setLayout(new BorderLayout());
        leftSidePanel.setInsets(3, 7, 0, 0);
        Box box = new TitledBox(workPanel, null, true);
        box.build();
        leftSidePanel.add("Center", box);
        if (editor) {
            leftSidePanel.add("North", testBox);
            paramsBox = new TitledBox(parametersPanel, " Current node's parameter values",
                true);
            paramsBox.build();
            leftSidePanel.add("South", paramsBox);
        }
        Container container2 = new MarkerPanel();
        container2.setLayout(new BorderLayout());
        container2.add("West", new Separator(5, Orientation.HORIZONTAL));
        container2.add("Center", leftSidePanel);
        add("Center", container2);
        // Display modes 0, 1 and 2 set growing sizes for the scroll area, graph and mode selector;
        // for example mode 1 gives a 500x490 graph and a 60x500 selector.
        if (displayMode == 0) {
            cs.setSize(300, 250);
            workArea.setSize(300, 250);
            modeSelector.setSize(45, 250);
        } else if (displayMode == 1) {
            cs.setSize(500, 490);
            workArea.setSize(500, 490);
            modeSelector.setSize(60, 500);
        } else if (displayMode == 2) {
            cs.setSize(600, 600);
            workArea.setSize(600, 600);
            modeSelector.setSize(90, 600);
        }
        // The window listener is added after the frame is shown, so close requests go through
        // windowClosing and the quit path.
        pack();
        show();
        addWindowListener(this);
    }

    // ActionListener
    public void actionPerformed(ActionEvent e) {
        // Events are dropped while a background action is still in progress.
        if (deleteTestPending || deleteNodePending || deleteBranchPending || addTestPending
            || togglePending || setRootPending || editPending || quitPending ||
            runPending || savePending || resetPending) {
            return;
        }
        // Pressing Enter in the JST name field loads that file through runPending and loadJst.
        if (e.getSource() == jstFileField) {
            if (hasPendingEdits()) {
                return;
            }
            runPending = true;
            new Thread(this).start();
        } else if (selectedBranch != null) { // connection pop-up menu
            if (e.getSource() == deleteConnectionItem) {
                if (hasPendingEdits()) {
                    return;
                }
                // The edge is highlighted and no node is, so the delete branch of run() removes
                // this connection.
                workArea.setActiveEdge(selectedBranch);
                workArea.setActiveNode((Node) null);
                Thread thread1 = new Thread(this);
                deleteBranchPending = true;
                thread1.start();
                invalidate();
                doLayout();
                validate();
                repaint();
            }
        } else if (selectedNode != null) { // test pop-up menu
            if (e.getSource() == deleteTestItem) {
                // The root cannot be deleted; showNodeMenu also disables this item for the root.
                if (selectedNode != workArea.root) {
                    if (hasPendingEdits()) {
                        return;
                    }
                    workArea.setActiveNode(selectedNode);
                    workArea.setActiveEdge((LinkArrow) null);
                    Thread thread2 = new Thread(this);
                    deleteNodePending = true;
                    thread2.start();
                }
            } else if (e.getSource() == openItem) {
                // A relative name is first resolved through TestNode.fromFile against the root
                // path; if it is missing or has a cycle, nothing opens. Absolute names skip this
                // check.
                String s = FileUtils2.normalizeSeparators(selectedNode.string);
                if (!FileAccess.isAbsolute(new File(s))) {
                    try {
                        TestNode.fromFile(s, null, false);
                    } catch (IOException ioexception) {
                        return;
                    } catch (CycleException cycleexception) {
                        return;
                    }
                }
                // The nested graph gets its own card named by its path and is pushed onto all
                // three history lists, so Back can return to the previous card.
                this.workArea = new GraphPanel(this);
                this.cardPanel.add(s, this.workArea);
                jstFileField.setText(s);
                this.cardLayout.show(this.cardPanel, s);
                cs.add(this.cardPanel);
                workArea.load(s);
                currentFileName = s;
                historyNames.addElement(s);
                historyChoice.add(s);
                refreshHistory();
                // Selects the entry just appended; with history "top" and "a.jst" the count is 2,
                // so index 1 is selected.
                int nn = historyChoice.getItemCount() - 1;
                historyChoice.select(nn);
                historyComponents.addElement(workArea);
                historyChoice.invalidate();
                historyChoice.doLayout();
                historyChoice.validate();
                historyChoice.repaint();
                backButton.setEnabled(true);
                backButton.repaint();
                if (workArea.comment == null) {
                    notesArea.setText("");
                } else {
                    notesArea.setText(workArea.comment);
                }
                invalidate();
                doLayout();
                validate();
                repaint();
            } else if (e.getSource() == duplicateItem) {
                if (hasPendingEdits()) {
                    return;
                }
                workArea.setActiveNode(selectedNode);
                Thread thread3 = new Thread(this);
                duplicatePending = true;
                thread3.start();
            } else if (e.getSource() == setRootItem) {
                // The blueIfBlack flag moves from the old root to the new root, so only the
                // current root has it set.
                if (workArea.root != null) {
                    workArea.root.blueIfBlack = false;
                }
                workArea.root = selectedNode;
                if (workArea.root != null) {
                    workArea.root.blueIfBlack = true;
                }
                modified = true;
                workArea.repaint();
            } else if (e.getSource() == toggleRestartItem) {
                selectedNode.marked = !selectedNode.marked;
                modified = true;
                workArea.repaint();
            } else if (e.getSource() == editItem) {
                new NodeEditDialog(this, selectedNode).show();
                showNodeInfo(selectedNode);
                modified = true;
            } else if (e.getSource() == startNormalItem) {
                // A connection can start only while getFrom() is null; call(Node) finishes it on
                // the next node click.
                if (selectedNode.getFrom() != null) {
                    return;
                }
                messageField.setText("Click left on the test to connect to");
                workArea.selectionListener = this;
                connectMode = MODE_NORMAL_CONNECT;
                workArea.notify(null);
                workArea.setActiveNode(selectedNode);
                connectSource = selectedNode;
                mode = true;
            } else if (e.getSource() == startExceptItem) {
                // Uses the same connect mode as a normal connection; mode=false is what makes
                // addEdge create an except connection.
                if (selectedNode.getExcept() != null) {
                    return;
                }
                messageField.setText("Click left on the test to connect to");
                workArea.selectionListener = this;
                connectMode = MODE_NORMAL_CONNECT;
                workArea.notify(null);
                workArea.setActiveNode(selectedNode);
                connectSource = selectedNode;
                mode = false;
            }
        } else if (e.getSource() == addTestPopupItem || e.getSource() == addTestMenuItem) {
            if (hasPendingEdits()) {
                return;
            }
            addNodePoint = (popupAnchor != null) ? popupAnchor : new Point(0, 0);
            addTestPending = true;
            new Thread(this).start();
        } else if(e.getSource() == runTestItem) {
            if (project != null) {
                // The run happens in a player, which starts its own thread.
                new player(project, jstFileField.getText(),
                    workingDirectoryField.getText(), jstPathField.getText());
            }
        }
    }

    /**
     * Called by workArea as its selectionListener with the clicked node. With no source yet, the
     * node becomes the source. With a source, a click on another node adds the edge (normal
     * connect mode) or removes it (except connect mode), using the mode flag. A click on the
     * source itself returns early, so connect mode and the message stay. Every other path ends
     * connect mode and clears the message.
     */
    public void call(Node node) {
        if (connectMode == MODE_NORMAL_CONNECT ||
                connectMode == MODE_EXCEPT_CONNECT) {
            if (connectSource == null) {
                if (connectMode == MODE_NORMAL_CONNECT) {
                    if (node != null) {
                        workArea.setActiveNode(node);
                    }
                    repaint();
                } else {
                    workArea.active = node;
                    repaint();
                }
                connectSource = node;
            } else {
                if (node == connectSource) {
                    return;
                }
                if (connectMode == MODE_NORMAL_CONNECT) {
                    workArea.notify(null);
                    workArea.addEdge(connectSource, node, mode);
                    modified = true;
                } else {
                    workArea.removeEdge(connectSource, node, mode);
                    modified = true;
                }
                connectSource = null;
            }
        }
        connectMode = NONE;
        messageField.setText("");
    }

    /**
     * A click on a connection cancels any pending connect mode.
     */
    public void call(LinkArrow branch) {
        connectMode = NONE;
    }

    /**
     * Completion callback of the dialogs from showError and the save warning; the frame was
     * disabled when they opened.
     */
    public void done(Component component) {
        enable();
    }

    /**
     * Walks from place up through its parents to origin and subtracts each component's offset,
     * which gives the negative of place's position inside origin. Example: place at (10,5) in a
     * panel at (3,4) in origin, starting from (0,0), gives (-13,-9). If origin is not an ancestor,
     * the walk runs off the top and null is returned.
     */
    static Point getTranslatedPoint(int x, int y, Component origin, Component place) {
        Component source = place;
        for (source = place; source != null && source != origin; ) {
            Rectangle bounds = source.getBounds();
            x -= bounds.x;
            y -= bounds.y;
            Component parentComponent = source.getParent();
            source = parentComponent;
        }
        if (source != null) {
            return new Point(x, y);
        }
        return null;
    }

    /**
     * A blank name is refused and ".jst" is appended if missing, so "suite" becomes "suite.jst".
     * The fromFile call only reports "Can't find" or cycle errors and loading goes on.
     * checkJstName is the check that stops a load, followed by the unsaved-changes prompt. The
     * current card is then replaced, and history restarts with this file as its only entry.
     */
    public void loadJst() {
        String name = this.jstFileField.getText();
        if (name.trim().equals("")) {
            showError("you must enter a jst name first");
            return;
        }
        if (!name.endsWith(".jst")) {
            name = name + ".jst";
        }
        syncPaths();
        try {
            TestNode.fromFile(name, null, false);
        } catch (IOException ioexception1) {
            showError("Can't find:" + name);
        } catch (CycleException cycleexception) {
            showError("Cycle in:" + name);
        }
        if (!checkJstName(name)) {
            return;
        }
        if (!confirmDiscard("Load")) {
            return;
        }
        // Only the current graph's card is swapped out; the new panel is added under the file name
        // and shown.
        cardPanel.remove(workArea);
        workArea = new GraphPanel(this);
        cardPanel.add(name, workArea);
        cardLayout.show(cardPanel, name);
        cs.add(cardPanel);
        workArea.load(name);
        currentFileName = name;
        historyChoice.removeAll();
        historyChoice.add(name);
        refreshHistory();
        // History becomes a single entry named after the file, so "top" is no longer reachable
        // through Back.
        historyNames = new Vector();
        historyNames.addElement(name);
        historyComponents = new Vector();
        historyComponents.addElement(workArea);
        backButton.setEnabled(false);
        backButton.repaint();
        if (workArea.comment == null) {
            notesArea.setText("");
        } else {
            notesArea.setText(workArea.comment);
        }
        cs.invalidate();
        cs.doLayout();
        workArea.repaint();
        cs.validate();
        cs.repaint();
        modified = false;
    }

    /**
     * Converts frame coordinates to graph coordinates: findNodeAt moves them into the work panel's
     * child, then the scroll offset is added; null if any step finds no component.
     */
    private Point toNodePoint(int x, int y) {
        Point point = findNodeAt(x, y);
        if(point == null) {
            return null;
        } else {
            return toScrollPoint(point.x, point.y);
        }
    }

    /**
     * The path from the builder dialog is returned unchanged.
     */
    public String filterPath(PathBuilderDialog builder, String s) {
        return s;
    }

    /**
     * Makes node the context of the side buttons and fills the read-only parameter area with
     * quoteArgs of its arguments, joined by ", ". For example the stored arguments "\"a\"" and
     * "$X" show as "a" in quotes, then ", $X".
     */
    public void showNodeInfo(Node node) {
        pendingBranch = null;
        contextNode = node;
        parametersArea.setForeground(Color.black);
        parametersArea.setBackground(Color.lightGray);
        String[] params = quoteArgs(node.getArguments());
        String s5 = new String("");
        parametersArea.setText("");
        if (params != null && params.length > 0) {
            String s = params[0];
            for (int i = 1; i < params.length; i++) {
                s = s + ", " + params[i];
            }
            parametersArea.setText(s);
        }
        // Open is offered only for nodes whose name ends in ".jst", which are nested graphs.
        if (this.contextNode.string != null && this.contextNode.string.endsWith(".jst")) {
            openButton.setEnabled(true);
        } else {
            openButton.setEnabled(false);
        }
        duplicateButton.setEnabled(true);
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);
        normalButton.setEnabled(true);
        exceptButton.setEnabled(true);
        restartButton.setEnabled(true);
        rootButton.setEnabled(true);
        // The root can be neither made root again nor deleted; a node whose getFrom() or
        // getExcept() is already set cannot start that kind of connection.
        if (contextNode == workArea.root) {
            rootButton.setEnabled(false);
        }
        if (contextNode == workArea.root) {
            deleteButton.setEnabled(false);
        }
        if(contextNode.getFrom() != null) {
            normalButton.setEnabled(false);
        }
        if(contextNode.getExcept() != null) {
            exceptButton.setEnabled(false);
        }
        openButton.repaint();
        deleteButton.repaint();
        duplicateButton.repaint();
        normalButton.repaint();
        exceptButton.repaint();
        restartButton.repaint();
        rootButton.repaint();
        editButton.repaint();
    }

    /**
     * Only Delete stays enabled; contextNode is cleared so that deleteButton removes pendingBranch
     * instead of a node.
     */
    public void showBranchInfo(LinkArrow branch) {
        pendingBranch = branch;
        contextNode = null;
        openButton.setEnabled(false);
        deleteButton.setEnabled(true);
        duplicateButton.setEnabled(false);
        normalButton.setEnabled(false);
        exceptButton.setEnabled(false);
        restartButton.setEnabled(false);
        rootButton.setEnabled(false);
        editButton.setEnabled(false);
        openButton.repaint();
        deleteButton.repaint();
        duplicateButton.repaint();
        normalButton.repaint();
        exceptButton.repaint();
        restartButton.repaint();
        rootButton.repaint();
        editButton.repaint();
    }

    /**
     * The dialog is shown on its own thread and the frame is disabled; done() enables it again
     * through completionListener.
     */
    private void showError(String s) {
        OkDialog dialog = new OkDialog(this, "Error", s, true, false);
        dialog.completionListener = this;
        new WindowShowThread(dialog).start();
        disable();
    }

    // converts to the coordinates of the scrolled content
    private Point toScrollPoint(int x, int y) {
        Point point = new Point(x, y);
        cs.doLayout();
        Point scrollPosition = cs.getScrollPosition();
        point.x += scrollPosition.x;
        point.y += scrollPosition.y;
        return point;
    }

    /**
     * Disables all eight node and connection buttons, used after the context node or branch is
     * gone or belongs to another graph.
     */
    public void disableActions() {
        openButton.setEnabled(false);
        deleteButton.setEnabled(false);
        duplicateButton.setEnabled(false);
        normalButton.setEnabled(false);
        exceptButton.setEnabled(false);
        restartButton.setEnabled(false);
        rootButton.setEnabled(false);
        editButton.setEnabled(false);
        openButton.repaint();
        deleteButton.repaint();
        duplicateButton.repaint();
        normalButton.repaint();
        exceptButton.repaint();
        restartButton.repaint();
        rootButton.repaint();
        editButton.repaint();
    }

    /**
     * All eight context buttons start disabled until a node or branch is selected. Runner mode
     * gets only a close button in the west panel, without load, save, reset or the test and
     * connection boxes. Every component gets a fixed name at the end.
     */
    public void buildLayout() {
        parametersPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
        parametersArea.setEditable(false); // read-only
        parametersPanel.add(parametersArea);
        loadButton = new TextButton("Load...", this, 0, 0);
        newButton = new TextButton("Reset", this, 0, 0);
        saveButton = new TextButton("Save", this, 0, 0);
        runButton = new TextButton("Run test...", this, 0, 0);
        addNodeButton = new TextButton("Add test...", this, 0, 0);
        clearButton = new TextButton("Clear", this, 0, 0);
        closeButton = new TextButton("Close", this, 0, 0);
        openButton = new TextButton("Open", this, 0, 0);
        openButton.setEnabled(false);
        deleteButton = new TextButton("Delete", this, 0, 0);
        deleteButton.setEnabled(false);
        duplicateButton = new TextButton("Duplicate", this, 0, 0);
        duplicateButton.setEnabled(false);

        normalButton = new TextButton("Start normal", this, 0, 0);
        normalButton.setEnabled(false);
        exceptButton = new TextButton("Start except", this, 0, 0);
        exceptButton.setEnabled(false);
        restartButton = new TextButton("Toggle restarter", this, 0, 0);
        restartButton.setEnabled(false);
        rootButton = new TextButton("Set root", this, 0, 0);
        rootButton.setEnabled(false);
        editButton = new TextButton("Edit...", this, 0, 0);
        editButton.setEnabled(false);
        actionPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
        actionPanel.setBackground(defaultColor);
        Container container = new MarkerPanel();
        Container container1 = new MarkerPanel();
        if (editor) {
            actionPanel.add(loadButton);
            actionPanel.add(saveButton);
            actionPanel.add(new Separator(2, Orientation.HORIZONTAL));
            Container container2 = new MarkerPanel();
            container2.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
            Container container3 = new MarkerPanel();
            container3.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
            container3.add(openButton);
            container3.add(duplicateButton);
            container3.add(deleteButton);
            container3.add(restartButton);
            container3.add(rootButton);
            container3.add(editButton);
            container2.add(normalButton);
            container2.add(exceptButton);
            Box testBox2 = new TitledBox(container3, "Current test", true);
            testBox2.build();
            container1.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE, 10, 10, true));
            Box connectionBox = new TitledBox(container2, "Connection", true);
            connectionBox.build();
            Container container4 = new MarkerPanel();
            container4.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
            container4.add(addNodeButton);
            container4.add(runButton);
            Box addBox = new TitledBox(container4, "Test", true);
            addBox.build();
            container1.add(addBox);
            container1.add(testBox2);
            container1.add(connectionBox);
            container.setLayout(new BorderLayout(0, 0));
            container.add("Center", container1);
        }
        actionPanel.add(new Separator(2, Orientation.HORIZONTAL));
        closePanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
        closePanel.setBackground(defaultColor);
        closePanel.add(new Separator(2, Orientation.HORIZONTAL));
        if (editor) {
            closePanel.add(newButton);
        }
        closePanel.add(closeButton);
        westPanel.setBackground(defaultColor);
        westPanel.setLayout(new BorderLayout());
        westPanel.add("North", actionPanel);
        if (editor) {
            westPanel.add("Center", container);
        }
        westPanel.add("South", closePanel);
        loadButton.setName("load");
        newButton.setName("new");
        saveButton.setName("save");
        addNodeButton.setName("addnode");
        clearButton.setName("clear");
        closeButton.setName("close");
        openButton.setName("open");
        deleteButton.setName("delete");
        duplicateButton.setName("duplicate");
        normalButton.setName("normal");
        exceptButton.setName("except");
        restartButton.setName("restart");
        rootButton.setName("root");
        editButton.setName("edit");
        backButton.setName("back");
        workArea.setName("workarea");
        filePanel.setName("fileppanel");
        fileDataLine.setName("filedataline");
        actionPanel.setName("actionpanel");
        closePanel.setName("closepanel");
        westPanel.setName("buttonpanel");
        modeSelector.setName("composeitems");
        workPanel.setName("workpanel");
        noteGroupPanel.setName("notegrouppanel");
        leftSidePanel.setName("leftsidepanel");
        workingDirectoryField.setName("workingDirectory");
        jstPathField.setName("jstPath");
        jstFileField.setName("jstFile");
        messageField.setName("message");
        notesArea.setName("notes");
        parametersArea.setName("parameters");
        historyChoice.setName("history");
    }

    // ValueListener
    public void onValueChanged(Object obj) {
        if (obj == this.loadButton) {
            if (hasPendingEdits()) {
                return;
            }
            runPending = true;
            new Thread(this).start();
        } else if (obj == this.browseWorkButton) {
            // The path dialog runs on its own thread and the frame stays disabled until onResult
            // enables it and stores a "WORK" result in the field.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            PathDialog dialog1 = new PathDialog(this.project, "WORK");
            dialog1.handler = this;
            new WindowShowThread(dialog1).start();
            this.disable();
            dialog1.setPath(this.workingDirectoryField.getText());
            syncPaths();
        } else if (obj == this.saveButton) {
            // Paths are synced before the pending check, so the root path is updated even when the
            // save is refused.
            syncPaths();
            if (hasPendingEdits()) {
                return;
            }
            savePending = true;
            new Thread(this).start();
        } else if (obj == this.backButton) {
            // Back pops the last history entry. With names "top", "a.jst", "b.jst" (size 3), the
            // card of b.jst is removed and a.jst's panel becomes workArea; "top" also clears the
            // name field and currentFileName.
            int nn = historyNames.size();
            if (nn < 2) {
                return;
            }
            String s = (String) historyNames.elementAt(nn - 2);
            Component component = (Component) historyComponents.elementAt(nn - 1);
            workArea = (GraphPanel) historyComponents.elementAt(nn - 2);
            if (s.equals("top")) {
                jstFileField.setText("");
                currentFileName = null;
            } else {
                jstFileField.setText(s);
                currentFileName = s;
            }
            cardPanel.remove(component);
            cardLayout.show(cardPanel, s);
            if (workArea.comment == null) {
                notesArea.setText("");
            } else {
                notesArea.setText(workArea.comment);
            }
            // The choice item and both list entries are removed at the same index, so the three
            // stay aligned.
            historyChoice.remove(nn - 1);
            refreshHistory();
            historyNames.removeElementAt(nn - 1);
            historyComponents.removeElementAt(nn - 1);
            if (historyNames.size() == 1) {
                backButton.setEnabled(false);
                backButton.repaint();
            }
            cs.invalidate();
            cs.doLayout();
            cs.repaint();
        } else if (obj == this.runButton) {
            syncPaths();
            if(this.project != null) {
                new player(this.project, this.jstFileField.getText(),
                    this.workingDirectoryField.getText(), this.jstPathField.getText());
            }
        } else if (obj == this.addNodeButton) {
            if (hasPendingEdits()) {
                return;
            }
            addNodePoint = new Point(0, 0);
            addTestPending = true;
            new Thread(this).start();
        } else if (obj == this.newButton) {
            if (hasPendingEdits()) {
                return;
            }
            resetPending = true;
            new Thread(this).start();
        } else if (obj == this.clearButton) {
            // Repeats until workArea.root is null, so it relies on removeNodeTree clearing or
            // moving the root each time.
            while (workArea.root != null) {
                workArea.removeNodeTree(workArea.root);
            }
            disableActions();
            notesArea.setText("");
            parametersArea.setText("");
        } else if (obj == this.closeButton) {
            if (hasPendingEdits()) {
                return;
            }
            quitPending = true;
            new Thread(this).start();
        } else if (obj == this.browseButton) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // FileDialog.show() blocks until the user picks or cancels; a null file means
            // cancelled. Otherwise the chosen directory plus file name is loaded through
            // runPending.
            FileDialog dialog = new FileDialog(this, "jst file", FileDialog.LOAD);
            dialog.setDirectory(this.workingDirectoryField.getText());
            dialog.show();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (dialog.getFile() == null) {
                return;
            }
            if (hasPendingEdits()) {
                return;
            }
            String s1 = dialog.getDirectory() + dialog.getFile();
            jstFileField.setText(s1);
            runPending = true;
            new Thread(this).start();
        } else if (obj == this.deleteButton) {
            // A null contextNode means the last info shown was a connection, which is deleted if
            // pendingBranch is set.
            if (this.contextNode == null) {
                if (hasPendingEdits()) {
                    return;
                }
                if (pendingBranch != null) { // had a branch
                    selectedBranch = pendingBranch;
                    selectedNode = null;
                    workArea.setActiveEdge(selectedBranch);
                    workArea.setActiveNode((Node) null);
                    Thread thread = new Thread(this);
                    deleteBranchPending = true;
                    thread.start();
                }
            } else {
                selectedNode = contextNode;
                selectedBranch = null;
                // The root is never scheduled for deletion from here.
                if (selectedNode != workArea.root) {
                    if (hasPendingEdits()) {
                        return;
                    }
                    workArea.setActiveNode(selectedNode);
                    workArea.setActiveEdge((LinkArrow) null);
                    Thread thread = new Thread(this);
                    deleteNodePending = true;
                    thread.start();
                }
            }
        } else if (obj == this.duplicateButton) {
            if (hasPendingEdits()) {
                return;
            }
            selectedNode = contextNode;
            workArea.setActiveNode(selectedNode);
            Thread thread3 = new Thread(this);
            duplicatePending = true;
            thread3.start();
        } else if (obj == this.normalButton) {
            // Same steps as the "Start normal connection" popup item, but the node comes from
            // contextNode.
            selectedNode = contextNode;
            if (selectedNode.getFrom() != null) {
                return;
            }
            messageField.setText("Click left on the test to connect to");
            workArea.selectionListener = this;
            connectMode = MODE_NORMAL_CONNECT;
            workArea.notify(null);
            workArea.setActiveNode(selectedNode);
            connectSource = selectedNode;
            mode = true;
        } else if (obj == this.exceptButton) {
            selectedNode = contextNode;
            if (selectedNode.getExcept() != null) {
                return;
            }
            messageField.setText("Click left on the test to connect to");
            workArea.selectionListener = this;
            connectMode = MODE_NORMAL_CONNECT;
            workArea.notify(null);
            workArea.setActiveNode(selectedNode);
            connectSource = selectedNode;
            mode = false;
        } else if (obj == this.restartButton) {
            selectedNode = contextNode;
            selectedNode.marked = !selectedNode.marked;
            modified = true;
            workArea.repaint();
        } else if (obj == this.rootButton) {
            selectedNode = contextNode;
            if (workArea.root != null) {
                workArea.root.blueIfBlack = false;
            }
            workArea.root = selectedNode;
            if (workArea.root != null) {
                workArea.root.blueIfBlack = true;
            }
            modified = true;
            workArea.repaint();
        } else if (obj == this.editButton) {
            selectedNode = contextNode;
            new NodeEditDialog(this, selectedNode).show();
            showNodeInfo(selectedNode);
            modified = true;
        } else if (obj == this.openButton) {
            // Like the popup's Open, but a missing nested file shows an error. The buttons are
            // disabled afterwards because contextNode belongs to the previous graph.
            selectedNode = contextNode;
            String s2 = FileUtils2.normalizeSeparators(selectedNode.string);
            syncPaths();
            if (!FileAccess.isAbsolute(new File(s2))) {
                try {
                    TestNode.fromFile(s2, null, false);
                } catch (IOException ioexception1) {
                    showError("Can't find:" + s2 +
                        "  jst not opened");
                    return;
                } catch (CycleException cycleexception) {
                    return;
                }
            }
            this.workArea = new GraphPanel(this);
            this.cardPanel.add(s2, this.workArea);
            jstFileField.setText(s2);
            this.cardLayout.show(this.cardPanel, s2);
            cs.add(this.cardPanel);
            workArea.load(s2);
            currentFileName = s2;
            historyNames.addElement(s2);
            historyChoice.add(s2);
            historyComponents.addElement(workArea);
            refreshHistory();
            int nn = historyChoice.getItemCount() - 1;
            historyChoice.select(nn);
            backButton.setEnabled(true);
            backButton.repaint();
            if (workArea.comment == null) {
                notesArea.setText("");
            } else {
                notesArea.setText(workArea.comment);
            }
            disableActions();
            invalidate();
            doLayout();
            validate();
            repaint();
        } else if (obj == this.editListButton) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Starts from the work directory when it is not blank; the result arrives in
            // onPathSelected, which re-enables the frame.
            PathBuilderDialog dialog2 = new PathBuilderDialog(
                this.project,
                "JST path",
                "Select a path",
                StringUtils.isBlank(this.workingDirectoryField.getText()) ? null : this.workingDirectoryField.getText(),
                false,
                null);
            new WindowShowThread(dialog2).start();
            this.disable();
            dialog2.setPathText(this.jstPathField.getText());
            syncPaths();
            dialog2.pathPicker = this;
        }
    }

    /**
     * Removes and re-adds the history choice so the panel lays it out again after its items
     * change.
     */
    private void refreshHistory() {
        historyPanel.remove(historyChoice);
        historyPanel.add(historyChoice);
        historyPanel.invalidate();
        historyPanel.doLayout();
    }

    /**
     * Builds a runner frame (editor false), puts the file name in the title when there is one, and
     * pauses 200 ms, ignoring interruption, before loading the tree. The returned workArea is what
     * the caller notifies during the run.
     */
    public static Notifier createRunner(TestNode treeRoot) {
        TestComposer testComposer = new TestComposer(null, false);
        testComposer.getTitle();
        if (treeRoot.getFileName() != null) {
            testComposer.setTitle(JavaStarConfig.productName +
                " jst runner -- Running... " + treeRoot.getFileName());
        }
        try {
            Thread.sleep(200);
        } catch (Exception e) {}
        testComposer.workArea.load(treeRoot);
        testComposer.currentFileName = treeRoot.getFileName();
        return testComposer.workArea;
    }

    /**
     * Like createRunner, but the given name goes into the JST name field instead of the title.
     */
    public static Notifier createNamedRunner(TestNode treeRoot, String fileName) {
        TestComposer testComposer = new TestComposer(null, false);
        testComposer.setJstFile(fileName);
        try {
            Thread.sleep(200);
        } catch (Exception e) {}
        testComposer.workArea.load(treeRoot);
        testComposer.currentFileName = fileName;
        return testComposer.workArea;
    }

    /**
     * Gate before saving: an empty graph is refused. Any nodes returned by layoutNodes are
     * highlighted and warned as unreachable. Then each vector from computeLayout is highlighted as
     * a cycle and must be accepted one by one; any refusal returns false.
     */
    private boolean validateTree2() {
        String name =  this.jstFileField.getText();
        // check if tree is empty
        if (workArea.root == null) {
            showError("Can't save an empty jst");
            return false;
        }
        // check for unreachables
        Vector classes2 = workArea.layoutNodes();
        if (classes2.size() > 0) {
            workArea.setActiveNodes(classes2);
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, "Unreachable warning",
                "unreachable nodes will not be saved: OK to continue");
            confirmDialog.show();
            boolean confirmed2 = confirmDialog.isAccepted();
            workArea.setActiveNodes((Vector) null);
            if (!confirmed2) {
                return false;
            }
        }
        // check for cycles
        Vector[] paths = workArea.computeLayout();
        if(paths.length > 0) {
            for(int i = 0; i < paths.length; i++) {
                workArea.setActiveNodes(paths[i]);
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, "Cycle warning",
                    "Cycle exists: OK to continue");
                confirmDialog.show();
                boolean confirmed2 = confirmDialog.isAccepted();
                workArea.setActiveNodes((Vector) null);
                if (!confirmed2) {
                    return false;
                }
                workArea.setActiveNodes((Vector) null);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Translates a frame point down two levels: subtract the location of the leftSidePanel child
     * found at the point, then the location of the work panel child found there. Example:
     * (200,150) with a child at (5,40) gives (195,110); a work panel child at (0,60) then gives
     * (195,50). Null if either lookup finds nothing.
     */
    private Point findNodeAt(int x, int y) {
        Point point1 = leftSidePanel.getLocation();
        int i = x - point1.x;
        int j = y - point1.y;
        int z = x;
        int i1 = y;
        Component component = leftSidePanel.getComponentAt(z, i1);
        if (component == null) {
            return null;
        }
        Point point2 = component.getLocation();
        z -= point2.x;
        i1 -= point2.y;
        Component component2 = workPanel.getComponentAt(z, i1);
        if (component2 == null) {
            return null;
        }
        Point point3 = component2.getLocation();
        z -= point3.x;
        i1 -= point3.y;
        return new Point(z, i1);
    }

    /**
     * Paths are synced first so the reference check resolves against the current root path.
     */
    private void launchTest(String s) {
        syncPaths();
        ScriptReferenceChecker.checkReferences(TestNode.getRootPath(), s, this);
    }

    /**
     * Enables the test popup's items by the same rules as showNodeInfo (no root change or delete
     * for the root, connections only while unset) and opens it at (i, j) on the node.
     */
    public void showNodeMenu(Node node, int i, int j) {
        selectedBranch = null;
        selectedNode = node;
        if (selectedNode.string != null && selectedNode.string.endsWith(".jst")) {
            openItem.setEnabled(true);
        } else {
            openItem.setEnabled(false);
        }
        deleteTestItem.setEnabled(true);
        startNormalItem.setEnabled(true);
        startExceptItem.setEnabled(true);
        toggleRestartItem.setEnabled(true);
        setRootItem.setEnabled(true);
        if (selectedNode == workArea.root) {
            setRootItem.setEnabled(false);
        }
        if (selectedNode == workArea.root) {
            deleteTestItem.setEnabled(false);
        }
        if(selectedNode.getFrom() != null) {
            startNormalItem.setEnabled(false);
        }
        if(selectedNode.getExcept() != null) {
            startExceptItem.setEnabled(false);
        }
        testPopup.show(node, i, j);
    }

    /**
     * Clearing selectedNode routes the next menu event to the connection branch of
     * actionPerformed.
     */
    public void showBranchMenu(LinkArrow branch, int i, int j) {
        selectedBranch = branch;
        selectedNode = null;
        connectionPopup.show(branch, i, j);
    }

    public void reportError(String s) {
        showError(s);
    }

    // ItemListener used by historyChoice
    public void itemStateChanged(ItemEvent itemevent) {
        if (itemevent.getSource() == this.historyChoice) {
            int nn = historyChoice.getSelectedIndex();
            int count = historyNames.size();
            if (count < 2) {
                return;
            }
            String s = (String) historyNames.elementAt(nn);
            for (int i = count - 1; i > nn; i--) {
                Component component = (Component) historyComponents.elementAt(i);
                cardPanel.remove(component);
            }
            workArea = (GraphPanel) historyComponents.elementAt(nn);
            if (s.equals("top")) {
                jstFileField.setText("");
            } else {
                jstFileField.setText(s);
            }
            cardLayout.show(cardPanel, s);
            if (workArea.comment == null) {
                notesArea.setText("");
            } else {
                notesArea.setText(workArea.comment);
            }
            for (int i = count - 1; i > nn; i--) {
                historyChoice.remove(i);
                historyNames.removeElementAt(i);
                historyComponents.removeElementAt(i);
            }
            if (historyNames.size() == 1) {
                backButton.setEnabled(false);
                backButton.repaint();
            }
            cs.invalidate();
            cs.doLayout();
            cs.repaint();
        }
    }

    /**
     * Standalone entry point: the composer quits the JVM on close, and an optional first argument
     * is loaded as a .jst after a 200 ms pause.
     */
    public static void main(String[] args) throws Exception {
        new ClassRegistry();
        TestComposer testComposer = new TestComposer();
        testComposer.standalone = true;
        Thread.sleep(200);
        if (args.length > 0) {
            testComposer.workArea.load(args[0]);
            testComposer.currentFileName = args[0];
        }
    }

    // MouseListener
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Acts only on presses in the graph. The point is moved into leftSidePanel coordinates, and if
     * it can also be mapped to the frame, the add popup opens over the scroll panel. It keeps the
     * scroll-content point as popupAnchor. Every path clears the active node and ends connect
     * mode.
     */
    public void mousePressed(MouseEvent e) {
        Point point = e.getPoint();
        if(e.getSource() == workArea) {
            Point point1 = null;
            if(e.getSource() == leftSidePanel) {
                point1 = convertPoint(leftSidePanel, this, point);
                if (point1 == null) {
                    workArea.setActiveNode((Node) null);
                    connectMode = NONE;
                }
            } else {
                point = convertPoint(workArea, leftSidePanel, point);
                point1 = convertPoint(workArea, this, point);
                if (point1 == null) {
                    workArea.setActiveNode((Node) null);
                    connectMode = NONE;
                }
            }
            if(point1 == null) {
                return;
            }
            Point point2 = toNodePoint(point.x, point.y);
            Point point3 = findNodeAt(point.x, point.y);
            if(point3 != null && point2 != null) {
                selectedNode = null;
                selectedBranch = null;
                popupAnchor = new Point(point2.x, point2.y);
                addPopup.show(cs, point3.x, point3.y);
            }
            workArea.setActiveNode((Node) null);
            connectMode = NONE;
            modeSelector.releasedRow = -1;
        } else {
            workArea.setActiveNode((Node) null);
            connectMode = NONE;
        }
    }

    /**
     * Drop from the mode selector: the release point is mapped to the frame, and only a drop over
     * leftSidePanel counts. It is then mapped to scroll-content coordinates, and releasedRow picks
     * the action: NODE adds a test there, while ROOT, RESTART, NORMAL and EXCEPT act on the node
     * under the point through a pending flag.
     */
    public void mouseReleased(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (cm != null) {
            cm.restoreCursors();
        }
        cm = null;
        Point point = e.getPoint();
        // transform to my coordinate system
        Point point1 = convertPoint(modeSelector, this, e.getPoint());
        if(point1 == null) {
            return;
        }
        if (e.getSource() == modeSelector) {
            Component comp = getComponentAt(point1.x, point1.y);
            if (comp == leftSidePanel) {
                point = convertPoint(modeSelector, cs, e.getPoint());
                if (point == null) {
                    return;
                }
                Point point2 = toScrollPoint(point.x, point.y);
                if(point2 != null) {
                    if(modeSelector.releasedRow == NodeSymbolCanvas.NODE) {
                        if (hasPendingEdits()) {
                            return;
                        }
                        addNodePoint = point2;
                        addTestPending = true;
                        new Thread(this).start();
                    } else if(modeSelector.releasedRow == NodeSymbolCanvas.ROOT) {
                        Node node = workArea.getNode(point2.x, point2.y);
                        if(node != null) {
                            if (hasPendingEdits()) {
                                return;
                            }
                            workArea.setActiveNode(node);
                            Thread thread1 = new Thread(this);
                            selectedNode = node;
                            setRootPending = true;
                            thread1.start();
                        }
                    } else if(modeSelector.releasedRow == NodeSymbolCanvas.RESTART) {
                        Node node = workArea.getNode(point2.x, point2.y);
                        if(node != null) {
                            if (hasPendingEdits()) {
                                return;
                            }
                            workArea.setActiveNode(node);
                            Thread thread2 = new Thread(this);
                            selectedNode = node;
                            togglePending = true;
                            thread2.start();
                        }
                    } else if (modeSelector.releasedRow == NodeSymbolCanvas.NORMAL) {
                        Node node = workArea.getNode(point2.x, point2.y);
                        if(node != null) {
                            if (hasPendingEdits()) {
                                return;
                            }
                            workArea.setActiveNode(node);
                            Thread thread3 = new Thread(this);
                            selectedNode = node;
                            normalPending = true;
                            thread3.start();
                        }
                    } else if (modeSelector.releasedRow == NodeSymbolCanvas.EXCEPT) {
                        Node node = workArea.getNode(point2.x, point2.y);
                        if(node != null) {
                            if (hasPendingEdits()) {
                                return;
                            }
                            workArea.setActiveNode(node);
                            Thread thread4 = new Thread(this);
                            selectedNode = node;
                            exceptPending = true;
                            thread4.start();
                        }
                    }
                }
            }
        }
    }

    // Notifier
    public void notify(Object info) {
        if (info instanceof String) {
            String s = (String) info;
            if (info.equals("Start")) {
                setEnabled(false);
            } else if (info.equals("End")) {
                setEnabled(true);
            }
        }
    }

    /**
     * Blank JST path: the work directory alone. Blank work directory: the JST path alone. If the
     * JST path already contains the work directory it is used as is. Otherwise the work directory
     * comes first, so "/w" and "/lib" become "/w:/lib" where the path separator is ':'.
     */
    public void syncPaths() {
        String path = jstPathField.getText();
        String path2 = workingDirectoryField.getText();
        if (StringUtils.isBlank(path)) {
            TestNode.setRootPath(path2);
        } else    if (StringUtils.isBlank(path2)) {
            TestNode.setRootPath(path);
        } else if (CompilerOptions.containsPath(path, path2)) {
            TestNode.setRootPath(path);
        } else {
            TestNode.setRootPath(path2 + File.pathSeparator + path);
        }
    }

    /**
     * True while any background action is queued or running; new actions are refused until run()
     * clears its flag.
     */
    public boolean hasPendingEdits() {
        return duplicatePending || deleteTestPending ||
        deleteNodePending || deleteBranchPending ||
        addTestPending || togglePending  || setRootPending ||
        editPending || quitPending || resetPending || runPending ||
        savePending || normalPending || exceptPending;
    }

    /**
     * Finds the lowest ancestor-or-self of component1 that also contains component, then measures
     * both against it. The point moves from component's coordinates to component1's by
     * pos(component) minus pos(component1). Example: component at (10,20), component1 at (4,5),
     * point (1,1) gives (7,16). Null when they share no ancestor.
     */
    public Point convertPoint(Component component,
            Component component1,
            Point point) {
        Component component2 = null;
        for(component2 = component1; component2 != null && component2 != component;
            component2 = component2.getParent()) {
            Component component5;
            for(component5 = component; component5 != null && component5 != component2;
                component5 = component5.getParent()) {
            }
            if(component5 != null) {
                break;
            }
        }
        if(component2 == null) {
            return null;
        }
        Point point1 = getTranslatedPoint(0, 0, component2, component1);
        Point point2 = getTranslatedPoint(0, 0, component2, component);
        Point point4 = new Point(point1.x - point2.x, point1.y - point2.y);
        return new Point(point.x + point4.x, point.y + point4.y);
    }

    public void setMessage(String s) {
        testNameLabel.setText(s);
    }

    /**
     * Refuses a blank name field, a bare ".jst", a directory and an existing file that cannot be
     * written; an existing writable file must be confirmed before it is overwritten.
     */
    private boolean checkSaveTarget(String s) {
        String fName = this.jstFileField.getText();
        if (fName.trim().equals("")) {
            showError("Please enter a jst name first");
            return false;
        }
        String s2 = s.trim();
        if (s2.equals(".jst")) {
            showError("Please enter a jst name first");
            return false;
        }
        File file = new File(s2);
        if (FileAccess.isDirectory(file)) {
            showError("invalid jst name, can not be a directory");
            return false;
        }
        if (FileAccess.exists(file) && !FileAccess.canWrite(file)) {
            showError("invalid jst name, permission problem: can not write");
            return false;
        }
        // check for overwrite permission
        if (FileAccess.exists(file)) {
            ConfirmDialog4 confirmDialog = new ConfirmDialog4(this, "Warning",
                s2 + " Exists OK to overwrite");
            confirmDialog.show();
            return confirmDialog.waitForAnswer();
        }
        return true;
    }

    /**
     * Reverses quoteArgs: arguments starting with "$" are kept; others are unescaped first, then
     * lose their first and last characters if longer than one. For example a quoted "a\tb" becomes
     * a, tab, b.
     */
    public static String[] unquoteArgs(String[] args) {
        if(args == null)
            return null;
        String[] stringCopy = new String[args.length];
        for(int i = 0; i < args.length; i++) {
            stringCopy[i] = args[i];
            if(!stringCopy[i].startsWith("$")) {
                stringCopy[i] =
                    StringUtils.unescapeJava(args[i]);
                if(stringCopy[i].length() > 1) {
                    stringCopy[i] = stringCopy[i].substring(1, stringCopy[i].length() - 1);
                }
            }
        }
        return stringCopy;
    }

    public void setJstFile(String s) {
        if (jstFileField != null) {
            jstFileField.setText(s);
        }
    }

    /**
     * Only a result from the dialog with id "WORK" fills the work directory; a null result just
     * re-enables the frame.
     */
    public void onResult(PathDialog dialog, String s) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        enable();
        if (dialog != null && dialog.id != null &&
                dialog.id.equals("WORK") && s != null) {
            workingDirectoryField.setText(s);
        }
    }

    public void onPathSelected(PathBuilderDialog dialog, String s) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        enable();
        if (s != null) {
            jstPathField.setText(s);
        }
    }

    /**
     * Returns true when the caller may go on. With no edits it says yes at once. With edits and no
     * file name only a discard dialog is shown. Otherwise the answer starting with s (for example
     * "Quit") discards. "Save" proceeds only after the tree passes validation and the file is
     * written and checked; any other answer cancels.
     */
    private boolean confirmDiscard(String s) {
        if (modified) {
            if (currentFileName == null) {
                ConfirmDialog4 confirmDialog = new ConfirmDialog4(this, "Unsaved edits",
                    "OK to Discard changes");
                confirmDialog.show();
                return confirmDialog.waitForAnswer();
            }
            ConfirmDialog3 confirmDialog = new ConfirmDialog3(this, "Warning",
                "Unsaved changes!",
                s);
            new WindowShowThread(confirmDialog).start();
            String ans = confirmDialog.waitForAnswer();
            if (ans.startsWith(s))
                return true;
            else if (ans.startsWith("Save")) {
                String fName = currentFileName;
                // A relative name is placed in the work directory and given ".jst", matching the
                // save branch of run().
                if (!FileAccess.isAbsolute(new File(fName))) {
                    String s2 = workingDirectoryField.getText();
                    fName = s2 + File.separator + fName;
                }
                if (!fName.endsWith(".jst")) {
                    fName += ".jst";
                }
                if (!validateTree2()) {
                    return false;
                }
                if (checkSaveTarget(fName)) {
                    try {
                        workArea.save(fName, notesArea.getText());
                        modified = false;
                        launchTest(fName);
                        return true;
                    } catch (Exception e) {
                        showError("Can't save file:" + e.getMessage());
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Absolute names only need to exist; relative ones must load through TestNode.fromFile against
     * the freshly synced root path, and a missing file or a cycle both count as false.
     */
    private boolean checkJstName(String s) {
        s = s.trim();
        if (s.equals(".jst")) {
            showError("Please enter a jst name first");
            return false;
        }
        syncPaths();
        File file = new File(s);
        if (FileAccess.isAbsolute(file)) {
            return FileAccess.exists(file);
        } else {
            try {
                TestNode.fromFile(s, null, false);
            } catch (IOException ioexception) {
                return false;
            } catch (CycleException cycleexception) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arguments starting with "$" pass unchanged. Others lose their first and last characters if
     * longer than one, are escaped and then wrapped in double quotes. So 'x' becomes "x", while a
     * one-character argument is only escaped and wrapped.
     */
    public static String[] quoteArgs(String[] args) {
        if(args == null)
            return null;
        String[] stringCopy = new String[args.length];
        for(int i = 0; i < args.length; i++) {
            stringCopy[i] = args[i];
            if(!stringCopy[i].startsWith("$")) {
                if(stringCopy[i].length() > 1) {
                    stringCopy[i] = stringCopy[i].substring(1, stringCopy[i].length() - 1);
                }
                stringCopy[i] = "\"" +
                    StringUtils.escapeJavaLiteral(stringCopy[i]) +
                    "\"";
            }
        }
        return stringCopy;
    }

    /**
     * The graph is repainted too, so frame repaints also refresh the nodes.
     */
    public void repaint() {
        super.repaint();
        workArea.repaint();
    }

    /**
     * Background worker started for every queued action; it handles the first set flag in this
     * order and clears it. The delete branch removes the branch's edge with the same normal/except
     * flag that addEdge received.
     */
    public void run() {
        if (deleteNodePending || deleteBranchPending) {
            // The root is never deleted. Deleting a branch removes the edge between the arrow's
            // source and peer. passEdge is passed as the same normal/except flag addEdge receives.
            if (selectedNode == workArea.root) {
                showError("Can't delete the root node");
                deleteNodePending = false;
                deleteBranchPending = false;
            } else if (deleteBranchPending) {
                workArea.removeEdge(
                    selectedBranch.source,
                    selectedBranch.peer, selectedBranch.passEdge);
                disableActions();
                modified = true;
            } else if (selectedNode != null) {
                workArea.removeNode(selectedNode);
                disableActions();
                modified = true;
            }
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            deleteNodePending = false;
            deleteBranchPending = false;
            selectedBranch = null;
            selectedNode = null;
        } else if (duplicatePending) {
            duplicatePending = false;
            // The copy is placed 5 pixels right and one node height below the original, with the
            // same name, restarter mark, jst flag and comment.
            Node node = workArea.addNode(selectedNode.string,
                selectedNode.x + 5,
                selectedNode.y + selectedNode.height,
                selectedNode.marked, selectedNode.jst);
            node.comment = selectedNode.comment;
            if(selectedNode.arguments != null) {
                // The argument array is copied element by element so the two nodes do not share
                // one array.
                node.arguments = new String[selectedNode.arguments.length];
                for(int i = 0; i < selectedNode.arguments.length; i++)
                    node.arguments[i] = selectedNode.arguments[i];
            }
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            duplicatePending = false;
        } else if (editPending) {
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            workArea.repaint();
            SizedDialog dialog1 = new NodeEditDialog(this, selectedNode);
            modified = true;
            dialog1.show();
            showNodeInfo(selectedNode);
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            editPending = false;
        } else if (setRootPending) {
            if (workArea.root != null) {
                workArea.root.blueIfBlack = false;
            }
            workArea.root = selectedNode;
            if (workArea.root != null) {
                workArea.root.blueIfBlack = true;
            }
            modified = true;
            workArea.repaint();
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            setRootPending = false;
        } else if (togglePending) {
            selectedNode.marked = !selectedNode.marked;
            modified = true;
            workArea.repaint();
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
            togglePending = false;
        } else if (addTestPending) {
            TestNameDialog nodeDialog = new TestNameDialog(this, "");
            // A null name means the dialog was cancelled and nothing is added.
            String name = nodeDialog.askTestName();
            boolean jst = nodeDialog.isJstName();
            addTestPending = false;
            if (name == null) {
                return;
            }
            workArea.addNode(name, addNodePoint.x, addNodePoint.y, false, jst);
            modified = true;
            workArea.notify(null);
            workArea.setActiveNode((Node) null);
            workArea.setActiveEdge((LinkArrow) null);
        } else if (resetPending) {
            if (!confirmDiscard("Reset to new")) {
                resetPending = false;
                return;
            }
            // Reset drops every history card, then re-adds the current panel as "top" and empties
            // it, so the GraphPanel object is reused.
            historyChoice.removeAll();
            historyChoice.add("top");
            refreshHistory();
            for (int i = 0; i < historyComponents.size(); i++) {
                cardPanel.remove((Component) historyComponents.elementAt(i));
            }
            cardPanel.add("top", workArea);
            cardLayout.show(cardPanel, "top");
            historyNames = new Vector();
            historyNames.addElement("top");
            historyComponents = new Vector();
            historyComponents.addElement(workArea);
            currentFileName = null;
            backButton.setEnabled(false);
            backButton.repaint();
            while(workArea.root != null) {
                workArea.removeNodeTree(workArea.root);
            }
            disableActions();
            notesArea.setText("");
            parametersArea.setText("");
            jstFileField.setText("");
            modified = false;
            resetPending = false;
        } else if (quitPending) {
            // A standalone composer, started from main, ends the JVM on quit; otherwise the window
            // is only hidden.
            if (confirmDiscard("Quit")) {
                if (!standalone) {
                    DialogCloser.hide(this);
                } else {
                    System.exit(0);
                }
            }
            quitPending = false;
        } else if (this.runPending) {
            // runPending always means loading the name in the JST name field.
            this.loadJst();
            runPending = false;
        } else if (this.savePending) {
            // The name gets ".jst" and, when relative, the work directory, so "t" with work
            // directory "/w" becomes "/w/t.jst".
            String fName = this.jstFileField.getText();
            if (!fName.endsWith(".jst")) {
                fName += ".jst";
            }
            savePending = false;
            if (!FileAccess.isAbsolute(new File(fName))) {
                String s3 = this.workingDirectoryField.getText();
                fName = s3 + File.separator + fName;
            }
            // A JST path that differs from the stored options only raises a warning on its own
            // thread; saving goes on.
            if (!jstPathField.getText().equals(OptionsStore.get().jstPath)) {
                OkDialog warn = new OkDialog(this, "Warning",
                    "JST path is different from project file", true);
                warn.completionListener = this;
                new WindowShowThread(warn).start();
                disable();
            }
            if(!validateTree2()) {
                return;
            }
            if(checkSaveTarget(fName)) {
                try {
                    workArea.save(fName, notesArea.getText());
                    modified = false;
                    launchTest(fName);
                } catch(Exception exception) {
                    showError("Can't save file:" + exception.getMessage());
                    return;
                }
            }
        } else if (normalPending) {
            normalPending = false;
            // A drag that would start a second normal connection from a node is refused with an
            // error.
            if(selectedNode.getFrom() != null) {
                showError("Already has an normal branch");
                workArea.notify(null);
                workArea.setActiveNode((Node) null);
                return;
            }
            messageField.setText("Click left on the test to connect to");
            workArea.selectionListener = this;
            connectMode = MODE_NORMAL_CONNECT;
            workArea.notify(null);
            workArea.setActiveNode(selectedNode);
            connectSource = selectedNode;
            mode = true;
        } else if (exceptPending) {
            exceptPending = false;
            if(selectedNode.getExcept() != null) {
                showError("Already has an exception branch");
                workArea.notify(null);
                workArea.setActiveNode((Node) null);
                return;
            }
            messageField.setText("Click left on the test to connect to");
            workArea.selectionListener = this;
            connectMode = MODE_NORMAL_CONNECT;
            workArea.notify(null);
            workArea.setActiveNode(selectedNode);
            connectSource = selectedNode;
            mode = false;
        }
    }

    // WindowListener
    public void windowActivated(WindowEvent windowevent) {
    }

    public void windowClosed(WindowEvent windowevent) {
    }

    /**
     * Closing the window takes the same queued quit path as the Close button.
     */
    public void windowClosing(WindowEvent windowevent) {
        if (deleteTestPending || deleteNodePending || deleteBranchPending || addTestPending
                || togglePending  || setRootPending || editPending || quitPending ||
                runPending || savePending || resetPending) {
            return;
        }
        quitPending = true;
        new Thread(this).start();
    }

    public void windowDeactivated(WindowEvent windowevent) {
    }

    public void windowDeiconified(WindowEvent windowevent) {
    }

    public void windowIconified(WindowEvent windowevent) {
    }

    public void windowOpened(WindowEvent windowevent) {
    }

    // runs a test in its own thread
    class player implements Runnable {
        ProjectWindow project;
        String jstFile, workingDir, jstPath;

        player(ProjectWindow project, String jst, String workingDir, String jstPath) {
            this.workingDir = workingDir;
            this.jstPath = jstPath;
            this.project = project;
            this.jstFile = jst;
            if (jst.endsWith(".java")) {
                jstFile = jst.substring(0, jst.length() - ".java".length());
            }
            new Thread(this).start();
        }

        public void run() {
            try {
                File file = new File(jstFile);
                // Only the last path element of the test name reaches the dialog; any Throwable is
                // printed rather than passed on.
                new RunTestDialog(project, file.getName(), workingDir, jstPath).show();
            } catch (Throwable t) {
                Debug.printThrowable(t);
            }
        }
    }
}
