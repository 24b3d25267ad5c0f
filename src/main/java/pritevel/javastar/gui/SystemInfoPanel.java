/*
 * Displays version and system information. At construction, build lays out heading and value pairs
 * plus a Print row. init fills the values once from system properties and keeps the frame used for
 * error dialogs. The Print button writes the same properties as text to a file in the user's home
 * directory.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import pritevel.javastar.internal.Version;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.utils.SystemProps;

public class SystemInfoPanel extends Panel implements ValueListener {

    MarkerPanel spareRow1 = new MarkerPanel();
    MarkerPanel spareRow2 = new MarkerPanel();
    MarkerPanel infoPanel = new MarkerPanel();

    HeadingLabel versionLabel = new HeadingLabel(JavaStarConfig.productName
            + " version:");
    HeadingLabel javaHomeLabel = new HeadingLabel("java home:");
    HeadingLabel userLabel = new HeadingLabel("User:");
    HeadingLabel classpathLabel = new HeadingLabel("Classpath:");

    HeadingLabel hostLabel = new HeadingLabel("Host address:");

    HeadingLabel javaVersionLabel = new HeadingLabel("Java version:");
    HeadingLabel javaVendorLabel = new HeadingLabel("Java vendor:");
    HeadingLabel osNameLabel = new HeadingLabel("OS name:");
    HeadingLabel osArchLabel = new HeadingLabel("OS arch:");
    HeadingLabel osVersionLabel = new HeadingLabel("OS version:");

    TextLabel versionValue = new TextLabel("");
    TextLabel javaHomeValue = new TextLabel("");
    TextLabel userValue = new TextLabel("");
    ScrollTextPane classpathValue = new ScrollTextPane();

    TextLabel spareValue = new TextLabel("");

    TextLabel javaVersionValue = new TextLabel("");
    TextLabel javaVendorValue = new TextLabel("");
    TextLabel osNameValue = new TextLabel("");
    TextLabel osArchValue = new TextLabel("");
    TextLabel osVersionValue = new TextLabel("");

    TextButton printButton = null;

    /**
     * Guards init so the values and the parent frame are set only on the first call.
     */
    boolean initialized = false;

    Frame parent = null;
    /**
     * Both files are fixed when the panel is created; for example, a home of /home/a and an app
     * dir name of x give /home/a/x.info.
     */
    File userHomeDir = new File(SystemProps.get("user.home"));
    File infoFile = new File(userHomeDir, JavaStarConfig.appDirName + ".info");

    public SystemInfoPanel() {
        build();
    }

    private void build() {
        infoPanel.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 2, 10, true));

        infoPanel.add(versionLabel);
        infoPanel.add(versionValue);
        infoPanel.add(javaHomeLabel);
        infoPanel.add(javaHomeValue);
        infoPanel.add(userLabel);
        infoPanel.add(userValue);

        infoPanel.add(javaVersionLabel);
        infoPanel.add(javaVersionValue);
        infoPanel.add(javaVendorLabel);
        infoPanel.add(javaVendorValue);
        infoPanel.add(osNameLabel);
        infoPanel.add(osNameValue);
        infoPanel.add(osArchLabel);
        infoPanel.add(osArchValue);
        infoPanel.add(osVersionLabel);
        infoPanel.add(osVersionValue);

        infoPanel.add(classpathLabel);

        // The class path pane is sized before it is added, so the layout sees its final height.
        classpathValue.fitHeight(9);
        classpathValue.setMinHeight(200);

        infoPanel.add(classpathValue);

        HeadingLabel copyright = new HeadingLabel
             (JavaStarConfig.productName.equals("JavaStar")?
              "Copyright (C) 1996-1997 Example Corp. All rights reserved."
              :
"Copyright (C) 1998 Sample Corp. All rights reserved.");
        Container printPanel = new MarkerPanel();
        printPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
        printPanel.add(new HeadingLabel("Print this page to "+
                                        infoFile.getAbsolutePath()));
        printButton = new TextButton("Print", this, 0, 0);
        printButton.setWidthInChars(8);
        printPanel.add(printButton);

        setLayout(new GridLayoutEx(GridLayoutEx.TOP));
        add(copyright);
        add(infoPanel);
        add(printPanel);
    }

    /**
     * Only the Print button is handled; other contexts are ignored.
     */
    public void onValueChanged(Object context) {
        if (context == printButton)
            writeInfoFile();
    }

    /**
     * Later calls change nothing, even with a different frame; before the first call parent is
     * null.
     */
    public void init(Frame parent) {
        if (initialized) return;

        this.parent = parent;

        initialized = true;

        // The version comes from the version constant; each other value is the system property
        // named by its heading, except that the User row shows user.home.
        versionValue.setText(Version.fullVersion);
        javaHomeValue.setText(SystemProps.get("java.home"));
        userValue.setText(SystemProps.get("user.home"));
        javaVersionValue.setText(SystemProps.get("java.version"));
        javaVendorValue.setText(SystemProps.get("java.vendor"));
        osNameValue.setText(SystemProps.get("os.name"));
        osArchValue.setText(SystemProps.get("os.arch"));
        osVersionValue.setText(SystemProps.get("os.version"));
        classpathValue.setText(SystemProps.get("java.class.path"));
    }

    /**
     * Uses the frame stored by init, and shows only the file's base name.
     */
    void showWriteError(File f) {
        (new OkDialog(parent, "File Error", "Error writing " + f.getName())).show();
    }

    /**
     * Writes only when user home exists, is a directory and is writable; otherwise it prints the
     * home path to standard output and shows the same error as a failed write.
     */
    void writeInfoFile() {
        // control read only on the user.home...
        if (FileAccess.exists(userHomeDir) &&
            FileAccess.isDirectory(userHomeDir) &&
            FileAccess.canWrite(userHomeDir)) {
          try {
              // An existing file is deleted first so the new content replaces it entirely.
              if (FileAccess.exists(infoFile)) FileAccess.delete(infoFile);
              PrintStream dos = new PrintStream(FileAccess.openForWrite(infoFile));
              // println adds its own line break, so the embedded newline leaves a blank line after
              // this heading and the version line.
              dos.println("System Information of JavaStar\n");
              dos.println("javastar.version: "+Version.fullVersion+"\n");
              dos.println("user.home: "+SystemProps.get("user.home"));
              dos.println("java.home: "+SystemProps.get("java.home"));
              dos.println("java.version: "+SystemProps.get("java.version"));
              dos.println("java.vendor: "+SystemProps.get("java.vendor"));
              dos.println("os.name: "+SystemProps.get("os.name"));
              dos.println("os.arch: "+SystemProps.get("os.arch"));
              dos.println("os.version: "+SystemProps.get("os.version"));
              dos.println("\njava.class.path: "+SystemProps.get("java.class.path"));
              // PrintStream methods never throw IOException, so the catch below can only be
              // reached through the FileAccess calls.
              dos.close();
          }
          catch (IOException ignored) {
              showWriteError(infoFile);
          }
        }
        else {
            System.out.println(userHomeDir);
            showWriteError(infoFile);
        }
    }
}
