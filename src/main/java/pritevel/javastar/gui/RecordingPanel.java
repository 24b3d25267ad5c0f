/*
 * Builds an AWT panel of recording preferences: two checkboxes for component names and regex
 * titles, plus event checkboxes in two columns inside a titled box. build runs once from the
 * constructor and seeds the two checkboxes from Flags. init does its work only on its first call,
 * loading the event boxes from the recorder's filter mask and the two boxes from Flags again.
 * apply writes all states back to the stored options, the recorder's filter and Flags, so init and
 * apply are the two halves of one round trip through the eventBoxes array.
 */
package pritevel.javastar.gui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.internal.Flags;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.javastar.config.ProjectConstants;

public class RecordingPanel extends Panel {
	
	MarkerPanel 
		leftColumn = new MarkerPanel(),
		rightColumn = new MarkerPanel(),
		eventsGrid = new MarkerPanel(),
		spareRow1 = new MarkerPanel(),
		topPanel = new MarkerPanel(),
		spareRow2 = new MarkerPanel(),
		spareRow3 = new MarkerPanel();
	/**
	 * The event checkbox fields read indexes 0 to 10 of this array, so it needs at least 11
	 * entries or constructing the panel throws ArrayIndexOutOfBoundsException.
	 */
	static String[] events = ProjectConstants.events;
	MarkerPanel 
		event0Row = new MarkerPanel(),
		event1Row = new MarkerPanel(),
		event2Row = new MarkerPanel(),
		event3Row = new MarkerPanel(),
		event4Row = new MarkerPanel(),
		event5Row = new MarkerPanel(),
		event6Row = new MarkerPanel(),
		event7Row = new MarkerPanel(),
		event8Row = new MarkerPanel(),
		event9Row = new MarkerPanel(),
		event10Row = new MarkerPanel(),
		componentNamesRow = new MarkerPanel(),
		regexRow = new MarkerPanel();
	
	HeadingLabel 
		formatLabel = new HeadingLabel("Recording format:"), 
		formatValueLabel = new HeadingLabel("");

	CheckboxItem componentNamesBox = new CheckboxItem("Use component names ");
	CheckboxItem regexBox = new CheckboxItem("Use regular expressions in title");
	CheckboxItem 
		eventBox0 = new CheckboxItem(events[0]),
		eventBox1 = new CheckboxItem(events[1]),
		eventBox2 = new CheckboxItem(events[2]),
		eventBox3 = new CheckboxItem(events[3]),
		eventBox4 = new CheckboxItem(events[4]),
		eventBox5 = new CheckboxItem(events[5]),
		eventBox6 = new CheckboxItem(events[6]),
		eventBox7 = new CheckboxItem(events[7]),
		eventBox8 = new CheckboxItem(events[8]),
		eventBox9 = new CheckboxItem(events[9]),
		eventBox10 = new CheckboxItem(events[10]);

	/**
	 * apply and init both hand this array to CompilerOptions, so both directions see the boxes in
	 * one fixed order, with box i labelled events[i]. Boxes 0, 8 and 10 are never laid out, yet
	 * they stay in this array and so still take part in both conversions.
	 */
	final CheckboxItem eventBoxes[] = {
		eventBox0, eventBox1, eventBox2, eventBox3, eventBox4,
		eventBox5, eventBox6, eventBox7, eventBox8, eventBox9,
		eventBox10
	};
	
	
	Label titleLabel = new HeadingLabel("Recording preferences");
	private boolean unusedFlag = false;
	
	/**
	 * Set by the first init call so later calls do not overwrite edits the user made since.
	 */
	boolean initialized = false;
	
	Frame owner = null;
	boolean standalone = false;
	private Recorder recorder;

	/**
	 * Delegates with standalone set to false.
	 */
	public RecordingPanel(Recorder cap, Frame owner) {
		this(cap, owner, false);
	}

