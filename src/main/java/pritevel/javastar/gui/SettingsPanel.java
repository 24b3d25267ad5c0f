/*
 * A panel with a playback preferences form plus Apply and Done buttons, which report through
 * onValueChanged. Apply parses the timeout, delay and hang-timeout strings, falls back to
 * defaults, and pushes the values into JSRuntime, the recorder frame's scale and WatchdogThread's
 * static timeout. Done restores the recorder frame's buttons and tells doneListener. Closing the
 * window also restores the buttons.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.WatchdogThread;
import pritevel.javastar.remote.JSRuntime;

public class SettingsPanel extends Panel implements ValueListener, WindowListener {
CardLayout cl = new CardLayout();
MarkerPanel settingsPanel = new MarkerPanel();
Frame owner = null;
PlaybackPreferencesPanel playbackPanel = new PlaybackPreferencesPanel();
MarkerPanel gridPanel = new MarkerPanel();
MarkerPanel centerPanel = new MarkerPanel();
MarkerPanel westPanel = new MarkerPanel();
MarkerPanel extraPanel = new MarkerPanel();
TextButton applyButton;
TextButton doneButton;
/**
 * These statics are read once, when the class is initialized, and are shared by every panel.
 */
private static AppSettings appSettings = new AppSettings();
private static Color defaultColor = appSettings.getDefaultColor();
private static Color foregroundColor = appSettings.getForegroundColor();
RecorderFrame recorderFrame = null;
/**
 * Set by the caller after construction; while it is null, Done only restores the recorder frame's
 * buttons.
 */
public DoneListener doneListener = null;

public SettingsPanel(RecorderFrame recorderFrame, Frame owner, String title, boolean modal) {
	this.recorderFrame = recorderFrame;
	this.owner = owner;
	build();
	}

public SettingsPanel(RecorderFrame recorderFrame, Frame owner, boolean modal) {
	this.recorderFrame = recorderFrame;
	this.owner = owner;
	build();
	}

private void apply() {
	String playbackTimeoutStr = playbackPanel.getTimeout();
	String playbackDelayStr = playbackPanel.getDelay();
	String playbackHangTimeoutStr = playbackPanel.getHangTimeout();
	// Defaults used when a field is null or does not parse: delay 1.0, timeout 30 and hang timeout
	// -1. A timeout of "abc" is silently applied as 30.
	double playbackDelay = 1.0;
	int playbackTimeout = 30;
	int playbackHangTimeout = -1;
	if (playbackDelayStr != null) {
		try {
			playbackDelay = Double.valueOf(playbackDelayStr).doubleValue();
			}
		catch(Exception e) {
			}
		}
	if (playbackTimeoutStr != null) {
		try {
			playbackTimeout = Integer.parseInt(playbackTimeoutStr);
			}
		catch(Exception e) {
			}
		}
	if (playbackHangTimeoutStr != null) {
		// An empty hang timeout gives -1. A blank one such as " " fails parseInt and also keeps
		// -1.
		if (playbackHangTimeoutStr.equals("")) playbackHangTimeout = -1;
		else {
			try {
				playbackHangTimeout = Integer.parseInt(playbackHangTimeoutStr);
				}
			catch(Exception e) {
				}
			}
		}
	JSRuntime.setScale(playbackDelay);
	if (recorderFrame != null) {
		// The recorder frame is optional; without it only the runtime and watchdog get the new
		// values.
		recorderFrame.scale = playbackDelay;
		}
	JSRuntime.setTimeoutSeconds(playbackTimeout);
	WatchdogThread.timeoutSeconds = playbackHangTimeout;
	}

private void build() {
	applyButton = new TextButton("Apply", this, 0, 0);
	doneButton = new TextButton("Done", this, 0, 0);
	westPanel.setLayout(new BorderLayout());
	westPanel.setBackground(defaultColor);
	westPanel.add("North", applyButton);
	westPanel.add("South", doneButton);
	gridPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
	// The preferences panel is initialized before it is added, so its fields exist when apply
	// reads them.
	playbackPanel.init();
	gridPanel.add(playbackPanel);
	setLayout(new BorderLayout());
	add("West", westPanel);
	centerPanel.setLayout(new BorderLayout());
	centerPanel.add("West", new Separator(5, Orientation.defaultStyle));
	centerPanel.add("Center", gridPanel);
	add("Center", centerPanel);
	}

public void onValueChanged(Object source) {
	if (source == applyButton) {
		apply();
		}
	else if (source == doneButton) {
		if (recorderFrame != null) {
			recorderFrame.restoreButtons();
			}
		if (doneListener != null) {
			doneListener.done(this);
			}
		}
	}

/**
WindowListener methods.
**/
public void windowActivated(WindowEvent e) {}
public void windowClosed(WindowEvent e) { }
public void windowClosing(WindowEvent e) { recorderFrame.restoreButtons();  }
public void windowDeactivated(WindowEvent e) {}
public void windowDeiconified(WindowEvent e) { }
public void windowIconified(WindowEvent e) { }
public void windowOpened(WindowEvent e) {}
}
