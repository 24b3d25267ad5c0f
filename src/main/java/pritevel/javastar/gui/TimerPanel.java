/*
 * Lets the user insert timer start and stop calls into the recorder's output. A name typed in the
 * field or picked from the list is wrapped as a JSTimer.start or JSTimer.stop statement and handed
 * to cap.code. Started names live in a static Vector shared by every TimerPanel, so a new panel
 * lists timers started earlier and not yet stopped. Choosing a list entry copies its name into the
 * field, the two buttons reach onValueChanged, and cancel resumes the recorder, restores the
 * owner's buttons and notifies doneListener.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import pritevel.javastar.gui.BoxLayouts.Box;

public class TimerPanel extends MarkerPanel implements ValueListener, ActionListener, ItemListener	{
	ListBox timerList;
	TextButton startButton, stopButton;
	TextFieldInput nameField = new TextFieldInput(40);
	RecorderFrame owner = null;
	Recorder cap = null;
	public DoneListener doneListener = null;
	/**
	 * Static, so it outlives any one panel; startTimer adds names and stopTimer removes them.
	 */
	static Vector savedTimers = new Vector(); //uses names

	public TimerPanel (RecorderFrame owner, Recorder cap) {
		this.owner = owner;
		this.cap = cap;
		timerList = new ListBox(7, false);
		// Refills the list from names started by earlier panels.
		for(int i = 0; i < savedTimers.size(); i++)	{
			String s = (String)savedTimers.elementAt(i);
			timerList.add(s);
		}

		Container timerNameLabeledInput = new MarkerPanel();
		HeadingLabel timerNameLabel = new HeadingLabel("Timer name:", HeadingLabel.RIGHT);
		timerNameLabeledInput.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP, 2, 2, true));
		timerNameLabeledInput.add(timerNameLabel);
		timerNameLabeledInput.add(nameField);

		Container timerStartStopButtonRow = new MarkerPanel();
		timerStartStopButtonRow.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
		// onValueChanged compares its argument with these button fields, so a press is expected to
		// arrive as the button itself.
		startButton = new TextButton("Start", this, 0, 0);
		startButton.setWidthInChars(8);
		stopButton = new TextButton("Stop", this, 0, 0);
		stopButton.setWidthInChars(8);
		timerStartStopButtonRow.add(startButton);
		timerStartStopButtonRow.add(stopButton);

		timerList.addActionListener(this);
		timerList.addItemListener(this);

		Container listPanel = new MarkerPanel();
		listPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		listPanel.add(timerList);
		Box listBox = new TitledBox(listPanel, "Existing Timers", false);
		listBox.build();

		Container timerBoxContents = new MarkerPanel();
		timerBoxContents.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
		timerBoxContents.add(listBox);
		timerBoxContents.add(timerNameLabeledInput);
		timerBoxContents.add(timerStartStopButtonRow);
		Box timersBox = new TitledBox (timerBoxContents, null, true);
		timersBox.build();

		setLayout(new BorderLayout(0, 0));
		add("Center", timersBox);
	}

	/**
	 * Both this and itemStateChanged copy the chosen list entry into the name field, so either a
	 * selection or an action on the list fills it.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == timerList)	{
			String timerName = timerList.getSelectedItem();
			nameField.setText(timerName);
		}
	}

	/**
	 * Every step is null-checked, so a panel made without a recorder, owner or listener can still
	 * be cancelled.
	 */
	public void cancel()	{
		if(cap != null)
			cap.resume();
		if(owner != null)
			owner.restoreButtons();
		if(doneListener != null)
			doneListener.done(this);
	}

	public void onValueChanged(Object evt)	{
		if(evt == startButton)
			startTimer();
		else
		if(evt == stopButton)
			stopTimer();
	}

	/**
	 * A blank or all-space name is ignored. For the name login the code sent is four spaces then
	 * JSTimer.start("login");. Code goes out on every press, but a name already saved is not
	 * listed twice.
	 */
	public void startTimer()	{
		String timerName = nameField.getText();
		if(timerName.trim().equals(""))	{
			return;
		} else	{
			String timerCode = "    JSTimer.start(\"" + timerName + "\");";
			if(cap != null)
				cap.code(timerCode);
			if(!savedTimers.contains(timerName))	{
				savedTimers.addElement(timerName);
				timerList.add(timerName);
			}
		}
	}

	public void itemStateChanged(ItemEvent evt) {
		if(evt.getSource() == timerList)	{
			String timerName = timerList.getSelectedItem();
			nameField.setText(timerName);
		}
	}

	/**
	 * After the stop call is sent, the name leaves both the shared Vector and the list. Any
	 * exception from the list removal is swallowed, so the stop call still stands when the name
	 * was never listed.
	 */
	public void stopTimer()	{
		String timerName = nameField.getText();
		if(timerName.trim().equals(""))	{
			return;
		} else	{
			String timerCode = "    JSTimer.stop(\"" + timerName + "\");";
			if(cap != null)
				cap.code(timerCode);
			if(timerName != null && !timerName.trim().equals(""))	{
				savedTimers.removeElement(timerName);
				try {
					timerList.remove(timerName);
				} catch (Exception e)	{
				}
			}
		}
	}

}
