package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;

import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;

/**
 * A panel to display the project properties.
 */

public class ProjectPanel extends MarkerPanel {

    /** Label for project file field*/
    Label projectFileLabel = new Label("Project File:");
    /** Text field for project file name */
    TextField projectFileField = new TextField(50);

    /** Label for description area */
    Label descriptionLabel = new Label("Description:");
    /** Text area for the project description. */
    ValidatingTextArea descriptionArea = new ValidatingTextArea(5, 30);

    ProjectWindow cap;

    ProjectEditor owner;

    /**
     * Construct a ProjectPanel
     */
    public ProjectPanel(ProjectWindow cap){
        super();
        this.cap = cap;
        build();
    }

    /**
     * Apply the panel changes to the model (OptionsStore)
     */
    public void apply() {
        // With no current project nothing is applied, and the description edits are lost.
        CompilerOptions cp = OptionsStore.get();
        if (cp == null){
            System.out.println("NULL CURRENT PROJ");
            return;
        }
        cp.description = descriptionArea.getText();
    }

    private void build(){
        Container insideBorder = new MarkerPanel();
        insideBorder.setLayout(new GridLayoutEx(GridLayoutEx.TOP,2,5, true));

        // row 1 and 2 - project

        insideBorder.add(new Label("")); // filler

        Container dirPanel = new MarkerPanel();
        dirPanel.setLayout(new ColumnFlowLayout(FlowLayout.LEFT, 2, 2, true));
        dirPanel.add(projectFileLabel);
        Container wrapForAlignment = new MarkerPanel();
        wrapForAlignment.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1, true));
        wrapForAlignment.add(projectFileField);
        // The path is display only. It comes from OptionsStore.getCurrentFile in init and is
        // returned by getProjectFile.
        projectFileField.setEditable(false);
        dirPanel.add(wrapForAlignment);
        insideBorder.add(dirPanel);

        insideBorder.add(new Separator(2, Orientation.defaultStyle));
        insideBorder.add(descriptionLabel);
        setLayout(new BorderLayout());
        add("North", insideBorder);
        // The description area is placed in the center, so it takes whatever space the top rows
        // leave.
        add("Center", descriptionArea);
    }

    /**
     * Initialize the panel variables with data from the model (OptionsStore).
     * @param owner is the owning ProjectEditor.
     */
    public void init(ProjectEditor owner){
        CompilerOptions cp = OptionsStore.get();
        // The owner is recorded even when there is no current project, before the early return.
        this.owner = owner;
        if (cp == null){
            System.out.println("NULL CURRENT PROJ");
            return;
        }

        // A null description is shown as an empty area, so apply then stores "" instead of null.
        String desc = cp.description; if (desc == null) desc = "";
        File pfile = OptionsStore.getCurrentFile();
        String filename = "";
        // With no current file the field is empty, and getProjectFile returns "".
        if (pfile != null) filename = pfile.getPath();

        projectFileField.setText(filename);
        projectFileField.setEditable(false);
        descriptionArea.setText(desc);
        descriptionArea.setEditable(true);
    }

    public String getProjectFile(){ return projectFileField.getText(); }
}
