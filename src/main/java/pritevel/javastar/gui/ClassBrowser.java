/*
 * A reflection browser window: a class name typed into the field, selected in the text area and
 * sent with F1, or picked from a menu goes through lookup. lookup trims the name, loads it through
 * ClassShadow, and shows its source in the text area. Each successful name moves to the top of the
 * Previous menu. On failure an error dialog is started on a WindowShowThread and the frame stays
 * disabled until done() re-enables it. The Close button hides the window, and it exits the process
 * only when the browser was started from main.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import pritevel.utils.base.Executable;
import pritevel.utils.gui.WindowShowThread;
import pritevel.utils.gui.event.CloseActionAdapter;
import pritevel.utils.reflect2.ClassShadow;
import pritevel.utils.utils.StringUtils;

public class ClassBrowser extends BaseFrame implements ValueListener, Executable, KeyListener, ActionListener, DoneListener {

/**
 * Class names for the Library menu built by showBrowser; the no-argument constructors pass null,
 * so they get no Library menu.
 */
static final String[] libraryClasses = { "pritevel.javastar.lib.JS", "pritevel.javastar.lib.JSComponent",
                                         "pritevel.javastar.lib.JSMenuComponent", "pritevel.javastar.lib.JSTimer",
                                         "pritevel.javastar.lib.JSTextMapping", "pritevel.javastar.lib.JSNonComponent",
                                         "pritevel.javastar.lib.JSNonComponentLocator", "pritevel.javastar.lib.JSNCLData"};
TextButton closeButton;
/**
 * Set only by main, so only a standalone browser exits the process on Close.
 */
private boolean master = false;
private TextField classField;
private TextArea sourceArea;
/**
 * prev and v are kept in step by add: element i of v is the entry at position i of this menu,
 * newest first.
 */
private Menu prev = new Menu("Previous");
private Vector v = new Vector();

public ClassBrowser() {
	this("Reflection Browser");
	}

public ClassBrowser(String title) {
	this(title, null);
	}

/**
 * The Library menu is built only for a non-null, non-empty array.
 */
public ClassBrowser(String title, String[] libraryClasses) {
	super(title);
	MenuBar menuBar = new AppMenuBar();
	menuBar.add(prev);
	if (libraryClasses != null && libraryClasses.length > 0) {
		Menu library = new TearOffMenu("Library");
		for (int i = 0; i < libraryClasses.length; i++) {
			MenuEntry item = new MenuEntry(libraryClasses[i]);
			// The name set here is the class name that actionPerformed reads back from a menu
			// entry.
			item.setName(libraryClasses[i]);
			item.addActionListener(this);
			library.add(item);
			}
		menuBar.add(library);
		}
	setMenuBar(menuBar);
	Container form = createPanel();
	Label classLabel = createClassLabel("Class:");
	form.add("West", classLabel);
	classField = createClassField();
	classField.addActionListener(this);
	sourceArea = createSourceArea();
	sourceArea.addKeyListener(this);
	form.add("Center", classField);
	add("North", form); // with BorderLayout, this needs a direction
	Container buttonPanel = new MarkerPanel();
	FlowLayout flow = new FlowLayout(FlowLayout.CENTER, 15, 5);
	buttonPanel.setLayout(flow);
	closeButton = new TextButton("Close", this, 0, 0);
	buttonPanel.add(closeButton);
	add("Center", sourceArea);
	add("South", buttonPanel);
	pack();
	addWindowListener(new CloseActionAdapter(this));
	}

/**
   Standard implementation of action listener.
**/
public void actionPerformed(ActionEvent e) {
	if (e.getSource() == classField) {
		lookup(classField.getText());
		}
	else if (e.getSource() instanceof MenuComponent) {
		// Entries in both the Previous and Library menus arrive here, and their names are passed
		// to lookup.
		lookup(((MenuComponent)e.getSource()).getName());
		}
	}

/**
 * Moves an existing name to the top instead of adding it twice: with v = [A, B, C], add("B")
 * removes index 1 from both v and the menu, then inserts at 0, giving [B, A, C].
 */
private void add(String className) {
	int index = v.indexOf(className);
	if (index != -1) { // already there, remove for top
		v.removeElementAt(index);
		prev.remove(index);
		}
	v.insertElementAt(className, 0);
	// add menu entry on the top
	MenuEntry item = new MenuEntry(className);
	item.setName(className);
	item.addActionListener(this);
	prev.insert(item, 0);
	}

/**
 * Validates the component tree, then reports a hit for any point with both coordinates
 * non-negative, whatever the window's size.
 */
public boolean contains(int x, int y) {
	getLocation();
	synchronized (getTreeLock()) { validateTree(); }
	if (x >= 0 && y >= 0)
		return true;
	return false;
	}

/**
   Called when a dialog is closed.
**/
public void done(Component dialog) {
	// Pairs with the disable() in showError.
	enable();
	}
/**
	called to show error
**/
private void showError(String errorMsg) {
	OkDialog errorDialog = new OkDialog(this, "Error", errorMsg, true, false);
	// Makes the dialog call done() when it closes, so the frame is enabled again.
	errorDialog.completionListener = this;
	WindowShowThread windowShow = new WindowShowThread(errorDialog);
	windowShow.start();
	disable();
	}

protected Label createClassLabel(String label) {
	return new TitleLabel(label);
	}

public void onValueChanged(Object source) {
	if (source == closeButton) execute();
	}

/**
 * The constructor calls these factory methods, so an override runs before the subclass's own field
 * initializers.
 */
protected TextField createClassField() {
	return new TextFieldInput();
	}

protected TextArea createSourceArea() {
	return new ValidatingTextArea();
	}

public static void showBrowser() {
	ClassBrowser browser = new ClassBrowser(JavaStarConfig.productName+" Class Browser", libraryClasses);
	browser.show();
	}

protected Panel createPanel() {
	return new DebugPanel();
	}

public void execute() {
	DialogCloser.hide(this);
	if (master) System.exit(0);
	}

public void keyTyped(KeyEvent e) {
	}

public void keyReleased(KeyEvent e) {
	}

public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_F1) {
		// getSelectedText may give null or an empty selection, and lookup returns false for both.
		lookup(sourceArea.getSelectedText());
		}
	}

public boolean lookup(String className) {
	if (className == null) return false;
	// Only one trailing comma is removed, but every trailing [] pair is: "String[][]," becomes
	// "String".
	if (className.endsWith(",")) {
		className = className.substring(0, className.length() - 1);
		}
	while (className.endsWith("[]")) {
		className = className.substring(0, className.length() - 2);
		}
	// An empty name returns before the field or history changes.
	if (className.equals("")) { return false; }
	// The field is set before loading, so a name that fails still shows.
	classField.setText(className);
	try {
		ClassShadow cs = (ClassShadow) ClassShadow.lookup(className);
		sourceArea.setText(cs.toSource());
		// Only names that load are added to the history.
		add(className);
		return true;
		}
	catch(Exception e) {
		StringUtils.getStackTrace(e);
		showError("Can't find class: " + className);
		}
	return false;
	}

public static void main(String[] args) {
	ClassBrowser browser = new ClassBrowser();
	browser.master = true;
	browser.show();
	}
}
