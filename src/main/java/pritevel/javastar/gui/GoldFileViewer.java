/*
 * Builds a dialog with Directory and Test fields, a column of buttons and a list. It fills the
 * list with the entries of the directory "<directory>/<test>.gold" for which GoldenFileCheck.check
 * returns true. Button presses reach notify: View opens the selected entry through
 * AppLoader.openFileWithSkin and keeps the window in goldWindow, and Close Gold File hides it
 * again. The enabled states of those two buttons are swapped each time, so only one gold window is
 * tracked at once. closeViewer hides the gold window and the dialog together, and windowClosing
 * calls it too.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.multi.GoldenFileCheck;
import pritevel.utils.base.Notifier;
import pritevel.utils.gui.WindowShowThread;

/**
 * A file dialog that lists the gold files in a directory.
 * (provides a UI front end on top of GoldenFileCheck)
 */
public class GoldFileViewer
	extends StartupDialog
	implements
	Notifier,
	WindowListener {

	AppSettings config = new AppSettings();
	int mode = config.getDefaultFontSize();
	
	//UI components. Added here so you can tell what's going on...
	
	CardLayout cardLayout = new CardLayout();
	
	MarkerPanel centerPanel = new MarkerPanel();
	MarkerPanel directoryPanel = new MarkerPanel();
	MarkerPanel testPanel = new MarkerPanel();
	MarkerPanel unusedPanel = new MarkerPanel();
	MarkerPanel westPanel = new MarkerPanel(); 
	MarkerPanel buttonRow = new MarkerPanel();
	MarkerPanel spacerPanel = new MarkerPanel();
	MarkerPanel mainPanel = new MarkerPanel();
	MarkerPanel buttonHolder = new MarkerPanel();
	MarkerPanel fieldsPanel= new MarkerPanel();
	
	Label firstLabel;
	Label secondLabel;
	ColoredButton quitButton  = new ColoredButton("Quit",null);
	File gold;
    ColoredButton closeButton;
    ColoredButton viewButton;
    ColoredButton closeGoldButton;
	
	HeadingLabel directoryLabelField = new HeadingLabel("Directory:", Label.RIGHT);
	HeadingLabel testLabelField = new HeadingLabel("Test:", Label.RIGHT);
	TextFieldInput directoryField = new TextFieldInput(40);
	TextFieldInput testField = new TextFieldInput(40);

	ListBox goldList = new ListBox(5, false);
	
	//End of UI Components
	String testName= null;
	String directoryPath = null;
	String extraPath = null;
	String fname = null;
	String dname = null;
	Window goldWindow = null;
	
	public GoldFileViewer(String path, String fileName) 
		throws IOException
	{
		// Delegates with a null extra path.
		this(path, fileName, null);
	}
	/**
	 * @param path is the root path of the project
	 * @param fileName is the file we're listing gold files for.
	 */
	public GoldFileViewer(String path, String fileName, 
		String extra) 
			throws IOException {
		super("Gold file viewer");
		extraPath = extra;
		// The second argument is the test name and the first the directory; they fill
		// the Test and Directory fields below.
		testName = fileName;
		directoryPath = path;
		mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 1, 1, true));
		fieldsPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP,1,1, true));

		fieldsPanel.add(directoryLabelField);
		
		directoryField.setText(directoryPath);
		fieldsPanel.add(directoryField);
		
		fieldsPanel.add(testLabelField);
		fieldsPanel.add(testField);
		
		testField.setText(testName);
		
		//Register buttons callbacks
        closeButton = new ColoredButton("Close", this);
        viewButton = new ColoredButton("View Gold File", this);
        closeGoldButton = new ColoredButton("Close Gold File", this);
        
		//By default no Gold File window
        closeGoldButton.setEnabled(false);
        
		// View and Close Gold File sit side by side at the top of the button column, with Close at
		// the bottom.
		buttonHolder.setLayout(new BorderLayout(0, 0));
		buttonRow.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
		buttonRow.add(viewButton);
		buttonRow.add(closeGoldButton);
		buttonHolder.add("North", buttonRow);
		buttonHolder.add("South", closeButton);
		
		westPanel.setLayout(new BorderLayout());
		westPanel.add("Center", buttonHolder);
		
		westPanel.add("East", new Separator(5, Orientation.defaultStyle));
		
		
		// The path is built from the field text, not the parameter. When the directory exists it
		// is made absolute first, so directory "proj" and test "t1" give an absolute
		// ".../proj/t1.gold".
		File f = new File(directoryPath);
		if (f.exists())
			directoryField.setText((f.getAbsolutePath()));
		else
			directoryField.setText(directoryPath);
		String gp = directoryField.getText() + File.separator + testField.getText() + ".gold";
		File dir = new File(gp);
		// dname keeps the gold directory path, which notify later uses to resolve a listed name to
		// a File.
		dname = gp;
		// A missing gold directory, or a plain file in its place, leaves the list empty, so View
		// then does nothing because no item can be selected.
		if (dir.exists() == false || dir.isDirectory() == false) {
			// don't look for gold file.
		} else {
			// list() yields bare names; each one is checked as a File under dir, but only the bare
			// name is stored in the list.
			String[] files = dir.list();
			for (int i=0; i<files.length; i++) {
				File g = new File(dir, files[i]);
				if (GoldenFileCheck.check(g)) {
					goldList.addItem(files[i]);
				}
			}
		}
		add("West", westPanel);
		mainPanel.add(fieldsPanel);
		mainPanel.add(goldList);
		add("Center", mainPanel);
		// pack runs only after every panel is added, so the dialog is sized to its final contents.
		pack();
	}

	/**
	 * Places two windows around the screen centre: side by side if their combined width fits,
	 * stacked if their combined height fits, otherwise w1 at the left edge and w2 at the right
	 * edge. For a 1000x800 screen, a 300x200 w1 and a 400x300 w2, the total width of 700 fits, so
	 * x1=500-350=150, x2=450, y1=400-100=300 and y2=400-150=250.
	 */
	static
		void
	center(Window w1, Window w2) {
		Dimension screenSize = JavaStarConfig.getScreenSize();
		Dimension d1 = w1.getSize();
		Dimension d2 = w2.getSize();
		int w =
			d1.width + d2.width;
		int h =
			d1.height + d2.height;
		int x1;
		int x2;
		int y1;
		int y2;
		if (w < screenSize.width) {
			//w1   |w2
			x1 = (screenSize.width/2) - w/2;
			x2 = x1 + d1.width;
			y1 = (screenSize.height/2) - d1.height/2;
			y2 = (screenSize.height/2) - d2.height/2;
			w1.setLocation(x1,y1);
			w2.setLocation(x2,y2);
		} else if (d1.height + d2.height < screenSize.height) {
			//w1
			//w2
			x1 = (screenSize.width/2) - d1.width/2;
			x2 = (screenSize.width/2) - d2.width/2;
			y1 = (screenSize.height/2) - h/2;
			y2 = y1 + d1.height;
			w1.setLocation(x1,y1);
			w2.setLocation(x2,y2);
		} else {
			//w1       w2
			x1 = 0;
			x2 = screenSize.width - d2.width;
			y1 = (screenSize.height/2) - d1.height/2;
			y2 = (screenSize.height/2) - d2.height/2;
			w1.setLocation(x1,y1);
			w2.setLocation(x2,y2);
			w2.toFront();
		}
		w2.toFront();
		// w1 is raised last, so it ends up above w2.
		w1.toFront();
	}
	
	/**
	 * Prints the message, shows a modal OkDialog on its own WindowShowThread, then blocks in
	 * waitUntilReceived, so the caller stays stopped until the dialog reports back.
	 */
	void error(String msg) {
		System.out.println("Error:" + msg);
		WaitDialog dialog = new OkDialog(this, 
			"Error", msg, true, false);
		WindowShowThread thread = new WindowShowThread(dialog);
		thread.start();

		dialog.waitUntilReceived();
	}
	
	void
	closeViewer(){
		// Any open gold window is hidden before the viewer itself.
		if (goldWindow != null)
			DialogCloser.hide(goldWindow);
		DialogCloser.hide(this);
	}
	
	public static void main(String[] args) 
			throws Throwable {
		GoldFileViewer viewer;
		// args[0] is the directory and args[1] the test name; with fewer than two arguments this
		// throws ArrayIndexOutOfBoundsException.
		viewer = new GoldFileViewer(args[0], args[1]);
		viewer.show();
	}

	/**
	 * notify() is called when an action occurs on one of the displayed
	 * buttons
	 */
	 public void notify(Object target) {
	 	// Targets are matched by identity against the button fields.
	 	if (target == closeButton) {
	 		closeViewer();
	 	}
	 	else if (target == viewButton) {
			String name = goldList.getSelectedItem();
			// With nothing selected, View is a no-op.
			if (name == null) return;
			try {

				// The listed name is resolved against dname, the gold directory computed in the
				// constructor.
				goldWindow = AppLoader.openFileWithSkin(new File(dname, name), "Gold");
				goldWindow.toFront();
				// View is disabled so a second open cannot overwrite goldWindow while a gold
				// window is still shown.
				viewButton.setEnabled(false);
				viewButton.repaint();
				closeGoldButton.setEnabled(true);
				closeGoldButton.repaint();
			} catch (Exception e) {
				// Not error(): it would block this event thread, which must deliver the OK press.
				String msg = "Could not open gold file " + name + ": " + ExceptionMessages.describe(e);
				System.out.println("Error:" + msg);
				(new OkDialog(this, "Error", msg, true, false)).show();
			}
	 	}
   		else if (target == closeGoldButton && goldWindow != null) {
   			// The window is only hidden, not disposed, and its reference is dropped so View can
   			// open a fresh one.
   			goldWindow.setVisible(false);
   			goldWindow = null;
				viewButton.setEnabled(true);
				viewButton.repaint();
				closeGoldButton.setEnabled(false);
				closeGoldButton.repaint();
   		}
		 
    }

	 /**
	  * Called when the window is closed.
	  */
	 public void windowClosing(WindowEvent evt) {
		 // Closing the dialog's frame also hides any open gold window.
		 closeViewer();
	 }

	 public void windowOpened(WindowEvent evt) {
	 }

	 public void windowClosed(WindowEvent evt) {
	 }

	 public void windowIconified(WindowEvent evt) {}
	 public void windowActivated(WindowEvent evt) {}
	 public void windowDeactivated(WindowEvent evt) {}
	 public void windowDeiconified(WindowEvent evt) {}
}
