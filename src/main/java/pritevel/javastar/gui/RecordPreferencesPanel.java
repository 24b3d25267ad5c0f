/*
 * Builds an AWT preferences panel for recording: a column of recording-format checkboxes followed
 * by a titled box holding event checkboxes in three columns. The constructor only lays out
 * components. init() copies values from the shared CompilerOptions returned by OptionsStore.get()
 * into the checkboxes, and apply() writes the checkbox states back into that same object. The
 * path-picker and translation callbacks throw JavaStarInternalError because this panel is not
 * expected to receive them.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectConstants;

/**
 * RecordPreferencesPanel to program options and variables
 */

public class RecordPreferencesPanel extends Panel 
	implements ValueListener, PathPickerListener, EventSink {

	/**
	 * These three column panels hold the event checkbox rows and sit side by side inside
	 * columnsRow.
	 */
	MarkerPanel mapColumnPanel = new MarkerPanel();
	MarkerPanel locatorColumnPanel = new MarkerPanel();
	MarkerPanel eventColumnPanel = new MarkerPanel();
	MarkerPanel columnsRow = new MarkerPanel();
	MarkerPanel optionsPanel = new MarkerPanel();
	MarkerPanel fieldsPanel = new MarkerPanel();
	MarkerPanel ignorePanel = new MarkerPanel();
	MarkerPanel recordPanel = new MarkerPanel();
	Label workDirLabel = new Label("Work Directory:", Label.RIGHT);
	TextFieldInput workDirField = new TextFieldInput(30);
	TextFieldInput mapFileField = new TextFieldInput(30);
	TextFieldInput nonComponentField = new TextFieldInput(30);
	/**
	 * Created in build() with this panel passed to its constructor, so it cannot be initialized
	 * here.
	 */
	TextButton locatorListButton;
	Label nonComponentLabel = new Label("Non component locators:", Label.RIGHT);
	TextButton mapListButton;
	Label recordWithMapsLabel = new Label("Record with map files:", Label.RIGHT);
	MarkerPanel mapListRow = new MarkerPanel();
	//EventButtonBoxes
	MarkerPanel eventRow1 = new MarkerPanel();
	MarkerPanel eventRow2 = new MarkerPanel();
	MarkerPanel eventRow3 = new MarkerPanel();
	MarkerPanel eventRow4 = new MarkerPanel();
	MarkerPanel eventRow5 = new MarkerPanel();
	MarkerPanel eventRow6 = new MarkerPanel();
	MarkerPanel eventRow7 = new MarkerPanel();
	MarkerPanel spareRowA = new MarkerPanel();
	MarkerPanel eventRow9 = new MarkerPanel();
	MarkerPanel spareRowB = new MarkerPanel();
	MarkerPanel componentNamesRow = new MarkerPanel();
	MarkerPanel regexRow = new MarkerPanel();
	HeadingLabel recordingFormatLabel = new HeadingLabel("Recording Format:", Label.RIGHT);
	/**
	 * Starts with empty text; in fieldsPanel it sits between the component-names row and the regex
	 * row.
	 */
	HeadingLabel recordingFormatValue = new HeadingLabel("");
	CheckboxItem useComponentNamesBox = new CheckboxItem("Use component names ");
	CheckboxItem useRegexTitleBox = new CheckboxItem("Use regular expressions in title");

	/**
	 * Labels are read from ProjectConstants.events at indexes 0 to 10, so that array needs at
	 * least eleven entries or construction throws ArrayIndexOutOfBoundsException.
	 */
	CheckboxItem eventBox0 = new CheckboxItem(ProjectConstants.events[0]);
	CheckboxItem eventBox1 = new CheckboxItem(ProjectConstants.events[1]);
	CheckboxItem eventBox2 = new CheckboxItem(ProjectConstants.events[2]);
	CheckboxItem eventBox3 = new CheckboxItem(ProjectConstants.events[3]);
	CheckboxItem eventBox4 = new CheckboxItem(ProjectConstants.events[4]);
	CheckboxItem eventBox5 = new CheckboxItem(ProjectConstants.events[5]);
	CheckboxItem eventBox6 = new CheckboxItem(ProjectConstants.events[6]);
	CheckboxItem eventBox7 = new CheckboxItem(ProjectConstants.events[7]);
	CheckboxItem eventBox8 = new CheckboxItem(ProjectConstants.events[8]);

	CheckboxItem eventBox9 = new CheckboxItem(ProjectConstants.events[9]);
	CheckboxItem eventBox10 = new CheckboxItem(ProjectConstants.events[10]);


	/**
	 * Holds the checkboxes in event-index order and is passed whole to captureStates and
	 * applyStates, so a new event needs both a field and an entry here.
	 */
	final CheckboxItem[] eventBoxes={eventBox0,eventBox1,eventBox2,
									eventBox3,
									eventBox4,eventBox5,
									eventBox6,eventBox7,
									eventBox8,eventBox9,eventBox10
									};


	Label recordPreferencesLabel = new Label("Record preferences");
	Label ignoreEventsLabel = new Label("Events to ignore:");
	
	private boolean initialized = false;
	Frame parentFrame = null;
	boolean applyOnInit = false;
	
	public RecordPreferencesPanel(Frame aFrame) {
		// Delegates with applyOnInit set to false.
		this(aFrame, false);
	}

	public RecordPreferencesPanel(Frame aFrame, boolean anApplyOnInit) {
		applyOnInit = anApplyOnInit;
		parentFrame = aFrame;
		// Only builds the layout; checkboxes keep their defaults until init() loads the stored
		// options.
		build();
	}
	
	/** apply all optionbox and other user choosable options */
	public void apply(){
		// Writes into the object returned by OptionsStore.get() and reads nothing back, so call
		// init() first if the boxes should start from the stored values.
		CompilerOptions opts=OptionsStore.get();
		opts.captureStates(eventBoxes);
		opts.useRegexTitles=useRegexTitleBox.getState();
		opts.useComponentNames=useComponentNamesBox.getState();		
	}

	/**
	* Build the panel.
	*/
	private void build() {
		optionsPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
		//mapListButton row1
		MarkerPanel cp = new MarkerPanel();
		cp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		mapListButton = new TextButton("Map list", this, 0, 0);
		cp.add(nonComponentField);
		cp.add(mapListButton);

		MarkerPanel cp2 = new MarkerPanel();
		cp2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		locatorListButton = new TextButton("Locator list", this, 0, 0);
		cp2.add(mapFileField);
		cp2.add(locatorListButton);
		
    	int row=0; 
    	   
		//Container panel
		fieldsPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 1, 1, true));

		// Left-aligned FlowLayout with zero gaps keeps each checkbox flush left within its column.
		componentNamesRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		regexRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		fieldsPanel.add(recordingFormatLabel);
		componentNamesRow.add(useComponentNamesBox);
		fieldsPanel.add(componentNamesRow);
		fieldsPanel.add(recordingFormatValue);
		regexRow.add(useRegexTitleBox);
		fieldsPanel.add(regexRow);
		

		
		//Set up the events columns
		eventColumnPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
		locatorColumnPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
		mapColumnPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));

		int i = 0;
		// Boxes 1 to 3 go into the first column, 4 to 6 into the second, and 7 and 9 into the
		// third.
		eventRow1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow1.add(eventBox1);
		mapColumnPanel.add(eventRow1);
		eventRow2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow2.add(eventBox2);
		mapColumnPanel.add(eventRow2);
		eventRow3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow3.add(eventBox3);
		mapColumnPanel.add(eventRow3);
		eventRow4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow4.add(eventBox4);
		locatorColumnPanel.add(eventRow4);
		eventRow5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow5.add(eventBox5);
		locatorColumnPanel.add(eventRow5);
		eventRow6.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow6.add(eventBox6);
		locatorColumnPanel.add(eventRow6);
		eventRow7.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow7.add(eventBox7);
		eventColumnPanel.add(eventRow7);
		eventRow9.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		eventRow9.add(eventBox9);
		eventColumnPanel.add(eventRow9);
		
		// One row and three columns gives three equal-width cells, filled left to right in the
		// order of the adds below.
		columnsRow.setLayout(new GridLayout(1, 3));

		columnsRow.add(mapColumnPanel);
		columnsRow.add(locatorColumnPanel);
		columnsRow.add(eventColumnPanel);
		
		//gather up rest

		setLayout(new GridLayoutEx(GridLayoutEx.MIDDLE));
		// The children are added in this order: the fields panel, an empty Label used as a spacer,
		// then the titled events box.
		add(fieldsPanel);
		// build() is called on the box before it is added to this panel.
		Box eventsBox = new TitledBox(columnsRow, "Optional Events to Record", false);
		eventsBox.build();
		add(new Label(""));		
		add(eventsBox);
		
	}
	
	
	public String translate(String baseFile) {
		// Always throws; this callback is not expected to reach this panel.
		throw new JavaStarInternalError("Shouldn't be called");
	}

	public String filterPath(PathBuilderDialog dialog, String path) {
		throw new JavaStarInternalError("Shouldn't be called");
	}

	public boolean usesComponentNames(){
		// Reads the live checkbox state, so the result includes edits not yet passed to apply().
		return useComponentNamesBox.getState();
	}

	public boolean usesRegexTitle(){
		return useRegexTitleBox.getState();
	}

	public void onValueChanged(Object value) {
	}

	/**
	 * Mirror of apply(): the same three items are copied from the shared options into the
	 * checkboxes.
	 */
	public void init() {
		CompilerOptions opts=OptionsStore.get();
		opts.applyStates(eventBoxes);
		useRegexTitleBox.setState(opts.useRegexTitles);
		useComponentNamesBox.setState(opts.useComponentNames);	
	} 	

	public void onPathSelected(PathBuilderDialog dialog, String path) {
		// Always throws, like the other path-picker callbacks.
		throw new JavaStarInternalError("Shouldn't be called");
	}	

}
