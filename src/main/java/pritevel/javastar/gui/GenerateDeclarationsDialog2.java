/*
 * Shows a fixed instruction dialog: two labels stacked above a separator and a centred OK button.
 * Building the dialog also displays it and sets the static mapping flag. Both the OK button and
 * the window's close box hide it through DialogCloser.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;

public class GenerateDeclarationsDialog2 extends SizedDialog
							implements Notifier, WindowListener
{
	static String pendingText = null;
	
	/**
	 * Every constructor call sets this to true, and nothing in this class sets it back.
	 */
	public static boolean mapping = false;
	ColoredButton okButton =
		new ColoredButton("OK", this);
	
	MarkerPanel mainPanel =
		new MarkerPanel();
		
	MarkerPanel buttonRow =
		new MarkerPanel();
	
	MarkerPanel textPanel = new MarkerPanel();
	
	Label toGenerateLabel = new
		Label("To generate declarations: move the pointer over a window and ");
	
	Label pressKeysLabel = new Label(
		"press Control-Alt-F10 or Control-Shift-F10 to generate its declarations.");
		
	Frame parentFrame;
	
	boolean modal = false;
	
	public GenerateDeclarationsDialog2(Frame parent)
	{
		this(parent,false);
	}
	
	public GenerateDeclarationsDialog2(Frame parent,
		boolean modal)
	{
		super(parent, "Generate Declarations", modal);
		this.modal = modal;
		this.parentFrame = parent;
		setMaxWidth(500);
		setLayout(new BorderLayout());
		Container buttonRow = new MarkerPanel();
		buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		okButton.setWidthInChars(8);
	
		buttonRow.add(okButton);
		
		
        mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,2,2,true));
        textPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));

		textPanel.add(toGenerateLabel);
		textPanel.add(pressKeysLabel);
		mainPanel.add(textPanel);
        mainPanel.add(new Separator(2,Orientation.defaultStyle));
		mainPanel.add(buttonRow);
					
		add("Center",mainPanel);
		
		pack();
		addWindowListener(this);
		
		mapping = true;
		
		// Modal dialogs are handed to a WindowShowThread instead of being shown here; modeless
		// ones are shown at once, after pack and addWindowListener.
		if (modal)
		{
			WindowShowThread thread =
				new WindowShowThread(this);
			thread.start();
		}
		else
			show();

	}
	
	private void closeDialog() {
		DialogCloser.hide(this);
	}
	
	
	public void notify(Object obj)
	{
		// Only the OK button is acted on.
		if (obj == okButton)
		{
			closeDialog();
		}
	}
    
    private void initLayout()
    {
    }
    
	public void windowActivated(WindowEvent e)
	{
	}
	public void windowClosed(WindowEvent e)
	{
	}
	public void windowClosing(WindowEvent e)
	{
		closeDialog();
	}
	public void windowDeactivated(WindowEvent e)
	{
	}
	public void windowDeiconified(WindowEvent e)
	{
	}
	public void windowIconified(WindowEvent e)
	{
	}
	public void windowOpened(WindowEvent e)
	{
	}
	
	
	
}
