/*
 * Shows a small frame of action buttons chosen from the recorder frame's current state. In STOPPED
 * it offers Record, Playback, Interact and Declarations; in RECORDING it offers Verify and
 * Synchronize; in PLAYBACK or INTERACT it offers Inspect; Close is always present. Buttons not
 * built for the current state stay null, so their branches in onValueChanged cannot match a real
 * source. Each handled click starts the chosen action on the shared RecorderFrame and Recorder and
 * then hides this frame through DialogCloser.
 */
package pritevel.javastar.gui;

import java.awt.Frame;

import pritevel.utils.gui.WindowShowThread;

/**
 * This frame lets the user choose an action for the recorder's current state.
 **/
class ModeSelectFrame extends Frame implements ValueListener {
    TextButton recordButton;
    TextButton interactButton;
    TextButton playbackButton;
    TextButton declarationsButton;
    TextButton verifyButton;
    TextButton synchronizeButton;
    TextButton inspectButton;
    TextButton closeButton;
    /**
     * Shared recorder frame whose state, buttons and flags the actions read and change.
     */
    RecorderFrame config;
    Recorder session;

    public ModeSelectFrame(Recorder session, RecorderFrame config) {
        super(JavaStarConfig.productName);
        this.config = config;
        this.session = session;
        setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
        // In state 0 the mode button kept disabled becomes stopButton; the other branches point it at the
        // button for that state.
        if (this.config.state == RecorderFrame.STOPPED) {
            recordButton = new TextButton("Record", this, 0, 0);
            recordButton.setWidthInChars(8);
            playbackButton = new TextButton("Playback", this, 0, 0);
            playbackButton.setWidthInChars(8);
            interactButton = new TextButton("Interact", this, 0, 0);
            interactButton.setWidthInChars(8);
            declarationsButton = new TextButton("Declarations", this, 0, 0);
            declarationsButton.setWidthInChars(8);

            add(recordButton);
            add(playbackButton);
            add(interactButton);
            add(declarationsButton);

            this.config.lastOwner = this.config.stopButton;
        } else if (this.config.state == RecorderFrame.RECORDING) {
            this.config.lastOwner = this.config.recordButton;
            verifyButton = new TextButton("Verify", this, 0, 0);
            verifyButton.setWidthInChars(8);
            synchronizeButton = new TextButton("Synchronize", this, 0, 0);
            synchronizeButton.setWidthInChars(8);

            add(verifyButton);
            add(synchronizeButton);
        } else if (this.config.state == RecorderFrame.PLAYBACK ||
                   this.config.state == RecorderFrame.INTERACT) {
            if (this.config.state == RecorderFrame.PLAYBACK) {
                this.config.lastOwner = this.config.playbackButton;
            } else {
                this.config.lastOwner = this.config.interactButton;
            }
            inspectButton = new TextButton("Inspect", this, 0, 0);
            inspectButton.setWidthInChars(8);
            add(inspectButton);
        }
        // Close is added last in every state, so it sits at the bottom of the top-aligned grid.
        closeButton = new TextButton("Close", this, 0, 0);
        closeButton.setWidthInChars(8);

        add(closeButton);

        // Packing first sizes the frame to its buttons before WindowShowThread shows it.
        pack();
        new WindowShowThread(this).start();
    }

    /**
     * Dispatch compares the source against the button fields by identity.
     */
    public void onValueChanged(Object source) {
        if (source == recordButton) {
            // The state is checked again at click time, so a stale frame does nothing if the
            // recorder left STOPPED after the frame was built.
            if (config.state != RecorderFrame.STOPPED)
                return;
            // The test name is read from the recorder frame's field at click time, then the other
            // buttons are updated relative to the record button.
            new RecordingThread(session, config.testNameField.getText(), config,
                                true).start();
            config.setOtherButtonsEnabled(config.recordButton, true);
            DialogCloser.hide(this);
        } else if (source == playbackButton) {
            if (config.state != RecorderFrame.STOPPED)
                return;
            // The delegating stream's delegate is cleared before the playback runner starts.
            Recorder.delegatingStream.setDelegate(null);
            new DialogRunner(config, config.testNameField.getText(), true).start();
            config.setOtherButtonsEnabled(config.playbackButton, true);
            DialogCloser.hide(this);
        } else if (source == interactButton) {
            if (config.state != RecorderFrame.STOPPED)
                return;
            // Interact mode tells the session to ignore events, marks the run as started, enters
            // INTERACT, disables both pause buttons and enables the inspect button.
            session.ignore();
            config.started();
            config.setOtherButtonsEnabled(config.interactButton, true);
            config.setState(RecorderFrame.INTERACT);
            config.pausePlayButton.setEnabled(false);
            config.pauseRecordButton.setEnabled(false);
            config.inspectRunButton.setEnabled(true);
            DialogCloser.hide(this);
        } else if (source == declarationsButton) {
            if (config.state != RecorderFrame.STOPPED)
                return;
            config.setOtherButtonsEnabled(config.declarationsButton, true);
            new ShowDialogThread(config).start();
            DialogCloser.hide(this);
        } else if (source == verifyButton) {
            // Window events are suppressed while the follow-up dialog is open; Close is the branch
            // here that sets the flag back to false.
            config.suppressWindowEvents = true;
            ScriptOptionsDialog scriptDialog =
                new ScriptOptionsDialog(true, config, session);
            new WindowShowThread(scriptDialog).start();
            DialogCloser.hide(this);
        } else if (source == synchronizeButton) {
            config.suppressWindowEvents = true;
            // The leading true selects the saving constructor, so the session state is saved
            // before the dialog builds its panel.
            OptionsDialog optionsDialog =
                new OptionsDialog(true, config, session);
            new WindowShowThread(optionsDialog).start();
            DialogCloser.hide(this);
        } else if (source == inspectButton) {
            config.suppressWindowEvents = true;
            OptionDialog optionDialog =
                new OptionDialog(true, config, session);
            new WindowShowThread(optionDialog).start();
            DialogCloser.hide(this);
        } else if (source == closeButton) {
            // Closing resets the suppression flag before hiding the frame.
            config.suppressWindowEvents = false;
            DialogCloser.hide(this);
        }
    }
}