	public RecordingPanel(Recorder recorder, Frame owner, boolean standalone) {
		this.recorder = recorder;
		this.standalone = standalone;
		this.owner = owner;
		build();
	}
	
	/**
	 * Copies the checkbox states into the stored options, the recorder's filter and the global
	 * flags. The component names box goes into useComponentNames and the regex box into useRegexTitles.
	 */
	public void apply() {
		// The options object is updated in place here; apply itself does not save it anywhere
		// else.
		CompilerOptions prefs = OptionsStore.get();
		prefs.useComponentNames = componentNamesBox.getState();
		prefs.useRegexTitles = regexBox.getState();
		prefs.captureStates(eventBoxes);
		// The filter mask is built from the same array that init reads it back into, so unchanged
		// boxes give back the same mask.
		recorder.setFilter(CompilerOptions.statesToMask(eventBoxes));
		
		// Mirror the choices into the global flags as well.
		Flags.componentNames = componentNamesBox.getState();
		Flags.regexTitle = regexBox.getState();
	}

	private void build() {
		int y = 0;
		topPanel.setLayout(
			new ColumnFlowLayout(
				0, 2, 2, true));
		componentNamesRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		regexRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// Add order sets the on-screen order: format label, component names row, the empty value
		// label, then the regex row.
		topPanel.add(formatLabel);
		// Starting from Flags means a new panel shows the values the last apply mirrored there.
		componentNamesBox.setState(Flags.componentNames);
		componentNamesRow.add(componentNamesBox);
		topPanel.add(componentNamesRow);

		topPanel.add(formatValueLabel);
		
		regexBox.setState(Flags.regexTitle);
		regexRow.add(regexBox);
		topPanel.add(regexRow);

		leftColumn.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
		rightColumn.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
		int x = 0;

		// Each box sits in its own left-aligned FlowLayout row with zero gaps, so it keeps its
		// preferred size instead of being stretched to the column width.
		event1Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event1Row.add(eventBox1);
		leftColumn.add(event1Row);
		
		event2Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event2Row.add(eventBox2);
		leftColumn.add(event2Row);
		
		event3Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event3Row.add(eventBox3);
		leftColumn.add(event3Row);
		
		event4Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event4Row.add(eventBox4);
		leftColumn.add(event4Row);
		
		// Boxes 5, 6, 7 and 9 go to the right column, giving four rows in each column.
		event5Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event5Row.add(eventBox5);
		rightColumn.add(event5Row);
		
		event6Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event6Row.add(eventBox6);
		rightColumn.add(event6Row);
		
		event7Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event7Row.add(eventBox7);
		rightColumn.add(event7Row);
		
		event9Row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		event9Row.add(eventBox9);
		rightColumn.add(event9Row);
		
		// A one-row, two-column GridLayout gives both columns equal width.
		eventsGrid.setLayout(new GridLayout(1, 2));
		eventsGrid.add(leftColumn);
		eventsGrid.add(rightColumn);
	
		setLayout(new GridLayoutEx(GridLayoutEx.TOP));
		add(titleLabel);
		add(new Separator(5, Orientation.defaultStyle));
		add(topPanel);
		// The titled box is built before it is added, the same order TimerPanel uses.
		Box eventBox = new TitledBox(eventsGrid, "Optional Events to Record", false);
		eventBox.build();
		add(eventBox);
	}
	
	/**
	 * Reads the live checkbox, so it reflects edits not yet passed to apply.
	 */
	public boolean usesComponentNames() {
		return componentNamesBox.getState();
	}
	
	public boolean usesRegexTitle() {
		return regexBox.getState();
	}
	
	public void init() {
		if (initialized) return;
		initialized = true;
		
		// The recorder's current filter overrides whatever the event boxes held, so after the
		// first init they match the filter that is really in use.
		CompilerOptions.setStatesFromMask(
			recorder.getFilter(), eventBoxes);
		componentNamesBox.setState(Flags.componentNames);
		regexBox.setState(Flags.regexTitle);
	}

	
}
