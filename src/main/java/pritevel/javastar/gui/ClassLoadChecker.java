/*
 * Confirms that a qualified class name can be loaded from the class path set up by a
 * CompilerOptions context. It does this either in the background through check and run, or
 * directly through the static loadClass methods. check validates the name, sets a wait cursor on
 * the parent frame and starts a thread. That thread's run calls loadClass, restores the default
 * cursor and notifies the listener. Names that load successfully are kept in a static vector
 * shared by every instance, so later checks of the same name return at once.
 */
package pritevel.javastar.gui;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.base.StringAction;
import pritevel.utils.callmain.ClassChecker;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.io.JavaToolPaths;

//------------------------------------------------------------------------------
/**
 * Checks on a separate thread that a java class can be loaded.
 * Notifies a StringAction of class success/failure.
 *
 */
public class ClassLoadChecker implements Runnable {
	Frame parentFrame;
	String className;
	StringAction listener;
	CompilerOptions context;

	/**
	 * Holds names that have already loaded; loadClass returns before touching the class path for
	 * any name in it.
	 */
	static Vector loadedClasses = new Vector();

	//----------------------------------------------------------------------------
	/**
	 * Construct.
	 * @param context Context defining classpath to search.
	 * @param parentFrame Frame showing the wait cursor and parenting messages.
	 * @param className Class to load.  Must be qualified name.
	 * @param listener Notified of success/failure.
	 */
	public ClassLoadChecker (CompilerOptions context, Frame parentFrame, String className,
			StringAction listener) {
		this.context = context;
		this.parentFrame = parentFrame;
		this.className = className;
		this.listener = listener;
	}

//----------------------------------------------------------------------------
/**
 * Start thread.
 * @return true if began thread.
 */
public boolean check () {
	// An invalid name shows an error dialog and returns false without changing the cursor or
	// starting a thread.
	if (!NameChecker.isQualifiedName(className)) {
		new OkDialog(parentFrame, "Invalid entry", "Textfield must contain valid class name.", false, false).show();
		return (false);
		}
	parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	new Thread(this).start();
	return (true);
	}

//----------------------------------------------------------------------------
public static String classNotFoundMessage (String	className) {
	return (new StringBuffer()
			.append("There is some problem accessing class ").append(className).append(".\n")
			.append("Either:\n")
			.append("1. It is not in the CLASSPATH.\n")
			.append("2. It is being accessed the wrong way.\n")
			.append("   (e.g. String is invalid, java.lang.String is correct.)")
			.toString());
	}

//----------------------------------------------------------------------------
public static void loadClass (String className) throws IOException {
	loadClass(OptionsStore.get(), className);
	}

//----------------------------------------------------------------------------
public static void loadClass (CompilerOptions context, String className) throws IOException  {
	if (loadedClasses.contains(className))
		return;
	int value;
	// Setting the class path and checking the class share one lock, so another loadClass call
	// cannot replace the path between the two steps.
	synchronized (ClassLoadChecker.class) {
		ClassPathManager.setClassPath(context);
		value = pritevel.utils.callmain.ClassChecker.check(JavaToolPaths.ClassPath, className, true);
		}
	// A success code records the name. ERR_NOT_FOUND raises the class-path and spelling hints from
	// classNotFoundMessage, and any other code raises the text ClassChecker builds for that code.
	if (ClassChecker.isSuccess(value)) {
		loadedClasses.addElement(className);
		return;
		}
	// class not found
	if (value == ClassChecker.ERR_NOT_FOUND)
		throw(new IOException(classNotFoundMessage(className)));

	// failed load; explain better than the code
	throw(new IOException(ClassChecker.messageFor(className, value)));
	}

//----------------------------------------------------------------------------
public static String invalidClassMessage (String	className) {
	// Adds to the not-found hints the causes that apply to a runnable class, such as a non-public
	// class or a missing public static main(String[]).
	return (new StringBuffer()
			.append("There is some problem accessing class ").append(className).append(".\n")
			.append("Either:\n")
			.append("1. It is not in the CLASSPATH.\n")
			.append("2. It is not a valid Java class file.\n")
			.append("3. It is not a public class.\n")
			.append("4. It has no public static void main(String[]) method.\n")
			.append("5. It is being accessed the wrong way.\n")
			.append("   (e.g. String is invalid, java.lang.String is correct.)")
			.toString());
	}

//----------------------------------------------------------------------------
/**
 * Perform thread.
 */
@Override
public void run () {
	try {
		loadClass(context, className);
		}
	catch (IOException e) {
		// On failure the error text is shown before the listener receives the string "...Error" in
		// place of the class name.
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		new OkDialog(parentFrame, "Error", e.getMessage(), false, false).show();
		listener.action("...Error");
		return;
		}

	parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	listener.action(className);
	}

}
