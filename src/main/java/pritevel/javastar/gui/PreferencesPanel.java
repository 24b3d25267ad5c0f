/*
 * Edits the JVM and compiler settings held in the CompilerOptions returned by OptionsStore.get().
 * init copies the stored values into six text fields, and apply writes the field contents back.
 * The two Browse buttons report clicks to onValueChanged, which opens a file dialog and puts the
 * chosen path into the matching path field. build lays out a JVM column and a compiler column with
 * a separator between them, and runs once from the constructor. apply stores whatever the fields
 * hold, so calling it before init writes the fields' starting contents over the stored options.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.File;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;

/**
 * Panel in which java options can be changed.
 */
public class PreferencesPanel extends Panel implements ValueListener {
    MarkerPanel leftPanel = new MarkerPanel();
    MarkerPanel rightPanel = new MarkerPanel();
    Label titleLabel = new Label("Java preferences");
    TextFieldInput vmArgsField = new TextFieldInput(30);
    TextFieldInput compilerArgsField = new TextFieldInput(30);
    TextFieldInput jvmPathField = new TextFieldInput(30);
    TextFieldInput compilerPathField = new TextFieldInput(30);
    TextFieldInput jvmClasspathField = new TextFieldInput(30);
    TextFieldInput compilerClasspathField = new TextFieldInput(30);
    Label vmArgsLabel = new Label("     Virtual machine args:", Label.RIGHT);
    Label compilerArgsLabel = new Label("Compiler args:", Label.RIGHT);
    Label jvmPathLabel = new Label("Java virtual machine:", Label.RIGHT);
    Label compilerPathLabel = new Label("Java compiler:", Label.RIGHT);
    Label jvmClasspathLabel = new Label("JVM classpath flag:", Label.RIGHT);
    Label compilerClasspathLabel = new Label("Compiler classpath flag:", Label.RIGHT);
    Label jvmDefaultLabel = new Label(CompilerOptions.getDefaultJvmPath());
    Label compilerDefaultLabel = new Label(CompilerOptions.getJavacPath());
    TextButton jvmBrowseButton;
    TextButton compilerBrowseButton;
    /**
     * Owner window passed to the file dialogs opened by the Browse buttons.
     */
    ProjectWindow cap;

    public PreferencesPanel(ProjectWindow cap) {
        this.cap = cap;
        // Field initializers run before this body, so every field and label that build adds
        // already exists here.
        build();
    }

    /**
     * Values from this panel are written into the options store.<p>
     */
    public void apply() {
        // The shared options object is changed in place, and nothing here saves it elsewhere.
        CompilerOptions op = OptionsStore.get();
        op.jvmArgs = vmArgsField.getText();
        // An empty compiler-args field makes splitArgs return null, and that null is what gets
        // passed to StringArrays.copy.
        op.compilerArgs = StringArrays.copy(splitArgs(compilerArgsField.getText()," "));
        op.jvmPath = jvmPathField.getText();
        op.compilerPath = compilerPathField.getText();
        op.jvmClasspathFlag = jvmClasspathField.getText();
        op.compilerClasspathFlag = compilerClasspathField.getText();
    }

