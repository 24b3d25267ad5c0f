/*
 * Shows a three-button dialog on the recorder's frame and returns the index of the chosen button.
 * showChoice builds and shows it, then waits on a private lock. A button press comes in through
 * notify, and closing the window uses the default index; both go to done, which records the index,
 * hides the dialog and wakes the waiting caller.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.utils.base.Notifier;

// Closing the window returns the 'OPTION_SECOND' button.

public class ChoiceDialog extends SizedDialog implements WindowListener,Notifier {

    public static final int OPTION_FIRST=0;
    public static final int OPTION_SECOND=1;
    public static final int OPTION_THIRD=2;

    private Object lock=new Object();
    private ColoredButton buttons[];
    /**
     * Stays -1 until done runs, so an interrupted wait in showChoice returns -1.
     */
    private int state=-1;
    private boolean done=false;
    private int defaultIndex=OPTION_SECOND;

    /**
     * options must hold at least three labels, and only the first three become buttons.
     */
    public ChoiceDialog(String text,String options[]) {
	super(Recorder.current.frame,"Warning",false);
	setLayout(new BorderLayout());
	Container buttonPanel=new DebugPanel(1,3);
	buttons=new ColoredButton[3];
	for (int i=0;i< 3; i++) {
	    buttons[i]=new ColoredButton(options[i],this);
	    buttonPanel.add(buttons[i]);
	}
	add("Center",new LabelledDialog(text));
	add("South",buttonPanel);
	pack();
	addWindowListener(this);
    }

    private void done(int optionIdx) {
	state=optionIdx;
	done=true;
	DialogCloser.hide(this);
	synchronized(lock) {
	    lock.notifyAll();
	}
    }

    public void notify(Object arg) {
	for (int i=0;i< 3;i++) {
	    if (buttons[i]==arg) {
		done(i);
		return;
	    }
	}
    }

    public static int showChoice(String text,String options[]) {
	ChoiceDialog dialog=new ChoiceDialog(text,options);
	dialog.show();
	synchronized(dialog.lock) {
	    // Checking the done flag first means a choice made before this thread reaches wait does
	    // not leave it waiting.
	    if (!dialog.done)
		try {
		    dialog.lock.wait();
		} catch (InterruptedException e) {
		}
	}    
	return dialog.state;
    }

    // WindowListener interface
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {
	done(defaultIndex);
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
