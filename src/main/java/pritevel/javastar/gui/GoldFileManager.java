/*
 * Compares a gold file with a newly produced result file: the frame opens both in separate
 * windows, places them on screen and lets the user keep the result as the new gold, delete it,
 * rename it or leave both untouched. The constructor builds the panels and starts a worker thread
 * running run(), which opens the two windows and then polls the shared action field every 50 ms.
 * The button callbacks, notify and handleAction, only set that field. showBusy resets the action
 * before each wait and showIdle restores the frame afterwards, both under lock, which stopLoading
 * also takes to halt the worker. When a zip archive is given, both files are read as entries of it
 * and only the Done button is offered, while the static commit methods rewrite a gold properties
 * file after its result has been accepted.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.javastar.awtsnapshot.ConfigException;
import pritevel.javastar.awtsnapshot.PropertiesComparer;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.TableLayout;
import pritevel.utils.gui.tree.CursorSaver;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.utils.PropertiesUtil;

public class GoldFileManager extends ThemedFrame implements ResultCallback, FilenameFilter, Runnable, Notifier,
        WindowListener {
    /**
     * Tab bar whose labels come from buttonLabels; it reports the chosen label back through
     * onResult, which shows the card of the same name.
     */
    TabBar actionBar = new TabBar();

    AppSettings settings = new AppSettings();

    int sizeLevel = settings.getDefaultFontSize();

    CardLayout cardLayout = new CardLayout();

    MarkerPanel cardPanel = new MarkerPanel();

    MarkerPanel goldPanel = new MarkerPanel();

    MarkerPanel newPanel = new MarkerPanel();

    MarkerPanel renamePanel = new MarkerPanel();

    MarkerPanel centerPanel = new MarkerPanel();

    MarkerPanel extraPanel = new MarkerPanel();

    MarkerPanel sidePanel = new MarkerPanel();

    MarkerPanel buttonPanel = new MarkerPanel();

    /**
     * These labels double as card names in cardPanel, so a label and its card must stay spelled
     * alike or CardLayout.show in onResult would switch to nothing.
     */
    String[] buttonLabels = { "Update Gold", "Delete New", "Rename New" };

    MarkerPanel bottomPanel = new MarkerPanel();

    Label resultLabel;

    Label goldLabel;

    ColoredButton quitAction = new ColoredButton("Quit", null);

    /**
     * Directory listed by refreshList; set only by the reload overloads after they check that it
     * is a directory.
     */
    File gold;

    ColoredButton updateButton;

    ColoredButton deleteButton;

    ColoredButton quitButton;

    ColoredButton done;

    ColoredButton renameButton;

    TextFieldInput pathField = new TextFieldInput(40);

    TableLayout gridLayout = new TableLayout(1, 4);

    String resultPath = null;

    String goldPath = null;

    /**
     * Archive path; when non-null both files are read as entries of it and the frame acts as a
     * viewer without the action cards.
     */
    String zipFile = null;

    /**
     * True while the worker waits for a choice; set by showBusy and cleared by showIdle.
     */
    boolean waiting = false;

    String fname = null;

    Thread thread = null;

    /**
     * Current manager kept by load so that a later call can stop and dispose it.
     */
    static GoldFileManager instance = null;

    /**
     * Guards showIdle, showBusy and stopLoading so that resetting the action, changing the frame
     * and stopping the thread do not interleave.
     */
    Object lock = new Object();

    /**
     * Choice made by the user, one of the constants below; written by notify or handleAction and
     * polled by run on the worker thread.
     */
    public int action = -1;

    public static final int NONE = -1;

    public static final int UPDATE = 0;

    public static final int DELETE = 1;

    public static final int DONE = 2;

    public static final int RENAME = 3;

    public GoldFileManager(String goldPath, String resultPath) throws IOException {
        this(goldPath, resultPath, null);
    }
    public GoldFileManager(String goldPath, String resultPath, String zipFile)
            throws IOException {
        // Title example: with no archive and result "out/a.png" the title is "Gold file manager -
        // out/a.png".
        super("Gold file" + (zipFile == null ? " manager - " : " viewer - ")
                + resultPath);
        this.zipFile = zipFile;
        updateButton = new ColoredButton("OK to update Gold", this);
        deleteButton = new ColoredButton("OK to delete New", this);
        quitButton = new ColoredButton("Quit", this);
        done = new ColoredButton("Done", this);
        renameButton = new ColoredButton("Rename New to", this);
        this.resultPath = resultPath;
        this.goldPath = goldPath;
        // With sizeLevel 1 this gives 70 + 40 = 110.
        actionBar.itemSize = 70 + 40 * sizeLevel;
        actionBar.init(buttonLabels, this);
        buttonPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));

        buttonPanel.add(done);
        sidePanel.setLayout(new BorderLayout());
        sidePanel.add("Center", buttonPanel);
        sidePanel.add("East", new Separator(5, Orientation.defaultStyle));
        // the action cards are only offered when the files are not read from a zip archive
        if (this.zipFile == null) {
            cardPanel.setLayout(cardLayout);
            goldPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            goldPanel.add(updateButton);
            cardPanel.add("Update Gold", goldPanel);

            newPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            newPanel.add(deleteButton);
            cardPanel.add("Delete New", newPanel);

            renamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            renamePanel.add(renameButton);
            renamePanel.add(pathField);
            cardPanel.add("Rename New", renamePanel);
            cardLayout.show(cardPanel, "Update Gold");
        }
        // The rename field is prefilled with the gold path, made absolute when it exists, so
        // Rename New proposes the gold location by default.
        File file = new File(this.goldPath);
        if (FileAccess.exists(file)) {
            pathField.setText(FileAccess.getAbsolutePath(file));
        } else {
            pathField.setText(this.goldPath);
        }

        if (this.zipFile == null) {
            centerPanel.setLayout(new BorderLayout());

            centerPanel.add("North", actionBar);

            centerPanel.add("Center", cardPanel);
            add("Center", centerPanel);
        }
        add("West", sidePanel);
        bottomPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
        resultLabel = new Label("Result file:" + this.resultPath);
        goldLabel = new Label("Gold file:" + this.goldPath);
        bottomPanel.add(new Separator(5, Orientation.defaultStyle));
        bottomPanel.add(resultLabel);
        bottomPanel.add(goldLabel);
        add("South", bottomPanel);
        // Layout, first display and the worker start happen in this order so that run finds every
        // component and field already set.
        pack();
        showIdle();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Accepts failure markers: "a.png.fail" passes only if "a.png" is a file in the same
     * directory; names without the suffix, or whose base file is missing, are rejected.
     */
    public boolean accept(File parent, String fname) {
        if (fname.endsWith(".fail")) {
            String f = fname.substring(0, fname.length() - ".fail".length());
            if (FileAccess.isFile(new File(parent, f))) {
                return true;
            }
        }
        return false;
    }

    /** Places the two windows side by side or stacked, centered on the screen, and brings them to front */
    static void center(Window w1, Window w2) {
        Dimension d = JavaStarConfig.getScreenSize();
        Dimension s1 = new Dimension(0, 0);
        if (w1 != null) {
            s1 = w1.getSize();
        }
        Dimension s2 = new Dimension(0, 0);
        if (w2 != null) {
            s2 = w2.getSize();
        }
        // A null window counts as 0 by 0. Example on a 1920x1080 screen with windows 800x600 and
        // 700x500: the total width 1500 fits, so w1 goes to (210, 240) and w2 to (1010, 290).
        int width = s1.width + s2.width;
        int height = s1.height + s2.height;

        if (width < d.width) {
            int x0 = d.width / 2 - (width / 2);
            int x1 = x0 + s1.width;
            int y0 = d.height / 2 - (s1.height / 2);
            int y1 = d.height / 2 - (s2.height / 2);
            if (w1 != null)
                w1.setLocation(x0, y0);
            if (w2 != null)
                w2.setLocation(x1, y1);
        } else if (s1.height + s2.height < d.height) {
            // Too wide side by side: the windows are stacked if their heights fit, each centered
            // horizontally, with w2 directly under w1.
            int x0 = d.width / 2 - (s1.width / 2);
            int x1 = d.width / 2 - (s2.width / 2);
            int y0 = d.height / 2 - (height / 2);
            int y1 = y0 + s1.height;
            if (w1 != null)
                w1.setLocation(x0, y0);
            if (w2 != null)
                w2.setLocation(x1, y1);
        } else {
            // Neither layout fits: w1 is pinned to the left edge and w2 to the right edge, both
            // centered vertically, so they may overlap.
            int x0 = 0;
            int x1 = d.width - s2.width;
            int y0 = d.height / 2 - (s1.height / 2);
            int y1 = d.height / 2 - (s2.height / 2);
            if (w1 != null)
                w1.setLocation(x0, y0);
            if (w2 != null)
                w2.setLocation(x1, y1);
            if (w2 != null) {
                w2.toFront();
            }
        }
        // w2 is raised first and w1 last, so w1 ends up on top where they overlap.
        if (w2 != null) {
            w2.toFront();
        }
        if (w1 != null) {
            w1.toFront();
        }

    }

    /**
     * Shows the message in an OK dialog started on its own thread and blocks the caller until
     * waitUntilReceived returns, so run pauses at each error.
     */
    void error(String st) {
        WaitDialog d = new OkDialog(this, "Error", st, true, false);
        WindowShowThread t = new WindowShowThread(d);
        t.start();
        d.waitUntilReceived();
    }

    /**
     * Called by the tab bar with the chosen label, which is used directly as the card name.
     */
    public void onResult(String str) {
        cardLayout.show(cardPanel, str);
    }

    /** Returns the first file named name.I1, name.I2, ... in parent that does not exist yet */
    public static File uniqueFile(File parent, String name) {
        // Example: with name "t.gold" and "t.gold.I1" present, the loop returns "t.gold.I2"; the
        // search has no upper bound.
        int i = 1;
        while (true) {
            File file = new File(parent, name + ".I" + i);
            if (!FileAccess.exists(file)) {
                return file;
            }
            i++;
        }
    }

    /**
     * Older AWT event path mapping the four action buttons to codes; it returns true for any
     * action event, and events from other targets leave action unchanged.
     */
    boolean handleAction(java.awt.Event evt) {
        if (evt.id == java.awt.Event.ACTION_EVENT) {
            if (evt.target == renameButton) {
                action = RENAME;

            }
            if (evt.target == updateButton) {
                action = UPDATE;

            }
            if (evt.target == quitButton) {
                action = DONE;
            }
            if (evt.target == deleteButton) {
                action = DELETE;

            }
            return true;
        }
        return false;
    }

    /**
     * Stops the worker thread if one is running, then hides the frame; the lock keeps this from
     * running in the middle of showBusy or showIdle.
     */
    void stopLoading() {
        synchronized (lock) {
            if (thread != null) {

                thread.stop();
                thread = null;
            }
            setVisible(false);
        }
    }

    public static void commit(File file, File gf) throws IOException {
        // The result directory is taken as the parent of file, and the properties are loaded from
        // the gold file itself.
        commit(new File(file.getParent()), gf, FileAccess.loadProperties(gf.getPath()));

    }

    /**
     * Deletes the gold files listed for removal, moves the listed result files
     * next to the gold file under unique names and rewrites the gold file.
     */
    public static void commit(File parentD, File gf, Properties pr)
            throws IOException {
        // The gold file name is the base for moved files, e.g. gold "t.gold" gives "t.gold.I1",
        // "t.gold.I2".
        String fname = gf.getName();
        File parentGold = new File(gf.getParent());
        String toDelete[] = null;
        String toRename[] = null;
        // If either list cannot be read, the method returns before anything is deleted, moved or
        // saved.
        try {
            toDelete = PropertiesComparer.readFailedImages(pr);
            toRename = PropertiesComparer.getSavedImageKeys(pr);
        } catch (ConfigException ex1) {
            return;
        }

        // Deletions use the names read before any property is rewritten.
        for (int i = 0; i < toDelete.length; i++) {
            FileAccess.delete(new File(parentGold, toDelete[i]));
        }
        for (int i = 0; i < toRename.length; i++) {
            String f = toRename[i];
            String g = pr.getProperty(f);
            // A successful move creates the chosen file, so the next uniqueFile call picks the
            // following number; the property is pointed at the new name before the move.
            File dest = uniqueFile(parentGold, fname);
            pr.put(f, dest.getName());
            FileAccess.renameTo(new File(parentD, g), dest);
        }
        // The gold file is deleted before its updated properties are saved under the same path.
        FileAccess.delete(gf);
        PropertiesUtil.saveFile(pr, gf.getPath(), "Golden file");

    }

    /**
     * Only one manager exists at a time; later calls replace it with one for the new paths.
     */
    public static void load(String goldPath, String resultPath)
            throws IOException {
        if (instance == null) {
            instance = new GoldFileManager(goldPath, resultPath);
            instance.show();
        } else {
            // The old manager's worker is stopped and its frame hidden before disposal, so only
            // the new manager keeps polling.
            instance.stopLoading();
            instance.dispose();
            instance = new GoldFileManager(goldPath, resultPath);
            instance.show();
        }
    }

    public static void main(String[] args) throws Throwable {
        // Expects the gold path first and the result path second.
        new GoldFileManager(args[0], args[1]).show();
    }

    /**
     * Callback from the ColoredButtons built with this as listener; Done also stops the worker at
     * once, while the other buttons only set the code that run picks up.
     */
    public void notify(Object obj) {
        if (obj == done) {
            action = DONE;
            stopLoading();
        }
        if (obj == renameButton) {
            action = RENAME;

        }
        if (obj == updateButton) {
            action = UPDATE;
        }
        if (obj == deleteButton) {
            action = DELETE;

        }

    }

    /**
     * Called at construction and when run ends; hiding and then showing again re-displays the
     * frame, and toFront raises it.
     */
    void showIdle() {
        synchronized (lock) {
            waiting = false;
            updateButton.disable(false);
            deleteButton.disable(false);
            renameButton.disable(false);
            quitButton.disable(false);
            quitAction.enable(0);
            setVisible(false);
            show();
            toFront();
        }
    }

    /**
     * Resetting action to NONE before each wait makes run block for a fresh choice; without it a
     * failed UPDATE or RENAME would be retried at once.
     */
    void showBusy() {
        synchronized (lock) {
            waiting = true;
            action = NONE;
            updateButton.enable(0);
            deleteButton.enable(0);
            renameButton.enable(0);
            quitButton.enable(0);
            quitAction.disable(false);
            show();
        }
    }

    /**
     * Lists the gold directory through accept, so only failure markers with an existing base file
     * are returned.
     */
    private void refreshList() {
        String s[] = FileAccess.list(gold, this);
        for (int i = 0; i < s.length; i++) {
            String st = s[i];
        }
        int k = s.length == 0 ? 0 : 1;
    }

    private void reload() {
        refreshList();
    }

    /**
     * Variant that reports an invalid directory in a dialog and keeps the previous directory.
     */
    private void reload(String goldDir) {
        File gold = new File(goldDir);
        if (!FileAccess.isDirectory(gold)) {
            error(gold + " is not valid directory");
            return;
        }
        this.gold = gold;
        reload();
    }

    /**
     * Example: goldDir "/g" and dir "t" select "/g/t.gold"; both it and "/g" must be directories,
     * otherwise IOException is thrown.
     */
    private void reload(String goldDir, String dir) throws IOException {
        File gold = new File(goldDir);
        if (!FileAccess.isDirectory(gold)) {
            throw new IOException(gold + " is not valid directory");

        }
        this.gold = new File(gold, dir + ".gold");
        if (!FileAccess.isDirectory(this.gold)) {
            throw new IOException(this.gold + " is not valid directory");
        }
        this.reload();
    }

    /** Shows the gold and the new file and waits for the user's action on them */
    public void run() {
        // Without a gold path the worker ends without opening any window.
        if (goldPath == null)
            return;
        Window w0 = null;
        Window w1 = null;
        ZipFile zipFile1 = null;
        boolean exited = false;
        CursorSaver cc = new CursorSaver(this);
        cc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        File resultDir = new File(resultPath);

        try {
            final File goldFile = new File(goldPath);

            // In archive mode resultPath and goldPath are entry names inside the archive rather
            // than file paths.
            if (zipFile != null) {
                zipFile1 = new ZipFile(zipFile);

                try {
                    ZipEntry zip = new ZipEntry(this.resultPath);
                    w1 = AppLoader.openSourceWithSkin(new ResourceEntry(
                            zipFile1, zip), "New");
                } catch (Exception ex1) {
                    // A window that fails to open is reported and left null; center and the later
                    // code skip null windows.
                    error(ExceptionMessages.describe(ex1));
                    w1 = null;
                }
                try {
                    ZipEntry zip = new ZipEntry(this.goldPath);
                    w0 = AppLoader.openSourceWithSkin(new ResourceEntry(
                            zipFile1, zip), "Gold");
                } catch (Exception ex1) {
                    error(ExceptionMessages.describe(ex1));
                    w0 = null;
                }
            } else {
                try {
                    w0 = AppLoader.openFileWithSkin(goldFile, "Gold");
                } catch (Exception ex1) {
                    error(ExceptionMessages.describe(ex1));
                    w0 = null;
                }

                try {
                    w1 = AppLoader.openFileWithSkin(resultDir, "New");
                } catch (Exception ex2) {
                    w1 = null;
                    error(ExceptionMessages.describe(ex2));
                }

            }
            center(w0, w1);
            toFront();
            if (w0 != null) {
                w0.toFront();
            }
            if (w1 != null) {
                w1.toFront();
            }
            // The wait cursor is kept only while the windows open; the user's choice is awaited
            // with the normal cursor.
            cc.restoreCursors();
            while (!exited) {
                showBusy();

                // Polls every 50 ms until notify or handleAction stores a choice from another
                // thread; an interrupted sleep simply retries.
                while (action == NONE) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                    }

                }

                switch (action) {
                case UPDATE:

                    // The gold file is moved aside before the result is moved onto its path and is
                    // put back if that move fails. The loop exits only if both steps succeed;
                    // otherwise an error is shown and the user may pick again. Once the gold file
                    // is replaced, a failing commit is reported.
                    File backup = uniqueFile(goldFile.getAbsoluteFile().getParentFile(), goldFile.getName());
                    if (FileAccess.renameTo(goldFile, backup)) {
                        if (FileAccess.renameTo(resultDir, goldFile)) {
                            exited = true;
                            FileAccess.delete(backup);
                            try {
                                // resultDir still holds the result's old path, so commit takes its
                                // parent as the directory of the saved images and reads the
                                // properties now stored at goldFile.
                                commit(resultDir, goldFile);
                            } catch (Exception ex3) {
                                error(ExceptionMessages.describe(ex3));
                            }
                        } else {
                            FileAccess.renameTo(backup, goldFile);
                            error("Cannot rename " + resultDir + " to "
                                    + goldFile);
                        }
                    } else {
                        error("Cannot rename " + goldFile + " to " + backup);
                    }

                    break;
                case DELETE:
                    // The result is deleted and the loop ends whether or not the deletion reports
                    // success.
                    exited = true;
                    FileAccess.delete(resultDir);
                    break;
                case DONE:

                    exited = true;
                    break;
                case RENAME:
                    // Example: "/out/new.gold" is accepted only if it does not exist and "/out" is
                    // a directory; any failure keeps the loop running so the path can be edited
                    // and tried again.
                    String txt = pathField.getText();
                    if (txt != null) {
                        File dest = new File(txt);
                        if (!FileAccess.exists(dest)) {
                            File parent = dest.getAbsoluteFile().getParentFile();
                            if (parent.isDirectory()) {
                                if (FileAccess.renameTo(resultDir, dest)) {
                                    exited = true;
                                } else {
                                    error("Cannot rename " + resultDir + " to " + dest);
                                }
                            } else {
                                error(goldPath
                                        + " would not be in an existing directory");
                            }
                        } else {
                            error(goldPath + " exists");

                        }
                        break;
                    }
                }

            }

        } catch (Exception ex) {
            // Any other exception ends the loop; its text is shown and the finally block still
            // runs.
            error(String.valueOf(ex));
        } finally {
            // Both windows are hidden and the archive closed whether the loop ended normally or
            // through an exception.
            if (w0 != null) {
                w0.setVisible(false);
            }
            if (w1 != null) {
                w1.setVisible(false);
            }
            if (zipFile1 != null) {
                try {
                    zipFile1.close();
                } catch (IOException ex) {
                }
            }
            // showIdle re-shows the frame and the following call hides it, so the frame ends
            // hidden once the worker finishes.
            showIdle();
            setVisible(false);

        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Closing the frame stops the worker thread and hides the frame without acting on any file.
     */
    public void windowClosing(WindowEvent e) {
        stopLoading();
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