    private void build() {
        MarkerPanel leftMost = new MarkerPanel();
        MarkerPanel rightMost = new MarkerPanel();
        leftMost.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
        // first subpanel, holds jvm vars
        MarkerPanel jvmPathPanel = new MarkerPanel();
        jvmPathPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jvmPathPanel.add(jvmPathField);
        // Passing this as the listener routes clicks to onValueChanged, which tells the two
        // buttons apart by reference.
        jvmBrowseButton = new TextButton("Browse...", this, 0, 0);
        jvmPathPanel.add(jvmBrowseButton);
        leftMost.add(jvmPathLabel);
        leftMost.add(jvmPathPanel);
        Label jvmDefaultPrompt = new Label("Default:", Label.RIGHT);
        jvmDefaultPrompt.setFont(AppSettings.italicFont);
        leftMost.add(jvmDefaultPrompt);
        jvmDefaultLabel.setFont(AppSettings.italicFont);
        leftMost.add(jvmDefaultLabel);
        leftMost.add(vmArgsLabel);
        leftMost.add(vmArgsField);
        leftMost.add(jvmClasspathLabel);
        leftMost.add(jvmClasspathField);
        // second subpanel, holds java compiler vars
        MarkerPanel javacBox = new MarkerPanel();
        javacBox.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
        javacBox.add(compilerPathLabel);
        MarkerPanel javacPathPanel = new MarkerPanel();
        javacPathPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        javacPathPanel.add(compilerPathField);
        compilerBrowseButton = new TextButton("Browse...", this, 0, 0);
        javacPathPanel.add(compilerBrowseButton);
        javacBox.add(javacPathPanel);
        Label javacDefaultPrompt = new Label("Default:", Label.RIGHT);
        javacDefaultPrompt.setFont(AppSettings.italicFont);
        javacBox.add(javacDefaultPrompt);
        compilerDefaultLabel.setFont(AppSettings.italicFont);
        javacBox.add(compilerDefaultLabel);
        javacBox.add(compilerArgsLabel);
        javacBox.add(compilerArgsField);
        javacBox.add(compilerClasspathLabel);
        javacBox.add(compilerClasspathField);
        // rightMost stacks the JVM column (leftMost), a separator and the compiler column, and the
        // panel itself holds only rightMost.
        rightMost.setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE,1,1,true));
        rightMost.add(leftMost);
        rightMost.add(new Separator(2,Orientation.defaultStyle));
        rightMost.add(javacBox);
        setLayout(new GridLayoutEx(GridLayoutEx.TOP));
        add(rightMost);
    }

    /**
     * Joins the parts in order, for example {"-g", "-O"} with " " gives "-g -O". A null or empty
     * array gives "", so callers need no null check.
     */
    static public String joinWithSeparator(String[] parts, String separator) {
        String value = "";
        if (parts == null || parts.length == 0)
            return value;
        value = parts[0];
        for (int i = 1; i < parts.length; i++)
            value += separator + parts[i];
        return value;
    }

    /**
     * Both null and "" give null rather than an empty array, and any other text is passed to
     * StringUtils.split.
     */
    static public String[] splitArgs(String s, String separator) {
        if (s == null)
            return null;
        if (s.equals(""))
            return null;
        return StringUtils.split(s, separator, false);
    }

    public void onValueChanged(Object source) {
        if (source == jvmBrowseButton) {
            // The wait cursor shows while the dialog is open and is reset once show() returns,
            // whether or not a file was chosen.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            LastDirFileDialog dialog = new LastDirFileDialog(cap,"Java Virtual Machine", FileDialog.LOAD);
            // The dialog starts in the folder of the current path. For an empty field, getParent()
            // of new File("") is null.
            dialog.setDirectory(new File(jvmPathField.getText()).getParent());
            dialog.show();
            // A null file name means the dialog was cancelled, and in that case the field keeps
            // its old text.
            if (dialog.getFile() != null) {
                String s = dialog.getFile();
                // The directory and file name are joined with no added separator, so the directory
                // string must already end with one.
                jvmPathField.setText(dialog.getDirectory() + s);
            }
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } else if (source == compilerBrowseButton) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            LastDirFileDialog dialog =
                    new LastDirFileDialog(cap, "Java Compiler", FileDialog.LOAD);
            // Works the same way as the JVM branch, but reads and updates the compiler path field.
            dialog.setDirectory(new File(compilerPathField.getText()).getParent());
            dialog.show();
            if (dialog.getFile() != null) {
                String s = dialog.getFile();
                compilerPathField.setText(dialog.getDirectory() + s);
            }
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void init() {
        // Null options show as empty fields, and compilerArgs are joined with spaces, so apply()
        // splits them back on spaces.
        CompilerOptions op = OptionsStore.get();
        String value = op.jvmArgs;
        if (value == null)
            value = "";
        vmArgsField.setText(value);
        // A null compilerArgs array becomes "" here. For example, {"-g", "-O"} shows as "-g -O".
        value = joinWithSeparator(op.compilerArgs," ");
        compilerArgsField.setText(value);
        value = op.jvmPath;
        if (value == null)
            value = "";
        jvmPathField.setText(value);
        value = op.compilerPath;
        if (value == null)
            value = "";
        compilerPathField.setText(value);
        value = op.jvmClasspathFlag;
        if (value == null)
            value = "";
        jvmClasspathField.setText(value);
        value = op.compilerClasspathFlag;
        if (value == null)
            value = "";
        compilerClasspathField.setText(value);
    }
}
